package unnamed;

import com.parse.ParseUser;
import bolts.Continuation;
import bolts.Task;

/** Continuation that hands the finished task to ParseUser. */
public final class ParseUserTaskContinuation implements Continuation {
    @Override
    public final Object then(Task task) {
        // The returned value becomes the result of the continued task.
        return ParseUser.o0(task);
    }
}
