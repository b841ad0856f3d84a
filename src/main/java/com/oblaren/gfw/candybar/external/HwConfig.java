/*
 * Immutable pen settings that applyHandwriteConfig builds from preferences. Comparing brushType
 * with the previously applied instance decides between a full native init and updating each value
 * through its own setter.
 */
package com.oblaren.gfw.candybar.external;

public final class HwConfig {

    /** 画笔的类型 */
    public final int brushType;

    /** 最大笔划宽度 */
    public final int maxWidth;

    /** 最小笔划宽度 */
    public final int minWidth;
    
    /** 速度步长，固定为250 */
    public final int speedStep;

    /** 普通笔划宽度 */
    public final int strokeWidth;
    
    /** 画笔的颜色 */
    public final int paintColor;

    /**
     * Whether strokes fade, passed to the native engine.
     */
    public final boolean fadingEnabled;

    public HwConfig(int brushType, int maxWidth, int minWidth, int speedStep, int strokeWidth,
            int paintColor, int speed, boolean fading) {
        this.brushType = brushType;
        this.maxWidth = maxWidth;
        this.minWidth = minWidth;
        this.speedStep = 250;
        this.strokeWidth = strokeWidth;
        this.paintColor = paintColor;
        this.fadingEnabled = fading;
    }
}
