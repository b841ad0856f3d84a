/*
 * Snapshot of a download's expected total and transferred byte counts; of the constructor's seven
 * arguments only those two are stored.
 */
package com.oblaren.download;

public final class TaskStatus {
  private final long total;
  private final long downloaded;

  public TaskStatus(int stage, long total, long downloaded, long bytesTransferred, int lastError, String url, String outputFilePath)
  {
    this.total = total;
    this.downloaded = downloaded;
  }

  public final long getDownloaded()
  {
    return this.downloaded;
  }

  public final long getTotal()
  {
    return this.total;
  }
}
