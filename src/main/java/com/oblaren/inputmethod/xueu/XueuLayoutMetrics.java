/*
 * Computes and persists the keyboard's on-screen geometry: heights for the common, single-hand and
 * handwriting layouts, side and bottom margins, width and scale ratios, and how many rows of
 * feature items or emoji fit. recalculate builds defaults from dimension resources and the display
 * width, then overrides each with a stored value from SettingsStore whose key is suffixed by
 * layout kind and orientation. Setters update the cached field and write the same key back, so a
 * value saved in portrait does not affect landscape. Several derived sizes go through
 * getScaleFactor, the ratio of current height to default height, which is 1.0 until the user
 * resizes.
 */
package com.oblaren.inputmethod.xueu;

import com.oblaren.inputmethod.R;

public final class XueuLayoutMetrics
{

    /**
     * Owning settings object; supplies the context for resources and storage and the current mode
     * string.
     */
    private XueuSettings owner;
    private int commonHeight;
    private int singleHandHeight;
    private int handwriteHeight;
    private int leftMargin;
    private int bottomMargin;
    private int rightMargin;
    /**
     * Cached half-screen flag; also the default when loadHalfScreen finds nothing stored.
     */
    private boolean halfScreen;
    /**
     * Package-visible so XueuSettings can divide by it directly; equals the display width after
     * recalculate.
     */
    int fullWidth;
    private int screenWidth;

    XueuLayoutMetrics(final XueuSettings owner)
    {
        this.owner = owner;
        recalculate();
    }
    
    /**
     * Builds a storage key as name plus "common" or "handwrite", chosen by whether typed contains
     * "handwrite", plus "landscape" for orientation 2 or "portrait" for orientation 1; any other
     * orientation adds no suffix. Example: ("ime_IME_height", "pinyin_NUMBERIC") in portrait gives
     * "ime_IME_heightcommonportrait".
     */
    private String buildPrefKey(final String name, final String typed)
    {
        String typedName = name + (!typed.contains("handwrite") ? "common" : "handwrite");
        switch (this.owner.context.getResources().getConfiguration().orientation) {
            case 2:
                typedName += "landscape";
                break;
            case 1:
                typedName += "portrait";
                break;
        }
        return typedName;
    }

    /**
     * The arguments reach buildPrefKey swapped: the first parameter is the mode string tested for
     * handwriting and the second is the key base, so saveMargin("handwrite",
     * "handwrite_top_margin", v) writes "handwrite_top_marginhandwrite" plus the orientation
     * suffix.
     */
    private void saveMargin(final String name, final String typed, final int value)
    {
        String typedName = buildPrefKey(typed, name);
        SettingsStore.putInt(owner.context, typedName, value);
    }

    /**
     * Builds the key with the same swap as saveMargin, so a value written by one is read back by
     * the other given matching arguments; def is returned when nothing is stored.
     */
    private int loadMargin(final String name, final String typed, final int def)
    {
        String typedName = buildPrefKey(typed, name);
        int value = SettingsStore.getInt(owner.context, typedName, def);
        return value;
    }

    /**
     * Raw content height without padding: the doubled handwriting pan height or one key height.
     */
    private int getDefaultHeight(final String typed)
    {
        return typed.contains("handwrite") ? getHandwriteUnit() : getCommonKeyHeight();
    }

    private int getPaddingUnit()
    {
        return (int) owner.context.getResources().getDimension(R.dimen.xueu_key_gap);
    }

    private int getCommonKeyHeight()
    {
        return (int) owner.context.getResources().getDimension(R.dimen.xueu_key_height);
    }

    private int getSpacingUnit()
    {
        return (int) owner.context.getResources().getDimension(R.dimen.xueu_keyboard_bottom_padding);
    }

    private int getHandwriteUnit()
    {
        return (int) (owner.context.getResources().getDimension(R.dimen.xueu_pan_key_height) * 2.0f);
    }

    /**
     * Scales the candidate bar height by usedWidth over the remaining width. Example: bar 20,
     * total 1000, used 200 gives 20 * 200 / 800 = 5. Returns 0 when used is at least total.
     */
    public final int computeKeyWidth(final int totalWidth, final int usedWidth)
    {
        float keyH = getCandidateBarHeight(owner.getMode(), loadHalfScreen());
        float free = totalWidth - usedWidth;
        if (free > 0) {
            return (int) (keyH * usedWidth / free);
        }
        return 0;
    }

    /**
     * Default height of the mode's layout, padding included: two gaps plus the handwriting unit,
     * or one gap plus a key height. It matches the defaults recalculate starts from, so it serves
     * as the divisor for scale factors.
     */
    public final int getBaseWidth(final String typed)
    {
        return typed.contains("handwrite")
                ? (getPaddingUnit() << 1) + getHandwriteUnit()
                : getPaddingUnit() + getCommonKeyHeight();
    }

    public final int getLeftMarginFor(final String typed, final boolean includeOrient)
    {
        return !typed.contains("handwrite") && includeOrient ? leftMargin : 0;
    }

    /**
     * Needs owner.context already set. screenWidth is assigned before the margin defaults because
     * getLeftMargin and getRightMargin read it. singleHandHeight is seeded from the computed
     * common default before commonHeight is replaced by its stored value, so single-hand falls
     * back to the default, not the user's common height.
     */
    public final void recalculate()
    {
        halfScreen = loadHalfScreen();
        leftMargin = 0;
        rightMargin = 0;
        bottomMargin = 0;
        screenWidth = owner.context.getResources().getDisplayMetrics().widthPixels;
        fullWidth = screenWidth;

        final int padding = getPaddingUnit();
        commonHeight = getCommonKeyHeight() + padding;
        handwriteHeight = (padding << 1) + getHandwriteUnit();
        singleHandHeight = commonHeight;

        // Example in portrait: the handwriting height is read from
        // "ime_IME_heighthandwriteportrait" and the common one from
        // "ime_IME_heightcommonportrait".
        handwriteHeight = loadMargin("handwrite", "ime_IME_height", handwriteHeight);
        commonHeight = loadMargin("common", "ime_IME_height", commonHeight);
        singleHandHeight = loadMargin("common", "ime_IME_single_hand_height", singleHandHeight);
        leftMargin = loadMargin("common", "ime_left_margin", getLeftMargin(true));
        rightMargin = loadMargin("common", "ime_right_margin", getRightMargin(true));
        bottomMargin = loadMargin("common", "ime_bottom_margin", getBottomMargin(true));
    }

    public final void setHandwriteBottomMargin(final int value)
    {
        saveMargin("handwrite", "handwrite_bottom_margin", value);
    }

    public final void setHandwriteMargins(final int left, final int top, final int right, final int bottom)
    {
        saveMargin("handwrite", "handwrite_top_margin", top);
        saveMargin("handwrite", "handwrite_left_margin", left);
        saveMargin("handwrite", "handwrite_right_margin", right);
        saveMargin("handwrite", "handwrite_bottom_margin", bottom);
    }

    /**
     * Handwriting layouts keep no side margins here, so the call is ignored for them; otherwise
     * the field and its orientation-specific key are updated.
     */
    public final void setLeftMargin(final String typed, final int value, final boolean rotated)
    {
        if (!typed.contains("handwrite")) {
            leftMargin = value;
            saveMargin(typed, "ime_left_margin", value);
        }
    }

    /**
     * Writes under a resource-defined key, distinct from the key saveHalfScreen uses.
     */
    public final void setHalfScreen(final boolean value)
    {
        halfScreen = value;
        final String key = owner.context.getResources().getString(R.string.xueu_keyboard_layout_pref_key_is_half_screen);
        SettingsStore.putBoolean(owner.context, key, halfScreen);
    }

    /**
     * Same value as getBaseWidth: padding (doubled for handwriting) plus the default content
     * height.
     */
    public final int getTotalHeight(final String typed)
    {
        final int padding = getPaddingUnit();
        return (typed.contains("handwrite") ? padding << 1 : padding) + getDefaultHeight(typed);
    }

    public final int getRightMarginFor(final String typed, final boolean enabled)
    {
        return !typed.contains("handwrite") && enabled ? rightMargin : 0;
    }

    public final void setRightMargin(final String typed, final int value, final boolean rotated)
    {
        if (!typed.contains("handwrite")) {
            rightMargin = value;
            saveMargin(typed, "ime_right_margin", value);
        }
    }

    /**
     * Portrait default is 15% of the screen width, e.g. 162 px on a 1080 px screen; other
     * orientations get 0.
     */
    public final int getLeftMargin(final boolean accessible)
    {
        int result = 0;
        switch (owner.context.getResources().getConfiguration().orientation) {
            case 1:
                result = (int) (screenWidth * 0.15f);
                break;
        }
        return result;
    }

    /**
     * Prefers the stored flag, falling back to the cached field.
     */
    public final boolean loadHalfScreen()
    {
        final String key = owner.context.getResources().getString(R.string.xueu_keyboard_layout_pref_key_is_half_screen);
        return SettingsStore.getBoolean(owner.context, key, halfScreen);
    }

    public final int getFullWidth()
    {
        return fullWidth;
    }

    public final int getBottomMarginFor(final String typed, final boolean enabled)
    {
        return !typed.contains("handwrite") && enabled ? bottomMargin : 0;
    }

    public final void setBottomMargin(final String typed, final int value, final boolean rotated)
    {
        if (!typed.contains("handwrite")) {
            bottomMargin = value;
            saveMargin(typed, "ime_bottom_margin", value);
        }
    }

    /**
     * Portrait default is 5% of the screen width, 54 px at 1080; otherwise 0.
     */
    public final int getRightMargin(final boolean landscape)
    {
        int result = 0;
        switch (owner.context.getResources().getConfiguration().orientation) {
            case 1:
                result = (int) (screenWidth * 0.05f);
                break;
        }
        return result;
    }

    /**
     * True while the current height equals the default, i.e. the user has not resized. Reads
     * owner.mode directly and the cached halfScreen field rather than the stored flag.
     */
    public final boolean isMarginsMatched()
    {
        return getBaseWidth(owner.mode) == getHeightFor(owner.mode, halfScreen);
    }

    /**
     * orient selects the single-hand height for non-handwriting modes; handwriting ignores it.
     */
    public final int getHeightFor(final String typed, final boolean orient)
    {
        return typed.contains("handwrite")
                ? handwriteHeight
                : (orient ? singleHandHeight : commonHeight);
    }

    public final void setHeightFor(final String typed, final int value, final boolean orient)
    {
        if (typed.contains("handwrite")) {
            handwriteHeight = value;
            saveMargin(typed, "ime_IME_height", value);
        }
        else if (orient) {
            singleHandHeight = value;
            saveMargin(typed, "ime_IME_single_hand_height", value);
        }
        else {
            commonHeight = value;
            saveMargin(typed, "ime_IME_height", value);
        }
    }

    /**
     * Portrait default is a tenth of a key height; 0 in other orientations.
     */
    public final int getBottomMargin(final boolean enabled)
    {
        int result = 0;
        switch (owner.context.getResources().getConfiguration().orientation) {
            case 1:
                result = (int) (getCommonKeyHeight() * 0.1f);
                break;
        }
        return result;
    }

    /**
     * True only when the stored margins equal the orientation defaults and the height is
     * unchanged, meaning the layout is still at its defaults.
     */
    public final boolean isLayoutValid()
    {
        return getLeftMargin(true) == getLeftMarginFor(owner.mode, true)
                && getRightMargin(true) == getRightMarginFor(owner.mode, true)
                && getBottomMargin(true) == getBottomMarginFor(owner.mode, true)
                && isMarginsMatched();
    }

    /**
     * Both orientation cases read the same dimension; an undefined orientation yields 0.
     */
    public final int getCandidateHeight()
    {
        int result = 0;
        switch (owner.context.getResources().getConfiguration().orientation) {
            case 1:
                result = (int) owner.context.getResources().getDimension(R.dimen.xueu_candidate_min_height);
                break;
            case 2:
                result = (int) owner.context.getResources().getDimension(R.dimen.xueu_candidate_min_height);
                break;
        }
        return result;
    }

    /**
     * Gap scaled by the keyboard's resize factor, then truncated. Example: gap 10, current height
     * 200, default 100 gives 20.
     */
    public final int getCandidateBarHeight(final String typed, final boolean orient)
    {
        final int base = getPaddingUnit();
        final int width = getBaseWidth(typed);
        final int scaled = getKeyboardHeight(typed, orient);
        final float ratio = base * 1.0f * scaled / width;
        return (int) ratio;
    }

    /**
     * Uses its own key, read back by isHalfScreenSaved with default true, independent of the
     * halfScreen field.
     */
    public final void saveHalfScreen(final boolean value)
    {
        SettingsStore.putBoolean(owner.context, "handwrite_area_is_halfscreen", value);
    }

    public final boolean isHalfScreenSaved()
    {
        final boolean result = SettingsStore.getBoolean(owner.context, "handwrite_area_is_halfscreen", true);
        return result;
    }

    /**
     * Unlike getHeightFor, the single-hand height here has the bottom margin subtracted, giving
     * the usable keyboard area.
     */
    public final int getKeyboardHeight(final String typed, final boolean orient)
    {
        int result = commonHeight;
        if (typed.contains("handwrite")) {
            result = handwriteHeight;
        }
        else if (orient) {
            result = singleHandHeight - bottomMargin;
        }
        return result;
    }

    /**
     * Free height is keyboard height minus candidate bar minus scaled bottom padding, with the
     * padding dropped when enabled is false. One item is text size plus icon height plus 2.5
     * paddings, scaled and truncated, and the floored quotient is multiplied by 4. Example: free
     * 400, item 90 gives floor(4.44) * 4 = 16. A zero item height makes the float division
     * infinite rather than throwing.
     */
    public final int computeRows(final boolean enabled)
    {
        final String typed = owner.getMode();
        final boolean orient = loadHalfScreen();
        final float scale = getScaleFactor(typed, orient);
        int spare = (int) (getSpacingUnit() * scale);
        if (!enabled) {
            spare = 0;
        }
        final int free = getKeyboardHeight(typed, orient) - (getCandidateBarHeight(typed, orient)) - spare;
        final int offset = (int) owner.context.getResources().getDimension(R.dimen.gbime_toolbar_popup_textsize);
        final int padding = (int) owner.context.getResources().getDimension(R.dimen.gbime_featues_view_item_padding);
        final double used = offset + (owner.context.getResources().getDimension(R.dimen.gbime_featues_view_item_icon_height) + padding * 2.5);
        return (int) (Math.floor(free * 1.0f / (int) (used * scale)) * 4);
    }

    /**
     * Default bottom margin for handwriting: a dimension plus the current handwriting height, in
     * both orientations; 0 otherwise.
     */
    public final int getHandwriteBottomDefault()
    {
        int result = 0;
        switch (owner.context.getResources().getConfiguration().orientation) {
            case 1:
                final float unit1 = owner.context.getResources().getDimension(R.dimen.handwrite_area_bottom_margin);
                result = (int) (unit1 + getHeightFor("handwrite", false));
                break;
            case 2:
                final float unit2 = owner.context.getResources().getDimension(R.dimen.handwrite_area_bottom_margin);
                result = (int) (unit2 + getHeightFor("handwrite", false));
                break;
        }
        return result;
    }

    /**
     * Default content height times the scale factor, i.e. the content height after resizing,
     * without padding.
     */
    public final int getScaledWidth(final String typed, final boolean orient)
    {
        return (int) (getDefaultHeight(typed) * getScaleFactor(typed, orient));
    }

    public final int getCandidateBaseHeight()
    {
        int result = 0;
        switch (owner.context.getResources().getConfiguration().orientation) {
            case 1:
                result = (int) owner.context.getResources().getDimension(R.dimen.xueu_candidate_height);
                break;
            case 2:
                result = (int) owner.context.getResources().getDimension(R.dimen.xueu_candidate_height);
                break;
        }
        return result;
    }

    /**
     * Full width minus side margins for non-handwriting modes when enabled. Example: 1080 - 162 -
     * 54 = 864.
     */
    public final int getAvailableWidth(final String typed, final boolean enabled)
    {
        int result = fullWidth;
        if (!typed.contains("handwrite") && enabled) {
            result = fullWidth - leftMargin - rightMargin;
        }
        return result;
    }

    /**
     * Example continued: 864 / 1080 = 0.8; handwriting or disabled gives 1.0.
     */
    public final float getWidthRatio(final String typed, final boolean enabled)
    {
        return getAvailableWidth(typed, enabled) * 1.0f / fullWidth;
    }

    public final int getKeyboardTopMargin()
    {
        int result = 0;
        switch (owner.context.getResources().getConfiguration().orientation) {
            case 1:
                result = (int) owner.context.getResources().getDimension(R.dimen.xueu_candidate_container_padding_bottom);
                break;
            case 2:
                result = (int) owner.context.getResources().getDimension(R.dimen.xueu_candidate_container_padding_bottom);
                break;
        }
        return result;
    }

    /**
     * 1.0 while the height is at its default; 1.2 after a 100 px default is enlarged to 120.
     */
    public final float getScaleFactor(final String typed, final boolean orient)
    {
        return getKeyboardHeight(typed, orient) * 1.0f / getBaseWidth(typed);
    }

    /**
     * Each handwriting margin is read under its own orientation key; the defaults for top, left,
     * right and bottom come from the candidate height, the candidate base height, the container
     * padding and getHandwriteBottomDefault respectively.
     */
    public final int loadHandwriteTopMargin()
    {
        final String key = buildPrefKey("handwrite_top_margin", "handwrite");
        return SettingsStore.getInt(owner.context, key, getCandidateHeight());
    }

    /**
     * Scaled content height, plus one gap for handwriting, divided by a common key height.
     */
    public final float getHeightRatio(final String typed, final boolean orient)
    {
        int base = getScaledWidth(typed, orient);
        base += (typed.contains("handwrite") ? getPaddingUnit() : 0);
        final int total = getCommonKeyHeight();
        return base * 1.0f / total;
    }

    public final int loadHandwriteLeftMargin()
    {
        final String key = buildPrefKey("handwrite_left_margin", "handwrite");
        return SettingsStore.getInt(owner.context, key, getCandidateBaseHeight());
    }

    public final int loadHandwriteRightMargin()
    {
        final String key = buildPrefKey("handwrite_right_margin", "handwrite");
        return SettingsStore.getInt(owner.context, key, getKeyboardTopMargin());
    }

    public final int loadHandwriteBottomMargin()
    {
        final String key = buildPrefKey("handwrite_bottom_margin", "handwrite");
        return SettingsStore.getInt(owner.context, key, getHandwriteBottomDefault());
    }

    /**
     * Same free height as computeRows, but the bottom padding always counts; one emoji cell is its
     * width plus two paddings, scaled, and the result is not multiplied.
     */
    public final int computeRowCount()
    {
        final String typed = owner.getMode();
        final boolean orient = loadHalfScreen();
        final float scale = getScaleFactor(typed, orient);
        final int spare = (int) (getSpacingUnit() * scale);
        final int free = getKeyboardHeight(typed, orient) - getCandidateBarHeight(typed, orient) - spare;
        final int offset = (int) owner.context.getResources().getDimension(R.dimen.emoji_image_padding);
        final float used = (offset << 1) + owner.context.getResources().getDimension(R.dimen.emoji_image_width);
        return (int) Math.floor(free * 1.0f / (int) (used * scale));
    }
}
