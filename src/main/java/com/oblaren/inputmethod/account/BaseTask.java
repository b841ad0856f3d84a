/*
 * Abstract Runnable base; isCancelled returns what its TaskStateChecker, built around this task,
 * reports from isRunning.
 */
package com.oblaren.inputmethod.account;

public abstract class BaseTask implements Runnable {
   private final TaskStateChecker taskStateChecker = new TaskStateChecker(this);

   protected BaseTask() {}

   public final boolean isCancelled() {
      return this.taskStateChecker.isRunning();
   }
}
