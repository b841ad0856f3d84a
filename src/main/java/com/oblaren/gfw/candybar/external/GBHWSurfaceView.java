/*
 * Handwriting surface that turns touch input into strokes drawn by a native engine over OpenGL ES
 * 2.0. onReceiveEvent filters events through a small stroke state machine, queues copies in the
 * shared EventQueue and requests a frame. On the GL thread the renderer drains that queue into
 * onProcessEvent, which forwards coordinates to the native down, move and up calls. Attaching
 * registers this view as a queue listener, and detaching removes it and clears pending events. Pen
 * settings come from HandWritePrefs through applyHandwriteConfig.
 */
package com.oblaren.gfw.candybar.external;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gfw.candybar.natives.JniWapper;
import com.oblaren.inputmethod.inputmode.handwrite.settings.HandWritePrefs;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class GBHWSurfaceView extends GLSurfaceView implements EventProcessor {

    public static final String TAG = "HW";

    static {
        // Runs at class initialization, before any instance exists, so the native library is
        // loaded before instances make JniWapper calls.
        System.loadLibrary("_gb_hw");
    }
    EventQueue eventQueue;
    private final GLRenderer renderer;
    /**
     * Last settings sent to the native engine; null until the first apply.
     */
    HwConfig config;
    /** 当前阶段
     * 0 - 空闲
     * 1 - 已开始
     * 2 - 书写中 */
    private int stage = 0;

    /** 是否已连接到窗口 */
    private boolean attached = false;

    /** 是否锁定（不能被绘制） */
    private boolean locked = false;

    /** 是否已暂停 */
    private boolean paused = false;

    /** 为true时在下一帧刷新画笔配置 */
    boolean drawPending = false;
    boolean visible = false;

    /** 是否先前曾被attached过 */
    private boolean pendingReattach;

    private int reserved = 0;

    public GBHWSurfaceView(final Context context) {
        super(context);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // 使用OpenGL ES 2.0
        setEGLContextClientVersion(2);
        // 使用8BIT 色深
        setEGLConfigChooser(8, 8, 8, /* Red/Green/Blue bits. */
                8, /* Alpha bits. */
                16, /* Depth bits. */
                0 /* Stencil bits. */);

        // 创建并设置渲染器
        renderer = new GLRenderer(this);
        setRenderer(renderer);

        // Frames are drawn only on request, which is why new events and finishing call
        // requestRender.
        setRenderMode(RENDERMODE_WHEN_DIRTY);

        eventQueue = EventQueue.getInstance();
    }

    /**
     * 按当前手写设置生成画笔参数并同步到本地绘制引擎
     */
    void applyHandwriteConfig() {
        final HandWritePrefs prefs = HandWritePrefs.getInstance(getContext());
        final Context context = getContext();
        final HwConfig cfg;
        if (context != null && prefs != null) {
            final int minStrokeWidth = EngineUtils.getDimenPixel(context.getResources(),
                    context.getPackageName(), "hwpainter_min_stroke_width", 10);
            final int strokeWidth = HandWritePrefs.getWidth();
            final int speed = HandWritePrefs.getSpeed() * 100;
            final int brushType = HandWritePrefs.getPenType().equals("brush") ? 2 : 1;
            final boolean fading = HandWritePrefs.isCheckEnabled();
            final int color = HandWritePrefs.getColor();
            // Example: width 8 gives maxWidth 24, and 24 / 10 = 2 is below a minimum stroke of 10,
            // so minWidth is 10. Width 40 gives 120 and 12, and 12 is kept.
            final int maxWidth = strokeWidth * 3;
            final int minWidth = maxWidth / 10 >= minStrokeWidth ? maxWidth / 10 : minStrokeWidth;
            cfg = new HwConfig(brushType, maxWidth, minWidth, 250, strokeWidth, color, speed,
                    fading);
        } else {
            cfg = null;
        }

        if (cfg != null) {
            // 刷新配置
            JniWapper.nativeReset();
            if (config == null || cfg.brushType != config.brushType) {
                JniWapper.nativeInit(cfg.brushType, cfg.maxWidth, cfg.minWidth, cfg.speedStep,
                        cfg.strokeWidth, cfg.paintColor, cfg.fadingEnabled);
            } else {
                JniWapper.nativeSetMaxWidth(cfg.maxWidth);
                JniWapper.nativeSetMinWidth(cfg.minWidth);
                JniWapper.nativeSetPaintColor(cfg.paintColor);
                JniWapper.nativeSetStrokeWidth(cfg.strokeWidth);
                JniWapper.nativeSetSpeedStep(cfg.speedStep);
                JniWapper.nativeSetEableFading(cfg.fadingEnabled);
            }
            config = cfg;
        }
    }

    public final void destroy() {
        // queueEvent runs the task on the rendering thread, which owns the GL context used by the
        // native code.
        queueEvent(new DestroyTask(this));
    }

    @Override
    public final boolean dispatchTouchEvent(final MotionEvent event) {
        // Touches are never passed to super or to child views. This only reports them as handled
        // unless paused or locked; drawing input goes through onReceiveEvent.
        return !(paused || isLock());
    }    

    /**
     * 完成手写输入
     */
    public final void finishHandwriting() {
        // The stage goes back to idle before the finish task is queued, so the next down starts a
        // new stroke.
        stage = 0;
        onHWEventFinish();
    }

    public final boolean isLock() {
        return locked;
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On Gingerbread and older, a reattach after a detach gets a new GL thread built by
        // reflection. It is stored in the private mGLThread field, set to render on demand and
        // started. Any reflection failure is swallowed, so attaching still completes.
        if (pendingReattach && renderer != null
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            // 重新创建OpenGL线程
            try {
                Class<?> glThreadClass = Class.forName("android.opengl.GLSurfaceView$GLThread");
                Constructor<?> ctor = glThreadClass.getDeclaredConstructor(new Class<?>[] {
                            GLSurfaceView.class,
                            GLSurfaceView.Renderer.class
                        });
                ctor.setAccessible(true);
                Object renderThread = ctor.newInstance(new Object[] {
                            this,
                            renderer
                        });

                Field f = GLSurfaceView.class.getDeclaredField("mGLThread");
                f.setAccessible(true);
                f.set(this, renderThread);

                Method m = glThreadClass.getMethod("setRenderMode", new Class[] {
                            Integer.TYPE
                        });
                Method m2 = glThreadClass.getMethod("start", new Class[] {});
                m.invoke(renderThread, new Object[] {
                            RENDERMODE_WHEN_DIRTY
                        });
                m2.invoke(renderThread, new Object[] {});
            } catch (Exception e) {
                // ignore
            }
        }
        attached = true;
        pendingReattach = false;

        // 消息处理
        eventQueue.addListener(this);
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 关闭窗口操作
        attached = false;
        pendingReattach = true;
        // 仅清空待处理的事件
        eventQueue.clear();
        eventQueue.removeListener(this);
    }

    /**
     * 手写绘制完成事件
     */
    public final void onHWEventFinish() {
        // 执行完成函数
        queueEvent(new FinishTask(this));
        // 刷新一下屏幕
        requestRender();
    }

    /**
     * @return 返回true表示事件已处理，不再交给其他处理者
     */
    @Override
    public final boolean onProcessEvent(final MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        // Other actions, such as cancel or extra pointers, reach no native call but are still
        // consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                JniWapper.nativeDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                JniWapper.nativeMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                JniWapper.nativeUp(x, y);
                break;
        }
        // Always true, so any processor registered after this one never receives these events.
        return true;
    }

    /**
     * 接收并处理触屏事件
     * @param event 触屏事件
     */
    public final boolean onReceiveEvent(MotionEvent event) {
        // Returns false after queueing an accepted event and true only when an unexpected action
        // ended the stroke; nothing is queued while detached.
        boolean result = false;
        if (attached) {
            final int action = event.getAction();
            // 同时只进行一次HW输入
            if (stage == 0) {
                if (action == MotionEvent.ACTION_DOWN) {
                    stage = 1;
                } else {
                    return result;
                }
            } else if (stage == 1) {
                if (action == MotionEvent.ACTION_MOVE) {
                    stage = 2;
                } else if (action == MotionEvent.ACTION_UP) {
                    stage = 0;
                } else {
                    finishHandwriting();
                    return true;
                }
            } else if (stage == 2) {
                if (action == MotionEvent.ACTION_MOVE) {
                    stage = 2;
                } else if (action == MotionEvent.ACTION_UP) {
                    stage = 0;
                } else {
                    finishHandwriting();
                    return true;
                }
            }

            eventQueue.enqueue(event);
            // 刷新一下屏幕
            requestRender();
        }
        return result;
    }

    @Override
    protected final void onWindowVisibilityChanged(final int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Becoming visible ends any stroke left from before by resetting the stage and queueing
        // the native finish.
        visible = visibility == View.VISIBLE;
        if (visible) {
            // 执行完成操作
            finishHandwriting();
        }
    }

    public final void pause() {
        paused = true;
    }

    public final void resume() {
        paused = false;
    }

    public final void setLock(final boolean lock) {
        locked = lock;
    }
}
