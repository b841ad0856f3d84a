/*
 * Touch event consumer; returning true stops delivery to later processors.
 */
package com.oblaren.gfw.candybar.external;

import android.view.MotionEvent;

public interface EventProcessor {

    /**
     * 处理手指触屏事件
     * @return 指示是否继续处理 true-表示不继续处理
     */
    boolean onProcessEvent(MotionEvent event);

}
