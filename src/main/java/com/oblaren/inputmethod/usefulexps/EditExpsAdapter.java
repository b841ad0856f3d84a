/*
 * Feeds the phrase-editing grid, one row per phrase with a checkbox beside its text. Each bind
 * reads the owning activity's mShowCheckBox, selectAll, textColor and inflater, so
 * setCheckBoxesVisible and setAllChecked only write those activity fields and ask for a redraw.
 * Checkbox changes go to the activity's onCheckedChanged, which finds the phrase through the
 * checkbox tag. A tap on a row opens the update screen for that phrase only while the activity
 * title reads "编辑常用语". getCount reads items without a null check, so setItems has to run before
 * the adapter is attached.
 */
package com.oblaren.inputmethod.usefulexps;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.oblaren.inputmethod.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑常用语列表适配器
 */
final class EditExpsAdapter extends ArrayAdapter implements View.OnClickListener {
  
  /** 当前常用语所在布局对象 */
  private UsefulExpsEditActivity activity;     
  /** 常用语列表 */
  private ArrayList items;
  
  /**
   * 构造函数
   * @param ue 当前常用语所在布局对象
   * @param context 上下文
   */
  public EditExpsAdapter(UsefulExpsEditActivity ue, Context context) {
    super(context, 0);
    activity = ue;
  }
  
  /**
   * 设置列表
   * @param newItems 列表
   */
  public final void setItems(List newItems) {
    // The caller's list is kept by reference, not copied, so later changes to it appear on the
    // next redraw; the cast needs an ArrayList.
    items = (ArrayList) newItems;
    super.notifyDataSetChanged();
  }
  
  /**
   * 设置多选框的可见性
   * @param visible true－显示，false－不显示
   */
  public final void setCheckBoxesVisible(boolean visible) {
    // The flag is kept on the activity, so it still holds when initDatas there builds a fresh
    // adapter.
    activity.mShowCheckBox = visible;
    super.notifyDataSetChanged();
  }
  
  /**
   * 设置列表项是否选择
   * @param isChecked true－选择所有列表项，false－不选择所有所有项
   */
  public final void setAllChecked(boolean isChecked)
  {
    // Every row bound after this call has its checkbox set to this state.
    activity.selectAll = isChecked;
    super.notifyDataSetChanged();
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
    if (items == null) { return null; }
    
    String text = (String) items.get(position);
    // view pooling
    EditItemHolder holder;
    View item;
    // A null convertView means a new row: inflate it and set it up once, then reuse the holder on
    // later binds.
    if (convertView == null) {
      holder = new EditItemHolder();
      item = activity.inflater.inflate(R.layout.useful_exps_edit_list_item, parent, false);      
      item.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.useful_exps_item_background));
      holder.textView = (TextView) item.findViewById(R.id.usesExpsEditContent);
      holder.checkBox = (CheckBox)item.findViewById(R.id.editSelCb);
      holder.textView.setTypeface(Typeface.DEFAULT);
      // The holder is kept as the row's tag so that onClick and recycled binds can get its views
      // back.
      item.setTag(holder);
      item.setOnClickListener(this);
    } 
    else {
      holder = (EditItemHolder) convertView.getTag();
      item = convertView;
    }
    
    // A null phrase only clears the text and leaves the recycled checkbox as it was.
    if (text == null) {
      holder.textView.setText(null);
    } 
    else {
      holder.textView.setText(text);
      holder.textView.setTextColor(activity.textColor);        
      // The listener is attached before setChecked below, so a state change made by that call also
      // reaches the activity and updates its selectedItems.
      holder.checkBox.setOnCheckedChangeListener(activity);
      // Tagging the checkbox with its text view lets onCheckedChanged read the phrase of the row
      // that changed.
      holder.checkBox.setTag(holder.textView);      
      if (activity.mShowCheckBox) {
        holder.checkBox.setVisibility(View.VISIBLE);
      }
      else {
        holder.checkBox.setVisibility(View.GONE);
      }
      
      if (activity.selectAll) {
        holder.checkBox.setChecked(true);
      }
      else {
        holder.checkBox.setChecked(false);
      }    
    }
    return item;
  }
  
  public final void notifyDataSetChanged() {
    super.notifyDataSetChanged();
  }

  public final void onClick(View v) {    
    EditItemHolder holder = (EditItemHolder) v.getTag();
    if (holder != null) {
      // The title text acts as the mode flag, so in delete mode ("删除常用语") taps on rows do nothing.
      if (activity.titleView.getText().equals("编辑常用语")) {
        String text = holder.textView.getText().toString();
        //打开新增/修改界面
        activity.openUpdateActivity(text);
      }      
    }
  }
}
