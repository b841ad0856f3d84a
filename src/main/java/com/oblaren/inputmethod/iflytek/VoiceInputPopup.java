/*
 * Builds the non-focusable popup panel for voice input and sizes it from the keyboard's layout
 * metrics. It also offers setters that switch the hint, the result or error text, the language
 * label and the button looks. The constructor reads the mode and half-screen state from the shared
 * settings, computes the width and height, inflates the panel layout and caches its child views.
 * Every later method works on those cached views, so the layout has to contain each id looked up
 * here.
 */
package com.oblaren.inputmethod.iflytek;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblaren.inputmethod.R;
import com.oblaren.inputmethod.theme.ThemeDrawables;
import com.oblaren.inputmethod.xueu.XueuLayoutMetrics;
import com.oblaren.inputmethod.xueu.XueuSettings;
import com.iflytek.cloud.SpeechError;

public final class VoiceInputPopup extends PopupWindow
{
    private Context context;

    private Button languageButton;

    private Button toggleButton;

    private View contentView;

    private Button micButton;

    private ImageView statusIcon;

    private TextView hintText;

    private TextView errorText;

    private Button retryButton;

    private Button closeButton;

    private ThemeDrawables themeManager;

    private XueuLayoutMetrics layoutHelper;

    private XueuSettings settings;

    public VoiceInputPopup(Context context)
    {
        super(context);
        this.settings = XueuSettings.getInstance(context);
        this.layoutHelper = this.settings.getLayoutMetrics();
        this.context = context;
        this.themeManager = ThemeDrawables.getInstance(this.context);

        // Mode and split state pick the layout-metrics entry that every size lookup below reads,
        // so all of them use the same pair.
        String mode2 = this.settings.getMode();
        boolean isSplit = this.layoutHelper.loadHalfScreen();
        double ratio = this.layoutHelper.getHeightRatio(mode2, isSplit);
        // The toolbar height is scaled by the layout's height ratio; for example, ratio 0.9 with a
        // 50 px toolbar gives 45 px.
        double popupHeight = ratio
                * context.getResources().getDimension(R.dimen.toolbar_height);
        int availableWidth = this.layoutHelper.getAvailableWidth(mode2,
                isSplit);

        int designHeigth = this.layoutHelper.getHeightFor(mode2, isSplit);
        // Holds the toolbar bottom-margin dimension scaled by the same ratio, which is subtracted
        // from the design height in the middle-ratio case.
        double keyboardHeight = this.layoutHelper.getHeightRatio(mode2, isSplit) * context.getResources().getDimension(R.dimen.toolbar_margin_bottom);
        double bottomMargin = this.layoutHelper.getBottomMarginFor(mode2, isSplit);

        this.contentView = LayoutInflater.from(context).inflate(
                R.layout.panel_voice, null);
        this.contentView
                .setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setWidth(availableWidth);

        // In landscape the height is the scaled toolbar height, with the unscaled toolbar height
        // as its floor.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            this.setHeight((int) Math.max(popupHeight, context.getResources().getDimension(R.dimen.toolbar_height)));
        }
        else if (ratio > 0.82 && ratio < 1.0) {                           
            int finalHeight = (int) (designHeigth - keyboardHeight - bottomMargin);                       
            this.setHeight(finalHeight);
        } 
        else
        {
            this.setHeight((int) Math.max(popupHeight, context.getResources().getDimension(R.dimen.toolbar_height)));
        }

        this.setBackgroundDrawable(this.themeManager
                .getDrawableByKey("gbime_toolbar_popup_window_bg"));
        this.setContentView(this.contentView);

        this.errorText = (TextView) this.contentView
                .findViewById(R.id.error_body);
        this.hintText = (TextView) this.contentView
                .findViewById(R.id.hint_body);
        this.contentView.findViewById(R.id.status_info);

        this.languageButton = (Button) this.contentView
                .findViewById(R.id.language);
        this.toggleButton = (Button) this.contentView.findViewById(R.id.toggle);
        this.micButton = (Button) this.contentView.findViewById(R.id.mic);
        this.statusIcon = (ImageView) this.contentView
                .findViewById(R.id.status_image);
        this.retryButton = (Button) this.contentView
                .findViewById(R.id.retry_button);
        this.closeButton = (Button) this.contentView
                .findViewById(R.id.close_button);

        // Touchable but not focusable, so the editor keeps input focus. Outside touches reach the
        // popup, and with a background set, PopupWindow dismisses on them.
        setTouchable(true);
        setFocusable(false);
        this.setOutsideTouchable(true);
    }

    /**
     * Edits the mic button's existing layout params and assigns them back, which triggers a
     * relayout. The params have to exist already from inflation.
     */
    public final void setMicSize(int width, int height)
    {
        ViewGroup.LayoutParams layout = this.micButton.getLayoutParams();
        layout.height = height;
        layout.width = width;
        this.micButton.setLayoutParams(layout);
    }

    /**
     * Switches the panel to its result or error state, and success is checked first. On failure
     * with an error, code 10118 picks one status image and every other code picks another. The
     * error text then turns red, and the language, toggle, retry and close buttons are all hidden.
     * With success false and a null error, only the visibility changes below apply.
     */
    public final void showResult(SpeechError error, boolean success)
    {
        if (success)
        {
            this.statusIcon.setImageResource(R.drawable.result);
            this.errorText.setText(this.context.getResources().getString(
                    R.string.result_title));
            this.errorText.setTextColor(0xFF72777D);
        }
        else if (error != null)
        {
            if (error.getErrorCode() == 10118)
            {
                this.statusIcon.setImageResource(R.drawable.network_error_img);
            }
            else
            {
                this.statusIcon.setImageResource(R.drawable.network_error_tab);
            }
            this.errorText.setText(error.getErrorDescription());

            this.micButton
                    .setBackgroundResource(R.drawable.voice_btn_default_background);
            this.errorText.setTextColor(0xFFFB5757);
            this.languageButton.setVisibility(View.GONE);
            this.toggleButton.setVisibility(View.GONE);
            this.retryButton.setVisibility(View.GONE);
            this.closeButton.setVisibility(View.GONE);
        }
        // Runs in every branch: the error or result line replaces the hint, which goes INVISIBLE
        // so its space is kept.
        this.errorText.setVisibility(View.VISIBLE);
        this.hintText.setVisibility(View.INVISIBLE);
    }

    public final void showHint(String message)
    {
        // Hints apply only while the error line is not on screen, so they are ignored after
        // showResult. isShown is also false while the popup itself is not showing.
        if (!this.errorText.isShown())
        {
            this.hintText.setVisibility(View.VISIBLE);
            this.hintText.setText(message);
        }
    }

    public final void setLanguageHighlighted(boolean state)
    {
        // true gives the pressed background with blue text, and false restores the language
        // background with grey text.
        if (state)
        {
            this.languageButton
                    .setBackgroundResource(R.drawable.voice_clicked_background);
            this.languageButton.setTextColor(0xFF259FFE);
        }
        else
        {
            this.languageButton.setBackgroundResource(R.drawable.voice_language_background);
            this.languageButton.setTextColor(0xFF72777D);
        }
    }

    /**
     * Maps a mode name, ignoring case, to a one-character button label. A null or unlisted mode
     * keeps the default, which is the same character used for mandarin.
     */
    public final void setLanguageText(String languageMode)
    {
        String ch = "普";

        if ("mandarin".equalsIgnoreCase(languageMode))
        {
            ch = "普";
        }
        else if ("cantonese".equalsIgnoreCase(languageMode))
        {
            ch = "粤";
        }
        else if ("henanese".equalsIgnoreCase(languageMode))
        {
            ch = "豫";
        }
        else if ("en_us".equalsIgnoreCase(languageMode))
        {
            ch = "英";
        }

        this.languageButton.setText(ch);
    }

    public final void setToggleState(boolean state)
    {
        // true and false select two different position drawables for the toggle button.
        if (state)
        {
            this.toggleButton.setBackgroundResource(R.drawable.position);
        }
        else
        {
            this.toggleButton.setBackgroundResource(R.drawable.position_en);
        }
    }
}
