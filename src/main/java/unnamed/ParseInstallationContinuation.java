/*
 * Bolts continuation that, once the preceding task completes, hands the stored ParseInstallation
 * and that task to ParseInstallation.S and returns what it returns.
 */
package unnamed;

import com.parse.ParseInstallation;
import bolts.Continuation;
import bolts.Task;

public final class ParseInstallationContinuation implements Continuation {
    public final ParseInstallation installation;

    public ParseInstallationContinuation(ParseInstallation installation) {
        this.installation = installation;
    }

    @Override
    public final Object then(Task task) {
        return ParseInstallation.S(this.installation, task);
    }
}
