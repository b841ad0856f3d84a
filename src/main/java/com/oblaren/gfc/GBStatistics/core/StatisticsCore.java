/*
 * Holds the statistics library's in-memory records in static fields and mirrors them to one
 * private SharedPreferences file under indexed keys: named events with labels, capped rings of
 * feedback, error, product and log entries, and the user. checkInit must run before the others;
 * when no preferences handle is held and AUTOINIT is on, it rebuilds every list from the stored
 * size keys and rewrites the file through saveAll, which clears it and then calls saveUser,
 * saveEvents and saveOthers. The add methods append to a list until its cap, then overwrite the
 * oldest slot, tracked by a per-kind counter. The upload methods hand the lists to
 * StatisticsUpload under five nested locks taken in one fixed order, gated by its uploading flag,
 * and afterwards the clear methods drop only the records that were sent. A stored last-upload day,
 * written by setTodayUploaded, lets checkUpload skip automatic uploads for the rest of that day
 * and while no mobile or Wi-Fi link is connected.
 */
package com.oblaren.gfc.GBStatistics.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.oblaren.gfc.GBStatistics.obj.StatisticsObjEvent;
import com.oblaren.gfc.GBStatistics.obj.StatisticsObjUser;
import com.oblaren.gfc.GBStatistics.utils.StatisticsConfig;
import com.oblaren.gfc.GBStatistics.utils.StatisticsLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class StatisticsCore {
	/**
	 * All records share this one file, opened private to the app; clear and saveAll wipe it whole.
	 */
	private static final String SHARED_PREFERENCE = "com.oblaren.gfc.GBStatistics.sharedpreference";

	//Store Key Begin
	private static final String KEY_USER_ID = "oblaren_statistics_user_id";
	private static final String KEY_DEVICE_ID = "oblaren_statistics_device_id";
	private static final String KEY_IS_UPDATE_USER = "oblaren_statistics_is_update_user";
	private static final String KEY_LATEST_UPDATE_DATE = "oblaren_statistics_latest_update_date";
	private static final String KEY_LATEST_UPLOAD_DATE = "oblaren_statistics_latest_upload_date";
	private static final String KEY_PACKAGE_VERSION_CODE = "oblaren_statistics_package_version_code";
	private static final String KEY_DEVICE_TOKEN = "oblaren_statistics_device_token";
	private static final String KEY_ACCOUNT_NAME = "oblaren_statistics_account_name";

	/**
	 * Each size key holds how many records of one kind were saved; checkInit reads indexes 0 to
	 * size-1, and an absent key reads as 0, so nothing is loaded.
	 */
	private static final String KEY_EVENT_SIZE = "oblaren_statistics_event_size";
	private static final String KEY_FEEDBACK_SIZE = "oblaren_statistics_feedback_size";
	private static final String KEY_ERROR_SIZE = "oblaren_statistics_error_size";
	private static final String KEY_PRODUCT_SIZE = "oblaren_statistics_product_size";
	private static final String KEY_LOG_SIZE = "oblaren_statistics_log_size";

	/**
	 * Event keys are built as this prefix, then the event index, then a suffix, so each event's
	 * fields sit under keys unique to its position in eventList.
	 */
	private static final String KEY_EVENT_NAME_PRE = "oblaren_statistics_event_";
	/**
	 * Same text as KEY_LABEL_NAME_PRE: the label-count key is prefix + i + this suffix, and each
	 * label-name key appends the label index j after it, which is the only thing that keeps the
	 * two apart.
	 */
	private static final String KEY_LABEL_SIZE_PRE = "_label_name_";
	private static final String KEY_LABEL_NAME_PRE = "_label_name_";
	private static final String KEY_LABEL_VALUE_PRE = "_label_value_";
	private static final String KEY_DISPLAY_PRE = "_display_name";
	private static final String KEY_NAME_PRE = "_name";

	/**
	 * Feedback, error, product and log keys reuse suffixes such as _date; their different prefixes
	 * keep them apart.
	 */
	private static final String KEY_FEEDBACK_PRE = "oblaren_statistics_feedback_";
	private static final String KEY_FEEDBACK_MESSAGE_PRE = "_message";
	private static final String KEY_FEEDBACK_DATE_PRE = "_date";

	private static final String KEY_ERROR_PRE = "oblaren_statistics_error_";
	private static final String KEY_ERROR_STACKTRACE_PRE = "_stacktrace";
	private static final String KEY_ERROR_DATE_PRE = "_date";

	private static final String KEY_PRODUCT_PRE = "oblaren_statistics_product_";
	private static final String KEY_PRODUCT_DATE_PRE = "_date";
	private static final String KEY_PRODUCT_STATUS_PRE = "_status";
	private static final String KEY_PRODUCT_ORDERID_PRE = "_order_id";
	private static final String KEY_PRODUCT_PRODUCTID_PRE = "_product_id";

	private static final String KEY_LOG_PRE = "oblaren_statistics_log_";
	private static final String KEY_LOG_DATE_PRE = "_date";
	private static final String KEY_LOG_TYPE_PRE = "_type";
	private static final String KEY_LOG_INFO_PRE = "_info";
	private static final String KEY_LOG_NAME_PRE = "_name";
	//Store Key End

	private static Context mContext = null;
	/**
	 * Null means the stored data has not been read; checkInit takes that as its cue to load, and
	 * load and clear set it back to null to force a reread.
	 */
	private static SharedPreferences mSharedPref = null;
	private static StatisticsCrashHandler mCrashHandler = null;

	/**
	 * Day string in yyyy-MM-dd form, or null when no upload day is known; isTodayUploaded reads it
	 * lazily from storage.
	 */
	private static String latestUploadDate = null;

	/**
	 * Switches to the application context and drops the handle, so the checkInit call that follows
	 * rereads every record from storage and replaces the in-memory lists.
	 */
	public static final synchronized void load(Context context){
		mContext = context.getApplicationContext();
		mSharedPref = null;
		checkInit(mContext);

		return;
	}

	public static final synchronized void checkInit(Context context){
		try{
		// Only the first context is kept; while one is held, the argument is ignored.
		if (mContext == null){
			mContext = context.getApplicationContext();
		}

		if (mSharedPref == null){
			mSharedPref = mContext.getSharedPreferences(SHARED_PREFERENCE, 
					Context.MODE_PRIVATE);
			// With AUTOINIT off, only the handle is opened and nothing is read, so the lists stay
			// as they were, null until an add method creates one.
			if (StatisticsConfig.AUTOINIT == true){
				StatisticsLog.d("Start Init");

				latestUploadDate = mSharedPref.getString(KEY_LATEST_UPLOAD_DATE, null);
				prePackageVersionCode = mSharedPref.getString(KEY_PACKAGE_VERSION_CODE, "");

				//初始化event
				int eventCount = mSharedPref.getInt(KEY_EVENT_SIZE, 0);
				StatisticsLog.d("EventCount:" + eventCount);
				// Events have no cap, and this list is created even when the stored count is 0,
				// unlike the other kinds below.
				eventList = new ArrayList();
				for (int i = 0; i < eventCount; i++){
					StatisticsLog.d("Getting Event:" + i);
					StatisticsObjEvent tmpEvent = new StatisticsObjEvent();
					tmpEvent.setEventName(mSharedPref.getString(KEY_EVENT_NAME_PRE + i + KEY_NAME_PRE, ""));
					tmpEvent.setEventDisplayName(mSharedPref.getString(KEY_EVENT_NAME_PRE + i + KEY_DISPLAY_PRE, ""));

					// Per-event label count; labels are read back as name/value pairs in their
					// saved order.
					int labelCount = mSharedPref.getInt(KEY_EVENT_NAME_PRE + i + KEY_LABEL_SIZE_PRE, 0);
					for (int j = 0; j < labelCount; j++){
						tmpEvent.addLabel(mSharedPref.getString(KEY_EVENT_NAME_PRE + i + KEY_LABEL_NAME_PRE + j, ""), 
								mSharedPref.getString(KEY_EVENT_NAME_PRE + i + KEY_LABEL_VALUE_PRE + j, ""));	
					}
					eventList.add(tmpEvent);
				}

				//初始化Feedback
				feedbackCount = mSharedPref.getInt(KEY_FEEDBACK_SIZE, 0);
				StatisticsLog.d("FeedbackCount:" + feedbackCount);
				// An empty kind is held as null rather than as an empty list, the same state
				// removeSent and clear leave behind.
				if (feedbackCount == 0){
					feedbackList = null;
				}
				else{
					feedbackList = new ArrayList(5);
					for (int i = 0; i < feedbackCount; i++){
						StatisticsLog.d("Getting Feedback:" + i);
						StatisticsObjEvent tmpEvent = new StatisticsObjEvent();
						tmpEvent.setEventName("feedback");
						tmpEvent.setEventDisplayName("Feedback");
						tmpEvent.addLabel("message", mSharedPref.getString(KEY_FEEDBACK_PRE + i + KEY_FEEDBACK_MESSAGE_PRE, ""));
						tmpEvent.addLabel("date", mSharedPref.getString(KEY_FEEDBACK_PRE + i + KEY_FEEDBACK_DATE_PRE, ""));
						feedbackList.add(tmpEvent);
					}
					// Leaves the counter on the last filled slot. For example, 5 stored records
					// give 4, so the next addFeedbackMessage computes (4+1)%5 = 0 and overwrites
					// the oldest entry.
					feedbackCount = feedbackCount - 1;
				}

				//初始化Error
				errorCount = mSharedPref.getInt(KEY_ERROR_SIZE, 0);
				StatisticsLog.d("ErrorCount:" + errorCount);
				if (errorCount == 0){
					errorList = null;
				}
				else{
					errorList = new ArrayList(5);
					for (int i = 0; i < errorCount; i++){
						StatisticsLog.d("Getting Error:" + i);
						StatisticsObjEvent tmpEvent = new StatisticsObjEvent();
						tmpEvent.setEventName("error");
						tmpEvent.setEventDisplayName("Error Report");
						tmpEvent.addLabel("stacktrace", mSharedPref.getString(KEY_ERROR_PRE + i + KEY_ERROR_STACKTRACE_PRE, ""));
						tmpEvent.addLabel("date", mSharedPref.getString(KEY_ERROR_PRE + i + KEY_ERROR_DATE_PRE, ""));
						errorList.add(tmpEvent);
					}
					// Same counter rule as feedback, with a ring of 5.
					errorCount = errorCount - 1;
				}

				//初始化Product
				productCount = mSharedPref.getInt(KEY_PRODUCT_SIZE, 0);
				StatisticsLog.d("ProductCount:" + productCount);
				if (productCount == 0){
					productList = null;
				}
				else{
					productList = new ArrayList(5);
					for (int i = 0; i < productCount; i++){
						StatisticsLog.d("Getting Product:" + i);
						StatisticsObjEvent tmpEvent = new StatisticsObjEvent();
						tmpEvent.setEventName("product");
						tmpEvent.setEventDisplayName("Product");
						tmpEvent.addLabel("order_id", mSharedPref.getString(KEY_PRODUCT_PRE + i + KEY_PRODUCT_ORDERID_PRE, ""));
						tmpEvent.addLabel("product_id", mSharedPref.getString(KEY_PRODUCT_PRE + i + KEY_PRODUCT_PRODUCTID_PRE, ""));
						tmpEvent.addLabel("status", mSharedPref.getString(KEY_PRODUCT_PRE + i + KEY_PRODUCT_STATUS_PRE, ""));
						tmpEvent.addLabel("date", mSharedPref.getString(KEY_PRODUCT_PRE + i + KEY_PRODUCT_DATE_PRE, ""));
						productList.add(tmpEvent);
					}
					productCount = productCount - 1;
				}

				//初始化Log
				logCount = mSharedPref.getInt(KEY_LOG_SIZE, 0);
				StatisticsLog.d("LogCount:" + logCount);
				if (logCount == 0){
					logList = null;
				}
				else{
					logList = new ArrayList(30);
					for (int i = 0; i < logCount; i++){
						StatisticsLog.d("Getting Log:" + i);
						StatisticsObjEvent tmpEvent = new StatisticsObjEvent();
						tmpEvent.setEventName("log");
						tmpEvent.setEventDisplayName("Log");
						tmpEvent.addLabel("log_name", mSharedPref.getString(KEY_LOG_PRE + i + KEY_LOG_NAME_PRE, ""));
						tmpEvent.addLabel("log_type", mSharedPref.getString(KEY_LOG_PRE + i + KEY_LOG_TYPE_PRE, ""));
						tmpEvent.addLabel("log_info", mSharedPref.getString(KEY_LOG_PRE + i + KEY_LOG_INFO_PRE, ""));
						tmpEvent.addLabel("date", mSharedPref.getString(KEY_LOG_PRE + i + KEY_LOG_DATE_PRE, ""));
						logList.add(tmpEvent);
					}
					// Logs use a ring of 30. For example, 30 stored records leave logCount at 29,
					// and the next addLog overwrites slot 0.
					logCount = logCount - 1;
				}

				//初始化user
				user = new StatisticsObjUser(mContext);
				user.setDeviceId(mSharedPref.getString(KEY_DEVICE_ID, ""));
				user.setUserId(mSharedPref.getString(KEY_USER_ID, ""));
				user.setIsUpdateUser(mSharedPref.getString(KEY_IS_UPDATE_USER, "0"));
				// -1 marks a missing date, which is replaced by a fresh getCurrent timestamp.
				String tmpString = mSharedPref.getString(KEY_LATEST_UPDATE_DATE, "-1");
				if (tmpString.equals("-1")){
					tmpString = getCurrent();
				}
				user.setLatestUpdateDate(tmpString);
				user.setDeviceToken(mSharedPref.getString(KEY_DEVICE_TOKEN, ""));
				user.setAccountName(mSharedPref.getString(KEY_ACCOUNT_NAME, ""));
				user.init(mContext);

				// Rewrites the file from the lists just built. The checkInit call nested in
				// saveAll does not reload, because the handle is now set, and reentering this
				// class lock on the same thread does not block.
				saveAll(mContext);
			}
		}	

		// The handler is created once; later calls, including the nested one from saveAll, keep
		// it.
		if (mCrashHandler == null){
			mCrashHandler = new StatisticsCrashHandler(mContext);
		}
		// Reached only if nothing above threw. Any exception is printed and swallowed, which
		// leaves this flag unchanged.
		finishedInit = true;
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Erases every stored record and drops the loaded lists. Counters, the user and finishedInit
	 * keep their values until the next checkInit reloads them.
	 */
	public static final synchronized void clear(Context context){
		mContext = context.getApplicationContext();
		mSharedPref = mContext.getSharedPreferences(SHARED_PREFERENCE, Context.MODE_PRIVATE);
		// commit rather than apply, so the file is empty on disk before this method returns.
		mSharedPref.edit().clear().commit();

		// With the context null, checkUpload does nothing until load or checkInit runs again, and
		// that next checkInit reads the now empty file.
		mContext = null;
		mSharedPref = null;

		eventList = null;
		feedbackList = null;
		errorList = null;
		productList = null;
		logList = null;

		return;
	}

	/**
	 * Resets each event's daily counter in memory only; nothing is written to storage here.
	 */
	public static final synchronized void clearTodayFrequencyCount(){
		if(eventList != null){
			for (int i = 0; i < eventList.size(); i++){
				((StatisticsObjEvent)(eventList.get(i))).clearTodayFrequencyCount();
			}
		}

		return;
	}

	/**
	 * Writes the size and fields of the four capped kinds through one editor applied at the end.
	 * It does not remove keys left over from a longer earlier list; saveAll clears the file first
	 * for that reason.
	 */
	public static final synchronized void saveOthers(Context context){
		try{
			checkInit(context);
			StatisticsLog.d("Start Save Others");
			SharedPreferences.Editor editor = mSharedPref.edit();

			// A null list is stored as size 0, which checkInit turns back into null.
			if (feedbackList == null){
				editor.putInt(KEY_FEEDBACK_SIZE, 0);
				StatisticsLog.d("No Feedback");
			}
			else{
				StatisticsLog.d("FeedbackCount:" + feedbackList.size());
				editor.putInt(KEY_FEEDBACK_SIZE, feedbackList.size());
				for (int i = 0; i < feedbackList.size(); i++){
					// Fields are written only for a record with exactly the two labels
					// addFeedbackMessage creates (message, then date). The size still counts any
					// other record, but no keys are written for it.
					if (((StatisticsObjEvent)(feedbackList.get(i))).getLabelSize() == 2){
						StatisticsLog.d("Saving Feedback:" + i);
						editor.putString(KEY_FEEDBACK_PRE + i + KEY_FEEDBACK_MESSAGE_PRE,
								((StatisticsObjEvent)(feedbackList.get(i))).getLabelValue(0));
						editor.putString(KEY_FEEDBACK_PRE + i + KEY_FEEDBACK_DATE_PRE,
								((StatisticsObjEvent)(feedbackList.get(i))).getLabelValue(1));
					}
				}	
			}

			if (errorList == null){
				editor.putInt(KEY_ERROR_SIZE, 0);
				StatisticsLog.d("No Error");
			}
			else{
				StatisticsLog.d("ErrorCount:" + errorList.size());
				editor.putInt(KEY_ERROR_SIZE, errorList.size());
				for (int i = 0; i < errorList.size(); i++){
					if (((StatisticsObjEvent)(errorList.get(i))).getLabelSize() == 2){
						StatisticsLog.d("Saving Error:" + i);
						editor.putString(KEY_ERROR_PRE + i + KEY_ERROR_STACKTRACE_PRE,
								((StatisticsObjEvent)(errorList.get(i))).getLabelValue(0));
						editor.putString(KEY_ERROR_PRE + i + KEY_ERROR_DATE_PRE,
								((StatisticsObjEvent)(errorList.get(i))).getLabelValue(1));
					}
				}	
			}

			if (productList == null){
				editor.putInt(KEY_PRODUCT_SIZE, 0);
				StatisticsLog.d("No Product Message");
			}
			else{
				StatisticsLog.d("ProductCount:" + productList.size());
				editor.putInt(KEY_PRODUCT_SIZE, productList.size());
				for (int i = 0; i < productList.size(); i++){
					// Product labels are read by position: order_id, product_id, status, date, the
					// same order addProduct and checkInit use.
					if (((StatisticsObjEvent)(productList.get(i))).getLabelSize() == 4){
						StatisticsLog.d("Saving Product:" + i);
						editor.putString(KEY_PRODUCT_PRE + i + KEY_PRODUCT_ORDERID_PRE,
								((StatisticsObjEvent)(productList.get(i))).getLabelValue(0));
						editor.putString(KEY_PRODUCT_PRE + i + KEY_PRODUCT_PRODUCTID_PRE,
								((StatisticsObjEvent)(productList.get(i))).getLabelValue(1));
						editor.putString(KEY_PRODUCT_PRE + i + KEY_PRODUCT_STATUS_PRE,
								((StatisticsObjEvent)(productList.get(i))).getLabelValue(2));
						editor.putString(KEY_PRODUCT_PRE + i + KEY_PRODUCT_DATE_PRE,
								((StatisticsObjEvent)(productList.get(i))).getLabelValue(3));
					}	
				}
			}

			if (logList == null){
				editor.putInt(KEY_LOG_SIZE, 0);
				StatisticsLog.d("No Log Message");
			}
			else{
				StatisticsLog.d("LogCount:" + logList.size());
				editor.putInt(KEY_LOG_SIZE, logList.size());
				for (int i = 0; i < logList.size(); i++){
					// Log labels are read by position: log_name, log_type, log_info, date,
					// matching addLog and checkInit.
					if (((StatisticsObjEvent)(logList.get(i))).getLabelSize() == 4){
						StatisticsLog.d("Saving Log:" + i);
						editor.putString(KEY_LOG_PRE + i + KEY_LOG_NAME_PRE,
								((StatisticsObjEvent)(logList.get(i))).getLabelValue(0));
						editor.putString(KEY_LOG_PRE + i + KEY_LOG_TYPE_PRE,
								((StatisticsObjEvent)(logList.get(i))).getLabelValue(1));
						editor.putString(KEY_LOG_PRE + i + KEY_LOG_INFO_PRE,
								((StatisticsObjEvent)(logList.get(i))).getLabelValue(2));
						editor.putString(KEY_LOG_PRE + i + KEY_LOG_DATE_PRE,
								((StatisticsObjEvent)(logList.get(i))).getLabelValue(3));
					}	
				}	
			}

			// apply writes to disk in the background; the in-memory preferences reflect the edits
			// at once.
			editor.apply();
		}catch(Exception e){
			e.printStackTrace();
		}

		return;
	}

	/**
	 * Stores the user's fields together with latestUploadDate.
	 */
	public static final synchronized void saveUser(Context context){
		try{
			checkInit(context);
			StatisticsLog.d("Start Save User");

			SharedPreferences.Editor editor = mSharedPref.edit();
			editor.putString(KEY_DEVICE_ID, user.getDeviceId());
			editor.putString(KEY_USER_ID, user.getUserId());
			editor.putString(KEY_IS_UPDATE_USER, user.getIsUpdateUser());
			editor.putString(KEY_LATEST_UPDATE_DATE, user.getLatestUpdateDate());
			editor.putString(KEY_DEVICE_TOKEN, user.getDeviceToken());
			editor.putString(KEY_ACCOUNT_NAME, user.getAccountName());
			editor.putString(KEY_LATEST_UPLOAD_DATE, latestUploadDate);
			// The user's package version code is stored here. prePackageVersionCode keeps what was
			// read at load until the next reload.
			editor.putString(KEY_PACKAGE_VERSION_CODE, user.getPackageVersionCode());
			
			editor.apply();
		}catch(Exception e){
			e.printStackTrace();
		}

		return;
	}


	/**
	 * Writes every event with its label count and each label pair under keys indexed by event i
	 * and label j. The loop reads the same label count that was stored.
	 */
	public static final synchronized void saveEvents(Context context){
		try{
			checkInit(context);
			StatisticsLog.d("Start Save Events");

			SharedPreferences.Editor editor = mSharedPref.edit();

			StatisticsLog.d("EventCount:" + eventList.size());
			editor.putInt(KEY_EVENT_SIZE, eventList.size());
			for(int i = 0; i < eventList.size(); i++){
				StatisticsLog.d("Saving Event:" + i);
				editor.putString(KEY_EVENT_NAME_PRE + i + KEY_NAME_PRE, 
						((StatisticsObjEvent)(eventList.get(i))).getEventName());
				editor.putString(KEY_EVENT_NAME_PRE + i + KEY_DISPLAY_PRE, 
						((StatisticsObjEvent)(eventList.get(i))).getDisplayName());
				editor.putInt(KEY_EVENT_NAME_PRE + i + KEY_LABEL_SIZE_PRE, 
						((StatisticsObjEvent)(eventList.get(i))).getLabelSize());
				for(int j = 0; j < ((StatisticsObjEvent)(eventList.get(i))).getLabelSize(); j++){
					editor.putString(KEY_EVENT_NAME_PRE + i + KEY_LABEL_NAME_PRE + j, 
							((StatisticsObjEvent)(eventList.get(i))).getLabelName(j));	
					editor.putString(KEY_EVENT_NAME_PRE + i + KEY_LABEL_VALUE_PRE + j, 
							((StatisticsObjEvent)(eventList.get(i))).getLabelValue(j));
				}
			}

			editor.apply();
		}catch(Exception e){
			e.printStackTrace();
		}

		return;
	}



	/**
	 * Clears the file, then writes the user, events and other records, so the file holds only what
	 * is in memory now. Exceptions from any step are printed and stop the remaining steps.
	 */
	public static final synchronized void saveAll(Context context){
		try{
			checkInit(context);
			StatisticsLog.d("Start Save All");

			// Clearing first removes keys for indexes beyond the current sizes, which the save
			// methods would otherwise leave in place.
			mSharedPref.edit().clear().commit();

			saveUser(context);
			saveEvents(context);
			saveOthers(context);
		}catch(Exception e){
			e.printStackTrace();
		}

		return;
	}

	/**
	 * Returns without uploading while an upload is flagged as running or no mobile or Wi-Fi link
	 * is connected.
	 */
	public static final synchronized void uploadUser(Context context){
		checkInit(context);
		if(StatisticsUpload.getIsUploading() || !isConnectNet()){
			return;
		}
		else{
			// All three upload methods take the five locks in the same order: event, feedback,
			// error, product, log.
			synchronized(mEventLock){
				synchronized(mFeedbackLock){
					synchronized(mErrorLock){
						synchronized(mProductLock){
							synchronized(mLogLock){
								// The flag is set before the upload is handed off, so later calls
								// return at the check above until StatisticsUpload reports that it
								// is no longer uploading.
								StatisticsUpload.setIsUploading(true);
								checkInit(context);
								StatisticsUpload.uploadUser(context);
							}	
						}	
					}
				}	
			}
			return;
		}
	}

	public static final synchronized void uploadOthers(Context context){
		checkInit(context);
		if(StatisticsUpload.getIsUploading() || !isConnectNet()){
			return;
		}
		else{
			synchronized(mEventLock){
				synchronized(mFeedbackLock){
					synchronized(mErrorLock){
						synchronized(mProductLock){
							synchronized(mLogLock){
								StatisticsUpload.setIsUploading(true);
								checkInit(context);	
								StatisticsUpload.uploadOthers(context);
							}	
						}	
					}
				}	
			}
			return;
		}
	}


	public static final synchronized void uploadAll(Context context){
		checkInit(context);
		if(StatisticsUpload.getIsUploading() || !isConnectNet()){
			return;
		}
		else{
			synchronized(mEventLock){
				synchronized(mFeedbackLock){
					synchronized(mErrorLock){
						synchronized(mProductLock){
							synchronized(mLogLock){
								StatisticsUpload.setIsUploading(true);
								checkInit(context);
								StatisticsUpload.uploadAll(context);
								// Persists the lists as they stand when StatisticsUpload.uploadAll
								// returns.
								saveAll(context);
							}		
						}		
					}
				}		
			}
			return;
		}
	}

	/**
	 * Starts uploadAll on the held context only when auto-upload is on, a context has been set by
	 * load or checkInit, no upload is flagged, today is not marked uploaded and a link is
	 * connected.
	 */
	public static final synchronized void checkUpload(){
		StatisticsLog.d("Checking Upload");
		if (StatisticsConfig.AUTOUPLOAD == true    &&
				mContext != null) {
			if(	!StatisticsUpload.getIsUploading() &&
				!isTodayUploaded() &&
				isConnectNet()){
				// The debug logging calls each check a second time.
				if(StatisticsConfig.getDebug()){
					StatisticsLog.d("IS UPLOADING:" + StatisticsUpload.getIsUploading());
					StatisticsLog.d("IS TODAY UPLOADED:" + isTodayUploaded());
					StatisticsLog.d("IS CONNECTED NET:" + isConnectNet());
				}
				uploadAll(mContext);
			}
		}
		return;
	}

	public static final synchronized boolean getAutoUpload() {
		return StatisticsConfig.AUTOUPLOAD;
	}

	/*---------------------------获得本地sharedpreference数据--------------------------*/

	public static final synchronized boolean checkFinishedInit(){
		// True once any checkInit has got through without an exception; clear does not reset it.
		return finishedInit;
	}

	public static final synchronized String getPrePackageVersionCode(Context context) {
		// Loads the stored data first if needed, so the value returned is the code read from
		// storage at load time.
		checkInit(context);

		return prePackageVersionCode;
	}

	public static final synchronized void setPackageVersionCode(String argPackageVersionCode) {
		// Changes memory only; saveUser stores the user's code, not this field.
		prePackageVersionCode = argPackageVersionCode;
	}


	/*-------------------------------User管理--------------------------*/
	public static final synchronized StatisticsObjUser getUser(Context context){
		checkInit(context);

		return user;
	}

	public static final synchronized void setUser(StatisticsObjUser argUser) {
		// Replaces the object that saveUser writes and getUser returns.
		user = argUser;
	}


	/*------------------------------Event管理--------------------------*/

	public static final synchronized StatisticsObjEvent getEvent(int id){
		// The id is an index from createEvent or isEventExist; an id outside the list throws
		// IndexOutOfBoundsException.
		return (StatisticsObjEvent)(eventList.get(id));
	}

	public static final synchronized void setEventList(ArrayList argEventList) {
		// Replaces the list as a whole, so indexes handed out earlier no longer refer to the same
		// events.
		eventList = argEventList;
	}

	/**
	 * Returns the new event's index, which is the last position in the list.
	 */
	public static final synchronized int createEvent(String argEventName){
		synchronized(mEventLock){
			StatisticsObjEvent event = new StatisticsObjEvent();
			event.setEventName(argEventName);
			event.checkDefaultLabels();
			// Names are not checked for duplicates; isEventExist is the lookup that avoids them.
			eventList.add(event);
			return eventList.size() - 1;
		}
	}

	/**
	 * Returns the index of the first event whose name equals eventName, -1 when none matches, or
	 * -2 when no event list is loaded.
	 */
	public static final synchronized int isEventExist(Context context, String eventName){
		checkInit(context);
		if (eventList == null){
			return -2;
		}

		for(int i = 0; i < eventList.size(); i++){
			if (((StatisticsObjEvent)(eventList.get(i))).getEventName().equals(eventName)){
				return i;
			}
		}
		return -1;
	}

	public static synchronized int getEventSize(){
		if(eventList == null){
			return 0;
		}
		return eventList.size();
	}

	/**
	 * Removes the records that an upload went through. A record added meanwhile stays for the
	 * next upload, and a list left empty becomes null, as a clear leaves it.
	 */
	private static ArrayList removeSent(ArrayList list, ArrayList sent) {
		if (list != null) {
			list.removeAll(sent);
		}
		return list == null || list.isEmpty() ? null : list;
	}

	/*-----------------------------反馈相关管理--------------------------*/
	public static final synchronized void addFeedbackMessage(String argMessage) {
		synchronized(mFeedbackLock){
			// A new list starts the counter at -1, so the first add computes (-1+1)%5 = 0.
			if(feedbackList == null){
				feedbackList = new ArrayList();
				feedbackCount = -1;
			}

			StatisticsObjEvent tmpEvent = new StatisticsObjEvent();
			tmpEvent.setEventName("feedback");
			tmpEvent.setEventDisplayName("Feedback");
			tmpEvent.addLabel("message", argMessage);
			tmpEvent.addLabel("date", getCurrent());

			// With fewer than 5 records the message is appended. For example, 3 stored records
			// leave the counter at 2; it becomes 3, the size is 3 rather than 5, so the new entry
			// goes to the end.
			feedbackCount = (feedbackCount + 1)%5;

			// Once 5 records exist, the counter selects the slot to overwrite, cycling 0 to 4 so
			// the oldest entry is replaced.
			if(feedbackList.size() == 5){
				feedbackList.set(feedbackCount, tmpEvent);
			}
			else{
				feedbackList.add(tmpEvent);
			}
		}

		return;
	}

	public static final synchronized StatisticsObjEvent getFeedbackEvent(int id){
		return (StatisticsObjEvent)(feedbackList.get(id));
	}

	public static final synchronized void clearFeedback(ArrayList sent) {
		// Only the records in sent are removed; the ring counter keeps its value.
		feedbackList = removeSent(feedbackList, sent);

		return;
	}

	public static final synchronized int getFeedbackSize() {
		if (feedbackList == null){
			return 0;
		}
		return feedbackList.size();
	}

	/*-----------------------------错误相关管理--------------------------*/
	public static final synchronized void addErrorLog(String argStackTrace) {
		synchronized(mErrorLock){
			if(errorList == null){
				errorList = new ArrayList();
				errorCount = -1;
			}

			StatisticsObjEvent tmpEvent = new StatisticsObjEvent();
			tmpEvent.setEventName("error");
			tmpEvent.setEventDisplayName("Error Report");
			tmpEvent.addLabel("stacktrace", argStackTrace);
			tmpEvent.addLabel("date", getCurrent());

			// Same ring of 5 as feedback: append below the cap, then overwrite slot errorCount.
			errorCount = (errorCount + 1)%5;
			if(errorList.size() == 5){
				errorList.set(errorCount, tmpEvent);
			}
			else{
				errorList.add(tmpEvent);
			}
		}
		return;
	}

	public static final synchronized StatisticsObjEvent getErrorEvent(int id){
		return (StatisticsObjEvent)(errorList.get(id));
	}

	public static final synchronized void clearError(ArrayList sent) {
		errorList = removeSent(errorList, sent);

		return;
	}

	public static final synchronized int getErrorSize() {
		if (errorList == null){
			return 0;
		}
		return errorList.size();
	}


	/*-----------------------------购买相关管理--------------------------*/
	public static final synchronized void addProduct(String orderId, 
			String productId,
			String status) {
		synchronized(mProductLock){
			if(productList == null){
				productList = new ArrayList();
				productCount = -1;
			}

			StatisticsObjEvent tmpEvent = new StatisticsObjEvent();
			tmpEvent.setEventName("product");
			tmpEvent.setEventDisplayName("Product");
			tmpEvent.addLabel("order_id", orderId);
			tmpEvent.addLabel("product_id", productId);
			tmpEvent.addLabel("status", status);
			tmpEvent.addLabel("date", getCurrent());
			// Same ring of 5 as feedback, with four labels per record.
			productCount = (productCount + 1)%5;
			if(productList.size() == 5){
				productList.set(productCount, tmpEvent);
			}
			else{
				productList.add(tmpEvent);
			}		
		}

		return;
	}

	public static final synchronized StatisticsObjEvent getProductEvent(int id){
		return (StatisticsObjEvent)(productList.get(id));
	}

	public static final synchronized void clearProduct(ArrayList sent) {
		productList = removeSent(productList, sent);

		return;
	}

	public static final synchronized int getProductSize() {
		if (productList == null){
			return 0;
		}
		return productList.size();
	}


	/*-----------------------------日志相关管理--------------------------*/
	public static final synchronized void addLog(String argName, String argType, String argInfo) {
		synchronized(mLogLock){
			if(logList == null){
				logList = new ArrayList();
				logCount = -1;
			}	


			// One timestamp serves both the new record and the duplicate check below.
			String tmpDate = getCurrent();

			StatisticsObjEvent tmpEvent = new StatisticsObjEvent();
			tmpEvent.setEventName("log");
			tmpEvent.setEventDisplayName("Log");
			tmpEvent.addLabel("log_name", argName);
			tmpEvent.addLabel("log_type", argType);
			tmpEvent.addLabel("log_info", argInfo);
			tmpEvent.addLabel("date", tmpDate);

			// A log counts as a duplicate only when all four labels match, including the
			// timestamp, which has one-second precision. The same name, type and info logged twice
			// within one second are kept once; in a later second they are stored again. Returning
			// here leaves logCount unchanged.
			for (int i = 0; i < logList.size(); i++){
				if (((StatisticsObjEvent)(logList.get(i))).getLabelValue(0).equals(argName)
						&& ((StatisticsObjEvent)(logList.get(i))).getLabelValue(1).equals(argType)
						&& ((StatisticsObjEvent)(logList.get(i))).getLabelValue(2).equals(argInfo)
						&& ((StatisticsObjEvent)(logList.get(i))).getLabelValue(3).equals(tmpDate)){
					StatisticsLog.d("Redundant Common Log");
					return;
				}	
			}		

			// Ring of 30: append until 30 records exist, then overwrite slot logCount.
			logCount = (logCount + 1)%30;
			if(logList.size() == 30){
				logList.set(logCount, tmpEvent);
			}
			else{
				logList.add(tmpEvent);
			}
		}

		return;
	}

	public static final synchronized StatisticsObjEvent getLogEvent(int id){
		return (StatisticsObjEvent)(logList.get(id));
	}

	public static final synchronized void clearLog(ArrayList sent) {
		logList = removeSent(logList, sent);

		return;
	}

	public static final synchronized int getLogSize() {
		if (logList == null){
			return 0;
		}
		return logList.size();
	}


	/*-------------------------------时间管理-----------------------*/

	public static final synchronized String getCurrent(){
		// Timestamp in the form yyyy-MM-dd-HH:mm:ss in the default time zone, used as the date
		// label of each record.
		java.util.Date currentTime = new java.util.Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
		String strCurrent = sdf.format(currentTime);

		return strCurrent;
	}

	private static final synchronized Date getToday(){
		// Formatting and parsing back with a day-only pattern drops the time of day, giving
		// midnight of today in the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		String strToday = sdf.format(new Date());
		Date tmpDate = null;

		try {
			tmpDate = sdf.parse(strToday);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return tmpDate;
	}

	private static final synchronized String DateToString(Date date){
		try{
			// A null date maps to an empty string; a formatting exception is printed and also
			// gives an empty string.
			if (date == null){
				return "";
			}

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			String strDate = sdf.format(date);

			return strDate;
		}catch(Exception e){
			e.printStackTrace();
		}

		return "";
	}

	private static final synchronized Date StringToDate(String strDate){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date tmpDate = null;

		try {
			tmpDate = sdf.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return tmpDate;	
	}

	private static final synchronized boolean isYeaterday(Date date){
		// True when the date is strictly before today's midnight. A date parsed from today's day
		// string equals that midnight and gives false.
		if (getToday().getTime() > date.getTime()){
			return true;
		}
		else{
			return false;}
	}

	public static final synchronized void setTodayUploaded(Context context){
		// The day is stored in memory before checkInit and the write run.
		latestUploadDate = DateToString(getToday());
		StatisticsLog.d("SET TODAY UPLOADED: LATEST UPLOAD DATE = " + latestUploadDate);
		try{
			checkInit(context);
			StatisticsLog.d("Start Save Others");

			SharedPreferences.Editor editor = mSharedPref.edit();
			editor.putString(KEY_LATEST_UPLOAD_DATE, latestUploadDate);
			// commit writes synchronously, so the upload day is on disk when this returns.
			editor.commit();
		}catch(Exception e){
			e.printStackTrace();
		}

		return ;
	}

	public static final synchronized boolean isTodayUploaded() {
		// Lazily filled from storage the first time it is needed after start or clear.
		if (latestUploadDate == null){
			latestUploadDate = mSharedPref.getString(KEY_LATEST_UPLOAD_DATE, null);
		}

		// No known upload day, or one before today, means today still needs an upload.
		if (latestUploadDate == null || isYeaterday(StringToDate(latestUploadDate))){
			return false;
		}

		return true;	
	}

	private static final synchronized boolean isConnectNet() {
		// Needs a context set by load or checkInit.
		ConnectivityManager connectivity = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo infoMobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo infoWifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Only mobile and Wi-Fi networks are checked; any other transport counts as not connected.
		if ((infoMobile != null && infoMobile
				.getState().equals(NetworkInfo.State.CONNECTED))
				|| (infoWifi != null && infoWifi
						.getState().equals(NetworkInfo.State.CONNECTED))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Runs only if an instance of this class is created and then collected. It saves the static
	 * state when a context is held, then calls the superclass finalize, printing anything thrown.
	 */
	@Override
    protected void finalize()
    {
	    if (mContext != null) {
	    	saveAll(mContext);
	    }

        try{
        	super.finalize();
        }catch(Throwable throwable){
    	    throwable.printStackTrace();
        }
    }

	/**
	 * Ring counters: each holds the slot last written for its kind, or -1 just after a new list is
	 * created.
	 */
	private static int errorCount = 0;
	private static int feedbackCount = 0;
	private static int productCount = 0;
	private static int logCount = 0;
	private static StatisticsObjUser user = null;
	/**
	 * Loaded records by kind; every kind except events is null when empty.
	 */
	private static ArrayList eventList = null;
	private static ArrayList feedbackList = null;
	private static ArrayList errorList = null;
	private static ArrayList productList = null;
	private static ArrayList logList = null;
	/**
	 * Package version code read from storage at load.
	 */
	private static String prePackageVersionCode = null;
	private static boolean finishedInit = false;

	/**
	 * Per-kind locks: each add method takes its own lock, and the upload methods take all five in
	 * a fixed order.
	 */
	private static final Object mEventLock = new Object();
	private static final Object mFeedbackLock = new Object();
	private static final Object mErrorLock = new Object();
	private static final Object mProductLock = new Object();
	private static final Object mLogLock = new Object();
}
