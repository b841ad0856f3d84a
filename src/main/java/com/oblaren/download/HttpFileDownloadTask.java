/*
 * Downloads one URL into a temporary file in the chosen storage, resumes across runs with a small
 * side log, and copies the finished file to the requested output path. Among the HttpTask
 * overrides, onStart reads the log and sets a Range header, onLength checks size and space and
 * opens the temporary file, onData writes each chunk and logs the count, and onRetry closes the
 * file, copies it out and deletes the temporary files. Every stage change is announced by
 * broadcastStatus; CopyProgressListener writes the package-private stage, progress and counter
 * fields directly.
 */
package com.oblaren.download;

import android.content.Context;
import android.content.Intent;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gfc.GBMiscUtils.storage.BaseStorage;
import com.oblaren.gfc.GBMiscUtils.storage.ProgressListener;
import com.oblaren.gfc.GBMiscUtils.log.GBLogUtils;
import com.oblaren.gfc.http.HttpTask;
import com.oblaren.gfc.http.RequestConfig;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.client.methods.HttpGet;

public final class HttpFileDownloadTask extends HttpTask {
	static final String ACTION_DOWNLOAD_STATUS = "com.oblaren.gdm.GBHttpFileDownloadTask.action.status";

	private final Context context;
	private final String key;
	private final BaseStorage fileStore;
	private String url;
	private String outputFilePath;
	private final String apkPath;
	private final String logPath;
	private final String label;
	private int lastError = 0;
	/**
	 * Bytes copied to the output path, summed by CopyProgressListener; separate from the
	 * download's transferred length.
	 */
	long bytesTransferred = 0L;
	int progress = 0;
	/**
	 * Carried in every broadcast: 16 at start, 18 while copying, 20 on close, 32 after a good
	 * copy, 48 on each failure path, 1 on pause, 61440 on attach.
	 */
	int stage = 0;
	private RandomAccessFile outputFile = null;
	private ProgressListener progressListener = new CopyProgressListener(this);

	public HttpFileDownloadTask(Context context, String key,
			RequestConfig requestConfig, BaseStorage fileStore, String url,
			String outputFilePath, String label) {
		super(requestConfig, null);
		assert fileStore != null;
		assert url != null;
		assert outputFilePath != null;
		this.context = context;
		this.key = key;
		this.fileStore = fileStore;
		this.url = url;
		this.outputFilePath = outputFilePath;
		// The name comes from the SHA-1 of getUrl(), so the same URL maps to the same temporary
		// file and log in every run, which is what lets onStart resume.
		this.apkPath = fileStore.resolvePath(url,
				sha1Hex(getUrl()) + ".apk");
		this.logPath = (apkPath + ".log");
		this.label = label;
	}

	/**
	 * Hex-encodes the SHA-1 of the default-charset bytes, two lowercase digits per byte, e.g. 0x0A
	 * gives "a" from toHexString and is padded to "0a". Returns null for null or empty input or if
	 * SHA1 is unavailable.
	 */
	private static String sha1Hex(String paramString) {
		String str = null;
		if ((paramString != null) && (paramString.length() != 0)) {
			byte[] input = paramString.getBytes();
			try {
				MessageDigest localMessageDigest = MessageDigest
						.getInstance("SHA1");
				localMessageDigest.update(input);
				byte[] digest = localMessageDigest.digest();
				str = "";
				for (int i = 0;; i++) {
					if (i >= digest.length)
						break;
					int j = digest[i];
					String hexString = Integer.toHexString(j & 0xFF);
					if (hexString.length() == 1)
						str = str + "0";
					str = str + hexString;
				}
			} catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
				str = null;
			}
		}
		return str;
	}

	/**
	 * Writes the first paramInt bytes at the current file position; false for a null file or
	 * array, a negative count, or any write exception.
	 */
	private static final boolean writeBytes(
			RandomAccessFile paramRandomAccessFile, byte[] paramArrayOfByte,
			int paramInt) {
		boolean success = false;
		do {
			if (paramRandomAccessFile != null) {
				if ((paramArrayOfByte != null) && (paramInt >= 0)) {
					try {
						paramRandomAccessFile.write(paramArrayOfByte, 0,
								paramInt);
						success = true;
					} catch (Exception localException) {
						localException.printStackTrace();
					}
				}
			}
			return success;
		} while (true);
	}

	public static void onDetached() {
	}

	/**
	 * If either the temporary file or the log is gone, the download restarts from byte 0.
	 */
	private final boolean filesMissing() {
		boolean flag = true;
		if (BaseStorage.fileExists(this.apkPath) && BaseStorage
				.fileExists(this.logPath))
			flag = false;
		return flag;
	}

	final void broadcastStatus() {
		Intent outIntent = new Intent();
		outIntent.setAction(ACTION_DOWNLOAD_STATUS);
		// setPackage limits delivery to receivers in this app's own package.
		outIntent.setPackage(this.context.getPackageName());
		outIntent.putExtra("packageName", this.context.getPackageName());
		outIntent.putExtra("key", this.key);
		outIntent.putExtra("url", getUrl());
		outIntent.putExtra("stage", this.stage);
		outIntent.putExtra("progress", this.progress);
		outIntent.putExtra("outputFilePath", this.outputFilePath);
		outIntent.putExtra("lastError", this.lastError);
		outIntent.putExtra("label", this.label);
		this.context.sendBroadcast(outIntent);
	}

	/**
	 * Marks failure without broadcasting; TaskWrapper.start calls it when the executor refuses the
	 * task.
	 */
	public final void cancel() {
		this.stage = 48;
		this.lastError = -5;
	}

	@Override
	protected final void onStart(Object request) {
		this.stage = 16;
		// Cleared so a new run does not carry the previous run's code into its broadcasts.
		this.lastError = 0;
		if (filesMissing()) {
			setExpectedLength(0L);
			setTransferredLength(0L);
			progress = 0;
		} else {
			// resume from the sizes recorded in the log file
			long entitySizeFromLog = EngineUtils
					.readLongAtOffset8(this.logPath);
			long actualBytesReadFromLog = EngineUtils
					.readLongFromFile(this.logPath);
			GBLogUtils.DEBUG_DISPLAY(this,
					"@@@@@@ onAccepted entitySizeFromLog:" + entitySizeFromLog);
			GBLogUtils.DEBUG_DISPLAY(this,
					"@@@@@@ onAccepted actualBytesReadFromLog:"
							+ actualBytesReadFromLog);
			// a fully read file is fetched again from 1 KB before its end
			if ((entitySizeFromLog > 0L)
					&& (entitySizeFromLog == actualBytesReadFromLog)) {
				actualBytesReadFromLog -= 1024L;
				if (actualBytesReadFromLog <= 0L) {
					actualBytesReadFromLog = 0L;
				}
			}
			// E.g. entity 10000 and 4000 read gives bytes=4000-10000 and progress 40; a finished
			// 10000 first drops to 8976, giving 89.
			if ((entitySizeFromLog <= 0L) || (actualBytesReadFromLog <= 0L)) {
				progress = 0;
			} else {
				if ((request instanceof HttpGet)) {
					((HttpGet) request).setHeader("Range", "bytes="
							+ actualBytesReadFromLog + "-" + entitySizeFromLog);
				}
				progress = (int) (100L * actualBytesReadFromLog / entitySizeFromLog);
			}
			// onLength later seeks the temporary file to this transferred length.
			setExpectedLength(entitySizeFromLog);
			setTransferredLength(actualBytesReadFromLog);
		}
		broadcastStatus();
	}

	@Override
	protected final boolean onResponse() {
		return true;
	}

	@Override
	protected final boolean onLength(long conentLen) {
		boolean success = false;
		GBLogUtils
				.DEBUG_DISPLAY(this, "@@@@@@ onEntitySizeConfirm contentLen:"
						+ conentLen);
		// A zero or negative length gives -6, and a length above the storage's free bytes gives
		// -4.
		if (conentLen <= 0) {
			this.lastError = -6;
		} else if (this.fileStore.getAvailableBytes() < conentLen) {
			this.lastError = -4;
		} else {
			try {
				// Only a fresh download records the size and preallocates the file to full length,
				// so onData can write at any offset; a resumed one reuses both.
				if (filesMissing()) {
					setExpectedLength(conentLen);
					// the log keeps the entity size at offset 8; a failed write is ignored
					String logFilePath = this.logPath;
					if (logFilePath != null) {
						RandomAccessFile logFile = null;
						try {
							logFile = new RandomAccessFile(logFilePath, "rwd");
							logFile.seek(8L);
							logFile.writeLong(conentLen);
						} catch (Exception ignored) {
						} finally {
							if (logFile != null) {
								try {
									logFile.close();
								} catch (Exception ignored) {
								}
							}
						}
					}
					RandomAccessFile tmpFile = new RandomAccessFile(
							this.apkPath, "rwd");
					try {
						tmpFile.setLength(conentLen);
					} finally {
						tmpFile.close();
					}
				}
				// With rwd each content write reaches storage before returning, and onData writes
				// data before the log, so the logged count does not run ahead of the file.
				this.outputFile = new RandomAccessFile(this.apkPath, "rwd");
				this.outputFile.seek(getTransferredLength());
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure to create, size, open or seek the file reports -2.
				this.lastError = -2;
			}
		}
		return success;
	}

	@Override
	protected final boolean onData(byte[] data, long byteCount) {
		boolean success = false;
		GBLogUtils.DEBUG_DISPLAY(this,
				"@@@@@@ onTransmissionProgress bytesTran:" + byteCount);
		GBLogUtils.DEBUG_DISPLAY(this,
				"@@@@@@ onTransmissionProgress actualBytesRead:"
						+ getTransferredLength());
		// A failed write ends the transfer with -2 and leaves the log at the last good count.
		if (!writeBytes(this.outputFile, data, (int) byteCount)) {
			this.lastError = -2;
		} else {
			// the log keeps the bytes read so far at offset 0; a failed write is ignored
			String logFilePath = this.logPath;
			long transferred = getTransferredLength();
			if (logFilePath != null) {
				RandomAccessFile logFile = null;
				try {
					logFile = new RandomAccessFile(logFilePath, "rwd");
					logFile.writeLong(transferred);
				} catch (Exception ignored) {
				} finally {
					if (logFile != null) {
						try {
							logFile.close();
						} catch (Exception ignored) {
						}
					}
				}
			}
			// Broadcasts only on whole-percent changes, e.g. 4500 of 10000 gives 45, and later
			// chunks stay silent until 4600 gives 46.
			int j = (int) (100L * getTransferredLength() / getExpectedLength());
			if (j != this.progress) {
				this.progress = j;
				broadcastStatus();
			}
			success = true;
		}
		return success;
	}

	@Override
	protected final void onCancel() {
		// The temporary file and log are kept, so the next start resumes from the logged count.
		if (this.outputFile != null) {
			try {
				this.outputFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		this.stage = 48;
		this.lastError = -20;
		broadcastStatus();
	}

	@Override
	protected final void onRetry() {

		if (this.outputFile != null) {
			try {
				this.outputFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// A complete file is copied in 4096-byte blocks, CopyProgressListener first setting stage
		// 18; an incomplete one gives -3.
		if (isComplete()) {
			if (BaseStorage.copyFile(this.apkPath,
					this.outputFilePath, 4096, this.progressListener)) {
				this.stage = 32;
				broadcastStatus();
			} else {
				this.lastError = -2;
			}
		} else {
			this.lastError = -3;
		}
		// Any non-zero lastError, set here or earlier in the run, ends in stage 48 with another
		// broadcast.
		if (this.lastError != 0) {
			GBLogUtils.DEBUG_DISPLAY(this,
					"@@@@@@ onTransmissionEnd lastErr:" + this.lastError);
			this.stage = 48;
			broadcastStatus();
		}
		// The temporary files are deleted whether or not the copy worked, so a later start
		// downloads from zero.
		cleanup();
	}

	@Override
	protected final void onClose() {
		this.stage = 20;
		// E.g. 7500 of 10000 reports 75.
		this.progress = ((int) (100L * getTransferredLength() / getExpectedLength()));
		broadcastStatus();
	}

	@Override
	protected final void onError() {
		// Unlike onCancel and onTimeout, this deletes the partial file, so nothing resumes;
		// lastError keeps whatever code the failing hook set.
		cleanup();
		this.stage = 48;
		broadcastStatus();
	}

	@Override
	protected final void onTimeout() {
		// The files are kept, so a restart resumes from the log.
		this.stage = 48;
		this.lastError = -1;
		broadcastStatus();
	}

	private final void cleanup() {
		BaseStorage.deleteFile(this.apkPath);
		if (this.logPath != null) {
			File localFile = new File(this.logPath);
			if (localFile.exists()) {
				localFile.delete();
			}
		}
	}

	/**
	 * Only records and broadcasts the stage; TaskWrapper's paused flag, which its isCancelled
	 * returns, is what stops the transfer.
	 */
	public final void pause() {
		this.stage = 1;
		broadcastStatus();
	}

	public final void discard() {
		cleanup();
	}

	public final void attach() {
		this.stage = 61440;
		broadcastStatus();
	}

	/**
	 * Builds a new snapshot on each call.
	 */
	public final TaskStatus getStatus() {
		return new TaskStatus(this.stage, getExpectedLength(),
				getTransferredLength(), this.bytesTransferred, this.lastError,
				this.url, this.outputFilePath);
	}

}
