/*
 * Process-wide queue that carries copied touch events from the view that receives them to the
 * thread that calls dispatch, where each event is offered to the registered processors in order.
 * enqueue, clear and dispatch lock on the single instance. The copies belong to the queue and are
 * recycled once dispatched.
 */
package com.oblaren.gfw.candybar.external;

import android.view.MotionEvent;

import java.util.LinkedList;

public final class EventQueue {
    
    private final LinkedList pendingEvents;

    private LinkedList listeners;

    /** 是否可用 */
    private boolean enabled;

    private static EventQueue instance = new EventQueue();

    private EventQueue() {
        pendingEvents = new LinkedList();
        listeners = new LinkedList();
        enabled = true;
    }

    public static EventQueue getInstance() {
        if (instance == null) {
            instance = new EventQueue();
        }
        return instance;
    }

    public final void enqueue(MotionEvent event) {
        synchronized (instance) {
            if (enabled) {
                // The caller's event may be recycled once the call returns, so a copy is queued
                // and later recycled by dispatch.
                final MotionEvent me = MotionEvent.obtain(event);
                pendingEvents.offer(me);
            }
        }
    }

    public final void addListener(EventProcessor listener) {
        listeners.add(listener);
    }

    public final void clear() {
        synchronized (instance) {
            pendingEvents.clear();
        }
    }

    public final void removeListener(EventProcessor listener) {
        listeners.remove(listener);
    }

    public final void dispatch() {
        synchronized (instance) {
            for (;;) {
                MotionEvent event = (MotionEvent) pendingEvents.poll();
                if (event == null) {
                    break;
                }
                if (enabled) {
                    final int count = listeners.size();
                    for (int index = 0; index < count; ++index) {
                        // 获取指定的监听器
                        final EventProcessor listener = (EventProcessor) listeners.get(index);
                        // The first processor that returns true ends delivery of this event; later
                        // ones never see it.
                        if (listener.onProcessEvent(event)) {
                            break;
                        }
                    }
                }
                event.recycle();
            }
        }
    }
}
