/*
 * Converts between KotlinClass values and java.lang.Class objects. Every method throws
 * NullPointerException on a null argument. The two KotlinClass-to-Class methods cast to
 * ClassReference, so any other KotlinClass implementation fails with ClassCastException.
 */
package unnamed;

public abstract class ClassUtils {
    public static final Class toJavaClass(KotlinClass type) {
        type.getClass();
        return ((ClassReference) type).getJavaClass();
    }

    public static final Class toBoxedJavaClass(KotlinClass type) {
        type.getClass();
        ClassReference jvmErasure = (ClassReference) type;
        Class javaClass = jvmErasure.getJavaClass();
        // Reference types come back unchanged, e.g. String.class returns String.class.
        if (!javaClass.isPrimitive()) {
            return javaClass;
        }
        // Primitive classes are matched by name to their wrappers, e.g. int.class gives
        // Integer.class and void.class gives Void.class.
        switch (javaClass.getName()) {
            case "boolean":
                return Boolean.class;
            case "char":
                return Character.class;
            case "byte":
                return Byte.class;
            case "short":
                return Short.class;
            case "int":
                return Integer.class;
            case "float":
                return Float.class;
            case "long":
                return Long.class;
            case "double":
                return Double.class;
            case "void":
                return Void.class;
            default:
                return javaClass;
        }
    }

    public static final KotlinClass toKotlinType(Class cls) {
        cls.getClass();
        return ClassFactory.getKotlinClass(cls);
    }
}
