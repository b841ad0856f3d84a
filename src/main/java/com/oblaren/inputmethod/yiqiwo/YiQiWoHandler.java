/*
 * Shows a floating popup that offers an external app and launches, installs or downloads it.
 * setParentView is the entry point: it registers for input-view finish on a ToolbarView parent and
 * takes the parent's Context. It launches the app when its package has a launch intent, and
 * otherwise builds the popup with initUI, marked as downloaded when the app file already exists.
 * The download button opens the package installer on that file or starts a download through
 * DownloadManager with a notification. The popup closes on cancel, layout touch, back, input
 * finish or orientation change.
 */
package com.oblaren.inputmethod.yiqiwo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaren.download.DownloadManager;
import com.oblaren.download.DownloadManagerHolder;
import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gfc.DownloadUtils.DownloadNotificationManager;
import com.oblaren.gfc.DownloadUtils.DownloadStatusMonitor;
import com.oblaren.gfc.GBMiscUtils.storage.ExternalStorage;
import com.oblaren.gfc.http.NetworkUtils;
import com.oblaren.gfc.http.RequestConfig;
import com.oblaren.inputmethod.R;
import com.oblaren.inputmethod.candidate.ToolbarView;
import com.oblaren.inputmethod.common.FloatingPopup;
import com.oblaren.inputmethod.common.InstallAppActivity;
import com.oblaren.inputmethod.xueu.SettingsStore;
import com.oblaren.inputmethod.settings.SettingsManager;
import com.oblaren.inputmethod.xueu.FinishInputViewListener;
import com.oblaren.inputmethod.xueu.XueuSettings;

import java.io.File;

public class YiQiWoHandler extends FloatingPopup
  implements View.OnClickListener, View.OnTouchListener, FinishInputViewListener
{
  private Context mContext;
  private RelativeLayout contentView = null;
  /**
   * Set in setParentView when checkDownloaded finds the file; it switches the button text in
   * initUI and the button action in onClick.
   */
  private boolean downloaded;
  /**
   * Orientation at initUI time; package-private so ConfigView can compare it with later
   * configurations.
   */
  int orientation;
  /**
   * Window view the popup is sized from and anchored to; while it is null, setShowPoint never
   * shows the popup.
   */
  private View decorView;
  private Rect mWindowRect;

  /** The app's download address: a setting, by default the string of that name. */
  private String downloadUrl()
  {
    return SettingsStore.getString(this.mContext, "yiqiwo_download_url",
        EngineUtils.getStringByName(this.mContext, "yiqiwo_download_url"));
  }

  private boolean checkDownloaded()
  {
    boolean bool = false;
    String str1 = EngineUtils.getStringByName(this.mContext, "yiqiwo_downloaded_fileName");
    ExternalStorage localScrollToTopTask = new ExternalStorage();
    // Looks in the WinguoDownload directory, where startDownload places the file; a null path
    // counts as not downloaded.
    String str2 = localScrollToTopTask.resolvePath("WinguoDownload", str1);
    if ((str2 != null) && (new File(str2).exists()))
      bool = true;
    return bool;
  }

  private boolean checkDownloading()
  {
    boolean bool = false;
    Context localContext = this.mContext;
    String str1 = EngineUtils.getStringByName(this.mContext, "gbime_extfeature_yiqiwo");
    String str2 = downloadUrl();
    DownloadManager localDownloadManager = DownloadManagerHolder.getInstance();
    // When a manager exists and checkTaskIdle returns 0 for the URL, this shows the app name plus
    // the downloading text and returns true, so startDownload stops.
    if ((localDownloadManager != null) && (localDownloadManager.checkTaskIdle(str2) == 0))
    {
      String str3 = EngineUtils.getStringByName(localContext, "downloadutils_toast_downloading");
      Toast.makeText(localContext, str1 + str3, 0).show();
      bool = true;
    }
    return bool;
  }

  private boolean checkInstalled()
  {
    boolean bool = false;
    PackageManager localPackageManager = this.mContext.getPackageManager();
    String str = EngineUtils.getStringByName(this.mContext, "yiqiwo_packager_name");
    // With a non-null launch intent the popup closes, settings are flushed and the app starts, and
    // the true result makes setParentView skip building the UI.
    Intent localIntent = localPackageManager.getLaunchIntentForPackage(str);
    if (localIntent != null)
    {
      dismissPopupWindow();
      SettingsManager.getInstance(this.mContext).flush(0);
      // 335544320 is Intent.FLAG_ACTIVITY_NEW_TASK combined with FLAG_ACTIVITY_CLEAR_TOP.
      localIntent.setFlags(335544320);
      this.mContext.startActivity(localIntent);
      bool = true;
    }
    return bool;
  }

  private void initUI()
  {
    this.decorView = XueuSettings.getInstance(this.mContext).getDecorView2();
    this.mWindowRect = new Rect();
    // Without a decor view, the popup keeps whatever mShowWidth and mShowHeight the base class
    // holds.
    if (this.decorView != null)
    {
      this.decorView.getWindowVisibleDisplayFrame(this.mWindowRect);
      this.mShowWidth = this.mWindowRect.width();
      this.mShowHeight = this.mWindowRect.height();
    }
    int i = R.layout.gbime_feature_yiqiwo_layout;
    this.contentView = ((RelativeLayout)LayoutInflater.from(this.mContext).inflate(i, null));
    setContentView(this.contentView);
    i = R.id.yiqiwo_cancelbtn;
    TextView localTextView = (TextView)this.contentView.findViewById(i);
    i = R.id.yiqiwo_download;
    Object localObject = (TextView)this.contentView.findViewById(i);
    i = R.id.layout;
    View localView = this.contentView.findViewById(i);
    // Once downloaded, the download button shows the yiqiwo_downloaded text instead of its layout
    // text.
    if (this.downloaded)
    {
      String str = EngineUtils.getStringByName(this.mContext, "yiqiwo_downloaded");
      ((TextView)localObject).setText(str);
    }
    localTextView.setOnClickListener(this);
    ((TextView)localObject).setOnClickListener(this);
    localObject = this.mContext.getResources().getConfiguration();
    this.orientation = ((Configuration)localObject).orientation;
    // This child reacts to orientation changes, and it must be added after the orientation
    // assignment above so that its comparison has a baseline.
    localObject = new YiQiWoHandler$ConfigView(this, this.mContext);
    this.contentView.addView((View)localObject);
    // Both listeners go to onTouch, which consumes every touch but closes the popup only for the
    // R.id.layout view.
    this.contentView.setOnTouchListener(this);
    localView.setOnTouchListener(this);
  }

  private void startDownload()
  {
    if (!checkDownloading())
    {
      String str1 = EngineUtils.getStringByName(this.mContext, "gbime_app_download_dir");
      String str2 = EngineUtils.getStringByName(this.mContext, "gbime_extfeature_yiqiwo");
      String str3 = EngineUtils.getStringByName(this.mContext, "yiqiwo_downloaded_fileName");
      String str4 = downloadUrl();
      new ExternalStorage().makeDir(str1);
      // The file name and URL travel as extras in this Intent, which is handed to addNotification
      // below.
      Intent localIntent = new Intent(this.mContext, InstallAppActivity.class);
      localIntent.putExtra("file_name", str3);
      localIntent.putExtra("url", str4);
      Context localContext = this.mContext;
      this.mContext.getPackageName();
      if (!NetworkUtils.isNetworkAvailable(localContext))
      {
        String str5 = EngineUtils.getStringByName(localContext, "downloadutils_toast_network_fail");
        Toast.makeText(localContext, str5, 0).show();
      }
      else
      {
        DownloadStatusMonitor.getInstance(localContext);
        DownloadNotificationManager localDownloadNotificationManager = DownloadNotificationManager.getInstance(localContext);
        DownloadManager localDownloadManager = DownloadManagerHolder.getOrCreateInstance(localContext);
        // A nonzero hasTask result registers a task first; a zero result skips registration and
        // goes straight to the notification and startTask.
        if (localDownloadManager.hasTask(str4) != 0)
        {
          String str6;
          if (!ExternalStorage.isSdCardAvailable())
          {
            str6 = EngineUtils.getStringByName(localContext, "downloadutils_toast_insert_sd");
            Toast.makeText(localContext, str6, 0).show();
            return;
          }
          ExternalStorage localScrollToTopTask1 = new ExternalStorage();
          localScrollToTopTask1.makeDir("WinguoDownload");
          localScrollToTopTask1.makeDir(".WinguoDownloadTemp");
          // The final path lies in WinguoDownload, where checkDownloaded looks later; a null path
          // gets the same toast as a missing SD card.
          String str7 = localScrollToTopTask1.resolvePath("WinguoDownload", str3);
          if (str7 == null)
          {
            str6 = EngineUtils.getStringByName(localContext, "downloadutils_toast_insert_sd");
            Toast.makeText(localContext, str6, 0).show();
            return;
          }
          RequestConfig localRequestConfig = new RequestConfig(str4, 10000);
          int i = localDownloadManager.addTask(DownloadStatusMonitor.downloadKey, localRequestConfig, ".WinguoDownloadTemp", str7, true, str2);
          if (i != 0)
          {
            // Codes -2 and -1 show the invalid-parameter and busy toasts and stop; any other
            // nonzero code falls through, and the task is still started.
            switch (i)
            {
            case -2:
              str6 = EngineUtils.getStringByName(localContext, "downloadutils_toast_invalid_param");
              Toast.makeText(localContext, str6, 0).show();
              return;
            case -1:
              str6 = EngineUtils.getStringByName(localContext, "downloadutils_toast_busy");
              Toast.makeText(localContext, str6, 0).show();
              return;
            default:
              break;
            }
          }
        }
        localDownloadNotificationManager.addNotification(str4, str2, localIntent);
        ExternalStorage localScrollToTopTask2 = new ExternalStorage();
        localScrollToTopTask2.makeDir("WinguoDownload");
        localScrollToTopTask2.makeDir(".WinguoDownloadTemp");
        // showDownloadToast turns a nonzero code into a message; 0 shows the app name with the
        // begin text.
        int j = localDownloadManager.startTask(str4);
        if (j != 0)
        {
          EngineUtils.showDownloadToast(localContext, str2, j);
        }
        else
        {
          String str8 = EngineUtils.getStringByName(localContext, "downloadutils_toast_download_begin");
          Toast.makeText(localContext, str2 + " " + str8, 0).show();
        }
      }
    }
  }

  @Override
  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    case R.id.yiqiwo_download:
      if (this.downloaded)
      {
        String str1 = EngineUtils.getStringByName(this.mContext, "gbime_app_download_dir");
        String str2 = EngineUtils.getStringByName(this.mContext, "yiqiwo_downloaded_fileName");
        ExternalStorage localScrollToTopTask = new ExternalStorage();
        // Here the file is resolved in the directory named by gbime_app_download_dir, and nothing
        // happens unless the path ends in .apk and exists.
        String str3 = localScrollToTopTask.resolvePath(str1, str2);
        if ((str3 != null) && (str3.endsWith(".apk")))
        {
          File localFile = new File(str3);
          if (localFile.exists())
          {
            Intent localIntent = new Intent();
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
            localIntent.setFlags(268435456);
            localIntent.setAction("android.intent.action.VIEW");
            Uri localUri = Uri.fromFile(localFile);
            localIntent.setDataAndType(localUri, "application/vnd.android.package-archive");
            this.mContext.startActivity(localIntent);
            SettingsManager.getInstance(this.mContext).flush(0);
            String str4 = downloadUrl();
            // Once the installer is opened, the download notification for the URL is removed.
            if (str4 != null)
              DownloadNotificationManager.getInstance().removeNotification(str4);
          }
        }
      }
      else
      {
        startDownload();
      }
      // Both branches close the popup, whatever the install or download outcome.
      dismissPopupWindow();
      break;
    case R.id.yiqiwo_cancelbtn:
      dismissPopupWindow();
      break;
    default:
      break;
    }
  }

  @Override
  public void onFinishInputView()
  {
    dismissPopupWindow();
  }

  @Override
  public void onKeyDown(int paramInt)
  {
    // 4 is KeyEvent.KEYCODE_BACK; other keys go to the base popup.
    if (paramInt == 4)
      dismissPopupWindow();
    else
      super.onKeyDown(paramInt);
  }

  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    int i = paramView.getId();
    if (i == R.id.layout)
      dismissPopupWindow();
    // Returning true consumes touches on both the content and the layout view, so they aren't
    // handled further.
    return true;
  }

  @Override
  public void run()
  {
  }

  @Override
  public void setParentView(View paramView)
  {
    super.setParentView(paramView);
    if (paramView != null)
    {
      if ((paramView instanceof ToolbarView))
        ((ToolbarView)paramView).setOnFinishInputViewListener(this);
      this.mContext = paramView.getContext();
      // Every helper below reads mContext, so it is taken from the parent first; an installed app
      // means no UI is built.
      if ((this.mContext != null) && (!checkInstalled()))
      {
        if (checkDownloaded())
          this.downloaded = true;
        initUI();
      }
    }
  }

  @Override
  protected void setShowPoint()
  {
    if (this.mWindow != null)
    {
      this.mWindow.setWidth(this.mShowWidth);
      this.mWindow.setHeight(this.mShowHeight);
      // 83 is Gravity.BOTTOM | Gravity.LEFT, placing the popup at the decor view's bottom-left,
      // and it is shown only when it isn't already showing and the parent has a window token.
      if ((!this.mWindow.isShowing()) && (this.mParentView.getApplicationWindowToken() != null) && (this.decorView != null))
        this.mWindow.showAtLocation(this.decorView, 83, 0, 0);
    }
  }
}
