/*
 * Holds one filling-entity's scale flag and start and end values, parsed from a theme's config
 * XML.
 */
package com.oblaren.gfc.resource;

import android.graphics.Rect;

public final class FillingEntity {
    public boolean scale;
    public int start;
    public int end;
    public int density = -1;
    public Rect padding;
    public Rect insets;
    
    public FillingEntity(ThemeResources owner) {
    }
}
