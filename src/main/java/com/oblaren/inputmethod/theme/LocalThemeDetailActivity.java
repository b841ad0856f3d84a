/*
 * Shows the detail screen for one installed keyboard theme: a preview gallery, an info popup, and
 * buttons to apply or delete it. onCreate resolves the ThemeInfo from the "themeName" extra, fills
 * its preview image names by theme type, builds the views and registers a receiver for package
 * removal. onDestroy undoes the registration and frees the adapter and the loader. onClick handles
 * the buttons while holding the activity's lock, and the busy flag it sets blocks all later clicks
 * until onResume clears it. Gallery selection is debounced through the handler.
 */
package com.oblaren.inputmethod.theme;

import com.oblaren.inputmethod.R;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.inputmethod.xueu.SettingsStore;

public class LocalThemeDetailActivity extends Activity implements
        View.OnClickListener, AdapterView.OnItemSelectedListener {
    private String displayName = null;
    /**
     * Value of the "file" extra, used as the theme path for the info lookup and as the package in
     * the uninstall URI.
     */
    String packageName = null;
    String themeName = null;
    private TextView titleView = null;
    private ImageView backButton = null;
    ImageView deleteButton = null;
    private TextView actionButton = null;
    GBGallery gallery = null;
    private ThemeGalleryAdapter previewAdapter = null;
    ImageLoader imageLoader;
    ImageView noThemeView = null;
    private ImageView infoButton = null;
    /**
     * Last gallery position, stored before the debounced message 4 is sent.
     */
    int selectedPosition = 0;
    int pendingPosition = -1;
    /**
     * True when the launching screen marked this theme as current; it disables the apply button
     * and makes delete reset the current_theme setting.
     */
    boolean isUsed = false;
    /**
     * Theme kind from the "theme_type" extra; it selects the preview names, the apply mode, the
     * delete path and whether delete is shown.
     */
    int themeType = ThemePrevImageView.TYPE_FILE_THEME;
    private int galleryWidth = 0;
    private PackageRemovedReceiver packageReceiver = null;
    ThemeInfo themeInfo = null;
    String externalThemeDir = null;
    String internalThemeDir = null;
    int[] previewIds = null;
    Handler handler = new DetailActivityHandler(this);
    /**
     * Set after a successful apply or after either delete path; while true, onClick returns at
     * once, even for back.
     */
    private boolean busy = false;

    @Override
    public void onClick(View v) {
        synchronized (this) {
            if (busy) {
                return;
            }

            switch (v.getId()) {
            case R.id.back:

                finish();
                break;
            case R.id.infoButton: {
                PopupWindow popup = new PopupWindow(this);
                new TextView(this).setText("主题信息");
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Vertical drop offset of 15 dp in pixels; at density 2.0 this gives 30 px.
                int offset = (int) (metrics.density * 15.0F);
                View content = LayoutInflater.from(this).inflate(R.layout.thememgr_theme_detail_info, null);
                TextView authorView = (TextView) content.findViewById(R.id.theme_info_author);
                TextView sizeView = (TextView) content.findViewById(R.id.theme_info_size);
                TextView timeView = (TextView) content.findViewById(R.id.theme_info_time);
                TextView descriptionView = (TextView) content.findViewById(R.id.theme_info_description);
                authorView.setText("");
                sizeView.setText("");
                timeView.setText("");
                descriptionView.setText("");
                // The default theme shows fixed team and about strings instead of looking up a
                // record by path.
                if (themeType == ThemePrevImageView.TYPE_DEFAULT_THEME) {
                    authorView.setText(R.string.thememgr_theme_info_team);
                    sizeView.setText("");
                    timeView.setText("");
                    descriptionView.setText(R.string.thememgr_default_theme_info_about);
                } else {
                    ThemeManager.getInstance();
                    // Looked up by the "file" extra; a null result leaves all four fields empty.
                    ThemeInfo info = ThemeManager.getThemeByPath(packageName);
                    if (info != null) {
                        authorView.setText(info.author);
                        // Dividing by 1000 drops the remainder, so "2048000" shows "2048 KB"; a
                        // null or empty size shows nothing, and Integer.valueOf throws
                        // NumberFormatException for a non-numeric one.
                        String size = info.themeSize;
                        // size is stored in bytes
                        sizeView.setText(size != null && size.length() > 0
                                ? Integer.valueOf(size).intValue() / 1000 + " KB" : "");
                        timeView.setText(info.updateTime);
                        descriptionView.setText(info.about);
                    }
                }
                popup.setContentView(content);
                // The popup takes 80% of the gallery width and is shifted right by 10%, which
                // centres it: a 1000 px gallery gives an 800 px popup starting at x 100.
                popup.setWidth((int) (gallery.getWidth() * 0.8));
                popup.setHeight(gallery.getHeight());
                popup.setOutsideTouchable(true);
                popup.setFocusable(true);
                popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.thememgr_theme_detail_info_bg));
                popup.showAsDropDown(findViewById(R.id.local_theme_detail_title_bar),
                        (int) (gallery.getWidth() * 0.1), offset);
                break;
            }
            case R.id.auto_action: {
                // Apply mode passed to ThemeUtils: 0 for the default theme, 2 for an installed APK
                // theme, and 1 for file and assets themes.
                int applyType;
                if (themeType == ThemePrevImageView.TYPE_DEFAULT_THEME) {
                    applyType = 0;
                } else if (themeType == ThemePrevImageView.TYPE_APK_THEME) {
                    // For APK themes, themeName is the package name; if that package is not
                    // installed, a toast is shown and busy stays unset, so the user can retry.
                    if (EngineUtils.isPackageInstalled(v.getContext(), themeName)) {
                        applyType = 2;
                    } else {
                        Toast.makeText(v.getContext(), R.string.theme_download_pending,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    applyType = 1;
                }

                // Only a true result marks busy and closes the screen; on false the screen stays
                // open and clickable.
                if (ThemeUtils.switchThemeWithLoader(getApplicationContext(), applyType,
                        themeInfo.assetsPath, themeInfo.version)) {
                    busy = true;
                    finish();
                }
                break;
            }
            case R.id.delete:
                // APK themes are removed through the system uninstall screen; busy then stays set
                // until onResume finds the package still installed.
                if (themeType == ThemePrevImageView.TYPE_APK_THEME) {
                    Intent delIntent = new Intent();
                    Uri packageUri = Uri.parse("package:" + packageName);
                    delIntent.setAction(Intent.ACTION_DELETE);
                    delIntent.setData(packageUri);
                    startActivity(delIntent);
                } else {
                    deleteButton.setImageResource(R.drawable.delicon);
                    // Deleting the current theme first points current_theme back to "default", so
                    // the setting does not keep naming the removed theme.
                    if (isUsed) {
                        SettingsStore.putString(this,
                                "current_theme", "default");
                    }
                    // File deletion runs on ThemeDeleteThread instead of the UI thread.
                    ThemeDeleteThread thread = new ThemeDeleteThread(this);
                    thread.start();
                }
                // Set for both delete paths, so further taps are ignored while deletion proceeds.
                busy = true;
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, which is called further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        themeName = getIntent().getStringExtra("themeName");
        // A theme name that ThemeManager does not know ends the activity before any view, loader
        // or receiver is set up, so onDestroy finds those members null.
        themeInfo = ThemeManager.getInstance().getThemeByName(themeName);
        if (themeInfo == null) {
            finish();
            return;
        }

        themeType = getIntent().getIntExtra("theme_type",
                ThemePrevImageView.TYPE_FILE_THEME);
        // APK and default themes use names without an extension, and assets themes use the same
        // names with .png; file themes keep the names already in their ThemeInfo and finish below
        // if there are none.
        if (themeType == ThemePrevImageView.TYPE_APK_THEME || themeType == ThemePrevImageView.TYPE_DEFAULT_THEME) {
            String previews[] = {
                    "gbime_theme_prev_1",
                    "gbime_theme_prev_2",
                    "gbime_theme_prev_3",
            };
            themeInfo.previewImages = previews;
        } else if (themeType == ThemePrevImageView.TYPE_FILE_ASSETS_THEME) {
            String previews[] = {
                    "gbime_theme_prev_1.png",
                    "gbime_theme_prev_2.png",
                    "gbime_theme_prev_3.png",
            };
            themeInfo.previewImages = previews;
        }
        if (themeInfo.previewImages == null) {
            finish();
            return;
        }

        displayName = getIntent().getStringExtra("displayName");
        packageName = getIntent().getStringExtra("file");
        isUsed = getIntent().getBooleanExtra("is_used", false);
        WindowManager wm = getWindowManager();
        // Preview width is a third of the display width, e.g. 360 px on a 1080 px screen.
        galleryWidth = wm.getDefaultDisplay().getWidth() / 3;
        int galleryHeight = galleryWidth;

        // Theme folders under the external root and under the app's theme dir; each ends in "/" so
        // file names can be appended directly.
        externalThemeDir = ThemeUtils.getThemeRoot() + themeName + "/";
        internalThemeDir = ThemeUtils.getThemeDir(getApplicationContext())
                + themeName + "/";
        imageLoader = new ImageLoader();

        setContentView(R.layout.local_theme_detail);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(displayName);

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        deleteButton = (ImageView) findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);

        actionButton = (TextView) findViewById(R.id.auto_action);
        actionButton.setOnClickListener(this);
        if (isUsed) {
            actionButton.setEnabled(false);
            actionButton.setText(R.string.theme_used);
        } else {
            actionButton.setEnabled(true);
            actionButton.setText(R.string.theme_set_auto);
        }

        gallery = (GBGallery) findViewById(R.id.preview);
        gallery.setOnItemSelectedListener(this);
        findViewById(R.id.galleryContainer);
        noThemeView = (ImageView) findViewById(R.id.noPreview);
        infoButton = (ImageView) findViewById(R.id.infoButton);
        infoButton.setOnClickListener(this);
        // Default and assets themes cannot be deleted from this screen, so their delete button is
        // hidden.
        if (themeType == ThemePrevImageView.TYPE_DEFAULT_THEME ||
                themeType == ThemePrevImageView.TYPE_FILE_ASSETS_THEME) {
            deleteButton.setVisibility(View.GONE);
        }

        if (themeInfo == null) {
            noThemeView.setVisibility(View.GONE);
        } else {
            // Three bundled preview drawables, in the same order as the gbime_theme_prev names
            // assigned above.
            previewIds = new int[3];
            previewIds[0] = R.drawable.gbime_theme_prev_1;
            previewIds[1] = R.drawable.gbime_theme_prev_2;
            previewIds[2] = R.drawable.gbime_theme_prev_3;
            previewAdapter = new ThemeGalleryAdapter(this);
            gallery.setAdapter(previewAdapter);
            gallery.setBackgroundColor(Color.TRANSPARENT);
        }

        // The "package" data scheme is needed because package-removed broadcasts carry a package:
        // URI, and a filter without a scheme would not match them.
        packageReceiver = new PackageRemovedReceiver(this, (byte) 0);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Null only when onCreate finished early, before registering the receiver.
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
        }

        if (previewAdapter != null) {
            previewAdapter.recycleViews();
            gallery.setAdapter(null);
        }

        if (imageLoader != null) {
            imageLoader.release();
            imageLoader = null;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapter, View view,
            int position, long id) {
        // Each selection restarts a 200 ms timer for message 4, so fast scrolling across positions
        // 1, 2 and 3 delivers one message after scrolling stops, with selectedPosition 3.
        selectedPosition = position;
        handler.removeMessages(4);
        handler.sendEmptyMessageDelayed(4, 200);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapter) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Coming back from the uninstall screen with the APK still installed means it was not
        // removed, so busy is cleared and the buttons work again.
        if (themeType == ThemePrevImageView.TYPE_APK_THEME) {
            if (EngineUtils.isPackageInstalled(this, themeName)) {
                busy = false;
            }
        }
    }
}
