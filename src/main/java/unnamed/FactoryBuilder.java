/*
 * Collects model classes paired with initializers, converting each class through
 * ClassUtils.toJavaClass. It then builds an InitializerFactory from an array copy of the entries
 * added so far.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class FactoryBuilder {
    public final List entries;

    public FactoryBuilder() {
        this.entries = new ArrayList();
    }

    public final void addEntry(ModelClass modelClass, oc0 initializer) {
        this.entries.add(new ModelInitializer(ClassUtils.toJavaClass(modelClass), initializer));
    }

    public final androidx.lifecycle.p.b createFactory() {
        List list = this.entries;
        return new InitializerFactory((ModelInitializer[]) list.toArray(new ModelInitializer[0]));
    }
}
