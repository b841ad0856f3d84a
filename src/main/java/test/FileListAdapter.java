/*
 * List adapter that shows each entry of <storageRoot>/gbime/data as a checkbox row. refresh
 * rebuilds the file list and also rewrites activity.dataDir. getView checks the row whose absolute
 * path equals the "update_engine_data" preference. FileCheckListener writes that preference
 * through saveEngineDataPath and uses selectedCheckBox to keep at most one box checked.
 */
package test;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.oblaren.inputmethod.settings.SettingsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class FileListAdapter extends BaseAdapter {
    private Context context;
    private TestActivity activity;
    /**
     * Package-visible so FileCheckListener can read and replace the currently checked row.
     */
    CompoundButton selectedCheckBox;
    private List files = new ArrayList();

    public FileListAdapter(TestActivity activity, Context context) {
        super();
        this.activity = activity;
        this.context = context;
        // The constructor builds the list at once, so the activity's storageRoot must already be
        // set.
        refresh();
    }

    public final void refresh() {
        files.clear();
        // With no storage root the list stays empty and only a toast is shown.
        if (activity.storageRoot == null || activity.storageRoot.length() == 0) {
            Toast.makeText(context, "", Toast.LENGTH_LONG).show();

        } else {
            activity.dataDir = activity.storageRoot + File.separator + "gbime" + File.separator + "data";
            File[] aList = new File(activity.dataDir).listFiles();
            // listFiles returns null when the directory is missing or is not a directory; the list
            // then stays empty.
            if (aList != null) {
                for (File aFile : aList) {
                    files.add(aFile);
                }
            }
        }

    }

    public final void saveEngineDataPath(File engineDataPath) {
        SettingsManager.getInstance(context);
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        String dataPath = null;
        if (engineDataPath != null) {
            dataPath = engineDataPath.getAbsolutePath();
        }
        // A null path makes putString act as a removal, so getView afterwards finds no matching
        // row to check.
        prefs.edit().putString("update_engine_data", dataPath).commit();
    }

    @Override
    public final int getCount() {
        return files.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        File aPath = (File) files.get(position);
        if (convertView == null) {
            // Only a newly created row gets a listener; a recycled row keeps the one it was given
            // on creation.
            CheckBox box = new CheckBox(context);
            convertView = box;
            box.setTextColor(Color.BLACK);
            FileCheckListener onCheckListener = new FileCheckListener(this);
            box.setOnClickListener(onCheckListener);
        }
        // A recycled row shows this position's file, checked when it is the saved one.
        CheckBox box = (CheckBox) convertView;
        box.setText(aPath.getName());
        box.setTag(aPath);
        box.setChecked(aPath.getAbsolutePath().equals(PreferenceManager
                .getDefaultSharedPreferences(context).getString("update_engine_data", null)));
        // Recording the checked row lets the listener uncheck it when another row is chosen.
        if (box.isChecked()) {
            selectedCheckBox = box;
        }

        return convertView;
    }
}
