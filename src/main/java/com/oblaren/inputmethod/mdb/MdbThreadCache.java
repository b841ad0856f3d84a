/*
 * Holds download threads by entity name and keeps at most three of them started: add queues a new
 * thread, and update starts one still-new thread whenever fewer than three count as alive. The
 * count drops only through remove, which the activity's handler calls when a download finishes or
 * stops, or through removeAll, which also resets each matching entity and deletes its temporary
 * file. Every method locks on one object.
 */
package com.oblaren.inputmethod.mdb;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MdbThreadCache {
    /**
     * E.g. after four adds, three threads start and the fourth waits in state NEW until a remove
     * frees a slot.
     */
    private static final int MAX = 3;
    final MDB_online_Activity activity;
    private int aliveThread;
    private Object lock;
    private HashMap threads;

    public MdbThreadCache(MDB_online_Activity activity) {
        this.activity = activity;
        aliveThread = 0;
        threads = new HashMap();
        lock = new Object();
    }

    public void add(String key, Thread thread) {
        synchronized (lock) {
            if (key != null && thread != null) {
                Thread t = (Thread) threads.get(key);
                if (t == null) {
                    threads.put(key, thread);
                    update();
                }
            }
        }
    }

    public void remove(String key) {
        synchronized (lock) {
            if (key == null) {
                return;
            }
            Thread thread = (Thread) threads.get(key);
            if (thread != null) {
                // A thread that was never started is dropped without changing the count.
                if (thread.getState() != Thread.State.NEW) {
                    thread.interrupt();
                    aliveThread -= 1;
                }

                threads.remove(key);
                update();
            }
        }
    }

    public void removeAll() {
        synchronized (lock) {
            Iterator iterator = threads.keySet().iterator();
            String key = null;
            while (iterator.hasNext()) {
                key = (String) iterator.next();
                Thread thread = (Thread) threads.get(key);
                if (thread != null) {
                    // Only runnable threads are interrupted; each entry leaves the map, and the
                    // count is reset to zero at the end.
                    if (thread.getState() == Thread.State.RUNNABLE) {
                        thread.interrupt();
                    }

                    iterator.remove();
                }

                MdbEntity entity = (MdbEntity) activity.mOnlineMdbEntities.get(key);
                if (entity != null) {
                    MdbManager.disConnect(entity.getName());
                    entity.setInstallState(2);
                    MdbManager.deleteTemporaryFile(activity, entity);
                }
            }
            aliveThread = 0;
        }
    }

    public void update() {
        synchronized (lock) {
            if (aliveThread < MAX) {
                Iterator iterator = threads.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    Thread thread = (Thread) entry.getValue();
                    // At most one thread starts per call, picked in HashMap order rather than
                    // insertion order.
                    if (thread != null && thread.getState() == Thread.State.NEW) {
                        thread.start();
                        aliveThread += 1;
                        break;
                    }
                }
            }
        }
    }
}
