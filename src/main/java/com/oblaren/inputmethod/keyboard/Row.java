/*
 * Holds one keyboard row: its parsed attributes, its own parameters and its keys. The constructor
 * reads the row element's attributes into rowParams and keeps the key height and width as text
 * until sizes are known. layoutRow places the keys left to right from a given origin and reports
 * any unused width to the keyboard's params. stretchKeys then uses the largest reported leftover
 * to centre the row and widen its stretchable keys, so layoutRow must have run on every row first.
 */
package com.oblaren.inputmethod.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Xml;

import com.oblaren.gbime.engine.EngineUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public final class Row
{
    /**
     * rowLeft is the x where the row starts; rowStartX is the width available to the row, which
     * stretchKeys shrinks.
     */
    int rowLeft;
    float rowStartX;

    /**
     * Attribute names that are not matched below are ignored. keyboardMode is parsed but not
     * stored.
     */
    public Row(Context context, KeyboardLayout keyboardlayout, XmlPullParser parser)
    {
        this(keyboardlayout);
        AttributeSet attributeset = Xml.asAttributeSet(parser);
        int count = attributeset.getAttributeCount();
        rowEdgeFlags = 0;
        int attr = 0;
        while(attr < count) 
        {
            String name = attributeset.getAttributeName(attr);
            String value = attributeset.getAttributeValue(attr);
            int layoutWidth = keyboardlayout.layoutWidth;
            if(name.equals("horizontalGap"))
                rowParams.horizontalGap = EngineUtils.getIntegerValue(context, value, keyboardlayout.layoutWidth);
            else
            if(name.equals("keyboardMode"))
                EngineUtils.getIntegerValue(context, value, 0);
            else
            if(name.equals("rowEdgeFlags"))
                rowEdgeFlags = EngineUtils.getIntegerValue(context, value, 1);
            else
            if(name.equals("verticalGap"))
                rowParams.verticalGap = EngineUtils.getIntegerValue(context, value, keyboardlayout.layoutHeight);
            else
            if(name.equals("isLableFontBold"))
            {
                rowParams.isLabelBold = EngineUtils.getBoolRes(context, value, rowParams.isLabelBold);
            } else
            if(name.equals("labelTextSize"))
            {
                rowParams.labelTextSize = EngineUtils.getDimenValue(context, value, rowParams.labelTextSize);
            } else
            if(name.equals("labelPosY"))
            {
                rowParams.labelY = EngineUtils.getIntegerValue(context, value, rowParams.labelY);
            } else
            if(name.equals("invisible"))
            {
                rowParams.invisible = EngineUtils.getBoolRes(context, value, rowParams.invisible);
            } else
            if(name.equals("keyHeight"))
                keyHeightSpec = value;
            else
            if(name.equals("keyWidth"))
                keyWidthSpec = value;
            attr++;
        }
    }

    private Row(KeyboardLayout keyboardlayout)
    {
        keyboard = keyboardlayout;
        context = keyboardlayout.context;
        keys = new ArrayList();
        // Per-row attributes write into rowParams, which starts as the clone returned by the
        // layout's params.
        rowParams = (KeyboardParams)keyboardlayout.params.clone();
        stretchCount = 0;
        noFill = 0;
    }

    // Centres the row using half of the keyboard's spare width and spreads the rest over the stretchable keys
    static void stretchKeys(Row row, Context context, KeyboardLayout keyboardlayout)
    {
        int size = row.keys.size();
        if(size > 0)
        {
            // With the keyboard's remainingWidth at 40, offset is 20 and the available width drops
            // by 20.
            int offset = keyboardlayout.params.remainingWidth / 2;
            row.rowStartX -= (float)offset;
            if(offset > 0 && row.stretchCount > 0)
            {
                Key firstKey = (Key)row.keys.get(0);
                // The row is laid out again from its first key's position with the reduced width
                // before keys are shifted.
                row.layoutRow(context, firstKey.x, firstKey.y, (int)row.rowStartX, row.rowHeight, keyboardlayout.params, keyboardlayout);
            }
            Key lastKey = (Key)row.keys.get(size - 1);
            float freeWidth = row.rowStartX + row.rowLeft - lastKey.x - lastKey.width;
            float extraWidth;
            if(row.stretchCount > 0)
                extraWidth = (freeWidth - offset) / row.stretchCount;
            else
                extraWidth = 0.0F;
            for(Iterator iterator = row.keys.iterator(); iterator.hasNext();)
            {
                Key key = (Key)iterator.next();
                key.x += offset;
                // Keys at the default width keep it. A wider or narrower key grows by extraWidth,
                // and offset grows with it so every later key shifts past that growth.
                if(key.width != row.keyboard.params.keyWidth)
                {
                    key.width += extraWidth;
                    offset = (int)(offset + extraWidth);
                }
            }

            // Any remaining rounding difference goes to the last key, so the row ends exactly at
            // rowLeft + rowStartX.
            float restWidth = row.rowStartX + row.rowLeft - lastKey.x - lastKey.width;
            if(restWidth != 0.0F)
                lastKey.width = restWidth + lastKey.width;
        }
    }

    /**
     * Lays out every key from left; key heights are passed the row height, not
     * rowParams.keyHeight.
     */
    public final void layoutRow(Context context, int left, int top, int rowWidth, int areaHeight, KeyboardParams params, KeyboardLayout keyboardlayout)
    {
        rowLeft = left;
        rowStartX = rowWidth;
        rowHeight = params.rowHeight;
        // The specs are applied after copyFrom so their values are not overwritten by the copy.
        rowParams.copyFrom(params);
        if(keyHeightSpec != null)
            rowParams.keyHeight = EngineUtils.getIntegerValue(context, keyHeightSpec, areaHeight - (keyboardlayout.rows.size() - 1) * params.effectiveVerticalGap);
        if(keyWidthSpec != null)
            rowParams.keyWidth = EngineUtils.getIntegerOrDefault(context, keyWidthSpec, (float)(rowWidth - (params.maxKeyCount - 1) * params.effectiveHorizontalGap));
        for(Iterator iterator = keys.iterator(); iterator.hasNext();)
        {
            Key key = (Key)iterator.next();
            key.layoutKey(context, left, top, (int)rowStartX, rowHeight, rowParams);
            int keyX = key.x;
            // The next key starts after this key's rounded width plus the gap; x 0 with width 95.6
            // and gap 10 gives 106.
            left = Math.round(key.width) + keyX + params.effectiveHorizontalGap;
        }

        int keyCount = keys.size();
        // Only rows with two or more keys, noFill 0 and stretchCount 0 report leftover width.
        if(keyCount <= 1 || noFill != 0 || stretchCount != 0)
            return;
        Key lastKey = (Key)keys.get(keyCount - 1);
        int width = (int)rowStartX;
        int lastKeyOffset = lastKey.x - rowLeft;
        // With width 1000, rowLeft 0 and a last key at x 850 with width 100, 50 pixels remain.
        int remaining = width - ((int)lastKey.width + lastKeyOffset);
        rowParams.remainingWidth = remaining;
        if(remaining > 0)
            keyboardlayout.params.remainingWidth = Math.max(keyboardlayout.params.remainingWidth, remaining);
    }

    KeyboardLayout keyboard;
    List<Key> keys;
    public int rowHeight;
    public int baseKeyWidth;
    public int rowEdgeFlags;
    public String keyWidthSpec;
    KeyboardParams rowParams;
    private String keyHeightSpec;
    /**
     * Number of keys that share the extra width in stretchKeys; 0 disables both the stretching and
     * the re-layout.
     */
    public int stretchCount;
    public int noFill;
    Context context;
}
