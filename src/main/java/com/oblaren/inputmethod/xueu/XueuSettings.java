/*
 * Holds process-wide input method settings as a lazily created singleton: the current, last
 * Chinese and previous Chinese mode strings, a fallback mode, the attached input method service
 * and an XueuLayoutMetrics built at construction. Mode values are mirrored to SettingsStore so
 * getZhMode and getPrevZhMode read back what the setters wrote. Service-facing methods forward
 * only when a service has been attached with setInputService. The width and height ratio getters
 * combine the current mode with the stored half-screen flag and delegate the arithmetic to the
 * layout metrics.
 */
package com.oblaren.inputmethod.xueu;

import android.content.Context;
import android.view.View;

import com.oblaren.inputmethod.theme.ThemeListener;

public final class XueuSettings implements ThemeListener
{

    public final void setInputService(final XueuInputMethodService inputService)
    {
        this.inputService = inputService;
    }

    /**
     * Passes the text to the service as its theme name.
     */
    public final void sendText(final String text)
    {
        if (inputService != null) {
            inputService.setThemeName(text);
        }
    }

    public final void sendKeyPair(final String inputType, final String pin)
    {
        if (inputService != null) {
            inputService.switchLayout(inputType, pin);
        }
    }

    public final void requestHide()
    {
        if (inputService != null) {
            inputService.requestHideSelf(0);
        }
    }
    
    /**
     * Records the outgoing mode as the previous one only when both old and new are non-null and
     * differ; the new value is written in every case.
     */
    public final void setZhMode(String mode)
    {
        if (mode != null && zhMode != null) {
            if (!mode.equals(zhMode)) {
                // getZhMode re-reads the stored value, so the previous mode comes from storage,
                // not just the field.
                setPrevZhMode(getZhMode());
            }
        }
        SettingsStore.putString(context, "xueu.lastZhMode", mode);
        zhMode = mode;
    }
    
    public final String getZhMode()
    {
        // Storage wins over the field; the field is only the default when nothing is stored.
        zhMode = SettingsStore.getString(context, "xueu.lastZhMode", zhMode);
        
        return zhMode;
    }
    
    public final void setPrevZhMode(String mode)
    {
        prevMode = mode;
        SettingsStore.putString(context, "xueu.prevZhMode", mode);
    }
    
    public final String getPrevZhMode()
    {
        // Defaults to "bihua_NUMBERIC" when none is stored.
        prevMode = SettingsStore.getString(context, "xueu.prevZhMode", "bihua_NUMBERIC");
        return prevMode;
    }

    public final void setMode(String mode)
    {
        this.mode = mode;
    }
    
    public final String getMode()
    {
        if (mode == null) {
            mode = getZhMode(); // 读取保存的最后中文模式
            if (mode == null) {
                // 如果配置文件也没有记录，就使用默认的模式
                mode = "pinyin_NUMBERIC";
                prevMode = "bihua_NUMBERIC";
            }
        }
        return mode;
    }
    
    public final void setFallbackMode(String mode)
    {
        this.fallbackMode = mode;
    }
    
    public final String getFallbackMode()
    {
        return fallbackMode;
    }
    
    public final void refreshInput()
    {
        if (inputService != null) {
            inputService.release();
        }
    }

    public final View getDecorView2()
    {
        View view1 = null;
        if (inputService != null) {
            // The service window is a Dialog whose own Window gives the decor view.
            view1 = inputService.getWindow().getWindow().getDecorView();
        }
        return view1;
    }
    
    public final float getPrimaryWidthRatio()
    {
        return layoutMetrics.getWidthRatio(getMode(), layoutMetrics.loadHalfScreen());
    }
    
    public final float getSecondaryWidthRatio()
    {
        return layoutMetrics.getScaleFactor(getMode(), layoutMetrics.loadHalfScreen());
    }
    
    public final float getMinWidthRatio()
    {
        return Math.min(getPrimaryWidthRatio(), getSecondaryWidthRatio());
    }
    
    /**
     * A ratio of exactly 1.0 means no side margins apply, so the resize scale is used instead.
     */
    public final float getEffectiveWidthRatio()
    {
        float ratio = getPrimaryWidthRatio();
        if (ratio == 1.0f) {
           return getSecondaryWidthRatio();
        }
        return ratio;
    }
    
    public final float getPrimaryHeightRatio()
    {
        return layoutMetrics.getAvailableWidth(getMode(), layoutMetrics.loadHalfScreen()) * 1.0f / layoutMetrics.fullWidth;
    }
    
    public final float getSecondaryHeightRatio()
    {
        return layoutMetrics.getHeightRatio(getMode(), layoutMetrics.loadHalfScreen());
    }
    
    public final float getMinHeightRatio()
    {
        return Math.min(getPrimaryHeightRatio(), getSecondaryHeightRatio());
    }

    private XueuInputMethodService inputService;
    private String zhMode = null;
    /**
     * Package-visible; XueuLayoutMetrics reads it directly, bypassing getMode's fallback.
     */
    String mode;
    private String fallbackMode;
    private String prevMode;
    private XueuLayoutMetrics layoutMetrics;
    private static volatile XueuSettings instance = null;
    
    /**
     * Used by XueuLayoutMetrics for resources and storage.
     */
    Context context;

    @Override
    public final void updateTheme()
    {
        if (inputService != null) {
            inputService.updateTheme();
        }
    }

    /**
     * context must be set before the metrics are created, because their constructor calls
     * recalculate, which reads it.
     */
    private XueuSettings(final Context context)
    {
        this.context = context;
        layoutMetrics = new XueuLayoutMetrics(this);
    }

    /**
     * Only the first call's context is kept; later calls return that instance and ignore their
     * argument.
     */
    public static final XueuSettings getInstance(final Context context)
    {
        if (instance == null) {
            instance = new XueuSettings(context);
        }
        return instance;
    }
    
    public final XueuLayoutMetrics getLayoutMetrics()
    {
        return layoutMetrics;
    }
}
