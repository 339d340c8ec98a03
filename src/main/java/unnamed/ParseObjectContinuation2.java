/*
 * Bolts continuation that passes its stored flag and the finished task to ParseObject.e and
 * returns the result.
 */
package unnamed;

import com.parse.ParseObject;
import bolts.Continuation;
import bolts.Task;

public final class ParseObjectContinuation2 implements Continuation {
    public final boolean flag;

    public ParseObjectContinuation2(boolean flag) {
        this.flag = flag;
    }

    @Override
    public final Object then(Task task) {
        return ParseObject.e(flag, task);
    }
}
