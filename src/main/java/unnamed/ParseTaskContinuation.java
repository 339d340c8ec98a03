/*
 * Bolts continuation that, once the task it is chained to finishes, passes the held ParseObject
 * and that task to ParseObject.n and returns the result.
 */
package unnamed;

import com.parse.ParseObject;
import bolts.Continuation;
import bolts.Task;

public final class ParseTaskContinuation implements Continuation {
   public final ParseObject parseObject;

   public ParseTaskContinuation(ParseObject parseObject) {
      this.parseObject = parseObject;
   }

   @Override
   public final Object then(Task task) {
      return ParseObject.n(this.parseObject, task);
   }
}
