/*
 * Delivers queued events one at a time on the dispatcher's executor. enqueue submits this runnable
 * only when it is not already scheduled, and run hands events to the dispatcher until the queue
 * stays empty.
 */
package unnamed;

import java.util.logging.Level;

public final class SerialEventQueue implements Runnable, EventListener {
   public final EventQueue queue;
   public final TaskDispatcher dispatcher;
   public volatile boolean scheduled;

   public SerialEventQueue(TaskDispatcher dispatcher) {
      this.dispatcher = dispatcher;
      this.queue = new EventQueue();
   }

   @Override
   public void enqueue(EventKey key, Object event) {
      QueuedEvent pending = QueuedEvent.obtain(key, event);
      synchronized(this) {
         this.queue.enqueue(pending);
         if (!this.scheduled) {
            this.scheduled = true;
            this.dispatcher.getExecutorService().execute(this);
         }

      }
   }

   @Override
   public void run() {
      boolean stopped = false;
      try {
         while (true) {
            QueuedEvent pending = this.queue.pollWithTimeout(1000);
            if (pending == null) {
               // A second poll under the same lock as enqueue ensures an event added after the
               // timed poll is not left without a runner.
               synchronized(this) {
                  pending = this.queue.poll();
                  if (pending == null) {
                     this.scheduled = false;
                     stopped = true;
                     return;
                  }
               }
            }
            this.dispatcher.invokeSubscriber(pending);
         }
      } catch (InterruptedException e) {
         this.dispatcher.getLogger().log(Level.WARNING, Thread.currentThread().getName() + " was interruppted", e);
      } finally {
         // After an interrupt or an exception from a subscriber, scheduled is reset so the next
         // enqueue starts a new runner.
         if (!stopped) {
            this.scheduled = false;
         }
      }
   }
}
