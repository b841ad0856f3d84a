/*
 * Test screen whose buttons manage theme and engine data on external storage. They install theme
 * zips found in <root>/gbime/theme and install the zips bundled in assets. They also delete the
 * contents of <root>/.gbime/theme and export learned user words to a text file. Another copies the
 * folders of <root>/gbime into the app files directory and reloads Mdb data, and the last shows
 * and copies the push device token. onCreate derives all paths from the external storage root
 * before creating the FileListAdapter, onResume rebuilds that list, and one onClick dispatches by
 * comparing the clicked view with each button field.
 */
package test;

import com.oblaren.inputmethod.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gbime.engine.EngineUtils2;
import com.oblaren.gbime.engine.GBEngineApi;
import com.oblaren.inputmethod.inputmode.pinyin.InputModeEngine;
import com.oblaren.inputmethod.mdb.MdbManager;
import com.oblaren.inputmethod.statistics.PushHelper;
import com.oblaren.inputmethod.theme.ThemeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class TestActivity extends Activity implements View.OnClickListener {

    private FileListAdapter themeAdapter;
    private Button installZipButton;
    private Button importThemeButton;
    private Button clearThemesButton;
    private Button importDataButton;
    private Button exportWordsButton;
    private Button deviceTokenButton;
    private TextView logView;
    private TextView exportStatusView;
    private ListView themeListView;
    private Context activity;

    String storageRoot;
    String dataDir;
    private String gbimeDir;
    private String themeDir;
    private String hiddenThemeDir;

    /**
     * Same lookup as GBStatistics.getDeviceInfo: JSON with mac and device_id, device_id falling
     * back to the MAC and then ANDROID_ID, null if anything throws; onCreate only logs it.
     */
    private static String getDeviceInfo(Context context) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            String device_id = tm.getDeviceId();

            android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);

            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);

            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = android.provider.Settings.Secure.getString(
                        context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);

            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 将包里自带的主题安装至本地
     */
    private void importAssetThemes() {
        getFilesDir().getAbsolutePath();
        String[] zips = null;
        try {
            zips = getAssets().list("ext/test/theme");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String name : zips) {
            if (name.endsWith(".zip")) {
                // Strips ".zip" to get the theme name, e.g. "blue.zip" becomes "blue", whose
                // target folder comes from ThemeUtils.getThemeFolder.
                String theme = name.replace(".zip", "");
                String anImportmsg = "开始导入皮肤:" + name + "\n";
                logView.append(anImportmsg);
                String folder = ThemeUtils.getThemeFolder(theme);
                try {
                    // A failed unzip is printed and the loop moves on to the next asset zip.
                    ThemeUtils
                            .unzipStream(getAssets().open(
                                    "ext/test/theme" + File.separator + name),
                                    folder);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 清除本地主题
     */
    private void clearLocalThemes() {
        File theme = new File(hiddenThemeDir);
        // When the hidden theme directory is absent, a toast shows themeDir and nothing is
        // deleted.
        if (!theme.exists()) {
            Toast.makeText(TestActivity.this, "" + this.themeDir, Toast.LENGTH_SHORT).show();
            return;
        }

        File[] lists = theme.listFiles();
        // Subdirectories go through EngineUtils2.deleteRecursively with the activity field as
        // context; plain files are deleted directly, and neither result is checked.
        for (File file : lists) {
            if (file.isDirectory()) {
                EngineUtils2.deleteRecursively(activity, hiddenThemeDir + File.separator + file.getName());
            } else {
                file.delete();
            }
        }
        Toast.makeText(TestActivity.this, " 清除本地主题完成。", Toast.LENGTH_SHORT).show();
    }

    /**
     * 导出输入法中学习的自造词
     */
    private void exportCustomWords() {
        ArrayList<String> histories = new ArrayList<String>();
        InputModeEngine engine = InputModeEngine.getInstance(this);
        // Without an engine instance the method returns before any file or dialog is created.
        if (engine == null) {
            return;
        }

        //从引擎中抽取所有用户造词
        GBEngineApi.add();
        while (true) {
            String word = GBEngineApi.baa();
            if (word == null) {
                break;
            }
            EngineUtils.logError("", "" + word);
            // Each export line is the word alone, or the word, a tab and the string
            // EngineUtils2.getEngineString returns for it when that is non-empty.
            String spell = EngineUtils2.getEngineString(engine.getType(), word, '~');
            if (spell == null || spell.length() <= 0) {
                histories.add(word);
                continue;
            }
            histories.add(word + "\t" + spell);
        }
        String dataFilename =String.format("", engine.getLanguage(), engine.getType());
        String dataFilePath = null;
        // Without external storage the file goes to the app's internal files directory; otherwise
        // dataDir is created if needed.
        if (storageRoot == null || storageRoot.length() == 0) {// SDCard 不可用时
            dataFilePath = getFilesDir().getAbsolutePath();
        } else {
            File dataFileDir = new File(dataDir);
            if (!dataFileDir.exists()) {
                dataFileDir.mkdirs();
            }
            dataFilePath = dataDir;
        }
        String title = "";
        String msg = null;
        int index = 0;
        // Probes <path>/<dataFilename>_0.txt, then _1, _2 and so on, and writes to the first name
        // that does not exist, so earlier exports are never overwritten.
        while (true){
            String filename = String.format("%1$s/%2$s_%3$d.txt", dataFilePath, dataFilename, index++);
            File dataFile =  new File(filename);
            if(!dataFile.exists()){
                FileOutputStream fs = null;
                try {
                    fs = new FileOutputStream(dataFile);
                    // Java's "UTF16" charset writes big-endian bytes with a leading byte-order
                    // mark.
                    fs.write(EngineUtils.joinList(histories, "").getBytes("UTF16"));
                    exportStatusView.setText("自造词导出路径:" + filename);
                    msg = "自造词导出路径:" + filename;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    exportStatusView.setText("自造词导出错误:" + e.getMessage());
                    msg = "Error:" + e.getMessage();
                } catch (IOException e) {
                    e.printStackTrace();
                    exportStatusView.setText("自造词导出错误:" + e.getMessage());
                    msg = "Error:" + e.getMessage();
                } finally {
                    // The stream is closed whether or not the write succeeded.
                    try {
                        if(fs != null){
                            fs.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } 
                break;
            }
        }
        
        final AlertDialog dialog = new AlertDialog.Builder(TestActivity.this)
                .create();
        dialog.setTitle(title);
        // msg holds the export path on success, or the exception message on failure.
        dialog.setMessage(msg);
        dialog.show();

    }

    /**
     * 导入一些测试数据到输入法中。
     */
    private void importEngineData() {
        File gbimeDataDir = new File(this.gbimeDir);
        if (!gbimeDataDir.exists()) {
            Toast.makeText(this, "" + gbimeDir, Toast.LENGTH_SHORT)
                    .show();
            gbimeDataDir.mkdirs();
        }
        String dstBasePath = getFilesDir().getAbsolutePath() + ""
                + File.separator;
        // listFiles can return null, and an empty array then skips the copy loop.
        File[] files = gbimeDataDir.listFiles();
        if (files == null) {
            files = new File[0];
        }
        String folders = "";
        for (File dataFolders : files) {
            String path = dataFolders.getAbsolutePath();
            // Every entry of gbimeDir, files included, is copied into the files directory under
            // its own name, and its path is added to the toast text.
            EngineUtils2.copyDirectory(this, path, dstBasePath
                    + dataFolders.getName());

            folders += path + "\r\n";
        }
        // Mdb entities are reloaded and hasUpdate is set only when at least one entry was copied.
        if (files.length > 0) {
            MdbManager.initMdbentitesFromDataFile(TestActivity.this);
            MdbManager.hasUpdate = true;
        }

        Toast.makeText(TestActivity.this, folders, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by reference against the fields that onCreate fills.
        if (installZipButton == v) {
            File aThemeDir = new File(themeDir);
            if (!aThemeDir.exists()) {
                Toast.makeText(this, "" + themeDir, Toast.LENGTH_SHORT)
                        .show();
                aThemeDir.mkdirs();
            }
            File[] themeFiles = aThemeDir.listFiles();
            if (themeFiles == null) {
                themeFiles = new File[0];
            }
            for (File aFile : themeFiles) {
                String fileName = aFile.getName();
                if (fileName.endsWith(".zip")) {
                    // Drops the last four characters, the ".zip" suffix, e.g. "dark.zip" becomes
                    // "dark".
                    String folder = ThemeUtils.getThemeFolder(fileName
                            .substring(0, fileName.length() - 4));
                    try {
                        ThemeUtils.unzipStream(new FileInputStream(aFile),
                                folder);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The folder toast appears even if the unzip failed.
                    Toast.makeText(this, "" + folder + "", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (clearThemesButton == v) {
            clearLocalThemes();

        } else if (importThemeButton == v) {
            importAssetThemes();

        } else if (exportWordsButton == v) {
            exportCustomWords();

        } else if (importDataButton == v) {
            importEngineData();
        } else if (deviceTokenButton == v) {
            // The token is shown on the button and also placed on the clipboard through the older
            // android.text.ClipboardManager.
            String token = PushHelper.getDeviceToken(this);

            deviceTokenButton.setText("DeviceToken: " + token);

            ((android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE))
                    .setText("DeviceToken: " + token);

            Toast.makeText(this, "DeviceToken已经复制到剪贴板.", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        this.getResources().getDisplayMetrics();
        // DisplayMetrics.DENSITY_DEVICE is the static density of the device screen, not the
        // metrics read on the line above.
        setTitle("当前手机的DPI为:" + DisplayMetrics.DENSITY_DEVICE);
        logView = (TextView) findViewById(R.id.log);
        importThemeButton = (Button) findViewById(R.id.button_import_theme);
        importThemeButton.setOnClickListener(this);
        installZipButton = (Button) findViewById(R.id.button);
        installZipButton.setOnClickListener(this);
        clearThemesButton = (Button) findViewById(R.id.button_clear_themes);
        clearThemesButton.setOnClickListener(this);

        exportWordsButton = (Button) findViewById(R.id.button_export_words);
        exportStatusView = (TextView) findViewById(R.id.label_export_status);
        exportWordsButton.setOnClickListener(this);
        importDataButton = (Button) findViewById(R.id.button_import_data);
        importDataButton.setOnClickListener(this);
        themeListView = (ListView) findViewById(R.id.listview_theme);
        deviceTokenButton = (Button) findViewById(R.id.buttonDeviceToken);
        deviceTokenButton.setOnClickListener(this);

        // Every path is derived once here, e.g. root /sdcard gives dataDir /sdcard/gbime/data and
        // hiddenThemeDir /sdcard/.gbime/theme.
        storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        dataDir = storageRoot + File.separator + "gbime" + File.separator + "data";
        this.gbimeDir = storageRoot + File.separator + "gbime" + File.separator + "";
        this.themeDir = storageRoot + File.separator + "gbime" + File.separator + "theme";
        hiddenThemeDir = storageRoot + File.separator + ".gbime" + File.separator + "theme";

        // Created after storageRoot is set, because the adapter's constructor calls refresh, which
        // reads it.
        themeAdapter = new FileListAdapter(this, this);
        themeListView.setAdapter(themeAdapter);

        // clearLocalThemes passes this field to deleteRecursively as context.
        activity = this;
        EngineUtils.logError("Activity", getDeviceInfo(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // refresh rebuilds the file list, and setting the adapter again makes the list view redraw
        // from it.
        themeAdapter.refresh();
        themeListView.setAdapter(themeAdapter);
    }
}
