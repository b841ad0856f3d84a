/*
 * Answers BaseTask.isCancelled, holding the lock of the task it was built for while answering.
 */
package com.oblaren.inputmethod.account;

public final class TaskStateChecker {
   private final BaseTask task;

   public TaskStateChecker(BaseTask task) {
      this.task = task;
   }

   // always reports false
   public final boolean isRunning() {
      synchronized(this.task) {
         return false;
      }
   }
}
