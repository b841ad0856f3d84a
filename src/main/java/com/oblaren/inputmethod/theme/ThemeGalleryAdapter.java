/*
 * Adapter that supplies one ThemePrevImageView for each entry of the activity's
 * themeInfo.previewImages. Views are created on first request, cached in views and reused later,
 * and convertView is ignored. Each getView tags the view with its preview string and initialises
 * it by the activity's themeType. recycleViews destroys the cache and must follow the last
 * getView, since it leaves views null.
 */
package com.oblaren.inputmethod.theme;

import com.oblaren.inputmethod.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Iterator;

final class ThemeGalleryAdapter extends BaseAdapter {
  
  private LocalThemeDetailActivity activity;
  
  /**
   * Cache indexes match positions only when positions are first requested in order; a first call
   * for position 2 on an empty list stores that view at index 0.
   */
  private ArrayList views = new ArrayList();
  
  ThemeGalleryAdapter(LocalThemeDetailActivity activity) {
    this.activity = activity;
  }
  
  /**
   * Calls onDestroy on every cached view, then clears and nulls the list; a second call does
   * nothing because of the null check.
   */
  public final void recycleViews() {
    if (views != null) {
      for (Iterator iterator = views.iterator(); iterator.hasNext();) {
        ThemePrevImageView view = (ThemePrevImageView) iterator.next();
        view.onDestroy();
      }
      views.clear();
      views = null;
    }
  }
  
  public final int getCount() {
    return this.activity.themeInfo.previewImages.length;
  }
  
  public final Object getItem(int pos) {
    return this.activity.themeInfo.previewImages[pos];
  }
  
  public final long getItemId(int pos) {
    return pos;
  }
  
  public final View getView(int position, View convertView, ViewGroup parent) {
    ImageView imageView;
    // Creates a view when the cache is shorter than position + 1; for position 3 with three cached
    // views, a fourth is made.
    if ((this.views.isEmpty()) || (this.views.size() <= position)) {
      imageView = new ThemePrevImageView(this.activity.getApplicationContext(), this.activity.imageLoader);
      // Shows the default detail icon until init replaces the image; the 60 px side padding and
      // -1, which is MATCH_PARENT, for both sizes fill the gallery cell.
      imageView.setImageResource(R.drawable.thememgr_online_theme_detail_default_icon);
      imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
      imageView.setPadding(60, 0, 60, 0);
      imageView.setLayoutParams(new Gallery.LayoutParams(-1, -1));
      this.views.add(imageView);
    } else {
      imageView = (ImageView) this.views.get(position);
    }
    String url = this.activity.themeInfo.previewImages[position];
    imageView.setTag(url);
    // The preview string goes to a different init slot for each theme type. Default and APK themes
    // take it as the second argument, and APK themes also get the package name. File themes take
    // it as the fourth, with the external directory. Assets-backed file themes take it the same
    // way with both directories. Any other type keeps only the default icon.
    if (this.activity.themeType == ThemePrevImageView.TYPE_DEFAULT_THEME) {
      ((ThemePrevImageView) imageView).init(ThemePrevImageView.TYPE_DEFAULT_THEME, url, null, null, null);
    } else if (this.activity.themeType == ThemePrevImageView.TYPE_APK_THEME) {
      ((ThemePrevImageView) imageView).init(ThemePrevImageView.TYPE_APK_THEME, url, this.activity.packageName, null, null);
    } else if (this.activity.themeType == ThemePrevImageView.TYPE_FILE_THEME) {
      ((ThemePrevImageView) imageView).init(ThemePrevImageView.TYPE_FILE_THEME, null, null, url, this.activity.externalThemeDir);
    } else if (this.activity.themeType == ThemePrevImageView.TYPE_FILE_ASSETS_THEME) {
      ((ThemePrevImageView) imageView).init(
          ThemePrevImageView.TYPE_FILE_ASSETS_THEME, null, null,
          url, this.activity.externalThemeDir, this.activity.internalThemeDir);
    }
    return imageView;
  }
}
