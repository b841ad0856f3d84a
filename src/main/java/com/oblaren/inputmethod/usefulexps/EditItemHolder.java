package com.oblaren.inputmethod.usefulexps;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * 编辑常用语布局项
 */
class EditItemHolder {
  
  /** 常用语文字 */
  TextView textView;
  /** 控制多选的 checkbox */
  CheckBox checkBox;
}
