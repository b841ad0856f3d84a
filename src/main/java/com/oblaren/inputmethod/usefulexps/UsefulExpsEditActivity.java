/*
 * Screen for managing the phrases of the default type, with two modes told apart by the title
 * text. In edit mode ("编辑常用语") a row tap or the add button opens the update screen. In delete mode
 * ("删除常用语") rows show checkboxes and the operate button deletes the checked phrases. The adapter
 * reads mShowCheckBox, selectAll, textColor and inflater from here, and checkbox changes come back
 * through onCheckedChanged, which keeps selectedItems and the button states in step. initDatas
 * reloads from the database and builds a fresh adapter on create, on every resume and after
 * deleting, so phrases saved on the update screen appear once it closes.
 */
package com.oblaren.inputmethod.usefulexps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblaren.inputmethod.R;

import java.util.ArrayList;
import java.util.List;

public class UsefulExpsEditActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
  
  /** 常用语编辑界面标题 */
  public TextView titleView;
  /** 返回按钮 */
  private ImageView backBtn;  
  /** 选择按钮 */
  private Button selectBtn;
  /** 执行按钮（新增和删除） */
  private Button operateBtn;
  /** 显示常用语列表 */
  private GridView contentGrid;  
  /** 常用语列表 */
  private ArrayList expsList = new ArrayList();  
  /** 常用语数据库帮助类 */
  private ExpsDatabaseHelper mUsefulExpsDbHelper;
  /** 常用语内容适配器 */
  private EditExpsAdapter mContentAdapter;
  /** 常用语内容字体颜色 */
  int textColor;
  /** 可点击按钮颜色 */
  private int actionEnabledColor;
  /** 不可点击按钮颜色 */
  private int disabledColor;
  /** 选择按钮可用字体颜色 */
  private int selectEnabledColor;
  /** 填充器 */
  LayoutInflater inflater;
  
  /** 显示 checkbox */
  boolean mShowCheckBox = false;
  /** 所有项被选择 */
  boolean selectAll = false;
  /** 被选择项的列表 */
  private List selectedItems = new ArrayList();
  
  /**
   * 初始化并刷新界面数据
   */
  private void initDatas() {
    expsList.clear();    
    // queryContents returns a new list, which replaces the old one along with the old adapter.
    expsList = (ArrayList) mUsefulExpsDbHelper.queryContents("常用语");
    // A fresh adapter still shows the current mode, because the flags it reads live on this
    // activity.
    mContentAdapter = new EditExpsAdapter(this, this);
    mContentAdapter.setItems(expsList);
    
    // With no phrases the select button is disabled, so delete mode cannot be entered on an empty
    // list.
    if (expsList.size() == 0) {
      selectBtn.setTextColor(disabledColor);
      selectBtn.setEnabled(false);      
    } 
    else {
      selectBtn.setTextColor(selectEnabledColor);
      selectBtn.setEnabled(true);
    }
    contentGrid.setAdapter(mContentAdapter);
  }
  
  /**
   * 设置编辑模式
   * 
   * @param edit 该参数等于 true 时设置编辑模式，等于 false 时设置删除模式
   */
  private void setEditMode(boolean edit) {
    // Edit mode hides and clears the checkboxes and re-enables the add button. Delete mode shows
    // the checkboxes and keeps the operate button disabled until onCheckedChanged sees a checked
    // row.
    if (edit == true) {
      mContentAdapter.setCheckBoxesVisible(false);
      mContentAdapter.setAllChecked(false);
      // In edit mode the select button reads "删除" and enters delete mode; in delete mode it
      // toggles between "全选" and "反选".
      selectBtn.setText("删除");
      titleView.setText("编辑常用语");
      operateBtn.setText("新增常用语");
      operateBtn.setTextColor(actionEnabledColor);
      operateBtn.setEnabled(true);
    }
    else {
      selectBtn.setText("全选");
      titleView.setText("删除常用语");
      operateBtn.setText("删除");
      operateBtn.setTextColor(disabledColor);
      operateBtn.setEnabled(false);
      mContentAdapter.setCheckBoxesVisible(true);
    }
  }
  
  /**
   * 打开更新页面
   * @param content 更新内容
   */
  public final void openUpdateActivity(String content) {
    Intent intent = new Intent();
    intent.setClass(this, UsefulExpsUpdatActivity.class);
    // An empty string marks a new phrase; the update screen tests for it to choose between insert
    // and update.
    intent.putExtra("content", content);
    startActivity(intent);
  }  
  
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // The adapter tags each checkbox with its row's text view.
    TextView item = (TextView) buttonView.getTag();  
    String selectedText = null;
    
    if (item != null) { 
      selectedText = item.getText().toString();      
    }
    if (selectedText != null) {
      if (isChecked) {
        // selectedItems works as a set: a phrase already present is not added again, and removing
        // an absent one is skipped.
        if (!selectedItems.contains(selectedText)) {
          selectedItems.add(selectedText);
        }
      } 
      else {
        if (selectedItems.contains(selectedText)) {
          selectedItems.remove(selectedText);
        }
      }      
    }
    // The button is disabled only in delete mode with nothing checked. In edit mode its label is
    // "新增常用语", so it stays enabled.
    if (selectedItems.size() == 0 && operateBtn.getText().equals("删除")) {
      operateBtn.setTextColor(disabledColor);
      operateBtn.setEnabled(false);
    }
    else {
      operateBtn.setTextColor(actionEnabledColor);
      operateBtn.setEnabled(true);
    }
        
    // Example: with 3 phrases, checking all 3 gives 3 == 3 and the label becomes "反选"; unchecking
    // one gives 2 != 3, and in delete mode it goes back to "全选".
    if (selectedItems.size() == expsList.size()) {
      selectBtn.setText("反选");
    } 
    else {
      if (titleView.getText().equals("删除常用语")) {
        selectBtn.setText("全选");
      }
    } 
  }

  public void onClick(View v) {
    switch (v.getId()) {    
      case R.id.returnBtn:
        // In delete mode, back returns to edit mode instead of closing the screen.
        if (titleView.getText().equals("删除常用语")) {
          setEditMode(true);
        }
        else {
          finish();
        }
        break;
      case R.id.selectBtn:
        if (selectBtn.getText().equals("全选")) {
          operateBtn.setTextColor(actionEnabledColor);
          // setAllChecked sets the state of every row the grid binds again, and the checkbox
          // listener then fills or empties selectedItems and updates the labels.
          mContentAdapter.setAllChecked(true);
        }
        else if (selectBtn.getText().equals("反选")) {
          operateBtn.setTextColor(disabledColor);
          mContentAdapter.setAllChecked(false);
        }
        else {
          // Delete mode starts with an empty selection, so checks left from an earlier pass cannot
          // be deleted by accident.
          selectedItems.clear();
          setEditMode(false);
        }        
        break;
      case R.id.operateBtn:
        if (operateBtn.getText().equals("删除")) {
          // deleteExp removes the rows of the default type with that text.
          for (String selectedItem : (List<String>) selectedItems) {
            // Each checked text is deleted on its own call, and with it every default-type row
            // that holds the same text.
            mUsefulExpsDbHelper.deleteExp(selectedItem);            
          }
          setEditMode(true);
          // initDatas runs after setEditMode(true), so the new adapter starts with the checkbox
          // flags already cleared.
          initDatas();
        }
        else {
          // The add button opens the update screen with an empty string, which means insert.
          openUpdateActivity("");
        }        
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.useful_exps_edit);
    
    backBtn = (ImageView) findViewById(R.id.returnBtn);
    selectBtn = (Button) findViewById(R.id.selectBtn);
    titleView = (TextView) findViewById(R.id.usefulExpsEdit);
    contentGrid = (GridView)findViewById(R.id.expsEditGv);
    operateBtn = (Button) findViewById(R.id.operateBtn);
    
    backBtn.setOnClickListener(this);
    selectBtn.setOnClickListener(this);
    operateBtn.setOnClickListener(this);
    
    Resources res = getResources();
    textColor = res.getColor(R.color.USEFUL_EXPS_CONTENT_TEXT_COLOR);
    actionEnabledColor = res.getColor(R.color.USEFUL_EXPS_NEW_EDIT_ENABLED_COLOR);
    disabledColor = res.getColor(R.color.USEFUL_EXPS_NEW_EDIT_DISABLED_COLOR);
    selectEnabledColor = res.getColor(R.color.USEFUL_EXPS_SELECT_BTN_ENABLED_COLOR); 
    
    // The adapter inflates its rows with this inflater.
    inflater = (LayoutInflater) this
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mUsefulExpsDbHelper = new ExpsDatabaseHelper(this);
    // initDatas needs the views, colours and helper set up above, because it styles selectBtn and
    // fills contentGrid.
    initDatas();
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    // Reloading here shows changes saved on the update screen once it finishes.
    initDatas();
  }
}
