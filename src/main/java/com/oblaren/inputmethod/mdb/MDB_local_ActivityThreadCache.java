/*
 * Keeps download threads by library name and limits how many of them are started at once. add
 * registers a thread under a name not already held and calls update, which starts at most one
 * thread still in NEW state while aliveThread is below MAX. remove interrupts a started thread,
 * lowers the count and calls update, so a waiting thread can start. The count falls only through
 * remove and removeAll, so the handler's remove calls on completion, failure and cancel are what
 * free slots. All access goes through one lock.
 */
package com.oblaren.inputmethod.mdb;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MDB_local_ActivityThreadCache {
	/**
	 * With three threads started, a fourth added thread waits in NEW state until a remove lowers
	 * the count to two.
	 */
	private static final int MAX = 3;

	final MDB_local_Activity activity;

	private int aliveThread;

	private HashMap threads;

	private Object object;

	public MDB_local_ActivityThreadCache(MDB_local_Activity activity) {
		super();
		this.activity = activity;
		this.aliveThread = 0;
		this.threads = new HashMap();
		this.object = new Object();
	}

	public void add(String target, Thread newThread) {
		synchronized (object) {
			if (target == null || newThread == null) {
				return;
			}
			// A second thread for a name already held is ignored and never started.
			Thread thread = (Thread) threads.get(target);
			if (thread == null) {
				threads.put(target, newThread);
				update();
			}
		}
	}

	public void remove(String target) {
		synchronized (object) {
			if (target == null) {
				return;
			}
			Thread t = (Thread) threads.get(target);
			if (t != null) {
				// Threads never started were never counted, so only started ones are interrupted
				// and uncounted.
				if (t.getState() != Thread.State.NEW) {
					t.interrupt();
					aliveThread--;
				}
				threads.remove(target);
				update();
			}
		}
	}

	/**
	 * Drops every thread, returns each matching entity to state 2 with its temporary file deleted,
	 * and zeroes the count. Only started threads are interrupted.
	 */
	public void removeAll() {
		synchronized (object) {
			Iterator it = threads.keySet().iterator();
			while (it.hasNext()) {
				String target = (String) it.next();
				Thread thread = (Thread) threads.get(target);
				if (thread != null) { // 表示是存在的，且可被回收的，无须维护数量
					if (thread.getState() != Thread.State.NEW) {
						thread.interrupt();
					}
					// Removal goes through the iterator, so the map can shrink during the loop.
					it.remove();
				}
				// 还原状态为无网
				MdbEntity _mdbEntity = (MdbEntity) activity.list.get(target);
				if (null != _mdbEntity) {
					MdbManager.disConnect(_mdbEntity.getName());
					_mdbEntity.setInstallState(2);
					MdbManager.deleteTemporaryFile(activity, _mdbEntity);
				}
			}
			aliveThread = 0;
		}
	}

	public void update() {
		synchronized (object) {
			// 未达到同时运行上限时，启动一个尚未开始的线程
			if (aliveThread < MAX) {
				Iterator it = threads.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					Thread thread = (Thread) entry.getValue();
					if (thread != null) {
						if (thread.getState() == Thread.State.NEW) {
							thread.start();
							aliveThread++;
							break;
						}
					}
				}
			}
		}
	}
}
