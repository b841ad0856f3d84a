/*
 * Lists online keyboard themes in a grid with pull-to-refresh. loadThemes either fills the adapter
 * from themes ThemeManager already holds or schedules message 257 to fetch them. ThemeManager then
 * reports back through the listener callbacks, which only edit the themes list and post messages
 * to the handler. A pull calls onUpdate, which clears the list and requests the online themes
 * unless a download is pending, and finishRefresh resets the header. Tapping a cell opens
 * OnlineThemeDetailActivity.
 */
package com.oblaren.inputmethod.theme;

import com.oblaren.inputmethod.R;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.oblaren.download.DownloadManagerHolder;
import com.oblaren.inputmethod.xueu.SettingsStore;

import java.util.ArrayList;

public class OnlineThemeActivity extends Activity implements
        AdapterView.OnItemClickListener, UpdateListener, ThemeActionListener {
    GridView gridView = null;
    View emptyView = null;
    TextView retryButton = null;
    PullToRefreshView refreshView = null;
    ArrayList themes = null;
    ThemeGridAdapter gridAdapter = null;
    private int themeType = 0;
    boolean refreshing = false;
    private Handler handler = new OnlineThemeHandler(this);

    /**
     * Posts message 3 with the status in arg1; callers pass 0 after a refresh, 1 from
     * onThemeSelected, and 2 when a pending download blocks refreshing.
     */
    private void sendRefreshStatus(int what) {
        Message msg = handler.obtainMessage();
        msg.what = 3;
        msg.arg1 = what;
        msg.sendToTarget();
    }

    // Ends the pull-to-refresh state for the given result (0 done, 1 failed, other busy).
    static void finishRefresh(OnlineThemeActivity activity, int result) {
        if (activity.refreshing) {
            activity.refreshing = false;
        }

        // Success and failure show their header text and post the follow-up task 200 ms later; any
        // other result, such as 2, posts its task at once without completion text.
        if (result == 0) {
            activity.refreshView.onHeaderRefreshComplete(activity.getString(R.string.thememgr_pull_to_refresh_succ));
            activity.refreshView.postDelayed(new HeaderRefreshTaskF(activity), 200L);
        } else if (result == 1) {
            activity.refreshView.onHeaderRefreshComplete(activity.getString(R.string.thememgr_pull_to_refresh_fail));
            activity.refreshView.postDelayed(new HeaderRefreshTaskG(activity), 200L);
        } else {
            activity.refreshView.post(new HeaderRefreshTaskH(activity));
        }
    }

    final void loadThemes() {
        gridView.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        // The empty view stays visible until themes are shown; for any themeType other than 0,
        // nothing else happens here.
        emptyView.setVisibility(View.VISIBLE);

        DownloadManagerHolder.getInstance();
        if (themeType == 0) {
            ThemeManager.getInstance().setRequestCallback(this);
            if (!ThemeManager.getInstance().hasThemes()) {
                // With no cached themes, message 257 is sent after 200 ms; onDestroy removes it if
                // the activity is destroyed first.
                handler.sendEmptyMessageDelayed(257, 200);
            } else {
                ArrayList list = ThemeManager.getInstance().getThemeList();
                gridAdapter.refresh(list);
                emptyView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onThemeSelected() {
        if (!ThemeManager.getInstance().hasThemes()) {
            handler.sendEmptyMessage(1);
        }

        sendRefreshStatus(1);
    }

    @Override
    public final void onThemeLoaded(String url, BaseThemeInfo result) {
        if (result != null) {
            // Non-null results are kept in themes; message 0 is posted even for a null result.
            themes.add((ThemeInfo) result);
        }

        Message msg = handler.obtainMessage();
        msg.obj = result;
        msg.what = 0;
        msg.sendToTarget();
    }

    @Override
    public final void onThemeRemoved() {
        handler.sendEmptyMessage(2);
    }

    @Override
    public final void onThemeRefresh() {
        // An empty list after a refresh posts message 1 before the refresh status 0.
        if (themes.size() == 0) {
            handler.sendEmptyMessage(1);
        }

        sendRefreshStatus(0);
    }

    @Override
    public final void onUpdate() {
        // While the adapter has a pending download, the refresh is refused with status 2 and the
        // current list is kept.
        if (gridAdapter.hasPendingDownload()) {
            sendRefreshStatus(2);
        } else {
            refreshing = true;
            themes.clear();
            ThemeManager.getInstance().requestOnlineThemes(
                    getApplicationContext());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.online_theme_main);
        themeType = getIntent().getIntExtra("type", 0);
        themes = new ArrayList();
        gridView = (GridView) findViewById(R.id.gridview);
        emptyView = findViewById(R.id.emptyWrapper);
        retryButton = (TextView) findViewById(R.id.emptyTip);
        retryButton.setOnClickListener(new RetryClickListener(this));
        gridAdapter = new ThemeGridAdapter(this, gridView);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
        // A fully transparent selector hides the grid's tap highlight.
        gridView.setSelector(new ColorDrawable(0));

        refreshView = (PullToRefreshView) findViewById(R.id.refreshContainer);
        refreshView.setOnHeaderRefreshListener(this);
        loadThemes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler.hasMessages(257)) {
            handler.removeMessages(257);
        }

        // Undoes the setRequestCallback registration made in loadThemes.
        ThemeManager.getInstance().clearRequestCallback();
        if (gridAdapter != null) {
            gridAdapter.release();
        }

        gridView.setAdapter(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (themeType == 0) {
            // The grid position indexes ThemeManager's list directly, so the adapter must show
            // themes in that list's order.
            ThemeInfo theme = ThemeManager.getInstance()
                    .getThemeAt(position);
            if (theme != null) {
                Intent intent = new Intent();
                intent.putExtra("themeName", theme.themeName);
                String currentThemeName = SettingsStore.getString(this,
                        "current_theme", "default");
                // is_used compares the theme with the current_theme setting, which defaults to
                // "default".
                intent.putExtra("is_used", gridAdapter.isSameTheme(theme.themeName,
                        currentThemeName));
                intent.setClass(this, OnlineThemeDetailActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
