/*
 * Draws each row of the activity's mShowElements in the grid, reading the activity's entity map
 * and labels directly. Categories get an arrow that is turned when expanded. Lexicon rows get a
 * button, progress bar and checkbox whose look follows the install state from MdbManager.getState,
 * and that state is stored back on the entity. Leaf views are tagged with the entity name plus a
 * suffix so the activity's handler can update a visible row without a rebind. Indentation grows
 * with the element's level.
 */
package com.oblaren.inputmethod.mdb;

import com.oblaren.inputmethod.R;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.oblaren.gbime.engine.EngineUtils;

/**
 * 联网词库列表适配器类，管理所有下载列表数据的适配器
 */
class MdbTreeAdapter extends BaseAdapter {

    private int leftMargin;

    private Drawable itemNormalDrawable;

    private Drawable itemOpenDrawable;
    final MDB_online_Activity activity;
    private int itemButtonWidth;

    private float itemTextsize;

    private int itemFinishedtextColor;

    private int itemTitleNormalColor;

    private int itemTitleOpenColor;

    public MdbTreeAdapter(MDB_online_Activity activity) {
        this.activity = activity;
        leftMargin = (int) EngineUtils.getDimen(activity, "mdb_item_textview_leftmargin", 16.0F);

        itemNormalDrawable = EngineUtils.getDrawableByName(activity, "mdb_online_itemstate_normal");
        itemOpenDrawable = EngineUtils.getDrawableByName(activity, "mdb_online_itemstate_open");

        itemButtonWidth = (int) EngineUtils.getDimen(activity, "mdb_online_item_button_width", 0.0F);
        itemTextsize = EngineUtils.getDimen(activity, "mdb_online_item_textview_textsize",
                0.0F);

        itemFinishedtextColor = EngineUtils.getColorRes(activity, "mdb_layout_color");
        itemTitleNormalColor = EngineUtils.getColorRes(activity, "mdb_item_text_normal_color");
        itemTitleOpenColor = EngineUtils.getColorRes(activity, "mdb_item_text_pressed_color");
    }

    /**
     * 箭头旋转
     */
    private void rotateView(View view, float toDegrees, float px, float py) {
        // A zero-length rotation held with fillAfter leaves the arrow turned by toDegrees around
        // the pivot (px, py), given as fractions of the view's own size.
        if (view != null) {
            view.clearAnimation();
            RotateAnimation ra = new RotateAnimation(0, toDegrees, Animation.RELATIVE_TO_SELF, px,
                    Animation.RELATIVE_TO_SELF, py);
            ra.setFillAfter(true);
            ra.setDuration(0);
            ra.setRepeatCount(1);
            view.startAnimation(ra);
        }
    }

    @Override
    public int getCount() {
        return activity.mShowElements.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are identified only by position; getView reads the row from mShowElements.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MdbItemHolder holder = null;
        if (convertView == null) {
            holder = new MdbItemHolder(activity);
            convertView = LayoutInflater.from(activity).inflate(R.layout.tree_element_layout, null);
            holder.itemTitle = (ProgressTextView) convertView
                    .findViewById(R.id.tree_element_textView);
            holder.itemImageState = (ImageView) convertView.findViewById(R.id.tree_element_imageView_state);
            holder.button = (Button) convertView.findViewById(R.id.tree_element_button);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.tree_element_checkbox);
            holder.downProgressBar = (ProgressBar) convertView.findViewById(R.id.download_progressbar);
            convertView.setTag(holder);
        } else {
            holder = (MdbItemHolder) convertView.getTag();
        }
        // A reused row may carry another element's state, so every optional view is hidden, the
        // title progress reset and the arrow's held rotation cleared before binding.
        holder.downProgressBar.setVisibility(View.GONE);
        holder.itemImageState.setVisibility(View.GONE);
        holder.button.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.GONE);
        // The listener is attached before setChecked further down, so binding a row can call
        // onCheckedChanged; that method returns early when the online entity already has the same
        // flag.
        holder.checkBox.setOnCheckedChangeListener(activity);

        holder.itemImageState.clearAnimation();
        holder.itemTitle.setProgress(0);

        // Tags are cleared so findViewWithTag in the activity cannot find this reused row under
        // its old entity name.
        holder.button.setTag(null);
        holder.checkBox.setTag(null);
        holder.downProgressBar.setTag(null);
        holder.itemTitle.setTag(null);

        TreeElement element = (TreeElement) activity.mShowElements.get(position);
        if (element == null)
            return convertView;

        // configure TextView
        String name = element.getName();
        holder.name = name;
        if (name == null)
            return convertView;
        holder.itemTitle.setText(name);
        holder.itemTitle.setTextSize(itemTextsize);
        holder.itemTitle.setUnfinishedTextColor(itemTitleNormalColor);
        // An expanded category gets the open color and the arrow turned 45 degrees around its left
        // middle; a collapsed category gets the normal arrow; only childless elements get the
        // lexicon controls.
        if (element.isExpanded()) {
            holder.itemTitle.setUnfinishedTextColor(itemTitleOpenColor);
            holder.itemImageState.setVisibility(View.VISIBLE);
            rotateView(holder.itemImageState, 45, 0f, 0.5f);
            holder.itemImageState.setImageDrawable(itemOpenDrawable);
        } else if (element.hasChild() && !element.isExpanded()) {
            holder.itemImageState.setVisibility(View.VISIBLE);
            holder.itemImageState.setImageDrawable(itemNormalDrawable);
        } else if (!element.hasChild()) {
            // The tags are the name, name+checkbox, name+progress and name+title, matching the
            // lookups in the activity's handler and onCheckedChanged.
            holder.button.setTag(name);
            holder.checkBox.setTag(name + "checkbox");
            holder.downProgressBar.setTag(name + "progress");
            holder.itemTitle.setTag(name + "title");

            holder.itemTitle.setFinishedTextColor(itemFinishedtextColor);
            holder.button.setBackgroundDrawable(EngineUtils.getDrawableByName(activity,
                    "mdb_online_item_button_other_background"));

            // 设置词库相关的属性值
            holder.button.setTextColor(activity.itemButtonNormalColor);
            holder.button.setVisibility(View.VISIBLE);
            holder.button.setEnabled(true);
            holder.button.setOnClickListener(activity);

            MdbEntity mdbEntity = (MdbEntity) activity.mOnlineMdbEntities.get(name);

            if (mdbEntity != null) {
                holder.itemTitle.setText(mdbEntity.getDisplayName());
            }

            // The state is recomputed on every bind and written to the entity, so the handler's
            // state-3 checks and the dialog read what the row shows.
            int installState = MdbManager.getState(activity, mdbEntity);
            int progressValue = 0;
            if (mdbEntity != null) {
                mdbEntity.setInstallState(installState);
                progressValue = mdbEntity.getProgress();
            }
            // 根据下载的状态，刷新相关的item按钮信息
            switch (installState) {
                case 3:// 下载中
                    holder.button.setBackgroundDrawable(EngineUtils.getDrawableByName(activity,
                            "mdb_online_item_button_cancel_background"));
                    holder.button.setText(activity.itemButtonCancelString);
                    holder.downProgressBar.setVisibility(View.VISIBLE);
                    holder.downProgressBar.setProgress(progressValue);
                    holder.itemTitle.setProgress(progressValue);
                    holder.button.setTextColor(activity.itemButtonCancelColor);
                    break;
                case 2:// 没有安装过.
                    holder.button.setText(activity.itemButtonInstallString);
                    break;
                case 4:// 需要更新
                    holder.button.setText(activity.itemButtonUpdateString);
                    break;
                case 1:// 已安装
                    // INVISIBLE rather than GONE keeps the button's space in the layout.
                    holder.button.setVisibility(View.INVISIBLE);
                    holder.checkBox.setEnabled(true);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    // The name is recovered from the checkbox tag just set, e.g. foocheckbox gives
                    // foo, and the box follows the in-use flag of the local entity with that name.
                    Object cb = holder.checkBox.getTag();
                    if ((cb != null) && (cb instanceof String)) {
                        String file = (String) cb;
                        if (file.endsWith("checkbox")) {
                            file = file
                                    .substring(0, file.length() - "checkbox".length());

                            MdbEntity tempEntity = (MdbEntity) MdbManager.localMdbEntites
                                    .get(file);
                            if (tempEntity.isUsing()) {
                                holder.checkBox.setChecked(true);
                            } else {
                                holder.checkBox.setChecked(false);
                            }
                        }
                    }
                    break;
            }
        }

        // configure margin
        int level = element.getLevel();
        // With a base unit L, the arrow's margin is 2L*(level+1) and the title starts 2L further;
        // e.g. L = 16 and level 1 give 64 for the arrow and 96 for the title. The right margin
        // leaves room for the button.
        int doubleMargin = leftMargin * 2;
        int margin = level * doubleMargin + doubleMargin;
        holder.itemTitle.setMarginLeft(margin + doubleMargin);
        holder.itemTitle.setMarginRight(itemButtonWidth + leftMargin);

        // change margin of the state image
        RelativeLayout.LayoutParams layout = null;
        layout = (RelativeLayout.LayoutParams) holder.itemImageState.getLayoutParams();
        layout.leftMargin = margin;

        return convertView;
    }

}
