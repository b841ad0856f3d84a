/*
 * Imports or exports the Chinese and English user word lists as text files in a gbime/data folder
 * on external storage. setContext stores the context and the requested action, then runs the work
 * on a new thread when storage is mounted and the action is non-null. The thread loads both
 * dictionaries and imports or exports each file through InputModeEngine. It then posts the counts
 * to mHandler, which shows them as a toast on the Handler's thread.
 */
package com.oblaren.inputmethod.settings.userdict;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gbime.engine.EngineUtils2;
import com.oblaren.gbime.engine.UserDictManager;
import com.oblaren.inputmethod.R;
import com.oblaren.inputmethod.inputmode.pinyin.InputModeEngine;

import java.io.File;

/**
 * 用户词库导入输出的类
 *
 */
public final class ImportAndExportUserDict{
	private static final String TAG = "ImportAndExportUserDict";

	/** 显示一个进度条 */
	private static final int MESSAGE_SHOW_PROGRESSDIALOG = 1;
	/** 显示一个完成对话框 */
	private static final int MESSAGE_SHOW_FINISH_DIALOG = 2;
	/** 显示一个文件或目录不存在 */
	private static final int MESSAGE_FILE_OR_DIR_NOT_EXISTS = 3;
	private final String userDictFileName_chinese = "chinese.txt";
	private final String userDictFileName_english = "english.txt";

	Context context;
	String params;

	// 进度条
	private ProgressDialog mProgressDialog;
	Handler mHandler;

	// 构造函数
	public ImportAndExportUserDict(){
		// 调用处理消息的方法
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				switch (msg.what){
					case MESSAGE_FILE_OR_DIR_NOT_EXISTS:
						Toast.makeText(context.getApplicationContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
						break;
					case MESSAGE_SHOW_FINISH_DIALOG:
						Toast.makeText(context.getApplicationContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
						break;
				} // switch
			} // public void handleMessage(Message msg)
		};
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
		EngineUtils.logDebugTag(TAG, getClass().getName() + "#setContext: " + params);
		mProgressDialog = new ProgressDialog(context, R.style.theme_onlywifi_dialog);
		this.context = context;
		this.params = params;

		// When storage is not mounted, only the toast is shown and no thread starts; a null params
		// also starts nothing.
		if (!EngineUtils2.isExternalStorageMounted()){
			Toast.makeText(context, "sd卡访问失败...", Toast.LENGTH_SHORT).show();
		}else{
			if (params != null){
				new Thread(mRunnable).start();
			}
		}
	}

	private Runnable mRunnable = new Runnable(){
		public void run(){

			InputModeEngine inputModeEngine = InputModeEngine.getInstance(context);
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
            + "gbime" + File.separator + "data";
			File defaultML = new File(path);
	        // mkdirs also creates any missing parent folders.
	        if(!defaultML.exists()) {
	            try {
	                defaultML.mkdirs();
	            } catch (Exception ex){
	            	ex.printStackTrace();
	            }
	        }
	        String input = context.getResources().getString(R.string.toast_user_word_input);
	        String export = context.getResources().getString(R.string.toast_user_word_export);
	        // Each manager loads its main data and then its user dictionary before use. The
	        // Chinese one is built with 4 and the English one with 9, the same numbers passed as
	        // the first argument to importWordFile and exportWordFile below.
	        UserDictManager userDictManager_chinese = new UserDictManager(context, 1, 4);
	        userDictManager_chinese.loadData("ime_gb_gbk");
	        userDictManager_chinese.loadUserDict();

	        UserDictManager userDictManager_english = new UserDictManager(context, 1, 9);
	        userDictManager_english.loadData("ime_gb_en");
	        userDictManager_english.loadUserDict();

			int id = 0;
			String strResult = "";
			// 导入
	        if(input.equals(params)){
	        	// 导入中文
	        	int count1 = inputModeEngine.importWordFile(4, userDictManager_chinese.getMainData(), userDictManager_chinese.getUserDictData(), path + File.separator+ userDictFileName_chinese);
				// Import saves each user dictionary right after filling it, while the export
				// branch saves nothing.
				userDictManager_chinese.saveUserDict();
				strResult = "中文导入:" + count1;
				// 导入英文
				int count2 = inputModeEngine.importWordFile(9, userDictManager_english.getMainData(), userDictManager_english.getUserDictData(), path + File.separator+ userDictFileName_english);
				userDictManager_english.saveUserDict();
				strResult += " 英文导入:" + count2;
				id = R.string.toast_user_word_input_completed;
			}else if(export.equals(params)){ // 导出
				int count1 = inputModeEngine.exportWordFile(4, userDictManager_chinese.getMainData(), userDictManager_chinese.getUserDictData(), path + File.separator+ userDictFileName_chinese);
				strResult = "中文导出:" + count1;

				int count2 = inputModeEngine.exportWordFile(9, userDictManager_english.getMainData(), userDictManager_english.getUserDictData(), path + File.separator+ userDictFileName_english);
				strResult += " 英文导出:" + count2;
				id = R.string.toast_user_word_export_completed;
			}

			String title = context.getResources().getString(id);
			Message msg = new Message();
			msg.what = MESSAGE_SHOW_FINISH_DIALOG;
			// The toast text is the completion title followed by the counts in parentheses, so 12
			// Chinese and 3 English words give title.(中文导入:12 英文导入:3).
			msg.obj = title + ".(" + strResult + ")";
			mHandler.sendMessage(msg);
		}
	};
}
