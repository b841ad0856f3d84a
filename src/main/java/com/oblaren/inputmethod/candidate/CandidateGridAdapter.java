/*
 * Adapts one row of a CandidateDataSource to a list-style widget: each adapter position maps to
 * the flat source index row*columns + position, so setRow and setColumns must be set before views
 * are requested. getView inflates or reuses a panel item, scales its text, padding and top icon by
 * the effective width ratio capped at 1, colours it by clickable and highlighted state, and
 * installs the adapter as click listener. Clicks either re-apply the current page for the more
 * label or pass the item's tag, or its text when there is no tag, to selectItem. updateTheme
 * reloads colours and the add icon and forces a redraw.
 */
package com.oblaren.inputmethod.candidate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.inputmethod.R;
import com.oblaren.inputmethod.support.SoftValueCache;
import com.oblaren.inputmethod.theme.ThemeDrawables;
import com.oblaren.inputmethod.theme.ThemeListener;
import com.oblaren.inputmethod.xueu.SettingsStore;
import com.oblaren.inputmethod.xueu.XueuSettings;

public final class CandidateGridAdapter 
	extends BaseAdapter 
	implements View.OnClickListener, ThemeListener {
	
	private Context context = null;
	private LayoutInflater inflater = null;
	private CandidateDataSource dataSource = null;
	/**
	 * Items per row in the source; together with row it turns an adapter position into the
	 * source's flat index.
	 */
	private int columns;
	private int row;
	/**
	 * Unscaled text size in pixels, read from the most recently inflated item; zero until getView
	 * first inflates one.
	 */
	private float textSize;
	private ThemeDrawables themeDrawables;
	private int selectedColor = 0xff259ffe;
	private int normalColor = 0;
	private int padding;
	private int iconTint = 0;
	private Drawable addIcon;
	/**
	 * Factor applied to icon bounds, text size and padding; recomputed at the start of each
	 * getView and possibly shrunk further to fit the parent height.
	 */
	private float scale;
	private int background;
	/**
	 * Text of the item whose click re-applies the current page instead of selecting.
	 */
	private String moreLabel = "";
	private int iconHeight = 0;
	private int iconWidth = 0;
	/**
	 * Left padding of the layout as inflated, captured on each inflation and used, scaled, for
	 * both horizontal sides.
	 */
	private int basePaddingLeft = 0;
	
	public CandidateGridAdapter(Context context, CandidateDataSource source) {
		this.context = context;
		this.dataSource = source;
		inflater = (LayoutInflater) this.context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		themeDrawables = ThemeDrawables.getInstance(this.context);
		background = R.drawable.ic_gbime_popup_item_bg_normal;
		iconWidth = (int)context.getResources().getDimension(R.dimen.gbime_control_panel_item_icon_width_area1);
		iconHeight = (int)context.getResources().getDimension(R.dimen.gbime_control_panel_item_icon_height_area1);
		padding = (int)context.getResources().getDimension(R.dimen.gbime_control_panel_item_padding_area1);
		moreLabel = context.getResources().getString(R.string.inputgear_more_content);
		// Theme colours and the add icon must be loaded before the first getView.
		updateTheme();
	}
	
	private float getFontScale() {
		return XueuSettings.getInstance(context).getEffectiveWidthRatio();
	}
	
	//加载图标
	private Drawable loadIcon(String name) {
		// Returns null for a null name. Otherwise the scaled drawable is cached under a key built
		// from a fixed prefix and the name, so repeat lookups skip resource resolution; bounds are
		// reset on every call because scale changes between calls, then the drawable is tinted
		// white and then with iconTint.
		final String file = "ToolbarPopupView";
		Drawable drawable = null;
		Drawable icon = null;
		
		if (name != null) {
			SoftValueCache cache = SoftValueCache.getInstance();
			String id = SoftValueCache.joinKey(file, name);
			Object cachedObject = cache.get(id);
			
			// A cache miss, or an entry of another type, reloads the drawable and overwrites the
			// entry.
			if (cachedObject == null || !(cachedObject instanceof Drawable) ) {
				int iconId = EngineUtils.getDrawableId(context, name);
				drawable = themeDrawables.getScaledDrawable(iconId,
						iconWidth, iconHeight, true);
				cache.put(id, drawable);
			} else {
				drawable = (Drawable) cachedObject;
			}
			drawable.setBounds(0, 0,
					(int)(iconWidth*scale), (int)(iconHeight*scale));
			icon = ThemeDrawables.tintDrawable(drawable, 0xffffffff);
			icon = ThemeDrawables.tintDrawable(icon, iconTint);
		}
		return icon;
	}
	
	//设置上方图标
	private static void setTopDrawable(TextView view, Drawable icon) {
		if (icon != null) 
			view.setCompoundDrawables(null, icon, null, null);
	}
	
	//设置选中后的状态
	private void setHighlight(TextView view, boolean highlighted) {
		// Index 1 of getCompoundDrawables is the top slot that setTopDrawable fills; when not
		// highlighted the icon is reinstalled unchanged and the text colour is left to the caller.
		Drawable icon = view.getCompoundDrawables()[1];
		
		if (highlighted) {
			icon = ThemeDrawables.tintDrawable(icon, selectedColor);
			view.setTextColor(selectedColor);
		}
		
		setTopDrawable(view, icon);
	}
	
	public void setColumns(int columns) {
		this.columns = columns;
	}
	
	public void setDataSource(CandidateDataSource source) {
		this.dataSource = source;
		
		updateTheme();
		notifyDataSetChanged();
	}
	
	public void setRow (int row) {
		this.row = row;
	}
	
	@Override
	public int getCount() {
		// Counts only the current row, not the whole source; zero without a source.
		return dataSource == null ? 0 : dataSource.getRowSize(row);
	}

	@Override
	public Object getItem(int position) {
		if (dataSource == null) { 
			return null;
		}
		
		// Positions past this row's size return null instead of reaching into the next row's flat
		// indices.
		if (position < 0 || position >= dataSource.getRowSize(row)) {
			return null;
		}
		
		// For example, with columns 4, row 2 and position 1, the source index is 2*4+1 = 9.
		return dataSource.getItemTag(row*columns + position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (dataSource == null) {
			return null;
		}
		
		// The width ratio is capped at 1, so items only shrink: a ratio of 0.8 gives 0.8 and 1.3
		// gives 1.
		scale = (getFontScale()>1) ? 1 : getFontScale();
		View contentView = null;
		String text = dataSource.getItemText(row*columns + position);
		String keyName = dataSource.getItemKey(row*columns + position);
		Object tag = dataSource.getItemTag(row*columns + position);
		
		// A fresh inflation stores its TextView as the container's tag so reused views find it
		// without a lookup.
		if (convertView == null) {
			contentView = (LinearLayout) inflater.inflate(R.layout.gbime_control_panel_item, null);
			contentView.setBackgroundDrawable(themeDrawables.getEnhancedDrawable(background));
			basePaddingLeft = contentView.getPaddingLeft();
			TextView view = (TextView) contentView.findViewById(R.id.gbime_control_panel_item_text);
			contentView.setTag(view);
			view.setSingleLine();
			textSize = view.getTextSize();
		} else {
			contentView = convertView;
		}
		
		TextView view = null;
		if (contentView != null) {
			view = (TextView) contentView.getTag();
			// The TextView's own tag holds the source's item tag, which onClick passes to
			// selectItem.
			view.setTag(tag);
			view.setText(text);
			// Estimated item height: icon height, text size and 3.5 paddings, times the current
			// scale.
			float textHeight = (iconHeight+textSize+padding*3.5f)*scale;
			
			// 每行高度按整数行数计算
			float temp = parent.getHeight() / Math.max(1, dataSource.getTotalCount()/4) / textHeight;
			// temp is the parent height per row, taking four items per row of getTotalCount with
			// at least one row, divided by the item height; the first division is integer. For
			// example, parent 300px and 16 items give 300/4 = 75, and an item height of 100 gives
			// 0.75, cutting scale by a quarter. A zero parent height gives 0 and leaves scale
			// unchanged.
			if (temp > 0 && temp < 1)
				scale = temp*scale;
			
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
					scale*textSize);
			
			// With a null key no icon is set here, so a reused view keeps its previous top
			// drawable.
			if (keyName != null){
				// The add button shows the theme's add icon; when the new_func_add_inputmode
				// setting is on and the icon is not a LayerDrawable, the result of
				// overlayStatusIcon is shown instead.
				if (keyName.equalsIgnoreCase("gbime_inputmode_add_btn")) {
					if (addIcon != null) {
						addIcon.setBounds(0, 0, 
								(int)(iconWidth*scale), (int)(iconHeight*scale));
						boolean isFuncEnabled = SettingsStore.getBoolean(
								context, "new_func_add_inputmode", false);
						if (!(addIcon instanceof LayerDrawable) && isFuncEnabled) {
							Drawable tempIcon = themeDrawables.overlayStatusIcon(
									addIcon, 0.22222222f, 0.8f, 0.25f);
							view.setCompoundDrawables(null, tempIcon, null, null);
						} else {
							view.setCompoundDrawables(null, addIcon, null, null);
						}
					}
				} else if (dataSource.isIconItem(row*columns + position)) {
					Drawable drawable = loadIcon(keyName);
					if (drawable != null) {
						// Icon items get a status overlay unless the loaded drawable is already a
						// LayerDrawable.
						if (!(drawable instanceof LayerDrawable)) {
							drawable = themeDrawables.overlayStatusIcon(drawable,
									0.22222222f, 0.9f, 0.15f);
						}
						view.setCompoundDrawables(null, drawable, null, null);
					}
				} else {
					setTopDrawable(view, loadIcon(keyName));
				}
			}

			// Clickable items get the normal colour and this adapter as listener. Other items get
			// gray text and a gray-tinted icon when an icon loads, and their listener is cleared
			// because views are recycled.
			if (dataSource.isClickable(row*columns + position)) {
				view.setTextColor(normalColor);
				view.setOnClickListener(this);
			} else {
				Drawable drawable = loadIcon(keyName);
				if (drawable != null) {
					int color = themeDrawables.getColor(R.color.gbime_candidate_setting_gray);
					drawable = ThemeDrawables.tintDrawable(drawable, color);
					view.setTextColor(color);
					setTopDrawable(view, drawable);
				}
				view.setOnClickListener(null);				
			}
			
			// Highlighting applies only to items that are both clickable and highlighted, and
			// overrides the colour set above.
			if (dataSource.isClickable(row*columns + position) && 
					dataSource.isHighlighted(row*columns + position)) {
				setHighlight(view, true); 
			} else {
				setHighlight(view, false);
			}
			//添加按钮，文字颜色单独设定
			if (keyName!=null && keyName.equalsIgnoreCase("gbime_inputmode_add_btn")){
				// The add button's text colour is fixed and overrides both colour states above.
				view.setTextColor(Color.parseColor("#ccd2d9"));
			}
		}
		
		// Vertical padding comes from the dimension. Horizontal padding is scaled from the layout's
		// left padding.
		contentView.setPadding(
				(int)(basePaddingLeft*scale), 
				(int)(padding*scale), 
				(int)(basePaddingLeft*scale), 
				(int)(padding*scale));
				
		return contentView;
	}

	@Override
	public void onClick(View view) {
		// Only the panel item TextViews set up in getView get this listener.
		TextView textView = (TextView) view;
		CharSequence text = textView.getText();
		
		if (dataSource == null) {
			return;
		}
		
		// Clicking the more label sets the source's current page to its own current value rather
		// than selecting an item.
		if (text != null && moreLabel.equals(text)) {
			int page = dataSource.getCurrentPage();
			dataSource.setCurrentPage(page);
		} else {
			// An item tag takes precedence; without one, the displayed text is passed to
			// selectItem.
			Object object = view.getTag();
			if (object != null) {
				dataSource.selectItem(object);
			} else {
				dataSource.selectItem(text);
			}
		}
	}	

	@Override
	public void updateTheme() {
		// Called by the constructor, by setDataSource and through ThemeListener; ends with
		// notifyDataSetChanged so visible items redraw with the new colours.
		ThemeDrawables theme = ThemeDrawables.getInstance(context);
		
		normalColor = theme.getColor(R.color.gbime_candidate_setting_common);
		iconTint = theme.getColor(R.color.gbime_candidate_setting_icon);
		addIcon = theme.getEnhancedDrawable(R.drawable.ic_gbime_candidate_set_add_icon);
		notifyDataSetChanged();
	}
}
