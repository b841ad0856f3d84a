/*
 * Singleton that holds the account state and runs every account request on its own worker thread.
 * Each public request method checks accountState.status under stateLock and claims the single
 * pendingTask slot under taskLock. It then posts the task to a low-priority HandlerThread and
 * returns false when the status does not allow the request or the slot is taken. Tasks call back
 * into doLogin, restoreSession and fetchAccountInfo. These update the shared state under stateLock
 * and, on success, queue a status broadcast through taskQueue. Readers get a deep copy from
 * getAccountState.
 */
package com.oblaren.inputmethod.account;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.oblaren.gfc.GBMiscUtils.log.GBLogUtils;

public final class AccountManager {
	/**
	 * Set in the static initializer to the simple class name plus a suffix, giving
	 * "AccountManager.ACTION_ACCOUNT_STATUS_CHANGED".
	 */
	public static final String ACTION_ACCOUNT_STATUS_CHANGED;
	
	/**
	 * Stays null until getOrCreate first runs, because getInstance never creates it.
	 */
	private static AccountManager instance = null;
	
	private final HandlerThread workerThread = new HandlerThread("GBAccountMgr-worker");
	private final Handler handler;
	
	final Context context;
	
	/**
	 * Created during construction, so broadcasts run on the looper of the thread that first calls
	 * getOrCreate, not on the worker thread.
	 */
	final PendingTaskQueue taskQueue = new PendingTaskQueue();
	
	/**
	 * Wherever both locks are taken, stateLock is acquired before taskLock; new methods must keep
	 * that order.
	 */
	final Object taskLock = new Object();
	final Object stateLock = new Object();
	
	/**
	 * Single in-flight slot: while it is non-null, request methods return false instead of
	 * posting, and start throws.
	 */
	BaseTask pendingTask = null;
	
	/**
	 * Status values set in this code: -1 before start, 0 once startup is posted, 1 after a logout
	 * that clears the account, 2 after a logout that keeps the account name, 4 when logged in.
	 */
	AccountState accountState = new AccountState();
	
	String pendingInfo;
	
	int pendingId;
	
	/**
	 * Status becomes 4 and the account name is stored only when both the login and the profile
	 * fetch return 0. Otherwise the first nonzero code is returned and nothing is broadcast. For
	 * example, a login that returns 0 followed by a fetch that returns 5 yields 5.
	 */
	final int doLogin(String account, String pwd) {
		int ret = WinguoAccount.loginAndRemember(context, account, pwd);
		if (ret == 0) {
			ret = fetchAccountInfo();
			if (ret == 0) {
				synchronized (stateLock) {
					accountState.status = 4;
					accountState.account = account;
				}
				broadcastStatus();
			}
		}
		return ret;
	}
	
	static {
		String className = AccountManager.class.getSimpleName();
		ACTION_ACCOUNT_STATUS_CHANGED = className + ".ACTION_ACCOUNT_STATUS_CHANGED";
	}
	
	public static final AccountManager getInstance() {
		return instance;
	}
	
	public static final AccountManager getOrCreate(Context context) {
		if (instance == null) {
			instance = new AccountManager(context.getApplicationContext());
		}
		return instance;
	}
	
	/**
	 * Accepts a login only in status 1 or 2, and always builds the task with autoLogout false, so
	 * no session reset runs first.
	 */
	private final boolean startLogin(String account, String pwd, TaskCallback callback, boolean loggedIn) {
		synchronized (stateLock) {
			if (accountState.status == 1 || 
					accountState.status == 2) {
				synchronized (taskLock) {
					if (pendingTask != null) {
						return false;
					}
					pendingTask = new LoginTask(this, callback, false, account, pwd);
					handler.post(pendingTask);
				}
				return true;
			}
			if (accountState.status == 4) {
				// already logged in
			}
		}
		return false;
	}
	
	private AccountManager(Context context) {
		super();
		this.context = context;
		// Priority 1 is Thread.MIN_PRIORITY. The thread must be started before getLooper is
		// called, because an unstarted HandlerThread has no looper to give the Handler.
		workerThread.setPriority(1);
		workerThread.start();
		handler = new Handler(workerThread.getLooper());
	}
	
	final void broadcastStatus() {
		StatusBroadcastTask task = new StatusBroadcastTask(this);
		taskQueue.enqueue(task);
	}
	
	/**
	 * Calls the service logout with true and, only on a 0 result, resets the state to status 1
	 * with an empty account and no profile.
	 */
	final int restoreSession() {
		int ret = WinguoAccount.logout(context, true);
		if (ret == 0) {
			synchronized (stateLock) {
				accountState.status = 1;
				accountState.account = "";
				accountState.info = null;
			}
			broadcastStatus();
		}
		return ret;
	}
	
	/**
	 * The profile is published only on a 0 result, so a failed fetch leaves any earlier profile in
	 * place.
	 */
	final int fetchAccountInfo() {
		AccountInfo info = new AccountInfo();
		int ret = WinguoAccount.getUserInfo(context, info);
		if (ret == 0) {
			synchronized (stateLock) {
				accountState.info = info;
			}
		}
		return ret;
	}
	
	public final boolean logout(TaskCallback callback) {
		synchronized (stateLock) {
			if (accountState.status == 4) {
				synchronized (taskLock) {
					if (pendingTask != null) {
						return false;
					}
					pendingTask = new LogoutTask(this, callback);
					handler.post(pendingTask);
				}
				return true;
			}
		}
		return false;
	}
	
	public final boolean login(String account, String pwd, TaskCallback callback) {
		return startLogin(account, pwd, callback, false);
	}
	
	/**
	 * Accepted in any status; the status only decides the loggedIn flag given to the task.
	 */
	public final boolean resetPassword(String account, String phone, String vcode, String newPassword, TaskCallback callback) {
		synchronized (stateLock) {
			boolean loggedIn = false;
			if (accountState.status == 4) {
				loggedIn = true;
			}
			synchronized (taskLock) {
				if (pendingTask != null) {
					return false;
				}
				pendingTask = new ResetPasswordTask(this, callback, account, phone, vcode, newPassword, loggedIn);
				handler.post(pendingTask);
			}
			return true;
		}
	}
	
	/**
	 * One-shot: only the initial status -1 passes, and status moves to 0 right after posting, so
	 * later calls are ignored. A task already holding the slot makes this throw
	 * IllegalStateException instead of returning false.
	 */
	public final boolean start() {
		synchronized (stateLock) {
			if (accountState.status != -1) {
				GBLogUtils.DEBUG_DISPLAY(this, "GBAccount system has been started up, ignore!!");
				return false;
			}
			synchronized (taskLock) {
				if (pendingTask != null) {
					throw new IllegalStateException("Wanna Fuck!");
				}
				pendingTask = new StartupTask(this, (byte)0);
				handler.post(pendingTask);
			}
			accountState.status = 0;
			return true;
		}
	}

	public final boolean changePassword(String oldPassword, String newPassword, TaskCallback callback) {
		synchronized (stateLock) {
			if (accountState.status == 4) {
				synchronized (taskLock) {
					if (pendingTask != null) {
						return false;
					}
					pendingTask = new ChangePwdTask(this, callback, oldPassword, newPassword);
					handler.post(pendingTask);
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The copy is taken under stateLock, so callers never see a half-updated state. AccountInfo
	 * fields are copied one by one, so a field added to AccountInfo must also be added here.
	 */
	public final AccountState getAccountState() {
		synchronized (stateLock) {
			AccountState state0 = accountState;
			AccountState state1 = new AccountState();
			state1.account = state0.account;
			state1.status = state0.status;
			if (state0.info != null) {
				AccountInfo info0 = state0.info;
				AccountInfo info1 = new AccountInfo();
				info1.userId = info0.userId;
				info1.userName = info0.userName;
				info1.nickName = info0.nickName;
				info1.email = info0.email;
				info1.phone = info0.phone;
				info1.sex = info0.sex;
				info1.birthday = info0.birthday;
				info1.avatar = info0.avatar;
				info1.type = info0.type;
				info1.voidFlag = info0.voidFlag;
				info1.id = info0.id;
				info1.account = info0.account;
				info1.telMobi = info0.telMobi;
				info1.registerDateTime = info0.registerDateTime;
				info1.updateDateTime = info0.updateDateTime;
				info1.lastLogin = info0.lastLogin;
				state1.info = info1;
			}
			return state1;
		}
	}

	/**
	 * Checks only the task slot and no status, so codes can be requested in any state, including
	 * before start.
	 */
	public final boolean sendVerifyCode(String phone, String sendType, TaskCallback callback) {
		synchronized (taskLock) {
			if (pendingTask != null) {
				return false;
			}
			pendingTask = new SendVcodeTask(this, callback, phone, sendType);
			handler.post(pendingTask);
			return true;
		}
	}

	/**
	 * Accepted in status 1, 2 or 4, with loggedIn true only for 4; statuses -1 and 0 return false.
	 */
	public final boolean register(String account, String pwd, TaskCallback callback) {
		synchronized (stateLock) {
			boolean loggedIn = false;
			if (accountState.status == 1 ||
					accountState.status == 2) {
				loggedIn = false;
			} else if (accountState.status == 4) {
				loggedIn = true;
			} else {
				return false;
			}
			synchronized (taskLock) {
				if (pendingTask != null) {
					return false;
				}
				pendingTask = new RegisterTask(this, callback, loggedIn, account, pwd);
				handler.post(pendingTask);
				return true;
			}
		}
	}
}
