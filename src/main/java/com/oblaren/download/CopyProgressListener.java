/*
 * Feeds file-copy progress into an HttpFileDownloadTask: starting a copy sets the task's stage to
 * 18, zeroes its progress and broadcasts, and each chunk adds its size to the task's
 * bytesTransferred.
 */
package com.oblaren.download;

import com.oblaren.gfc.GBMiscUtils.storage.ProgressListener;

final class CopyProgressListener
  implements ProgressListener
{
  private HttpFileDownloadTask task;

  CopyProgressListener(HttpFileDownloadTask paramHttpFileDownloadTask)
  {
	  task=paramHttpFileDownloadTask;
  }

  @Override
  public final void onStart()
  {
    this.task.stage = 18;
    this.task.progress = 0;
    this.task.broadcastStatus();
  }

  @Override
  public final void onProgress(long paramLong)
  {
    this.task.bytesTransferred += paramLong;
  }
}
