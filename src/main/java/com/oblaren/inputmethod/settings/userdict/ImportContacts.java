/*
 * Adds contact display names to the user dictionary through the shared Engine, showing a progress
 * dialog while it runs and a finish dialog afterwards. setContext creates the progress dialog,
 * takes the engine from SettingsManager, posts a show-progress message and starts the worker
 * thread. The worker reads every contact and passes each usable name to the engine with a type
 * code. It counts the accepted names and posts the resulting string id in arg1. mHandler runs both
 * dialog steps on the thread whose Looper it was created with, in the order the messages were
 * posted.
 */
package com.oblaren.inputmethod.settings.userdict;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;

import com.oblaren.gbime.engine.Engine;
import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.inputmethod.R;
import com.oblaren.inputmethod.settings.SettingsManager;

public final class ImportContacts{

	private static final String TAG = "ImportContacts";

	/** 显示一个进度条*/
	private static final int MESSAGE_SHOW_PROGRESSDIALOG = 1;
	/** 显示一个完成对话框 */
	private static final int MESSAGE_SHOW_FINISH_DIALOG = 2;

	Context context;

	// 进度条
	private ProgressDialog mProgressDialog;
	Engine decoder = null;
	Dialog mFinishedDialog;

	// 导入联系人的线程
	private Runnable addUDBRunnable = new Runnable(){

		public void run() {
			// 取得所有联系人
			Cursor pepolesCursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
			// 变量初始化
			int clen;
        	int cnt = 0;
            String name;
			// If the query returns null, a failure result is posted so the progress dialog closes.
			if(pepolesCursor != null){
				// 联系人列表
				clen = pepolesCursor.getCount();
				EngineUtils.logDebug(TAG, "pepolesCursor.getCount: " + clen);
				// 循环获取
				for(int i = 0;i < clen;i++){
					// 移动到当前位置
					pepolesCursor.moveToPosition(i);
					// 取得显示名索引
					int id = pepolesCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
					// 检测索引
					if(id != -1){
						// 取得相对应的联系人名字
						name = pepolesCursor.getString(id);
						// 验证名字
						if(name == null || name.length() <= 1) {
							EngineUtils.logDebugTag(TAG, "fail1: " + name);
							continue;
						}

						// 开始插入
						// 判断是英文还是中文
						int type = EngineUtils.identifyString(name);
						// 判断英文
						if(type == 1){
							type = 9;
						}else if(type == 0){ // 判断中文
							type = 4;
						}else{ // 否则的话
							EngineUtils.logDebugTag(TAG, "fail2: " + name);
							continue;
						}
						// 调用解析器
						if (decoder != null && decoder.handle (type, name))
						{
							cnt++;
						}
					}
		    	} // for(int i = 0;i < clen;i++){

		    	pepolesCursor.close();
		    	// 验证是否验证成功
				int id;
				// cnt counts the names the engine accepted; zero accepted names, including an
				// empty contact list, reports failure.
				if(cnt > 0){
					id = R.string.toast_import_user_words_completed;
				} else{
					id = R.string.toast_import_user_words_failed;
				}
				Message msg = new Message();
				msg.what = MESSAGE_SHOW_FINISH_DIALOG;
				// 传递
				msg.arg1 = id;
				mHandler.sendMessage(msg);
			} else {
				mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SHOW_FINISH_DIALOG, R.string.toast_import_user_words_failed, 0));
			} // if(pepolesCursor != null)
		} // public void run()
	};

	// 构造函数
	public ImportContacts(){}

	final void showProgressDialog(){
		// 验证状态
		if (mFinishedDialog != null){
			if (mFinishedDialog.isShowing()){
				mFinishedDialog.dismiss();
			}
		}
		EngineUtils.logDebug(TAG, getClass().getName() + "#showProgressDialog");
		// 提示的对话框
		ProgressDialog dlg = mProgressDialog;
		// The call toggles the dialog: a showing dialog is dismissed, and otherwise it is shown
		// and its content is replaced with the custom progress layout.
		dlg.setIndeterminate(true);
		dlg.setCancelable(false);
		if (dlg.isShowing()){
			dlg.dismiss();
		}else{
			dlg.show();
			dlg.setContentView(R.layout.progress_dialog);
		}
	}

	final void showFinishDialog(int id){
		EngineUtils.logDebug(TAG, getClass().getName() + "#showFinishDialog");
		// 验证进度条是否关闭
		if (mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
		Resources res = context.getResources();
		String title = res.getString(R.string.toast_import_user_words_completed);
		String text = res.getString(id);
		// The title is the completed string followed by the string for id.
		title += text;
		if (mFinishedDialog == null){
			// 提示完成的对话框
			Dialog dlg = mFinishedDialog = new Dialog(context, R.style.theme_onlywifi_dialog);
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.process_finished_dialog, null);
			view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					mFinishedDialog.dismiss();
				}
			});
			dlg.setContentView(view);
			dlg.setCanceledOnTouchOutside(true);
		}else{
			Dialog dlg = mFinishedDialog;
			// A finish dialog that is still showing is dismissed and not shown again, so two
			// results in a row leave it closed.
			if (dlg.isShowing()){
				dlg.dismiss();
				return;
			}
		}
		mFinishedDialog.setTitle(title);
		mFinishedDialog.show();
	}

	protected void onSetInitialValue(boolean restore, Object defaultValue){
		if (mProgressDialog != null){
			if (mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
		}
	}

	// 初始化状态
	public void setContext(Context context, String params){
		EngineUtils.logDebugTag(TAG, getClass().getName() + "#ImportContactPreference()");
		mProgressDialog = new ProgressDialog(context, R.style.theme_onlywifi_dialog);
		this.context = context;
		this.decoder = SettingsManager.getInstance(context).getEngine();
		// The progress message is sent before the thread starts, so it is queued ahead of the
		// worker's finish message.
		mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SHOW_PROGRESSDIALOG));
		new Thread(addUDBRunnable).start();
	}

	// 调用处理消息的方法
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what){
				case MESSAGE_SHOW_PROGRESSDIALOG:
					showProgressDialog();
					break;
				case MESSAGE_SHOW_FINISH_DIALOG:
					showFinishDialog(msg.arg1);
					break;
			}	// switch
		} // public void handleMessage(Message msg)
	};	// Handler mHandler = new Handler()
}
