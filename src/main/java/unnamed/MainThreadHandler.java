/*
 * At class load, builds a dispatcher on the main looper, backed by an asynchronous Handler where
 * the platform allows one. createHandler chooses among three paths: Handler.createAsync on API 28
 * and above, a three-argument Handler constructor found by reflection, or a plain Handler.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public abstract class MainThreadHandler {
   private static volatile Choreographer choreographer;
   public static final BaseHandlerDispatcher mainHandler;

   static {
      Object failureValue = null;
      Object result;
      try {
         Result.Companion companion = Result.Companion;
         Looper mainLooper = Looper.getMainLooper();
         result = Result.wrap(new HandlerDispatcher(createHandler(mainLooper, true), null, 2, null));
      } catch (Throwable e) {
         Result.Companion companion = Result.Companion;
         result = Result.wrap(ResultFactory.createFailure(e));
      }

      // Any throwable during setup leaves mainHandler null instead of failing class
      // initialization, so callers must handle null.
      mainHandler = (BaseHandlerDispatcher)(!Result.isFailure(result) ? result : failureValue);
   }

   // Creates an asynchronous Handler where the platform allows it, else a plain one.
   public static final Handler createHandler(Looper looper, boolean async) throws IllegalAccessException, InstantiationException,
         NoSuchMethodException, InvocationTargetException {
      if (async) {
         if (Build.VERSION.SDK_INT >= 28) {
            Class[] parameterTypes = {Looper.class};
            // createAsync is a static method, so the first argument to invoke is null.
            Object handler = Handler.class.getDeclaredMethod("createAsync", parameterTypes).invoke(null, looper);
            handler.getClass();
            return (Handler)handler;
         }

         Constructor constructor;
         try {
            Class[] parameterTypes = new Class[3];
            parameterTypes[0] = Looper.class;
            parameterTypes[1] = Handler.Callback.class;
            parameterTypes[2] = boolean.class;
            constructor = Handler.class.getDeclaredConstructor(parameterTypes);
         } catch (NoSuchMethodException e) {
            // Without the reflective constructor, the result is an ordinary synchronous Handler.
            return new Handler(looper);
         }

         // Passes a null callback and true as the asynchronous flag. Reflective failures other
         // than a missing constructor propagate to the caller.
         return (Handler)constructor.newInstance(looper, null, Boolean.TRUE);
      }

      return new Handler(looper);
   }
}
