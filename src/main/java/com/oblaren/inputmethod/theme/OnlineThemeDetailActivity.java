/*
 * Shows one online theme with previews, an info popup and a single action button that applies,
 * downloads or reports the theme, depending on its state. onCreate finds the ThemeInfo for the
 * "themeName" extra, first among loaded themes and then through ThemeManager.loadThemeFromEngine.
 * It then sets the button from theme.state and registers DownloadStatusReceiver for
 * download-status broadcasts. onResume, gallery selection and sendInstallComplete post handler
 * messages 258, 256 and 1024, so view updates happen on the handler. onDestroy unregisters the
 * receiver and releases the loader and the adapter.
 */
package com.oblaren.inputmethod.theme;

import com.oblaren.inputmethod.R;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaren.download.DownloadManager;
import com.oblaren.download.DownloadManagerHolder;
import com.oblaren.gfc.DownloadUtils.DownloadNotificationManager;

public class OnlineThemeDetailActivity extends Activity implements
        View.OnClickListener, AdapterView.OnItemSelectedListener {
    DownloadManager downloadManager = null;
    private ImageView backButton = null;
    private TextView titleView = null;
    TextView actionButton = null;
    GBGallery gallery = null;
    TextView progressLabel = null;
    ProgressBar progressBar = null;
    ImageView previewButton = null;
    private ImageView infoButton = null;
    /**
     * The theme's name field, used as the download URL key for tasks and notifications.
     */
    String themeUrl = null;
    ThemeInfo theme = null;
    private DownloadStatusReceiver downloadReceiver = null;
    String[] previewNames = null;
    private ThemePreviewAdapter previewAdapter = null;
    private String themeName = null;
    int selectedPosition = 0;
    boolean busy;
    /**
     * Default root; onCreate replaces it with the theme root plus the theme name and a slash.
     */
    String themeRootDir = "/sdcard/winguo/";
    int[] previewIds = null;
    ImageLoader imageLoader;
    private int galleryWidth = 0;
    boolean isUsed = false;
    int downloadStage = 0;
    Handler handler = new ThemeDetailHandler(this);

    // The status argument is not used; the message is always the install-complete one.
    static void sendInstallComplete(OnlineThemeDetailActivity activity, int status, Object obj) {
        Message msg = activity.handler.obtainMessage();
        // Message 258 is also what onResume sends for an installed theme.
        msg.what = 258;
        msg.obj = obj;
        msg.sendToTarget();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.online_theme_detail_back:

            finish();
            break;
        case R.id.online_theme_detail_info: {
            PopupWindow popup = new PopupWindow(this);
            new TextView(this).setText(R.string.thememgr_theme_info_title);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // A 15 dp offset in pixels, used for the drop position and subtracted from the popup
            // height; at density 3.0 it is 45 px.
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
            if (theme != null) {
                authorView.setText(theme.author);
                // Bytes divided by 1000 with the remainder dropped, so "512000" shows "512 KB"; a
                // null or empty size shows nothing.
                String size = theme.themeSize;
                // size is stored in bytes
                sizeView.setText(size != null && size.length() > 0
                        ? Integer.valueOf(size).intValue() / 1000 + " KB" : "");
                timeView.setText(theme.updateTime);
                descriptionView.setText(theme.about);
            }
            popup.setContentView(content);
            // The popup is 80% as wide as the gallery and offset 10% to the right, so it is
            // centred over it.
            popup.setWidth((int) (gallery.getWidth() * 0.8));
            popup.setHeight(gallery.getHeight() - offset);
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.thememgr_theme_detail_info_bg));
            popup.showAsDropDown(findViewById(R.id.online_theme_detail_title_bar),
                    (int) (gallery.getWidth() * 0.1), offset);
            break;
        }
        case R.id.update_action: {
            // Stays 0 if the package lookup fails, in which case any theme with a type above 0 is
            // refused below.
            int versionCode = 0;
            try {
                PackageInfo pinfo = getPackageManager().getPackageInfo(
                        getPackageName(), 0);
                versionCode = pinfo.versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // theme.type is compared as the lowest app version code the theme needs; e.g. type 30
            // with app version 25 shows the update toast and stops.
            if (theme.type > versionCode) {
                Toast.makeText(OnlineThemeDetailActivity.this, R.string.theme_update_version,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // State 1 is treated as already downloaded: the theme is applied in mode 1, and the
            // screen closes only when switching succeeds.
            if (theme.state == 1) {
                String prefix = ThemeUtils.getThemeRoot() + theme.themeName;
                if (ThemeUtils.switchTheme(getApplicationContext(),
                        1, theme.themeName, theme.type)) {
                    finish();
                }
            } else {
                String downloadKey = "com.oblaren.inputmethod.download.key.theme";
                // Result 0 means the download was started; -1 posts message 1 and drops any task
                // for this URL; other results change nothing.
                int result = ThemeUtils.installOnlineTheme(this, downloadManager,
                        theme.name, theme.themeName, downloadKey);

                if (result == 0) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(getApplicationContext(),
                            ThemeManagerActivity.class);
                    // The notification is keyed by themeUrl, the same key that onCreate removes
                    // once the theme reaches state 1.
                    DownloadNotificationManager.getInstance()
                            .addNotification(themeUrl, theme.displayName, null);

                    ThemeUtils.openThemeDetail(getApplicationContext(),
                            theme.name, theme.themeName);


                    // The button is disabled so the same download cannot be started twice from
                    // this screen.
                    actionButton.setText(R.string.thememgr_online_theme_download_state_download);
                    actionButton.setEnabled(false);
                } else if (result == -1) {
                    handler.sendEmptyMessage(1);
                    downloadManager.removeTask(themeUrl);
                }
            }
            break;
        }
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.online_theme_detail);

        backButton = (ImageView) findViewById(R.id.online_theme_detail_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.online_theme_detail_title);

        findViewById(R.id.update_action_container);
        actionButton = (TextView) findViewById(R.id.update_action);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setOnClickListener(this);

        progressLabel = (TextView) findViewById(R.id.progress_label);
        progressLabel.setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.zipProgress);
        progressBar.setVisibility(View.GONE);

        gallery = (GBGallery) findViewById(R.id.online_theme_detail_gallery);
        previewButton = (ImageView) findViewById(R.id.online_theme_detail_preview);

        infoButton = (ImageView) findViewById(R.id.online_theme_detail_info);
        infoButton.setOnClickListener(this);

        themeName = getIntent().getStringExtra("themeName");
        isUsed = getIntent().getBooleanExtra("is_used", false);
        // Loaded themes are tried first; the engine lookup below is the fallback.
        theme = ThemeManager.getInstance().findLoadedThemeByName(themeName);

        WindowManager wm = getWindowManager();
        galleryWidth = wm.getDefaultDisplay().getWidth() / 3;
        int galleryHeight = galleryWidth;



        if (theme == null) {
            theme = ThemeManager.loadThemeFromEngine(themeName);
        }

        if (theme != null) {
            themeUrl = theme.name;
            previewNames = theme.previewImages;
            themeRootDir = ThemeUtils.getThemeRoot() + theme.themeName + "/";
            titleView.setText(theme.displayName);

            previewAdapter = new ThemePreviewAdapter(this);
            gallery.setAdapter(previewAdapter);
            previewIds = new int[3];
            previewIds[0] = R.drawable.gbime_theme_prev_1;
            previewIds[1] = R.drawable.gbime_theme_prev_2;
            previewIds[2] = R.drawable.gbime_theme_prev_3;
            gallery.setOnItemSelectedListener(this);

            // Button by state: 1 offers apply unless the theme is already in use, 2 shows a
            // disabled update label, and 4 a disabled installing label; other states keep the
            // layout's label.
            if (theme.state == 1) {
                if (isUsed) {
                    actionButton.setText(R.string.theme_used);
                    actionButton.setEnabled(false);
                } else {
                    actionButton.setText(R.string.theme_set_auto);
                    Drawable drawable = getResources().getDrawable(R.drawable.theme_sel);
                    // setCompoundDrawables uses the drawable's bounds as given, so they are set to
                    // its minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    actionButton.setCompoundDrawables(drawable, null, null, null);
                    actionButton.setEnabled(true);
                }
            } else if (theme.state == 2) {
                actionButton.setText(R.string.theme_update);
                actionButton.setEnabled(false);
            } else if (theme.state == 4) {
                actionButton.setText(R.string.theme_installing);
                actionButton.setEnabled(false);
            }

            if (theme.state == 1) {
                DownloadNotificationManager.getInstance()
                        .removeNotification(theme.name);
            }
        } else {
            // finish does not return, so the code below still runs and registers the receiver that
            // onDestroy unregisters.
            finish();
        }

        downloadManager = DownloadManagerHolder.getInstance();
        downloadReceiver = new DownloadStatusReceiver(this);
        imageLoader = new ImageLoader();
        IntentFilter filter = new IntentFilter();
        // Only download-status broadcasts with this action reach DownloadStatusReceiver.
        filter.addAction("com.oblaren.gdm.GBHttpFileDownloadTask.action.status");
        registerReceiver(downloadReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }

        if (imageLoader != null) {
            imageLoader.release();
            imageLoader = null;
        }

        if (previewAdapter != null) {
            previewAdapter.releaseViews();
            gallery.setAdapter(null);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapter, View view,
            int position, long id) {
        // Each selection restarts a 200 ms timer for message 1024, so only the last position,
        // after scrolling stops, is acted on.
        selectedPosition = position;
        handler.removeMessages(1024);
        handler.sendEmptyMessageDelayed(1024, 200);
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

        // An installed theme resends 258; otherwise, message 256 with the URL is posted when
        // checkTaskIdle returns 0 for it.
        if (theme.state == 1) {
            handler.sendEmptyMessage(258);
        } else if (downloadManager.checkTaskIdle(themeUrl) == 0) {
            Message msg = handler.obtainMessage();
            msg.what = 256;
            msg.obj = themeUrl;
            msg.sendToTarget();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
