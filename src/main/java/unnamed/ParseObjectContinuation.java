package unnamed;

import com.parse.ParseObject;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/**
 * Stateless continuation that hands each finished task straight to ParseObject.F.
 */
public final class ParseObjectContinuation implements Continuation {
    @Override // com.parse.boltsinternal.Continuation
    public final Object then(Task task) {
        return ParseObject.F(task);
    }
}
