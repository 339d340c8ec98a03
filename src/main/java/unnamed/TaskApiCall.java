/*
 * Runs an API call against a ClientConnection and reports the outcome to a Completer. run calls
 * the subclass's doExecute. A status failure is wrapped in StatusException, and other exceptions
 * are set on the completer as they are, all through trySetException.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class TaskApiCall extends BaseApiCall {

    public final Completer taskSource;

    public TaskApiCall(int i, Completer taskCompletionSource) {
        super(i);
        this.taskSource = taskCompletionSource;
    }

    public abstract void doExecute(ClientConnection client) throws RemoteException;

    @Override
    public final void reportFailure(Status status) {
        taskSource.trySetException(new StatusException(status));
    }

    @Override
    public final void reportException(Exception exception) {
        taskSource.trySetException(exception);
    }

    @Override
    public final void run(ClientConnection client) throws DeadObjectException {
        try {
            doExecute(client);
        } catch (DeadObjectException e) {
            reportFailure(StatusUtils.fromRemoteException(e));
            throw e;
        } catch (RemoteException e) {
            reportFailure(StatusUtils.fromRemoteException(e));
        } catch (RuntimeException e) {
            taskSource.trySetException(e);
        }
    }
}
