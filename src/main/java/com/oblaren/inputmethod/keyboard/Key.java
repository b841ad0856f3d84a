/*
 * Builds one keyboard key from an XML element and keeps its geometry, codes, label and themed
 * drawables. The constructor starts from the owning row's parameters and lets each recognised
 * attribute override one field. Size and gap attributes are kept as raw text so layoutKey can
 * resolve them again whenever the row is laid out; layoutKey is what sets x and y. contains and
 * squaredDistanceTo run hit tests against that position. press and release toggle a flag that
 * getDrawableState maps to Android state sets. updateTheme re-fetches the drawables and the label
 * from KeyboardLayout.theme, using the names stored at parse time.
 */
package com.oblaren.inputmethod.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.inputmethod.theme.ThemeListener;

import org.xmlpull.v1.XmlPullParser;

public class Key
    implements ThemeListener
{
    /**
     * The static block builds these Android drawable state sets once and getDrawableState returns
     * them. Every key shares the same arrays, so callers must not write into them.
     */
    private static int KEY_STATE_CHECKABLE_AND_CHECKED[];
    private static int KEY_STATE_PRESSED_CHECKABLE_AND_CHECKED[];
    private static int KEY_STATE_CHECKABLE[];
    private static int KEY_STATE_PRESSED_CHECKABLE[];
    private static int KEY_STATE_NORMAL[];
    private static int KEY_STATE_PRESSED[];
    /**
     * Bit flags: 1 left, 2 right, 4 top, 8 bottom. keyEdgeFlags sets them, the row's flags are
     * ORed in, and contains tests them.
     */
    private int edgeFlags;
    /**
     * Raw horizontalGap attribute text, kept so layoutKey can resolve the gap again for each row
     * width. Null means the key has no gap of its own.
     */
    private String horizontalGapSpec;
    public int index;
    private KeyboardLayout keyboard;
    private int labelY;
    
    static 
    {
        int checkableChecked[] = new int[2];
        checkableChecked[0] = android.R.attr.state_checkable;
        checkableChecked[1] = android.R.attr.state_checked;
        KEY_STATE_CHECKABLE_AND_CHECKED = checkableChecked;
        int pressedCheckableChecked[] = new int[3];
        pressedCheckableChecked[0] = android.R.attr.state_pressed;
        pressedCheckableChecked[1] = android.R.attr.state_checkable;
        pressedCheckableChecked[2] = android.R.attr.state_checked;
        KEY_STATE_PRESSED_CHECKABLE_AND_CHECKED = pressedCheckableChecked;
        int checkable[] = new int[1];
        checkable[0] = android.R.attr.state_checkable;
        KEY_STATE_CHECKABLE = checkable;
        int pressedCheckable[] = new int[2];
        pressedCheckable[0] = android.R.attr.state_pressed;
        pressedCheckable[1] = android.R.attr.state_checkable;
        KEY_STATE_PRESSED_CHECKABLE = pressedCheckable;
        KEY_STATE_NORMAL = new int[0];
        int pressed[] = new int[1];
        pressed[0] = android.R.attr.state_pressed;
        KEY_STATE_PRESSED = pressed;
    }
    
    /**
     * Reads the attributes of the parser's current element. Defaults come from row.rowParams, and
     * attribute names that are not matched below are ignored.
     */
    public Key(Context context, Row row, XmlPullParser parser)
    {
        // The delegated constructor sets keyboard, which the attribute loop reads for layoutWidth
        // and height.
        this(row);
        this.context = context;
        this.width = row.rowParams.keyWidth;
        this.height = row.rowParams.keyHeight;
        this.gap = row.rowParams.effectiveHorizontalGap;
        this.repeatable = false;
        this.hidden = false;
        this.edgeFlags = 0;
        boolean labelBold = row.rowParams.isLabelBold;
        this.labelY = row.rowParams.labelY;
        this.labelTextSize = row.rowParams.labelTextSize;
        AttributeSet attributeset = Xml.asAttributeSet(parser);
        int count = attributeset.getAttributeCount();
        int attr = 0;
        while (attr < count) 
        {
            String name = attributeset.getAttributeName(attr);
            String value = attributeset.getAttributeValue(attr);
            int layoutWidth = keyboard.layoutWidth;
            if (name.equals("codes"))
            {
                // A value such as "97,98" is split on commas and each part is resolved through
                // getIntegerOrDefault.
                String parts[] = value.split(",");
                int length = parts.length;
                int keyCodes[] = new int[length];
                int i = 0;
                while (i < length) 
                {
                    keyCodes[i] = EngineUtils.getIntegerOrDefault(context, parts[i]);
                    i++;
                }
                if (length > 0)
                    this.codes = keyCodes;
                else
                    this.codes = null;
            }
            else
            if (name.equals("isRepeatable"))
                this.repeatable = Boolean.valueOf(Boolean.parseBoolean(value));
            else
            if (name.equals("keyEdgeFlags"))
            {
                // Text containing "0x" is resolved as a number. The four edge words map to single
                // bits, and any other word leaves edgeFlags unchanged.
                if (value.contains("0x"))
                    this.edgeFlags = EngineUtils.getIntegerOrDefault(context, value);
                else
                if (value.equals("left"))
                    this.edgeFlags = 1;
                else
                if (value.equals("right"))
                    this.edgeFlags = 2;
                else
                if (value.equals("bottom"))
                    this.edgeFlags = 8;
                else
                if (value.equals("top"))
                    this.edgeFlags = 4;
            }
            else
            if (name.equals("keyHeight"))
                this.height = EngineUtils.getIntegerValue(context, value, keyboard.height);
            else
            if (name.equals("keyOutputText"))
                this.outputText = EngineUtils.resolveString(context, value);
            else
            if (name.equals("popupCharacters"))
                this.popupCharacters = value;
            else
            if (name.equals("isLableFontBold"))
            {
                EngineUtils.getBoolRes(context, value, row.rowParams.isLabelBold);
            }
            else
            if (name.equals("labelTextSize"))
                this.labelTextSize = EngineUtils.getDimenValue(context, value, row.rowParams.labelTextSize);
            else
            if (name.equals("labelPosY"))
                this.labelY = EngineUtils.getIntegerValue(context, value, row.rowParams.labelY);
            else
            if (name.equals("invisible"))
            {
                this.invisible = EngineUtils.getBoolRes(context, value, true);
            }
            else
            if (name.equals("keyBackground"))
            {
                // The drawable name is stored with the drawable so updateTheme can look it up
                // again in a new theme.
                this.background = KeyboardLayout.theme.getDrawableByName(value);
                this.backgroundName = value;
            }
            else
            if (name.equals("keyIcon"))
            {
                this.icon = KeyboardLayout.theme.getDrawableByName(value);
                this.iconName = value;
            }
            else
            if (name.equals("horizontalGap"))
            {
                // The gap is resolved against the layout width, and then the row's effective gap
                // is added on top. The spec is also kept for layoutKey.
                this.gap = EngineUtils.getIntegerValue(context, value, layoutWidth);
                Key key = this;
                key.gap = key.gap + row.rowParams.effectiveHorizontalGap;
                this.horizontalGapSpec = value;
            }
            else
            if (name.equals("iconPreview"))
            {
                this.preview = KeyboardLayout.theme.getDrawableByName(value);
                this.previewName = value;
            }
            else
            if (name.equals("keyLabel"))
            {
                this.label = EngineUtils.resolveString(context, value);
                this.labelSpec = value;
            }
            else
            if (name.equals("keyWidth"))
            {
                // Only the spec text is kept here; layoutKey turns it into a width.
                int keyWidthBase = keyboard.width;
                this.keyWidthSpec = value;
            }
            attr++;
        }
        // If no codes attribute was given, the label's first character becomes the single code;
        // label "Q" gives codes {81}.
        if (this.codes == null && !TextUtils.isEmpty(this.label))
        {
            int labelCode[] = new int[1];
            labelCode[0] = this.label.charAt(0);
            this.codes = labelCode;
        }
        // After this, codes has at least one entry. A key with neither codes nor a label gets {0}.
        if (this.codes == null)
            if (!TextUtils.isEmpty(this.label))
            {
                int labelCode[] = new int[1];
                labelCode[0] = this.label.charAt(0);
                this.codes = labelCode;
            }
            else
            {
                this.codes = new int[1];
            }
        else
        if (this.codes.length == 0)
            this.codes = new int[1];
        // Bounds are set to the intrinsic size so the drawables draw at their natural size from
        // the origin.
        if (this.icon != null)
            this.icon.setBounds(0, 0, this.icon.getIntrinsicWidth(), this.icon.getIntrinsicHeight());
        if (this.preview != null)
            this.preview.setBounds(0, 0, this.preview.getIntrinsicWidth(), this.preview.getIntrinsicHeight());
        // Merges the row's edge flags into the key's own; a bottom row (8) holding a key marked
        // left (1) gives 9.
        this.edgeFlags = edgeFlags | row.rowEdgeFlags;
        this.index = 0;
    }

    /**
     * Copies the row's defaults and keeps the row's keyboard and context; the public constructor
     * runs this first.
     */
    private Key(Row row)
    {
        keyboard = row.keyboard;
        this.height = row.rowParams.keyHeight;
        this.width = row.rowParams.keyWidth;
        this.gap = row.rowParams.effectiveHorizontalGap;
        this.edgeFlags = row.rowEdgeFlags;
        boolean labelBold = row.rowParams.isLabelBold;
        this.labelY = row.rowParams.labelY;
        this.labelTextSize = row.rowParams.labelTextSize;
        this.context = row.context;
    }

    /**
     * Called by Row.layoutRow for each key with the running left edge. It sets x, y, width and
     * height, resolving the key's own specs against the row width.
     */
    public final void layoutKey(Context context, int left, int top, int rowWidth, int keyHeight, KeyboardParams params)
    {
        // The gap is reset so a key without a gap spec starts exactly at left.
        this.gap = 0;
        if (this.horizontalGapSpec != null)
        {
            // The base is the row width minus the gaps between maxKeyCount keys. With rowWidth
            // 1000, maxKeyCount 10 and effectiveHorizontalGap 10 the base is 1000 − 9×10 = 910,
            // and 10 is added to the resolved gap.
            this.gap = EngineUtils.getIntegerValue(context, this.horizontalGapSpec, rowWidth - (params.maxKeyCount - 1) * params.effectiveHorizontalGap);
            Key key = this;
            key.gap = key.gap + params.effectiveHorizontalGap;
        }
        this.x = this.gap + left;
        this.y = top;
        this.width = params.keyWidth;
        if (this.keyWidthSpec != null)
            this.width = EngineUtils.getIntegerOrDefault(context, this.keyWidthSpec, (float) (rowWidth - (params.maxKeyCount - 1) * params.effectiveHorizontalGap));
        // Height comes from the caller, which passes the row height, not params.keyHeight.
        this.height = keyHeight;
    }

    /**
     * Only clears pressed, after which getDrawableState returns a non-pressed set; the flag
     * argument has no effect here.
     */
    public void release(boolean flag)
    {
        this.pressed = false;
    }

    public final boolean contains(int px, int py)
    {
        boolean leftEdge;
        boolean rightEdge;
        boolean topEdge;
        boolean bottomEdge;
        // Example: with x 0, width 50 and the left bit set, px −5 passes the first test because it
        // is at most 50. Without that bit it fails.
        if ((1 & edgeFlags) > 0)
            leftEdge = true;
        else
            leftEdge = false;
        if ((2 & edgeFlags) > 0)
            rightEdge = true;
        else
            rightEdge = false;
        if ((4 & edgeFlags) > 0)
            topEdge = true;
        else
            topEdge = false;
        if ((8 & edgeFlags) > 0)
            bottomEdge = true;
        else
            bottomEdge = false;
        // Keys on an edge of the keyboard also take touches beyond that edge
        return (px >= this.x || leftEdge && px <= this.x + this.width)
                && (px < this.x + this.width || rightEdge && px >= this.x)
                && (py >= this.y || topEdge && py <= this.y + this.height)
                && (py < this.y + this.height || bottomEdge && py >= this.y);
    }

    /**
     * Measures from the key's centre and skips the square root, which is enough for comparing
     * distances. With x 10, width 40, y 0, height 20 and the point (15, 5): dx = 15, dy = 5, so
     * the result is 250.
     */
    public final int squaredDistanceTo(int px, int py)
    {
        int dx = this.x + (int) (this.width / 2.0F) - px;
        int dy = this.y + this.height / 2 - py;
        return dx * dx + dy * dy;
    }

    public final void press()
    {
        this.pressed = true;
    }

    /**
     * Checkable keys always report both checkable and checked, and a pressed key adds
     * state_pressed. The checkable-only sets are not returned here.
     */
    public final int[] getDrawableState()
    {
        int state[] = KEY_STATE_NORMAL;
        if (this.checkable)
        {
            if (this.pressed)
                state = KEY_STATE_PRESSED_CHECKABLE_AND_CHECKED;
            else
                state = KEY_STATE_CHECKABLE_AND_CHECKED;
        }
        else
        if (this.pressed)
            state = KEY_STATE_PRESSED;
        return state;
    }

    public final float getLabelTextSize()
    {
        return labelTextSize;
    }

    public final int getLabelY()
    {
        return labelY;
    }

    /**
     * Keys with no stored name keep their current drawable or label. Icon and preview bounds are
     * reset because a new drawable may have a different intrinsic size.
     */
    @Override
    public void updateTheme()
    {
        if (iconName != null)
            this.icon = KeyboardLayout.theme.getDrawableByName(iconName);
        if (this.icon != null)
            this.icon.setBounds(0, 0, this.icon.getIntrinsicWidth(), this.icon.getIntrinsicHeight());
        if (previewName != null)
            this.preview = KeyboardLayout.theme.getDrawableByName(previewName);
        if (this.preview != null)
            this.preview.setBounds(0, 0, this.preview.getIntrinsicWidth(), this.preview.getIntrinsicHeight());
        if (labelSpec != null)
            this.label = EngineUtils.resolveString(context, labelSpec);
        if (backgroundName != null)
            this.background = KeyboardLayout.theme.getDrawableByName(backgroundName);
    }

    /**
     * After construction codes has at least one entry; the first entry falls back to the label's
     * first character.
     */
    public int codes[];
    protected Context context;
    public Drawable background;
    private String backgroundName;
    public boolean checkable;
    /**
     * Leading space before the key in pixels, including the row's effective horizontal gap.
     */
    public int gap;
    public Drawable icon;
    private String iconName;
    /**
     * Float so stretchKeys can add fractional extra width; layoutRow rounds it when advancing to
     * the next key.
     */
    public float width;
    protected String keyWidthSpec;
    public int height;
    public CharSequence label;
    private String labelSpec;
    private float labelTextSize;
    public CharSequence outputText;
    public CharSequence popupCharacters;
    /**
     * Set by layoutKey and shifted later by Row.stretchKeys; hit tests read them.
     */
    public int x;
    public int y;
    public Drawable preview;
    private String previewName;
    public boolean repeatable;
    private boolean hidden;
    public boolean invisible;
    public boolean pressed;
}
