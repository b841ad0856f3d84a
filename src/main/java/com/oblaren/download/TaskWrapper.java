/*
 * Tracks one download's run state with idle and paused flags behind its own read-write lock, and
 * serves as the task's CancelCheck. start submits the task and clears idle, pause sets paused,
 * which isCancelled returns, and reset, called by DownloadListener2 when the task finishes,
 * restores both flags.
 */
package com.oblaren.download;

import com.oblaren.gfc.http.CancelCheck;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

final class TaskWrapper
  implements CancelCheck
{
  private DownloadManager manager;
  private boolean paused;
  private boolean idle;
  private ReentrantReadWriteLock rwLock;
  private Lock readLock;
  private Lock writeLock;
  public final HttpFileDownloadTask task;

  public TaskWrapper(DownloadManager paramDownloadManager, HttpFileDownloadTask paramHttpFileDownloadTask, int paramInt)
  {
    this.manager = paramDownloadManager;
    this.paused = false;
    this.idle = true;
    this.rwLock = new ReentrantReadWriteLock();
    this.readLock = this.rwLock.readLock();
    this.writeLock = this.rwLock.writeLock();
    this.task = paramHttpFileDownloadTask;
    reset();
  }

  public final int start()
  {
    int i = 0;
    // isRunning takes the read lock while this thread holds the write lock, which
    // ReentrantReadWriteLock allows.
    this.writeLock.lock();
    try
    {

      if (isRunning()) {
    	  i = -7;
      }else{
    	  // Cleared before submitting so isCancelled does not report an old pause to the new run.
    	  paused = false;
          // On refusal the task is marked failed and -3 returned, with idle left true so start can
          // be tried again.
          if (!manager.executor.submit(task, this, this))
          {
            task.cancel();
            i = -3;
          }else{
        	  idle = false;  
          }
      }

    }
    finally
    {
    	writeLock.unlock();
    }
    return i;
  }

  public final void reset()
  {
    this.writeLock.lock();
    this.paused = false;
    this.idle = true;
    this.writeLock.unlock();
  }

  public final int pause()
  {
    int i = 0;
    this.writeLock.lock();
    try
    {
        // -5 for a task not submitted or already finished, -8 if already paused, -9 if the
        // transfer is complete; otherwise the task is paused.
        if (isIdle()) i = -5;
        else if (isCancelled()) i = -8;
        else if (task.isComplete()) i = -9;
        else{
        	task.pause();
        	paused = true;
        }
      
    }
    finally
    {
    	writeLock.unlock();	
    }
    return i;
  }

  public final boolean isIdle()
  {
    this.readLock.lock();
    boolean bool = false;
    try
    {
        bool = idle;
    }
    finally
    {
    	readLock.unlock();
    }
    return bool;
  }

  public final boolean isRunning()
  {
    if (!isIdle())
      return true;
    return false;
  }

  @Override
  public final boolean isCancelled()
  {
    boolean bool = false;
    this.readLock.lock();
    try
    {
        bool = paused;
    }
    finally
    {
    	readLock.unlock();
    }
    return bool;
    
   
  }
}
