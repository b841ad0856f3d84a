/*
 * Runs the phrases popup shown over the keyboard. setParentView sets the context, theme drawables,
 * inflater, input-method controller and the decor view the popup anchors to, then inflates the
 * root layout and calls setContentView. That call wires the views and loads the type list and the
 * default type's phrases from the database. Both adapters call back into this object: the type
 * adapter writes mSelectedType and calls setExpsContent, and the content adapter calls onText to
 * commit a phrase or dismissPopupWindow before opening the editor. setParentView has to run before
 * setContentView, onText or postShowFloatingWindow, because those use the fields it sets.
 */
package com.oblaren.inputmethod.usefulexps;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.oblaren.inputmethod.GBIme;
import com.oblaren.inputmethod.R;
import com.oblaren.inputmethod.candidate.ToolbarView;
import com.oblaren.inputmethod.common.FloatingPopup;
import com.oblaren.inputmethod.theme.ThemeDrawables;
import com.oblaren.inputmethod.xueu.FinishInputViewListener;
import com.oblaren.inputmethod.xueu.XueuBaseController;
import com.oblaren.inputmethod.xueu.XueuLayoutMetrics;
import com.oblaren.inputmethod.xueu.XueuSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Android 常用语处理类
 */
public class UsefulExpsHandler extends FloatingPopup implements View.OnClickListener, FinishInputViewListener {
  
  /** 常用语类型列表 */
  public ListView mUsefulExpsTypeLv;
  /** 常用语内容列表 */
  public ListView mUsefulExpsContentLv;
  /** 返回按钮 */
  public ImageButton mBackBtn;
  /** 常用语 */
  public LinearLayout mUsefulExpsTypeLayout;
  /** 常用语整体布局文件 */
  protected LinearLayout mRootView;
  
  /** 常用语类型适配器 */
  private ExpsTypeAdapter mTypeAdapter;
  /** 常用语内容适配器 */
  private ExpsContentAdapter mContentAdapter;
  /** 常用语数据库帮助类 */
  private ExpsDatabaseHelper helper;
  /** 被选择的常用语类型 */
  String mSelectedType = "常用语";
  /** 常用语选择背景 */
  Drawable mSelectItemBg;
  
  private XueuBaseController xueuInputMethod;
  
  LayoutInflater mLayoutInflater;
  ThemeDrawables mThemeResSwitch;
  Context mContext;
  
  public void initView() {
    mUsefulExpsTypeLv = (ListView)mRootView.findViewById(R.id.useful_exps_type_list);
    mUsefulExpsContentLv = (ListView)mRootView.findViewById(R.id.useful_exps_content_list);
    mBackBtn = (ImageButton)mRootView.findViewById(R.id.backBtn);
    mUsefulExpsTypeLayout = (LinearLayout)mRootView.findViewById(R.id.useful_exps_content);
    mBackBtn.setOnClickListener(this);
    
    super.setOutsideTouchable(true);
    // mContentView comes from the superclass and is set by super.setContentView, which is why
    // setContentView calls that before initView.
    mSelectItemBg = mContentView.getResources().getDrawable(R.drawable.useful_exps_type_bg);
  }
  
  /**
   * 触发响应事件
   */
  public void onClick(View v) {
    // Views are compared by identity, and clicks from other views are ignored.
    if(v == mBackBtn) {
      dismissPopupWindow();
    }
  }
  
  public void onFinishInputView() {
    // The toolbar registers this listener in setParentView, so the popup closes when the input
    // view finishes.
    super.dismissPopupWindow();
  }

  public void onKeyDown(int keyCode) {
    super.onKeyDown(keyCode);
  }

  /**
   * A cursor position of 1 puts the cursor just after the committed text. The result is false when
   * the text is null or there is no input connection.
   */
  public boolean onText(CharSequence text) {
    boolean applied = false;
    InputConnection conn = xueuInputMethod.getInputConnection();
    if (text != null && conn != null) {
      applied = conn.commitText(text, 1);
    }
    return applied;
  }

  /**
   * 计算位置并显示浮动窗口
   */
  public void postShowFloatingWindow() {
    final Rect visibleFrame = new Rect();
    final int[] loc = new int[2];
    int w = mParentView.getMeasuredWidth();
    mParentView.getLocationInWindow(loc);
    mParentView.getWindowVisibleDisplayFrame(visibleFrame);

    final XueuSettings settings = XueuSettings.getInstance(mContext);
    final XueuLayoutMetrics metrics = settings.getLayoutMetrics();
    final String mode = settings.getMode();
    final boolean halfScreenMode = metrics.loadHalfScreen();
    int keyboardHeight = metrics.getKeyboardHeight(mode, halfScreenMode);

    int h = 0;
    // Example: keyboard height 300 with a half-screen bottom margin of 20 gives h = 320, and full
    // mode gives h = 300. y is the parent height minus the keyboard height, so the popup's top
    // lines up with the keyboard's top.
    if (halfScreenMode) {
      h = keyboardHeight + metrics.getBottomMarginFor(mode, halfScreenMode);
    } else {
      h = keyboardHeight;
    }
    int x = 0;
    int y = mParentView.getMeasuredHeight() - keyboardHeight;
    x = metrics.getLeftMarginFor(mode, halfScreenMode);
    super.postShowFloatingWindow(x, y, w, h);
  }

  public void setContentView(View contentView) {
    // The popup always shows mRootView, whatever view is passed in.
    super.setContentView(mRootView);
    initView();
    helper = new ExpsDatabaseHelper(mContext);
    // The default type is added at the front only when the database has no row of that type, so
    // the list always contains it.
    List typeList = helper.queryTypes();
    //从DB中得到常用语类别
    if (!typeList.contains("常用语"))
    {
      typeList.add(0, "常用语");
    }    
    // The adapter keeps typeList itself as its backing list.
    mTypeAdapter = new ExpsTypeAdapter(this, mContext, typeList);
    //从DB中查询出默认类别所对应的所有常用语
    ArrayList contentList = (ArrayList) helper.queryContents("常用语");
    // The trailing entry is the one ExpsContentAdapter.onClick compares against its "+"-prefixed
    // edit label.
    contentList.add("+编辑常用语");
    //从DB中得常用语内容
    mContentAdapter = new ExpsContentAdapter(this, mContext);
    mContentAdapter.setItems(contentList);
    mUsefulExpsTypeLv.setAdapter(mTypeAdapter);
    mUsefulExpsContentLv.setAdapter(mContentAdapter);
    mUsefulExpsContentLv.setDividerHeight(2);
  }
  
  public void setExpsContent(String type) {
    // queryContents returns a new list, so adding the edit entry changes only what is displayed.
    List contentList = helper.queryContents(type);
    // Only the default type gets the edit entry, because the edit screen manages only "常用语" rows.
    if (type.equals("常用语")) {
      contentList.add("+编辑常用语");
    }
    mContentAdapter.setItems(contentList);
    mUsefulExpsContentLv.setAdapter(mContentAdapter);
  }

  public void setParentView(View parentView) {
    mContext = parentView.getContext();
    mThemeResSwitch = ThemeDrawables.getInstance(mContext);
    // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
    mLayoutInflater = (LayoutInflater)((mContext).getSystemService("layout_inflater"));
    xueuInputMethod = GBIme.getInstance().getFeature();
    
    if (parentView instanceof ToolbarView) {
      ToolbarView toolbarView = (ToolbarView) parentView;
      toolbarView.setOnFinishInputViewListener(this);
    }
    // For an InputMethodService, getWindow returns a Dialog, and its own getWindow gives the
    // window whose decor view anchors the popup. For any other context, mParentView is left
    // unchanged.
    if (mContext instanceof Activity) {
      mParentView = ((Activity)mContext).getWindow().getDecorView();
    } else if (mContext instanceof InputMethodService)
    {
      mParentView = ((InputMethodService)mContext).getWindow().getWindow().getDecorView();
    }
     
    mRootView = (LinearLayout)mLayoutInflater.inflate(
        R.layout.useful_exps_layout, null);
    // This call goes to the override above, so inflating the root also loads the data.
    this.setContentView(mRootView);
  }

  
}
