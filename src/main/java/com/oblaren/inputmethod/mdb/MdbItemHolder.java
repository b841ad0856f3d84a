/*
 * Caches one list row's sub-views and its element name, so MdbTreeAdapter can reuse inflated rows
 * and onItemClick can read the name from the row's tag.
 */
package com.oblaren.inputmethod.mdb;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * 联网词库列表的Item持有者
 */
class MdbItemHolder {
    final MDB_online_Activity activity;
    /** 词库的Item标题 **/
    public ProgressTextView itemTitle;

    /** 词库的Item展开状态图标 **/
    public ImageView itemImageState;

    /** 词库的Item下载按钮 **/
    public Button button;

    /** 词库的Item的checkbox **/
    public CheckBox checkBox;

    /** 词库下载进度条 **/
    public ProgressBar downProgressBar;

    /** 词库名 **/
    public String name;

    MdbItemHolder(MDB_online_Activity activity) {
        this.activity = activity;
    }
}
