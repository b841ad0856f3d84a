/*
 * Shows the phrases of the type chosen in the popup as tappable text rows, each one tagged with
 * its own text. onClick reads that tag back and either commits the phrase to the current editor
 * through the handler's onText, or, for the edit entry, closes the popup and starts the editing
 * activity. setItems swaps in the whole list and redraws.
 */
package com.oblaren.inputmethod.usefulexps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.oblaren.inputmethod.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用语内容适配器
 */
final class ExpsContentAdapter extends ArrayAdapter implements View.OnClickListener {

  /** 当前常用语所在窗口 */
  private UsefulExpsHandler handler;

  /** 常用语 */
  private ArrayList items;
  
  /**
   * 
   * @param eh 当前常用语所在窗口   
   * @param context 上下文
   */
  public ExpsContentAdapter(UsefulExpsHandler eh, Context context) {
    super(context, 0);
    handler = eh;
  }
  
  /**
   * 设置列表项
   * @param newItems 新列表 
   */
  public final void setItems(List newItems) {
    items = (ArrayList) newItems;
    super.notifyDataSetChanged();
  }

  /**
   * 获取常用语列表长度
   */
  public final int getCount() {
    return items.size();
  }

  /**
   * 获取某一项的视图（常用语项是java view）
   */
  public final View getView(int position, View convertView, ViewGroup parent) {
    if (items == null) return null;
    
    String text = (String) items.get(position);
    TextView item;
    if (convertView == null) {
      // Only new rows are inflated and given the themed background; recycled rows keep theirs.
      item = (TextView) handler.mLayoutInflater.inflate(
        R.layout.useful_exps_content_list_item, parent, false);
      item.setBackgroundDrawable(handler.mThemeResSwitch.getEnhancedDrawable(R.drawable.useful_exps_item_background));
      item.setTypeface(Typeface.DEFAULT);
    } 
    else {
      item = (TextView) convertView;
    }
    
    if (text == null) {
      item.setText(null);
    } 
    else {
      // The tag is set only for non-null text, and onClick depends on it to know which phrase was
      // tapped.
      item.setTag(text);
      item.setText(text);
      item.setGravity(Gravity.LEFT);
      item.setOnClickListener(this);
      // The padding is in raw pixels, 15 on each side.
      item.setPadding(15, 15, 15, 15);
    }
    return item;
  }
  
  public final void notifyDataSetChanged() {
    super.notifyDataSetChanged();
  }

  /**
   * 模拟输入（点击常用语后的输入）
   */
  public final void onClick(View v) {
    // The label is read from resources on every click, so the comparison follows the current
    // resource string.
    String editMode = handler.mContext.getResources().getString(R.string.useful_exps_edit); 
    String uptext = (String) v.getTag();
    // Only the trailing "+" entry that UsefulExpsHandler adds after the phrases opens the edit
    // screen; a phrase that merely contains the label is inserted as text.
    if (!uptext.equals("+" + editMode)) {
      handler.onText(uptext);
    }
    else {
      handler.dismissPopupWindow();
      Intent it = new Intent();
      it.setClass(handler.mContext, UsefulExpsEditActivity.class);
      // Starting an activity from a context that is not an activity needs FLAG_ACTIVITY_NEW_TASK.
      // CLEAR_TOP finishes any activities above an existing edit screen in that task and reuses
      // it.
      it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      handler.mContext.startActivity(it);
    }
  }
}
