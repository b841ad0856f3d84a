/*
 * Lists the phrase types in the popup's side column. The handler's mSelectedType decides which row
 * gets the highlight background. A tap stores the tapped type there, redraws so the highlight
 * moves, and has the handler load that type's phrases. The list passed to the constructor is both
 * the superclass's data and this adapter's items.
 */
package com.oblaren.inputmethod.usefulexps;

import android.content.Context;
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
 * 常用语类型适配器
 */
final class ExpsTypeAdapter extends ArrayAdapter implements View.OnClickListener {

  private UsefulExpsHandler handler;

  private ArrayList items;

  /**
   * 构造函数
   * @param eh 常用语窗口
   * @param context 上下文
   * @param objects 列表
   */
  public ExpsTypeAdapter(UsefulExpsHandler eh, Context context,List objects) {
    // getCount and getView read items, not the superclass copy, so the caller's list is the one
    // that counts.
    super(context, 0, objects);
    handler = eh;
    items = (ArrayList) objects;
  }

  /**
   * 得到列表大小
   */
  public final int getCount() {
    return items.size();
  }

  /**
   * 获取某一项的视图（常用语项是java view）
   */
  public final View getView(int position, View convertView, ViewGroup parent) {
    String text = (String) items.get(position);
    TextView item;
    if (convertView == null) {
      item = (TextView) handler.mLayoutInflater.inflate(
        R.layout.useful_exps_type_list_item, parent, false);
      // For rows with text, the bind below always replaces this background with the highlight or
      // with none.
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
      item.setTag(text);
      item.setText(text);
      item.setGravity(Gravity.CENTER);
      item.setOnClickListener(this);

      // The match is by string. The default "常用语" row starts highlighted because mSelectedType
      // starts with that value.
      if (handler.mSelectedType.equals(text)) {
        item.setBackgroundDrawable(handler.mSelectItemBg );
      } 
      else {
        item.setBackgroundDrawable(null);
      }
    }
    return item;
  }
  
  public final void notifyDataSetChanged() {
    super.notifyDataSetChanged();
  }
  
  /**
   * 点击事件
   */
  public final void onClick(View v) {
    String value = (String) v.getTag();
    handler.mSelectedType = value;
    // Redrawing first moves the highlight to the tapped row before its phrases load.
    super.notifyDataSetChanged();
    handler.setExpsContent(value);
  }
}
