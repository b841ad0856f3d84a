/*
 * Supplies gallery items for the detail activity's previewNames, with one ThemePrevImageView per
 * position. The views are kept in a list, so each position reuses its view and releaseViews can
 * destroy them all. Each view is tagged with its preview name, the string ThemeBitmapHandler uses
 * to look views up.
 */
package com.oblaren.inputmethod.theme;

import com.oblaren.inputmethod.R;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Iterator;

final class ThemePreviewAdapter extends BaseAdapter {

	final OnlineThemeDetailActivity activity;
	
	private ArrayList views = new ArrayList();
	
	public ThemePreviewAdapter(OnlineThemeDetailActivity activity) {
		this.activity = activity;
		new ThemeBitmapLoader(this);
		activity.gallery.measure(MeasureSpec.AT_MOST,MeasureSpec.AT_MOST);
		activity.gallery.getMeasuredWidth();
		activity.gallery.getMeasuredWidth();
	}

	/**
	 * 这个函数非常重要, 所有ThemePrevImageView下的bitmap都要在这里释放
	 */
	public final void releaseViews() {
		// After this call the list is null, so the adapter must not serve views again.
		if (this.views != null) {
			ThemePrevImageView view = null;
			Iterator it = views.iterator();
			while (it.hasNext()) {
				view = (ThemePrevImageView) it.next();
				view.onDestroy();
			}
			views.clear();
			views = null;
		}
	}

	@Override
	public final int getCount() {
		return this.activity.previewNames.length;
	}

	@Override
	public final Object getItem(int position) {
		return this.activity.previewNames[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ThemePrevImageView view = null;
		// convertView is ignored. A cached view is reused when the list holds one at this
		// position; otherwise a new one is created and appended.
		if (!views.isEmpty() && views.size() > position) {
			view = (ThemePrevImageView) views.get(position);
		} else {
			view = new ThemePrevImageView(activity.getApplicationContext(), activity.imageLoader);
			view.setImageResource(R.drawable.pic_gallery_bg);
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			view.setPadding(50, 0, 50, 0);
			view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			views.add(view);
		}
		String name = this.activity.previewNames[position];
		// The tag and the preview key passed to init are the same name.
		view.setTag(name);
		String previewKey = name;
		view.init(ThemePrevImageView.TYPE_FILE_THEME,
				  null,
				  null,
				  previewKey,
				  this.activity.themeRootDir);
		return view;
	}

}
