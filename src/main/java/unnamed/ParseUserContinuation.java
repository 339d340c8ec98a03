/*
 * Bolts continuation that holds a ParseUser and, once the task finishes, passes the user and the
 * task to ParseUser.l0, returning that call's result.
 */
package unnamed;

import com.parse.ParseUser;
import bolts.Continuation;
import bolts.Task;

public final class ParseUserContinuation implements Continuation {
    public final ParseUser user;

    public ParseUserContinuation(ParseUser parseUser) {
        this.user = parseUser;
    }

    @Override
    public final Object then(Task task) {
        return ParseUser.l0(this.user, task);
    }
}
