/*
 * Screen for adding or changing one phrase of the default type. The "content" extra sets the mode:
 * an empty string means add, and save inserts a row; any other text is shown for editing, and save
 * rewrites every default-type row holding that old text. The save button starts disabled, and
 * InputTextWatcher enables it once the box has text. The keyboard is raised on open, through the
 * window's soft-input mode in portrait and through a delayed ShowSoftInputTask in landscape.
 */
package com.oblaren.inputmethod.usefulexps;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblaren.inputmethod.R;

import java.util.Timer;

/**
 * 新增修改常用语界面
 */
public class UsefulExpsUpdatActivity extends Activity implements View.OnClickListener {
    
  /** 返回按钮 */
  private ImageView backBtn;
  /** 显示关键字 */
  private TextView titleView;
  /** 原有常用语 */
  private String originalContent;
  /** 编辑内容 */
  public EditText contentEdit;
  /** 保存按钮 */
  public Button saveBtn;
  /** 数据操作类 */
  private ExpsDatabaseHelper dbHelper;
  /** 可点击按钮颜色 */
  int enabledColor;
  /** 不可点击按钮颜色 */
  int disabledColor;
  
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.contentSaveBtn:
        // The empty string comes from the edit screen's add button, through
        // openUpdateActivity("").
        if (originalContent.equals("")) {
          dbHelper.insertExp("常用语", contentEdit.getText().toString());
        }
        else {
          dbHelper.updateExp(originalContent, contentEdit.getText().toString());
        }
        // Finishing returns to the edit screen, whose onResume reloads the list.
        finish();
        break;
      case R.id.contentReturnBtn:
        finish();
        break;
    }    
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.useful_exps_updat);
    
    backBtn = (ImageView) findViewById(R.id.contentReturnBtn);
    contentEdit = (EditText) findViewById(R.id.contentEdit);
    titleView = (TextView) findViewById(R.id.usefulExpsContent);
    saveBtn = (Button) findViewById(R.id.contentSaveBtn);
    
    enabledColor = getResources().getColor(R.color.USEFUL_EXPS_NEW_EDIT_ENABLED_COLOR);
    disabledColor = getResources().getColor(R.color.USEFUL_EXPS_NEW_EDIT_DISABLED_COLOR);
    backBtn.setOnClickListener(this);
    saveBtn.setOnClickListener(this);
    saveBtn.setEnabled(false);
    
    // The watcher is added before the setText below, so pre-filling an existing phrase fires it
    // and enables save.
    contentEdit.addTextChangedListener(new InputTextWatcher(this));
    dbHelper = new ExpsDatabaseHelper(this);
    
    Intent intent = getIntent();
    // Both callers on the edit screen put a "content" extra, one with the row's text and one with
    // an empty string.
    originalContent = intent.getExtras().getString("content");
    if (originalContent != null) {
      if (originalContent.equals("")) {
        titleView.setText("新增常用语");
      }
      else {
        contentEdit.setText(originalContent);
        titleView.setText("编辑常用语");
        // The cursor is placed after the last character of the pre-filled phrase.
        contentEdit.setSelection(originalContent.length());
      }  
    }
    Window window = getWindow();
    switch (getResources().getConfiguration().orientation) {
      case Configuration.ORIENTATION_PORTRAIT:
        // In portrait the window's soft-input mode asks for the keyboard to be shown.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        break;
      case Configuration.ORIENTATION_LANDSCAPE:
        Timer timer = new Timer();
        // In landscape, ShowSoftInputTask forces the keyboard open 500 ms after the Timer is
        // scheduled; other orientations get neither request.
        timer.schedule(new ShowSoftInputTask(this), 500L);
        break;
    }
  }
}
