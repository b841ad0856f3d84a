/*
 * Backs the local theme grid with activity.themeList, filling each cell with a thumbnail, a name
 * and an apply button. Clicking the button applies that theme, and clicking the cell opens its
 * details. Thumbnails load either synchronously or through activity.imageLoader. Asynchronous
 * results come back through ThemeImageCallback2 and are matched to a cell by its previewFace tag.
 * Applying a theme switches it through ThemeUtils, logs the change from the current theme to the
 * new one, and finishes the activity. The adapter reads the activity's themeType and currentTheme
 * on every bind and click.
 */
package com.oblaren.inputmethod.theme;

import com.oblaren.inputmethod.R;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gfc.GBStatistics.StatisticsAgent;

final class LocalThemeGridAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * One callback serves every row; results are routed back by tag, not by row, so a single
	 * instance is enough.
	 */
	private BitmapCallback imageCallback = new ThemeImageCallback2(this);
	final LocalThemeActivity activity;

	LocalThemeGridAdapter(LocalThemeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return activity.themeList.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.themeList.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ThemeViewHolder holder;
		View rowView = null;

		// A recycled cell reuses the holder stored in its tag, which saves the findViewById
		// lookups; only new cells are inflated and sized.
		if (convertView == null) {
			holder = new ThemeViewHolder(activity);

			rowView = LayoutInflater.from(activity.getApplicationContext()).inflate(
					R.layout.theme_grid_item, null);

			holder.thumbnail = (WGImageView) rowView.findViewById(R.id.theme_image);
			holder.thumbnail.resetSize(activity.itemWidth, activity.imageHeight);

			holder.nameView = (TextView) rowView.findViewById(R.id.theme_name);
			holder.actionButton = (TextView) rowView.findViewById(R.id.theme_action);

			rowView.setTag(holder);
		} else {
			holder = (ThemeViewHolder) convertView.getTag();
			rowView = convertView;
		}

		holder.actionButton.setOnClickListener(this);
		// The position is stored again on every bind because a recycled button may now belong to a
		// different row; onClick reads it back.
		holder.actionButton.setTag(position);

		final int type = activity.themeType;
		BaseThemeInfo themeInfo = (BaseThemeInfo) activity.themeList.get(position);
		holder.nameView.setText(themeInfo.displayName);

		// The asynchronous handler finds the view with findViewWithTag, so a cell recycled to
		// another theme no longer matches an older theme's bitmap.
		holder.thumbnail.setTag(themeInfo.previewFace);
		Bitmap bitmap = null;
		// Clearing first keeps a recycled cell from showing the previous theme's image while the
		// new one loads or if it fails.
		holder.thumbnail.setImageBitmap(null);

		// Installed themes use the "gbime_theme_face" resource, and asset themes load
		// synchronously from their package. Directory themes load asynchronously from the theme
		// dir, and other local types from the theme root. If a synchronous load returns null, the
		// row shows no image.
		if (type == 0) {
			ThemeInfo info = (ThemeInfo) themeInfo;
			if (info.installed) {
				bitmap = activity.imageLoader.loadResourceBitmap(
						activity.getApplicationContext(),
						"gbime_theme_face",
						activity.imageWidth,
						activity.imageHeight);
				if (bitmap != null) {
					holder.thumbnail.setImageBitmap(bitmap);
				}
			} else {
				if (themeInfo.source == BaseThemeInfo.TYPE_ASSET) {
					bitmap = ThemeUtils.loadThemeBitmap(
							activity.getApplicationContext(),
							info.assetsPath,
							themeInfo.previewFace,
							activity.imageWidth,
							activity.imageHeight);
					if (bitmap != null) {
						holder.thumbnail.setImageBitmap(bitmap);
					}
				} else if (themeInfo.source == BaseThemeInfo.TYPE_DIR) {
					activity.imageLoader.loadBitmapToCache(
							themeInfo.previewFace,
							ThemeUtils.getThemeDir(activity.getApplicationContext()) + themeInfo.themeName + "/",
							imageCallback,
							activity.imageWidth,
							activity.imageHeight);
				} else {
					activity.imageLoader.loadBitmapToCache(
							themeInfo.previewFace,
							ThemeUtils.getThemeRoot() + themeInfo.themeName + "/",
							imageCallback,
							activity.imageWidth,
							activity.imageHeight);
				}
			}
		} else {
			// For any themeType other than 0, the thumbnail loads from previewFace alone, and the
			// button state below is left as it was.
			activity.imageLoader.loadBitmap(
					themeInfo.previewFace,
					imageCallback,
					activity.imageWidth,
					activity.imageHeight);
		}

		boolean finded = false;
		if (type == 0) {
			ThemeInfo info = (ThemeInfo) themeInfo;
			// Both branches set the enabled state, the text and the colour, because a recycled
			// button carries over all three from its last row.
			finded = LocalThemeActivity.isSameThemePath(info.assetsPath, activity.currentTheme);

			if (finded) {
				// disable the action
				holder.actionButton.setEnabled(false);
				holder.actionButton.setText(R.string.thememgr_local_theme_used);
				holder.actionButton.setTextColor(
						activity.getResources().getColor(R.color.gray));
			} else {
				holder.actionButton.setEnabled(true);
				holder.actionButton.setText(R.string.thememgr_local_theme_apply);
				holder.actionButton.setTextColor(
						activity.getResources().getColor(R.color.white));
			}
		}

		return rowView;
	}

	@Override
	public final void onClick(View v) {
		int position = (Integer) v.getTag();

		if (activity.themeType == 0) {
			ThemeInfo themeInfo = (ThemeInfo) activity.themeList.get(position);
			// The engine type is 0 for installed themes, 2 for asset themes, and 1 for every other
			// local source, such as a theme directory.
			int engineType = 1;
			if (themeInfo.installed) {
				engineType = 0;
			} else {
				if (themeInfo.source == BaseThemeInfo.TYPE_ASSET) {
					engineType = 2;
					// An asset theme can only be applied while its package is installed; otherwise
					// a toast is shown and nothing is switched.
					if (EngineUtils.isPackageInstalled(v.getContext(), themeInfo.themeName) == false) {
						Toast.makeText(v.getContext(), R.string.thememgr_apply_theme_error_other, Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
			boolean success = ThemeUtils.switchThemeWithLoader(
					activity.getApplicationContext(),
					engineType,
					themeInfo.assetsPath,
					themeInfo.version);

			if (success) {
				// src is read from currentTheme before finish, and the log entry has the form
				// "#src#dst#".
				final String src = activity.getThemeDirName(activity.currentTheme);
				final String dst = themeInfo.themeName;
				StatisticsAgent.onLog(activity.getApplicationContext(), "gbime",
						"skin", "#" + src + "#" + dst + "#");
				new StringBuilder("#").append(src).append("#").append(dst).append("#");
				activity.finish();
			}
		}
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
		activity.showThemeDetail(position);
	}

}
