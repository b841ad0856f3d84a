/*
 * Keeps the detail dialog's text views, built once in showMessage, plus the name of the entity
 * currently shown; the activity reuses it for every later dialog.
 */
package com.oblaren.inputmethod.mdb;

import android.widget.TextView;

/**
 * 联网词库列表的子项目详细信息窗口持有者，避免频繁实例化 view
 */
class MdbMessageHolder {
    final MDB_online_Activity activity;
    /**
     * 词库名
     */
    TextView nameText;

    /**
     * 词库字数
     */
    TextView countText;

    /**
     * 词库关键词
     */
    TextView keywordsText;

    /**
     * 词库更新日期
     */
    TextView updateTimeText;

    /**
     * 词库状态 TextView, 安装或已安装
     */
    TextView downloadButton;
    /**
     * 返回按钮
     */
    TextView backButton;

    /**
     * 当前的词库名
     */
    String name;

    MdbMessageHolder(MDB_online_Activity activity) {
        this.activity = activity;
    }
}
