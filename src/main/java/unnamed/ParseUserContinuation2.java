/*
 * Bolts continuation that passes a stored inner continuation, a stored ParseUser and the finished
 * task to ParseUser.f0, returning its result.
 */
package unnamed;

import com.parse.ParseUser;
import bolts.Continuation;
import bolts.Task;

public final class ParseUserContinuation2 implements Continuation {
    public final Continuation continuation;
    public final ParseUser user;

    public ParseUserContinuation2(Continuation continuation, ParseUser user){
        this.continuation = continuation;
        this.user = user;
    }

    @Override
    public final Object then(Task task) {
        return ParseUser.f0(continuation, user, task);
    }
}
