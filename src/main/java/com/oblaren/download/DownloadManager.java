/*
 * Keeps a registry of download tasks keyed by their request's full URL, and offers add, start,
 * pause, remove and query calls, most returning 0 or a negative code. Each public lookup or change
 * takes the registry lock with tryLock, so contention returns -1 at once instead of waiting. Tasks
 * are wrapped in TaskWrapper, which submits them to the shared TaskManager, whose workers are
 * started on the first startTask. The key for the per-task calls is RequestConfig.getFullUrl(),
 * not the key string given to addTask.
 */
package com.oblaren.download;

import android.content.Context;

import com.oblaren.gfc.http.RequestConfig;
import com.oblaren.gfc.http.TaskListener;
import com.oblaren.gfc.http.TaskManager;
import com.oblaren.gfc.GBMiscUtils.storage.ExternalStorage;
import com.oblaren.gfc.GBMiscUtils.storage.FilesDirStorage;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class DownloadManager {
	/**
	 * Set in the field initializer, so it already exists when the constructor passes it to
	 * TaskManager.
	 */
	private TaskListener listener = new DownloadListener2(this);
	final TaskManager executor;
	private final Context context;
	private final ExternalStorage externalStorage;
	private final FilesDirStorage internalStorage;

	private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
	private final Lock readLock = rwLock.readLock();
	private final Lock writeLock = rwLock.writeLock();
	/**
	 * Maps full URL to TaskWrapper; read under readLock and changed only under writeLock.
	 */
	private final HashMap tasks = new HashMap();
	/**
	 * Holds the same URLs in insertion order; insertTask and removeTask keep it in step with
	 * tasks.
	 */
	private final LinkedList order = new LinkedList();
	private boolean initialized = false;

	public DownloadManager(Context paramContext, int paramInt) {
		this.context = paramContext.getApplicationContext();
		this.executor = new TaskManager(paramContext, 5, this.listener);
		this.internalStorage = new FilesDirStorage(paramContext);
		this.externalStorage = new ExternalStorage();
	}

	/**
	 * Registers a new task under its request's full URL: -2 for a null config or an empty URL or
	 * output path, -1 if the write lock is busy, -4 if that full URL is already registered, else
	 * 0.
	 */
	private int insertTask(String paramString1, RequestConfig paramRequestConfig,
			String paramString2, String paramString3, boolean externalStorage,
			String paramString5, int paramInt) {
		int error = 0;
		// The body returns on its first pass, so the loop never repeats.
		do {
			if (paramRequestConfig == null) {
				error = -2;
			} else if (isNullOrEmpty(paramString2)) {
				error = -2;
			} else if (isNullOrEmpty(paramString3)) {
				error = -2;
			} else if (!(this.writeLock.tryLock())) {
				error = -1;
			} else {
				try {
					String fullUrl = paramRequestConfig.getFullUrl();
					TaskWrapper taskWrapper = findTask(fullUrl);
					if (taskWrapper != null) {
						error = -4;
					} else {
						// The flag picks the storage that holds the temporary file and whose free
						// space onLength checks.
						HttpFileDownloadTask localHttpFileDownloadTask = new HttpFileDownloadTask(
								this.context, paramString1, paramRequestConfig,
								externalStorage ? this.externalStorage : this.internalStorage,
								paramString2, paramString3, paramString5);
						taskWrapper = new TaskWrapper(this,
								localHttpFileDownloadTask, -1);
						tasks.put(fullUrl, taskWrapper);
						order.add(fullUrl);
					}
				} finally {
					this.writeLock.unlock();
				}
			}
			return error;
		} while (true);
	}

	/**
	 * Unlocked map lookup; callers must already hold readLock or writeLock. Returns null for a
	 * null or empty key.
	 */
	private final TaskWrapper findTask(String paramString) {
		TaskWrapper localTaskWrapper = null;
		if (!isNullOrEmpty(paramString)) {
			localTaskWrapper = (TaskWrapper) this.tasks.get(paramString);
		}
		return localTaskWrapper;
	}

	private static final boolean isNullOrEmpty(String paramString) {
		boolean flag = true;
		if (paramString != null) {
			if (paramString.length() > 0) {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * -2 for an empty key, -1 if the lock is busy, -6 if unknown, otherwise TaskWrapper.start's
	 * code (0, -7 already running, -3 refused by the executor).
	 */
	public final int startTask(String paramString) {
		int result = 0;
		do {
			if (isNullOrEmpty(paramString)) {
				result = -2;
			} else if (readLock.tryLock()) {
				try {
					// The first start launches the workers; tasks added earlier wait until then.
					initialize();
					TaskWrapper taskWrapper = findTask(paramString);
					if (taskWrapper != null) {
						result = taskWrapper.start();
					} else {
						result = -6;
					}
				} finally {
					this.readLock.unlock();
				}
			} else {
				result = -1;
			}
			return result;
		} while (true);
	}

	public final int addTask(String paramString1,
			RequestConfig paramRequestConfig, String paramString2,
			String paramString3, boolean externalStorage, String paramString5) {
		return insertTask(paramString1, paramRequestConfig, paramString2,
				paramString3, externalStorage, paramString5, -1);
	}

	/**
	 * synchronized, so two startTask calls sharing the read lock start the workers only once.
	 */
	public final synchronized void initialize() {
		if (!initialized) {
			executor.startWorkers();
			initialized = true;
		}
	}

	/**
	 * Same -2, -1 and -6 codes as startTask, otherwise TaskWrapper.pause's code (0, -5 idle, -8
	 * already paused, -9 complete).
	 */
	public final int pauseTask(String paramString) {
		int result = 0;
		do { 
			if (isNullOrEmpty(paramString)) {
				result = -2;
			} else if (readLock.tryLock()) {
				try {
					TaskWrapper localTaskWrapper = findTask(paramString);
					if (localTaskWrapper != null) {
						result = localTaskWrapper.pause();
					} else {
						result = -6;
					}
				} finally {
					readLock.unlock();
				}
			} else {
				result = -1;
			}
			return result;
		} while (true);
	}

	/**
	 * Only an idle task is removed, and its temporary file and log are deleted, so a re-added task
	 * for the same URL starts from zero; a running task gives -7 and stays.
	 */
	public final int removeTask(String paramString) {
		int result = 0;
		do {
			if (isNullOrEmpty(paramString)) {
				result = -2;
			} else if (writeLock.tryLock()) {
				try {
					TaskWrapper localTaskWrapper = findTask(paramString);
					if (localTaskWrapper != null) {
						if (localTaskWrapper.isRunning()) {
							result = -7;
						} else {
							localTaskWrapper.task.discard();
							this.tasks
									.remove(localTaskWrapper.task
											.getConfig().getFullUrl());
							this.order
									.remove(localTaskWrapper.task
											.getConfig().getFullUrl());
						}
					} else {
						result = -6;
					}
				} finally {
					this.writeLock.unlock();
				}
			} else {
				result = -1;
			}
			return result;
		} while (true);
	}

	/**
	 * -5 means idle and 0 means submitted or running, so 0 here means busy.
	 */
	public final int checkTaskIdle(String paramString) {
		int result = 0;
		do {
			if (isNullOrEmpty(paramString)) {
				result = -2;
			} else if (this.readLock.tryLock()) {
				try {
					TaskWrapper localTaskWrapper = findTask(paramString);
					if (localTaskWrapper != null) {
						if (localTaskWrapper.isIdle())
							result = -5;
						else
							result = 0;
					} else {
						result = -6;
					}
				} finally {
					this.readLock.unlock();
				}
			} else {
				result = -1;
			}
			return result;
		} while (true);
	}

	/**
	 * Returns null for an empty key, a busy lock or an unknown task alike.
	 */
	public final TaskStatus getTaskStatus(String s) {
		TaskStatus taskstatus = null;
		if (!isNullOrEmpty(s) && readLock.tryLock()) {
			try {
				TaskWrapper taskwrapper = findTask(s);
				if (taskwrapper != null) {
					taskstatus = taskwrapper.task.getStatus();
				}
			} finally {
				readLock.unlock();
			}
		}
		return taskstatus;
	}

	/**
	 * -1 means the lock was busy, not that the task is absent.
	 */
	public final int hasTask(String paramString) {
		int result = 0;
		do {
			if (isNullOrEmpty(paramString)) {
				result = -2;
			} else if (readLock.tryLock()) {
				try {
					TaskWrapper localTaskWrapper = findTask(paramString);
					if (localTaskWrapper != null) {
						result = 0;
					} else {
						result = -6;
					}
				} finally {
					readLock.unlock();
				}
			} else {
				result = -1;
			}
			return result;
		} while (true);
	}
}
