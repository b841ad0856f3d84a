/*
 * Click handler that makes the adapter's checkboxes act as a single selection. Checking a box
 * unchecks the one recorded in adapter.selectedCheckBox and records the new one; unchecking clears
 * the record. The File tag of the box left selected, or null, is then passed to
 * saveEngineDataPath.
 */
package test;

import android.view.View;
import android.widget.CheckBox;

import com.oblaren.gbime.engine.EngineUtils;

import java.io.File;

final class FileCheckListener implements View.OnClickListener {

    private FileListAdapter adapter;

    FileCheckListener(FileListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        File engineDataPath = null;
        CheckBox checkBox = (CheckBox) view;
        EngineUtils.logError("", "text:" + checkBox.getText() + " check:"
                + checkBox.isChecked());
        if (!checkBox.isChecked()) {
            adapter.selectedCheckBox = null;
        } else {
            if (adapter.selectedCheckBox != null) {
                // isChecked already reflects this click, so only the previously recorded box has
                // to be unchecked by hand.
                adapter.selectedCheckBox.setChecked(false);
            }
            adapter.selectedCheckBox = checkBox;
        }

        if (adapter.selectedCheckBox != null) {
            engineDataPath = (File) adapter.selectedCheckBox.getTag();
        }
        // Runs on every click, so unchecking the selected box stores null and clears the saved
        // choice.
        adapter.saveEngineDataPath(engineDataPath);
    }
}
