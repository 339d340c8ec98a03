/*
 * Serializable f0 whose a returns h, which starts as NaN, and whose b returns g, which starts at
 * 0.
 */
package unnamed;

import java.io.Serializable;

public class ny0 extends f0 implements Serializable {
    public long g = 0L;
    public double h = Double.NaN;

    @Override
    public double a() {
        return this.h;
    }

    @Override
    public long b() {
        return this.g;
    }
}
