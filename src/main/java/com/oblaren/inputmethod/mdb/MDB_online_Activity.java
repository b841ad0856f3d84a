/*
 * Fetches a catalogue of lexicons for the titleKey passed in the intent on a background thread,
 * turns the JSON into a tree of TreeElement rows and MdbEntity records, and shows it in a GridView
 * through MdbTreeAdapter. State changes run through mHandler on the main thread. The fetch thread
 * posts codes 1, 2 or 11, and button and dialog clicks post 0 to start or 8 to cancel. Codes 3 to
 * 8 are handled as a download's progress, completion and stop. Download threads are queued in
 * MdbThreadCache, and visible rows are found again by view tags built from the entity name plus a
 * suffix. Checking an installed lexicon's checkbox marks it in use, up to five at once, and passes
 * the choice to MdbOpenHelper.
 */
package com.oblaren.inputmethod.mdb;

import com.oblaren.inputmethod.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gfc.http.HttpExecutor;
import com.oblaren.gfc.http.RequestConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({
        "deprecation",
        "unchecked",
        "rawtypes"
})
public class MDB_online_Activity extends Activity implements OnClickListener,
        OnItemClickListener, OnCheckedChangeListener {
    // Upper bound on lexicons in use at once; updateDataSource clears the using flag on any beyond
    // it, and onCheckedChanged refuses a new check once it is reached.
    private static final int MAX_MDB_USED_COUNT = 5;
    private static final String TAG = "MDB_online_Activity";
    private static final String CHECKBOX = "checkbox";
    // Rows currently visible, in display order: top-level TreeElements from parseEntityJSON plus
    // the children that onItemClick inserts when a category is expanded. MdbTreeAdapter reads it
    // by position.
    ArrayList mShowElements = new ArrayList();
    // Online MdbEntity records keyed by entity name, the same string used as the row's TreeElement
    // name and as the base of its view tags.
    HashMap mOnlineMdbEntities = new HashMap();
    // Rebuilt from MdbManager.localMdbEntites on each checkbox change by updateDataSource: this
    // map by name, nameList as the names in iteration order.
    private HashMap list = new HashMap();
    private ArrayList nameList = new ArrayList();
    // Count of lexicons in use, recomputed by updateDataSource and then moved by one after a
    // checkbox change is accepted.
    private int usedCount = 0;

    // Queues download threads by entity name and limits how many are started at once.
    MdbThreadCache mThreadCache = new MdbThreadCache(this);

    private Dialog mDialog;
    private MdbMessageHolder messageHolder;
    private View mMessageView;

    private String messageDownloadedString;
    private String messageStopDownloadString;
    private String messageDownloadString;
    private String titleKey;

    TextView no_datas_hint;
    ProgressBar mJsonDownload_progress;
    MdbTreeAdapter mTreeAdapter;
    GridView mTreeList;

    String itemButtonCancelString;
    ColorStateList itemButtonCancelColor;
    ColorStateList itemButtonNormalColor;
    String itemButtonInstallString;
    String itemButtonUpdateString;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (Thread.currentThread().isInterrupted() == true)
                return;

            // msg.what values: 0 starts a download of the entity named in obj, 1 delivers the list
            // of top-level JSON objects, 2 is a failed fetch, 11 an empty catalogue, 3 progress in
            // arg1, 4 a finished download, 5 to 8 a stopped download, where 8 is the user's
            // cancel.
            int state = msg.what;
            switch (state) {
                case 1:
                    if (msg.obj instanceof ArrayList) {
                        ArrayList objects = (ArrayList) msg.obj;
                        // Parsing runs here on the main thread, so mShowElements and
                        // mOnlineMdbEntities are filled on the same thread the adapter reads them
                        // from; each object becomes a top-level row or category.
                        for (int i = 0; i < objects.size(); i++)
                            parseEntityJSON((JSONObject) objects.get(i), null);
                    }
                    mJsonDownload_progress.setVisibility(View.GONE);
                    mTreeAdapter.notifyDataSetChanged();
                    // Clearing the flag lets requestMdbData start another fetch; codes 2 and 11
                    // clear it too.
                    isRequesting = false;
                    break;
                case 2:
                    mJsonDownload_progress.setVisibility(View.GONE);
                    no_datas_hint.setVisibility(View.VISIBLE);
                    no_datas_hint.setText(getResources().getString(R.string.network_unavailable));
                    mTreeAdapter.notifyDataSetChanged();
                    isRequesting = false;
                    break;
                case 3: {
                    if ((msg.obj == null) || !(msg.obj instanceof String))
                        break;
                    String entityName = (String) msg.obj;
                    MdbEntity mdbEntity = (MdbEntity) mOnlineMdbEntities.get(entityName);
                    // 3: 下载中
                    if ((mdbEntity == null) || (mdbEntity.getInstallState() != 3)) {
                        return;
                    }

                    // findViewWithTag returns null when the row is off screen or reused for
                    // another element, because getView clears tags on reuse; the progress stored
                    // on the entity lets getView redraw it on the next bind.
                    final ProgressBar pb = (ProgressBar) mTreeList.findViewWithTag(entityName
                            + "progress");
                    mdbEntity.setProgress(msg.arg1);
                    if (pb != null) {
                        pb.setProgress(msg.arg1);
                    }

                    final ProgressTextView pt = (ProgressTextView) mTreeList
                            .findViewWithTag(entityName + "title");

                    if (pt != null)
                        pt.setProgress(msg.arg1);
                    break;
                }
                case 4: {
                    if ((msg.obj == null) || !(msg.obj instanceof String))
                        break;
                    String entityName = (String) msg.obj;
                    MdbEntity mdbEntity = (MdbEntity) mOnlineMdbEntities.get(entityName);

                    if (mdbEntity == null)
                        return;

                    Toast.makeText(MDB_online_Activity.this,
                            EngineUtils.getStringByName(MDB_online_Activity.this, "downloadutils_notification_state_finished"),
                            Toast.LENGTH_SHORT).show();
                    // Removing the finished thread lowers the cache's started count and lets it
                    // start the next queued download.
                    mThreadCache.remove(entityName);
                    if (mdbEntity != null) {
                        // 1: 已安装
                        mdbEntity.setInstallState(1);
                        mdbEntity.setProgress(0);
                    }
                    // The row's button is found by the bare entity name; its text is cleared, so
                    // onClick matches neither install, update nor cancel on it.
                    final Button button = (Button) mTreeList.findViewWithTag(entityName);
                    if (button != null) {
                        button.setText("");
                        button.setBackgroundDrawable(EngineUtils.getDrawableByName(MDB_online_Activity.this, ""));
                    }
                    final CheckBox checkBox = (CheckBox) mTreeList.findViewWithTag(entityName
                            + CHECKBOX);
                    if (checkBox != null) {
                        checkBox.setEnabled(true);
                        checkBox.setVisibility(View.VISIBLE);
                    }
                    final ProgressBar pb = (ProgressBar) mTreeList.findViewWithTag(entityName
                            + "progress");
                    if (pb != null) {
                        pb.setVisibility(View.GONE);
                    }

                    final ProgressTextView pt = (ProgressTextView) mTreeList
                            .findViewWithTag(entityName + "title");
                    if (pt != null) {
                        pt.setProgress(0);
                    }
                    dismissDialog();

                    // 更新用户恢复选中状态
                    MdbManager.updateMdbentites(MDB_online_Activity.this);
                    // After the local table is reloaded, the in-use flag of the installed copy is
                    // copied to the online entity; hasUpdate is raised only when that copy is in
                    // use.
                    String tempName = mdbEntity.getName();
                    if (tempName != null) {
                        MdbEntity tempEntity = (MdbEntity) MdbManager.localMdbEntites
                                .get(tempName);
                        if (tempEntity != null) {
                            boolean isUsing = tempEntity.isUsing();
                            mdbEntity.setUsing(isUsing);
                            if (isUsing)
                                MdbManager.hasUpdate = true;
                        }
                    }
                    // 删除下载成完的临时文件
                    MdbManager.deleteTemporaryFile(MDB_online_Activity.this, mdbEntity);
                    break;
                }
                case 5:
                case 6:
                case 7:
                case 8: {
                    if ((msg.obj == null) || !(msg.obj instanceof String))
                        return;
                    String entityName = (String) msg.obj;
                    // The connection is closed before the state check, so a stop message closes it
                    // even when the entity is no longer marked as downloading.
                    MdbManager.disConnect(entityName);
                    MdbEntity mdbEntity = (MdbEntity) mOnlineMdbEntities.get(entityName);

                    // 如果词库状态不是正在下载，不设置下载失败
                    if ((mdbEntity == null)
                            || (mdbEntity.getInstallState() != 3))
                        return;

                    // State 2 is set first so the entity leaves state 3 even when its row is off
                    // screen; with a visible button it is then replaced by MdbManager.getState,
                    // and the label is set only when that gives 2 (install) or 4 (update).
                    mdbEntity.setInstallState(2);
                    mThreadCache.remove(entityName);
                    final Button button = (Button) mTreeList.findViewWithTag(entityName);
                    if (button != null) {
                        int state2 = MdbManager.getState(MDB_online_Activity.this, mdbEntity);
                        if (mdbEntity != null) {
                            mdbEntity.setInstallState(state2);
                            mdbEntity.setProgress(0);
                        }
                        button.setTextColor(itemButtonNormalColor);
                        button.setEnabled(true);
                        button.setBackgroundDrawable(EngineUtils.getDrawableByName(MDB_online_Activity.this, "mdb_online_item_button_other_background"));

                        switch (state2) {
                            case 2:// 需要下载
                                button.setText(itemButtonInstallString);
                                break;
                            case 4:// 需要更新
                                button.setText(itemButtonUpdateString);
                                break;
                        }
                    }
                    final ProgressBar pb = (ProgressBar) mTreeList.findViewWithTag(entityName
                            + "progress");
                    if (pb != null) {
                        pb.setVisibility(View.GONE);
                    }

                    final ProgressTextView pt = (ProgressTextView) mTreeList
                            .findViewWithTag(entityName + "title");
                    if (pt != null) {
                        pt.setProgress(0);
                    }
                    dismissDialog();

                    // Code 8 is the user's own cancel, so only codes 5 to 7 show the failure
                    // toast.
                    if (state != 8)
                        Toast.makeText(MDB_online_Activity.this,
                                mdbEntity.getDisplayName()
                                + EngineUtils.getStringByName(MDB_online_Activity.this,
                                "downloadutils_notification_state_failed"),
                                Toast.LENGTH_SHORT).show();

                    // 删除下载中的临时文件

                    MdbManager.deleteTemporaryFile(MDB_online_Activity.this, mdbEntity);

                    break;
                }
                case 0:
                    if ((msg.obj == null) || !(msg.obj instanceof String))
                        return;
                    String entityName = (String) msg.obj;
                    final MdbEntity entity = (MdbEntity) mOnlineMdbEntities.get(entityName);

                    if (entity == null)
                        return;

                    // 下载之前检测版本是否过低
                    if (!MdbManager.isMdbCanDownload(MDB_online_Activity.this, entity)) {
                        Toast.makeText(
                                MDB_online_Activity.this,
                                entity.getDisplayName()
                                        + EngineUtils.getStringByName(MDB_online_Activity.this,
                                        "mdb_app_version_is_lower"),
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Without a download URL nothing happens and the row keeps its label.
                    if (entity.getDownloadURL() == null)
                        break;
                    // 更新item按钮信息
                    downLoad(entity);
                    // The button now shows the cancel label, which onClick maps to code 8.
                    Button _button = null;
                    _button = (Button) mTreeList.findViewWithTag(entityName);
                    if (_button != null) {
                        _button.setText(itemButtonCancelString);
                        _button.setTextColor(itemButtonCancelColor);
                        _button.setBackgroundDrawable(EngineUtils.getDrawableByName(MDB_online_Activity.this,
                                "mdb_online_item_button_cancel_background"));
                    }

                    // 更新item progressbar信息
                    final ProgressBar pb = (ProgressBar) mTreeList.findViewWithTag(entityName
                            + "progress");
                    if (pb != null) {
                        pb.setVisibility(View.VISIBLE);
                        pb.setProgress(0);
                        if (entity != null)
                            entity.setProgress(0);
                    }

                    break;
                case 11:
                    // Code 11 means the server's value field was the text null; the hint shows the
                    // no-data text instead of the network message.
                    mJsonDownload_progress.setVisibility(View.GONE);
                    no_datas_hint.setVisibility(View.VISIBLE);
                    no_datas_hint.setText(getResources().getString(R.string.no_datas_hint));
                    mTreeAdapter.notifyDataSetChanged();
                    isRequesting = false;
                    break;
            }
        }
    };
    boolean isRequesting;

    // Does nothing before showMessage has built the dialog or when it is already hidden.
    final void dismissDialog() {
        if ((mDialog != null) && (mDialog.isShowing())) {
            mDialog.dismiss();
        }
    }

    // Drops queued download messages (codes 0 and 3 to 8) and keeps the list result codes.
    private void removeDownloadMessages() {
        // Keeping codes 1, 2 and 11 lets a list fetch that ends while the screen is in the
        // background still hide the spinner and clear isRequesting.
        mHandler.removeMessages(0);
        for (int what = 3; what <= 8; what++)
            mHandler.removeMessages(what);
    }

    // Skips entities without a URL. The thread returned by MdbManager.downLoad is not started
    // here; mThreadCache.add keeps only the first thread per name and starts it once fewer than
    // three are running.
    final void downLoad(MdbEntity mdbEntity) {
        if (mdbEntity == null || mdbEntity.getDownloadURL() == null)
            return;

        String entityName = mdbEntity.getName();
        Thread thread = MdbManager.downLoad(MDB_online_Activity.this, mHandler, mdbEntity);
        if (thread != null)
            mThreadCache.add(entityName, thread);
    }

    // A node with both haschild and value is a category: its displayName becomes a TreeElement and
    // each entry of value is parsed under it, to any depth. A node without haschild is a lexicon;
    // a node with haschild but no value is skipped. Only elements with no parent go into
    // mShowElements, so children wait in their parent until expanded. A JSON error is printed and
    // ends only the call that hit it.
    private void parseEntityJSON(JSONObject jsonObject, TreeElement treeElement) {
        try {
            if (jsonObject.has("haschild") && jsonObject.has("value")) {
                String typeName = jsonObject.getString("displayName");
                if (MdbManager.isEmptyString(typeName))
                    return;

                TreeElement element = new TreeElement(typeName);
                if (treeElement == null)
                    mShowElements.add(element);
                else
                    treeElement.addChild(element);

                JSONArray jsonArray = jsonObject.getJSONArray("value");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tempObject = jsonArray.getJSONObject(i);
                    parseEntityJSON(tempObject, element);
                }
            } else if (!jsonObject.has("haschild")) {
                MdbEntity mdbEntity = MdbManager.createMdbEntityFromJSONObject(jsonObject);
                if (mdbEntity == null || MdbManager.isEmptyString(mdbEntity.getName()))
                    return;

                // A later entity with the same name replaces the earlier one in the map, though
                // both rows stay in the tree.
                mOnlineMdbEntities.put(mdbEntity.getName(), mdbEntity);
                TreeElement element = new TreeElement(mdbEntity.getName());
                if (treeElement != null) {
                    treeElement.addChild(element);
                    // Entities under a category take the category's full name as their type and
                    // the title key; top-level entities get neither.
                    mdbEntity.setType(treeElement.getFullName());
                    mdbEntity.setManagerTileKey(titleKey);
                } else {
                    mShowElements.add(element);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Runs on the thread started by requestMdbData and only posts results to mHandler, so no view
    // is touched here. A null response or a JSON error posts 2; a value field equal to the text
    // null posts 11; otherwise every element of the value array goes out in one code 1 message.
    final void requestMdb(Context context) {
        isRequesting = true;
        mOnlineMdbEntities.clear();

        // The boolean resource is passed to getRequestURL as isPortrait.
        boolean isPortrait = getResources().getBoolean(R.bool.gbime_test_key);

        String mUrl = MdbManager.getRequestURL(MDB_online_Activity.this, titleKey, isPortrait);

        final RequestConfig req = new RequestConfig(mUrl, false, 15000);

        final HttpExecutor httpClient = new HttpExecutor(req);
        byte[] data = httpClient.fetchBytes(context);
        if (data == null) {
            mHandler.sendEmptyMessage(2);
        } else {
            try {
                JSONObject jsBrowse = new JSONObject(new String(data));
                if (jsBrowse.getString("value").equals("null")) {
                    mHandler.sendEmptyMessage(11);
                } else {
                    JSONArray jsArray = jsBrowse.getJSONArray("value");
                    ArrayList objects = new ArrayList();
                    for (int i = 0; i < jsArray.length(); i++) {
                        JSONObject tempObject = jsArray.getJSONObject(i);
                        objects.add(tempObject);
                    }
                    mHandler.obtainMessage(1, objects).sendToTarget();
                }
            } catch (JSONException e) {
                mHandler.sendEmptyMessage(2);
                e.printStackTrace();
            }
        }
    }

    // Starts a fetch only when none is marked as running; the flag is set inside requestMdb on the
    // new thread and cleared by the handler.
    private void requestMdbData(final Context context) {
        if (!isRequesting) {
            new Thread() {
                public void run() {
                    requestMdb(context);
                }
            }.start();
        }
    }

    // Builds the detail dialog once and refills it from the entity on each call. Both dialog
    // buttons carry the entity name as tag so onClick can find the entity; the download label
    // follows the install state, and an installed lexicon (1) disables the button.
    private void showMessage(MdbEntity mdbEntity) {
        if (mdbEntity == null)
            return;
        if (messageHolder == null) {
            messageHolder = new MdbMessageHolder(this);
            mMessageView = LayoutInflater.from(MDB_online_Activity.this).inflate(
                    R.layout.mdb_message, null);
            messageHolder.nameText = (TextView) mMessageView.findViewById(R.id.name);
            messageHolder.countText = (TextView) mMessageView.findViewById(R.id.count);
            messageHolder.keywordsText = (TextView) mMessageView.findViewById(R.id.keywords);
            messageHolder.updateTimeText = (TextView) mMessageView.findViewById(R.id.update_time);

            messageHolder.downloadButton = (TextView) mMessageView.findViewById(R.id.messageDown);
            messageHolder.backButton = (TextView) mMessageView.findViewById(R.id.messageBack);

            messageHolder.downloadButton.setOnClickListener(this);
            messageHolder.backButton.setOnClickListener(this);

            mDialog = new Dialog(this, R.style.Dialog);
            // 点击窗口外部时关闭Dialog
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.setContentView(mMessageView);
        }
        String name = mdbEntity.getName();
        String displayName = mdbEntity.getDisplayName();
        messageHolder.name = name;
        // The display name is shown unless the internal name is null; a word count of zero shows
        // as blank.
        messageHolder.nameText.setText(name == null ? "" : displayName);

        int count = mdbEntity.getWordCounts();
        messageHolder.countText.setText(count == 0 ? "" : count + "");

        String keyWords = mdbEntity.getKeyWords();
        messageHolder.keywordsText.setText(keyWords == null ? "" : keyWords);

        String updateTime = mdbEntity.getUpdateTime();
        messageHolder.updateTimeText.setText(updateTime == null ? "" : updateTime);

        messageHolder.downloadButton.setEnabled(true);
        messageHolder.downloadButton.setTag(name);
        switch (mdbEntity.getInstallState()) {
            case 2:// 需要下载
                messageHolder.downloadButton.setText(messageDownloadString);
                break;
            case 4:// 需要更新
                messageHolder.downloadButton.setText(itemButtonUpdateString);
                break;
            case 1:// 已安装
                messageHolder.downloadButton.setEnabled(false);
                messageHolder.downloadButton.setText(messageDownloadedString);
                break;
            case 3:// 下载中
                messageHolder.downloadButton.setText(messageStopDownloadString);
                break;
            default:
                break;
        }
        messageHolder.backButton.setTag(name);
        mDialog.show();
    }

    /**
     * 根据表 localmdb 更新 MDB 类实例的 useing 属性
     *
     * @return 更新后正在使用的词库实例个数
     */
    private int updateDataSource() {
        // 初始化数据表
        if (MdbManager.localMdbEntites.isEmpty())
            MdbManager.initMdbentites(MDB_online_Activity.this);

        // Both collections and the count are rebuilt from scratch on every call.
        list.clear();
        nameList.clear();
        usedCount = 0;
        for (Iterator iterator = MdbManager.localMdbEntites.entrySet().iterator(); iterator
                .hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            MdbEntity mdb = (MdbEntity) entry.getValue();

            if (mdb == null)
                continue;
            String key = mdb.getName();
            if (key != null) {
                list.put(key, mdb);
                nameList.add(key);
                if (mdb.isUsing()) {
                    // Entities are counted in the map's iteration order; e.g. with seven in use,
                    // the first five keep their flag and the other two are set unused.
                    if (usedCount == MAX_MDB_USED_COUNT) {
                        // 一次只更新一个列表，且此时已经超过最大使用数量，如果继续设置 useing
                        // 为true，则不能得到正确的usedCounted
                        mdb.setUsing(false);
                    } else {
                        usedCount += 1;
                    }
                }
            }
        }

        return usedCount;
    }

    @Override
    public void onCheckedChanged(CompoundButton mCheckbox, boolean isChecked) {
        // The checkbox tag is the entity name plus checkbox, so foocheckbox becomes foo; untagged
        // boxes, such as those on category rows, are ignored.
        Object tag = mCheckbox.getTag();
        if (tag == null || (!(tag instanceof String)))
            return;

        String entityName = (String) tag;
        if (entityName.endsWith(CHECKBOX)) {
            entityName = entityName.substring(0, entityName.length() - CHECKBOX.length());
        }

        MdbEntity entity1 = (MdbEntity) mOnlineMdbEntities.get(entityName);
        MdbEntity entity = (MdbEntity) MdbManager.localMdbEntites.get(entityName);

        // 更新和获得正在使用的词库实例个数
        usedCount = updateDataSource();

        // Returns when the online entity already matches the box; this also absorbs the callback
        // from setChecked(false) below and from getView binding a row whose flag is unchanged.
        if ((entity1 == null) || entity1.isUsing() == isChecked)
            return;

        // With five already in use a new check is refused and the box is unchecked again.
        if (isChecked && (usedCount >= MAX_MDB_USED_COUNT)) {
            Toast toast = Toast.makeText(MDB_online_Activity.this, getResources()
                            .getString(R.string.beyond_mdb_max_count), Toast.LENGTH_SHORT
            );
            toast.show();

            mCheckbox.setChecked(false);
        } else {
            // Both the local and the online entity get the new flag, the name and flag go to
            // MdbOpenHelper.insert, and hasUpdate is raised.
            String name = entity1.getName();
            if (name != null) {
                if (entity != null) {
                    entity.setUsing(isChecked);
                }
            }
            entity1.setUsing(isChecked);

            MdbOpenHelper mMdbOpenHelper = new MdbOpenHelper(MDB_online_Activity.this);
            mMdbOpenHelper.insert(name, isChecked);
            mMdbOpenHelper.close();

            if (isChecked)
                usedCount += 1;
            else
                usedCount -= 1;

            MdbManager.hasUpdate = true;
            EngineUtils.logDebug(TAG, entity1.getDisplayName() + " setIsUsing " + isChecked);

            // The event name sent depends on the direction of the change.
            String eventName = "";
            if (isChecked)
                eventName = "mdb_clicked_event";
            else
                eventName = "mdb_unclicked_event";
            EngineUtils.sendEvent(MDB_online_Activity.this, eventName, entity1.getDisplayName());
        }
    }

    @Override
    public void onClick(View v) {
        // The back image is matched by id first. Buttons are checked before TextViews because
        // Button extends TextView; list buttons are told apart by their label, so install and
        // update post code 0 and cancel posts 8, while the dialog's views are told apart by id.
        int id = v.getId();
        if (id == R.id.mdb_online_back) {
            finish();
            return;
        }
        if (v instanceof Button) {
            Button button = (Button) v;

            Object tag = button.getTag();
            if (tag == null || (!(tag instanceof String)))
                return;

            CharSequence buttonString = button.getText();
            String entityName = (String) tag;

            if (buttonString == null || entityName == null)
                return;

            if (buttonString.equals(itemButtonInstallString)
                    || buttonString.equals(itemButtonUpdateString)) {
                MdbManager.sendMsg(mHandler, 0, entityName);
            } else if (buttonString.equals(itemButtonCancelString)) {
                MdbManager.sendMsg(mHandler, 8, entityName);
            }
        } else if (v instanceof TextView) {
            TextView tv = (TextView) v;
            final int vId = tv.getId();
            switch (vId) {
                case R.id.messageDown: {
                    Object tag = tv.getTag();
                    if (tag == null || (!(tag instanceof String)))
                        return;

                    String entityName = (String) tag;
                    MdbEntity entity = (MdbEntity) mOnlineMdbEntities.get(entityName);

                    if (entity == null)
                        return;

                    // The dialog acts on the entity's current install state, not on its label: 2
                    // or 4 starts, 3 cancels, and installed (1) does nothing.
                    switch (entity.getInstallState()) {
                        case 2:// 需要下载
                        case 4:// 需要更新
                            MdbManager.sendMsg(mHandler, 0, entity.getName());
                            dismissDialog();
                            break;
                        case 3:// 下载中
                            MdbManager.sendMsg(mHandler, 8, entity.getName());
                            dismissDialog();
                            break;
                    }
                    break;
                }

                case R.id.messageBack: {
                    dismissDialog();
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mdb_online);
        Intent intent = getIntent();
        titleKey = intent.getStringExtra("titleKey");
        // Without a non-blank titleKey extra the method stops after setting the layout, so no
        // strings, adapter or fetch are set up.
        if (titleKey == null || titleKey.trim().length() == 0) {
            return;
        }

        // The same strings are put on row buttons and compared in onClick, so a button's label
        // doubles as its action.
        itemButtonCancelString = EngineUtils.getStringByName(this, "mdb_message_cancel");
        itemButtonInstallString = EngineUtils.getStringByName(this, "mdb_message_install");
        itemButtonUpdateString = EngineUtils.getStringByName(this, "mdb_message_update");
        messageStopDownloadString = EngineUtils.getResString(MDB_online_Activity.this,
                R.string.downloadutils_notification_statetitle_stopdown);
        messageDownloadString = EngineUtils.getResString(MDB_online_Activity.this, R.string.mdb_download);
        messageDownloadedString = EngineUtils.getResString(MDB_online_Activity.this, R.string.downloadutils_notification_state_finished);
        itemButtonNormalColor = getResources().getColorStateList(R.color.mdb_layout_color);
        itemButtonCancelColor = getResources().getColorStateList(R.color.mdb_button_notinstalled_color);

        // Back button on top title layout;
        ImageView backBtn = (ImageView) findViewById(R.id.mdb_online_back);
        backBtn.setOnClickListener(this);

        TextView mdb_titlet_extView = (TextView) findViewById(R.id.mdb_online_title);
        mdb_titlet_extView.setText(EngineUtils.getStringByName(this, titleKey));

        mTreeList = (GridView) this.findViewById(R.id.tree_element);
        mJsonDownload_progress = (ProgressBar) this.findViewById(R.id.json_download_progress);
        no_datas_hint = (TextView) this.findViewById(R.id.no_datas_hint);

        mTreeAdapter = new MdbTreeAdapter(this);
        mTreeList.setAdapter(mTreeAdapter);
        mTreeList.setOnItemClickListener(this);
        // The fetch runs on its own thread; results come back through mHandler.
        requestMdbData(getApplicationContext());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        // Unlike onPause and onStop, every queued message is dropped here, list results included.
        mHandler.removeCallbacksAndMessages(null);
        // 停止所有词库下载下载
        mThreadCache.removeAll();
        // 删除下载中的临时文件
        MdbManager.deleteAllTemporaryFile(this);
        mShowElements.clear();
        mOnlineMdbEntities.clear();
        if (mTreeAdapter != null)
            mTreeAdapter.notifyDataSetChanged();
        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(AdapterView parent, View item, int position, long id) {
        // position indexes mShowElements, the same list the adapter draws.
        TreeElement element = (TreeElement) mShowElements.get(position);
        if (element == null)
            return;

        if (!element.hasChild()) {
            Object tag = item.getTag();
            if ((tag == null) || !(tag instanceof MdbItemHolder))
                return;

            String entityName = ((MdbItemHolder) tag).name;

            MdbEntity mdbEntity = (MdbEntity) mOnlineMdbEntities.get(entityName);
            showMessage(mdbEntity);
        } else {
            // Collapsing removes each following row deeper than this element, up to the first at
            // the same or a higher level; e.g. a level-0 category at position 2 followed by rows
            // at levels 1, 2, 1, 0 loses the three deeper rows.
            if (element.isExpanded()) {
                ArrayList tempList = new ArrayList();
                for (int i = position + 1; i < mShowElements.size(); i++) {
                    TreeElement tempElement = (TreeElement) mShowElements.get(i);
                    if ((tempElement != null) && (element.getLevel() >= tempElement.getLevel()))
                        break;
                    else
                        tempList.add(tempElement);
                }
                mShowElements.removeAll(tempList);
                element.setExpanded(false);
            } else {
                // Expanding inserts only the direct children right after the element.
                ArrayList tempList = element.getChildList();
                mShowElements.addAll(position + 1, tempList);
                element.setExpanded(true);

            }
            mTreeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        // Leaving the foreground stops every download. Pending download messages are dropped, threads are
        // interrupted, entities are reset to state 2, temporary files are deleted and the dialog
        // is closed. onStop repeats all of this.
        super.onPause();

        // Dropping a queued code 0 keeps a pending start from launching a download after the
        // screen has left the foreground.
        removeDownloadMessages();
        // 停止所有词库下载下载
        mThreadCache.removeAll();
        // 删除下载中的临时文件
        MdbManager.deleteAllTemporaryFile(this);
        dismissDialog();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Rows are redrawn so getView recomputes each entity's install state on return.
        if (mTreeAdapter != null)
            mTreeAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();

        removeDownloadMessages();
        // 停止所有词库下载下载
        mThreadCache.removeAll();
        // 删除下载中的临时文件
        MdbManager.deleteAllTemporaryFile(this);
        dismissDialog();
    }
}
