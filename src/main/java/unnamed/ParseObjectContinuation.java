/*
 * Bolts continuation that passes the finished task to ParseObject.F and returns whatever that call
 * returns.
 */
package unnamed;

import com.parse.ParseObject;
import bolts.Continuation;
import bolts.Task;

public final class ParseObjectContinuation implements Continuation {
    @Override // bolts.Continuation
    public final Object then(Task task) {
        return ParseObject.F(task);
    }
}
