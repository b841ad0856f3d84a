/*
 * Shows a theme preview image that is loaded lazily when the view draws after init. Depending on
 * the theme type, the image comes from a drawable, an installed package, or a file read through
 * the ImageLoader. The bitmap is scaled to fit the padded width and the height, then centered,
 * with the matrix computed once and reused. onDestroy recycles the bitmap and drops the loader
 * while holding lock, and the destroyed flag stops later draws from loading again.
 */
package com.oblaren.inputmethod.theme;

import com.oblaren.inputmethod.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.widget.ImageView;

import com.oblaren.gfc.cache.BitmapLoader;

import java.io.InputStream;

public class ThemePrevImageView extends ImageView {

  public static int TYPE_DEFAULT_THEME = 0;
  public static int TYPE_FILE_THEME = 1;
  public static int TYPE_APK_THEME = 2;
  public static int TYPE_FILE_ASSETS_THEME = 3;

  private String resourceName;
  private String packageName;
  private String filePath;
  private String dirPath;

  private ImageLoader fileLoader;
  private Matrix matrix;
  Bitmap bitmap;
  Object lock = new Object();
  boolean destroyed = false;

  private int themeType = -1;

  /**
   * Built with a reference to this view and passed to every file load.
   */
  private BitmapCallback loadListener = new PrevImageCallback(this);

  private String assetsDir;

  public ThemePrevImageView(Context context, ImageLoader fileLoader) {
    super(context);
    this.fileLoader = fileLoader;
  }

  /**
   * Decodes a raw resource as RGB_565, computing a sample size only when a positive width is
   * given. On OutOfMemoryError it requests a collection and returns null, as it does for any other
   * exception; the stream is closed in every case.
   */
  private Bitmap decodeResource(int resourceId, int width, int height) {
    Bitmap bitmap = null;
    final BitmapFactory.Options options = new BitmapFactory.Options();
    InputStream is = null;
    try {
      options.inJustDecodeBounds = true;
      is = getResources().openRawResource(resourceId);
      if (width > 0) {
        options.inSampleSize =
            BitmapLoader.calculateInSampleSize(options, width, height);
      }
      options.inJustDecodeBounds = false;
      options.inDensity = 0;
      options.inInputShareable = true;
      options.inTargetDensity = 2;
      options.inPreferredConfig = Bitmap.Config.RGB_565;

      bitmap = BitmapFactory.decodeStream(is, null, options);
    } catch (OutOfMemoryError error) {
      System.gc();
    } catch (NoSuchFieldError error) {
      error.printStackTrace();
    } catch (Exception e) {

    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
        }
      }
    }
    return bitmap;
  }

  private Bitmap loadDrawable(String imageName, int width, int height) {

    // This drawable is used only if getIdentifier throws. A name that is not found yields id 0,
    // whose decode fails and returns null.
    int resourceId = R.drawable.theme_default_image;
    try {
      resourceId =
          getResources().getIdentifier(imageName, "drawable",
              getContext().getPackageName());
    } catch (Exception e) {
    }

    try {
      return decodeResource(resourceId, width, height);
    } catch (OutOfMemoryError error) {
    } catch (Exception e) {
    }
    return null;
  }

  /**
   * Neither overload clears bitmap or matrix, so new values only take effect while no bitmap has
   * been loaded yet. This overload also resets assetsDir to null.
   */
  public void init(int themeType, String resourceName, String packageName,
      String filePath, String dirPath) {
    this.themeType = themeType;
    this.resourceName = resourceName;
    this.packageName = packageName;
    this.filePath = filePath;
    this.dirPath = dirPath;
    this.assetsDir = null;
  }

  public void init(int themeType, String resourceName, String packageName,
      String filePath, String dirPath, String assetsDir) {
    this.themeType = themeType;
    this.resourceName = resourceName;
    this.packageName = packageName;
    this.filePath = filePath;
    this.dirPath = dirPath;
    this.assetsDir = assetsDir;
  }

  public void onDestroy() {
    synchronized (lock) {
      destroyed = true;
      fileLoader = null;
      if (bitmap != null && !bitmap.isRecycled()) {
        bitmap.recycle();
        bitmap = null;
      }
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // The measured size is the decode target. A null result is retried on every draw until a
    // bitmap is set or the view is destroyed.
    if (bitmap == null && !destroyed) {
      if (themeType == TYPE_DEFAULT_THEME) {
        bitmap =
            loadDrawable(resourceName, getMeasuredWidth(), getMeasuredHeight());
      } else if (themeType == TYPE_APK_THEME) {
        bitmap =
            ThemeUtils.loadThemeBitmap(getContext().getApplicationContext(),
                packageName, resourceName, getMeasuredWidth(),
                getMeasuredHeight());
      } else if (themeType == TYPE_FILE_THEME) {
        bitmap =
            fileLoader.loadBitmapToCache(filePath, dirPath, loadListener,
                getMeasuredWidth(), getMeasuredHeight());

      } else if (themeType == TYPE_FILE_ASSETS_THEME) {
        // Uses the same loader as file themes, but reads from assetsDir instead of dirPath.
        bitmap =
            fileLoader.loadBitmapToCache(filePath, assetsDir, loadListener,
                getMeasuredWidth(), getMeasuredHeight());
      }
    }
    canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
        Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    if (bitmap != null && !bitmap.isRecycled()) {
      try {
        if (matrix == null) {
          // Scale the preview to fit the padded area and center it.
          matrix = new Matrix();
          int bitmapWidth = bitmap.getWidth();
          int bitmapHeight = bitmap.getHeight();
          int left = getPaddingLeft();
          int right = getPaddingRight();
          int actualWidth = getMeasuredWidth() - (left + right);

          int height = getMeasuredHeight();
          float radio = 1;
          // When only one side exceeds the space, scale by that side; otherwise take the smaller
          // ratio, which also enlarges a small bitmap. Example: padding 10+10, measured size
          // 220x100 and a 400x100 bitmap give actualWidth 200 and ratio 0.5, so the image is drawn
          // at 200x50 with x 10 and y 25.
          if (actualWidth <= bitmapWidth && height >= bitmapHeight) {
            radio = actualWidth / (float) bitmapWidth;
          } else if (actualWidth >= bitmapWidth && height <= bitmapHeight) {
            radio = height / (float) bitmapHeight;
          } else {
            float radio1 = actualWidth / (float) bitmapWidth;
            float radio2 = height / (float) bitmapHeight;
            radio = radio1 < radio2 ? radio1 : radio2;
          }
          matrix.postScale(radio, radio);
          // The height is centered over the full measured height, while the width is centered in
          // the padded area and offset by the left padding.
          matrix.postTranslate(
              (actualWidth - radio * bitmapWidth) / 2 + left,
              (height - radio * bitmapHeight) / 2);
        }
        canvas.drawBitmap(bitmap, matrix, null);
      } catch (Exception e) {
        super.onDraw(canvas);
      }
    } else {
      super.onDraw(canvas);
    }

  }

}
