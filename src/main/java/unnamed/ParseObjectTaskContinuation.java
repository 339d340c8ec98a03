package unnamed;

import com.parse.ParseObject;
import bolts.Continuation;
import bolts.Task;

/** Continuation that hands the finished task to ParseObject. */
public final class ParseObjectTaskContinuation implements Continuation {
    @Override
    public final Object then(Task task) {
        // The returned value becomes the result of the continued task.
        return ParseObject.M(task);
    }
}
