/*
 * Interface with b, d, dismiss, and g, which returns a ListView.
 */
package unnamed;

import android.widget.ListView;

public interface ny1 {
    boolean b();

    void d();

    void dismiss();

    ListView g();
}
