package GarteVex.hidden;

import java.lang.invoke.LambdaForm$Hidden;

import jdk.internal.vm.annotation.Hidden;

// Native hooks that run the static initialization of the given class.
public class Hidden0 {
    /**
     * Both hooks carry the JDK hidden-frame annotations, so stack traces omit them.
     */
    @Hidden
    @LambdaForm$Hidden
    public static native void special_clinit_0_110(Class clazz);

    @Hidden
    @LambdaForm$Hidden
    public static native void special_clinit_1_30(Class clazz);
}
