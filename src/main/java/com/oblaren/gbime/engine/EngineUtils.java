/*
 * Serves two roles: a candidate-session object over the native engine, and a large set of static
 * helpers. For the session, the constructor taking a Context builds a 32-entry code buffer and an
 * item pool. clear() empties that state and fetches the first batch. current() hands out one
 * pooled item at a time and fetches another batch only when the buffered ones run out and
 * GBEngineApi.dc() is true, while getCandidates() drains everything the engine will give. The
 * static helpers resolve Android resources from names or "@type/name" strings, run commands
 * through sh or su, keep account key/value rows in a content provider, read and write small XML
 * meta files, parse plugin XML and JSON word lists, and install packages through pm.
 */
package com.oblaren.gbime.engine;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;
import android.view.WindowManager;
import android.widget.Toast;

import com.oblaren.inputmethod.account.AccountCredentials;
import com.oblaren.inputmethod.account.AccountRecord;
import com.oblaren.inputmethod.account.GBAccountDataProvider;
import com.oblaren.inputmethod.account.KeyValue;
import com.oblaren.inputmethod.support.ShellResult;
import com.oblaren.inputmethod.theme.ThemeUtils;
import com.oblaren.inputmethod.xueu.config.ImeSettings;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Session state lives in count, position and the pool. The static helpers share no state with it
 * and need no instance.
 */
public class EngineUtils implements InputSession {
    /**
     * Pool of candidate items addressed by absolute index since the last reset. Only the private
     * constructor creates it, so the session methods need an instance built through a Context
     * constructor.
     */
    private EngineUtils2 cache;

    /**
     * Leaves the pool and the code buffer unset. Such an instance is not usable as a session,
     * because every session method reads the pool.
     */
    public EngineUtils() {
    }

    /**
     * Starts with nothing buffered. The 32-int codes array is handed to GBEngineApi.db on every
     * fetch, and the pool gets a reference back to this session.
     */
    private EngineUtils(Context context) {
        position = 0;
        count = 0;
        codes = new int[32];
        cache = null;
        cache = new EngineUtils2(this);
    }

    /**
     * Absolute index one past the newest item stored in the pool. Zero means nothing is buffered.
     */
    private int count;
    /**
     * Most recent batch returned by GBEngineApi.db. It is replaced on every loop pass of
     * fillCandidates.
     */
    private String[] candidates;
    /**
     * Index of the item last returned by current(). After next() it is -1, so the following
     * current() yields index 0.
     */
    private int position;
    /**
     * Passed to every db call and read back per candidate, by batch-local index, as the last value
     * stored in each item.
     */
    private int[] codes;

    /**
     * Fetches batches starting at absolute index start and stores each entry at current+i. It
     * keeps going until at least limit entries have been fetched, a batch comes back empty, or
     * dc() is false. Because this is a do-while, db runs at least once even for limit 0. Example
     * with batches of 10 and start 0, limit 32: current goes 10, 20, 30, 40 and stops at 40, so
     * the limit can be overshot by up to one batch.
     */
    private void fillCandidates(int start, int limit) {
        int current = start;
        int end = current + limit;
        do {
            new StringBuilder("getCandidatesEx: ").append(current);
            candidates = GBEngineApi.db(current, codes);
            // bcac runs only after the batch that starts a fresh listing at index 0, not after
            // later batches.
            if (current == 0) {
                GBEngineApi.bcac();
            }

            // count is set from the end of this batch rather than incremented. It therefore always
            // equals the index just past the newest stored item, even when start is below the old
            // count.
            count = candidates.length + current;
            for (int i = 0; i < candidates.length; i++) {
                // The candidate string is stored twice, along with its batch-local index and
                // codes[i]. Since codes holds 32 entries, this pairing relies on a batch having at
                // most 32 candidates.
                cache.obtainItem(current + i).setAllWithFrequency(0, i, candidates[i], candidates[i], codes[i]);
            }

            // An empty batch leaves current unchanged, and the loop condition then ends the
            // fetching.
            current += candidates.length;
        } while (current < end && candidates.length > 0 && GBEngineApi.dc());
    }

    /**
     * Resets the session and loads the first batch, asking for at least 32 entries. Afterwards
     * position is -1, so the next current() returns index 0.
     */
    @Override
    public final void clear() {
        next();
        fillCandidates(0, 32);
    }

    /**
     * Sets the index of the last delivered item, with no bounds check. The next current() returns
     * position+1 when that index is buffered; otherwise it fetches a batch starting there if dc()
     * allows.
     */
    @Override
    public final void setPosition(int position) {
        this.position = position;
    }

    /**
     * Ignores null. When aaba() returns 0 it calls c() and then setEngineFlag with the text and
     * false. Otherwise it passes the text and frequency to aab.
     */
    @Override
    public final void addCandidate(Candidate candidate) {
        if (candidate != null) {
            if (GBEngineApi.aaba() == 0) {
                GBEngineApi.c();
                EngineUtils2.setEngineFlag(candidate.getText(), false);
            } else {
                GBEngineApi.aab(candidate.getText(), candidate.getFrequency());
            }
        }
    }

    /**
     * Despite its name this does not advance. It discards the buffered items and rewinds position
     * to -1, so hasMore() stays false until something refills the pool.
     */
    @Override
    public final void next() {
        count = 0;
        cache.resetPool();
        position = -1;
    }

    /**
     * Always false when nothing is buffered, even if the engine could produce more. Otherwise true
     * while an unread buffered item remains or dc() reports more. Example: with count 5 and
     * position 3 the result is true; with position 4 it depends on dc().
     */
    @Override
    public final boolean hasMore() {
        return count > 0 && ((position < count - 1) || GBEngineApi.dc());
    }

    /**
     * Returns the next item, or null when the buffer is exhausted and dc() is false. Example:
     * after clear() with 10 buffered items, the first call returns item 0 and the tenth returns
     * item 9. The eleventh fetches a new batch only if dc() is true.
     */
    @Override
    public final Candidate current() {
        Candidate ret = null;
        if (position < count - 1) {
            // Pre-increment keeps position pointing at the item being returned.
            ret = cache.obtainItem(++position);
        } else if (GBEngineApi.dc()) {
        	// The new batch starts exactly at the incremented position, so its first entry lands
        	// at the index returned below.
        	fillCandidates(++position, 32);
            ret = cache.obtainItem(position);
        }
        return ret;
    }

    /**
     * Implemented as clear(), so closing also fetches a fresh first batch instead of leaving the
     * session empty.
     */
    @Override
    public final void close() {
        clear();
    }

    /**
     * Fetches from the current end of the buffer until 30000 more entries arrive, a batch is
     * empty, or dc() is false. It then returns every pooled item from index 0, including ones
     * already delivered, and leaves position unchanged.
     */
    @Override
    public final List getCandidates() {
        fillCandidates(count, 30000);
        LinkedList ret = new LinkedList();
        for (int i = 0; i < count; i++) {
            ret.add(cache.obtainItem(i));
        }
        return ret;
    }

    /**
     * Delegates to the private constructor, which builds the code buffer and the pool.
     */
    public EngineUtils(Context context, Engine engine) {
        this(context);
    }


    /**
     * Looks the dimension up by name in the application's own package and returns defaultValue
     * when it cannot be found.
     */
    public static float getDimen(Context context, String id,float defaultValue) {
        return getDimen(context.getResources(), context.getPackageName(), id, defaultValue);
    }
    /**
     * Returns the identifier of resource key under the type given by id, in the app's package. The
     * result is -1 for an empty key or a failed lookup, and 0 when no such resource exists.
     */
    public static int getColorId(final Context context, String id, String key) {
        final Resources res = context.getResources();
        final String packageName = context.getPackageName();
        return getResId(res, packageName, id, key);
    }
    /**
     * Unresolvable or failing lookups yield opaque black, 0xFF000000.
     */
    public static int getColor(Resources res, String packageName,String key) {
        int ret = 0xFF000000;
        int resId = getResId(res, packageName, "color",key);
        // The > 0 test rejects both -1, meaning an empty name or an exception, and 0, meaning not
        // found.
        if (resId > 0) {
            try {
                ret = res.getColor(resId);
            }catch (Exception e) {
            }catch (OutOfMemoryError oom) {
            }
        }
        return ret;
    }
    /**
     * Unlike getDimen, this returns the whole-pixel size from getDimensionPixelSize, not the raw
     * float.
     */
    public static int getDimenPixel(Resources res,String packageName,String id, int defaultValue) {
        int ret = defaultValue;
        if (isNotEmpty(id)) {
            try {
               int resId = res.getIdentifier(id, "dimen", packageName);
                if (resId > 0) {
                    ret = res.getDimensionPixelSize(resId);
                }
            }catch (Exception e) {
            }
        }
        return ret;
    }
    /**
     * Returns the dimension converted to pixels as an unrounded float, or defaultValue for an
     * empty name, an unknown name or an exception.
     */
    public static float getDimen(Resources res,String packageName,String id, float defaultValue) {
        float ret = defaultValue;
        if (isNotEmpty(id)) {
            try {
                int resId = res.getIdentifier(id, "dimen", packageName);
                if (resId > 0)
                    ret = res.getDimension(resId);
            } catch (Exception e) {
            }
        }
        return ret;
    }
    /**
     * Callers rely on -1 for an empty name or a thrown lookup, while getIdentifier itself gives 0
     * for a name it does not know, which is why callers test resId > 0.
     */
    public static int getResId(Resources res, String packageName,String type, String name) {
        int resId = -1;
        if (isNotEmpty(name)) {
            try {
                resId = res.getIdentifier(name, type, packageName);
            }catch (Exception e) {
            }
        }
        return resId;
    }

    /**
     * Null and the zero-length string both count as empty.
     */
    private static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * Classifies a string.
     *
     * @return 0 : contains multi-byte characters, all of them CJK ideographs
     *         1 : contains only single-byte characters
     *         2 : contains multi-byte characters, not all of them CJK ideographs
     *         3 : longer than 32 characters
     */
    public static int identifyString(String value) {
        // Strings longer than 32 chars return 3 without being encoded. A null value throws
        // NullPointerException at value.length().
        int type = 1;
        logDebug("GBStringIdentify", "identifyString");
        int length = value.length();
        if (length > 32) {
            type = 3;
        } else {
            // Compares the char count with the default-charset byte count. Pure ASCII gives equal
            // counts and returns 1 without checking any char; any multi-byte char makes them
            // differ. Example: two ideographs give length 2, byteLength 6 under UTF-8.
            int byteLength = value.getBytes().length;
            logDebug("GBStringIdentify", "valueLength: " + length);
            logDebug("GBStringIdentify", "valueByteLength: " + byteLength);
            if (length != byteLength) {
                char[] chars = value.toCharArray();
                for (int i = 0; i < length; i++) {
                    char ch = chars[i];
                    if (!(ch >= '\u4e00' && ch <= '\u9fbb')) {
                        return 2;
                    }
                }
                return 0;
            }
        }
        return type;
    }

    /**
     * Opens the raw stream, then fills a TypedValue with resolveRefs true so
     * createFromResourceStream gets the resource's density and file info. Returns null on any
     * exception or OutOfMemoryError, and closes the stream on every path.
     */
    public static Drawable loadDrawable(Resources res, int rid) {
        InputStream is = null;
        Drawable d = null;
        try {
            is = res.openRawResource(rid);
            TypedValue value = new TypedValue();

            res.getValue(rid, value, true);
            d = Drawable.createFromResourceStream(res, value, is, res.getResourceName(rid));
        } catch (Exception e) {
            e.printStackTrace();
        }catch (OutOfMemoryError o) {
            o.printStackTrace();
        }finally{
            if (is != null) {
                try {
                    is.close();
                }catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return d;
    }

    /**
     * @param command
     * @param isRoot
     * @param bOutPrint   ignored, the result messages are always collected
     * @return
     */
    public static ShellResult exec2(String command, boolean isRoot, boolean bOutPrint){
        // Wraps the command in a one-element array and always collects the output messages.
        return execCommands(new String[]{command}, isRoot, true);
    }

    /**
     * execute shell command
     *
     * @param commands       command list
     * @param isRoot         whether need to run with root
     * @param needResultMsg  whether need result msg
     *
     * @return  if it's not finished normally the first field in the result will be set to -1
     *          if it's finished normally but need result msg,
     *          the first field in the result will be set to the result of commands,
     *          and the rest two fields will be settto be the Msg returned
     *          if it's finished normally but don't need result msg,
     *          the first field in the result will be set to the result of commands,
     *          and the rest two fields will be set to null
     */
    @SuppressWarnings("static-access")
    public static ShellResult execCommands(String[] commands, boolean isRoot, boolean needResultMsg) {
        // Starts a single shell, su when isRoot and sh otherwise, and feeds it every command on
        // its own line. The exit status comes from waitFor; stdout and stderr are read only after
        // the process ends and only when needResultMsg is true. result stays -1 if starting or
        // waiting throws.
        int result = -1;
        if (commands == null || commands.length == 0) {
            // A null or empty command list returns -1 with null messages and starts no process.
            return new ShellResult(-1, null, null);
        }

        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;

        DataOutputStream dos = null;
        String commandUse = "";
        try {
            commandUse = isRoot ? "su" : "sh";
            process = Runtime.getRuntime().exec(commandUse);
            dos = new DataOutputStream(process.getOutputStream());

            for (String command : commands) {
                // Null entries are skipped, and the remaining commands still run.
                if (command == null) continue;

                dos.write(command.getBytes());
                dos.writeBytes("\n");
                dos.flush();
            }
            // The trailing exit ends the shell's read loop, so waitFor can return. For sh, exit
            // without a number reports the status of the last command run.
            dos.writeBytes("exit\n");
            dos.flush();

            result = process.waitFor();
            if (needResultMsg) {
                successMsg = new StringBuilder();
                errorMsg = new StringBuilder();
                successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
                errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                String s;
                // readLine drops the line terminators, so output lines are joined with no
                // separator: "a" and "b" become "ab".
                while ((s = successResult.readLine()) != null) {
                    successMsg.append(s);
                }
                while ((s = errorResult.readLine()) != null) {
                    errorMsg.append(s);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The process is destroyed on every path, including after an exception.
            if (process != null) {
                process.destroy();
            }
        }
        // Both messages are null when needResultMsg is false or when an exception struck before
        // they were created.
        return new ShellResult(result, successMsg == null ? null : successMsg.toString(), errorMsg == null ? null : errorMsg.toString());
    }

    /**
     * Takes two queries: the id for the uri, then the row for that id. Returns null when no row
     * carries the uri.
     */
    public static String getAccountValue(Context context, String uri) {
        int id = getAccountIdByUri(context, uri);
        if(id != -1) {
            return getAccountById(context, id).value;
        }
        return null;
    }

    /**
     * Inserts a new row when the uri is absent; otherwise it rewrites the value of the existing
     * row through AccountRecord.save.
     */
    public static void saveAccount(Context context, String uri, String value) {
        int id = getAccountIdByUri(context, uri);
        if (id == -1) {
            insertAccount(context, new KeyValue(uri, value));
        } else {
            AccountRecord rec = getAccountById(context, id);
            rec.value = value;
            rec.save(context);
        }
    }

    /**
     * The flag is stored as the text "true" or "false" under its key.
     */
    public static void setUseDefaultPwd(Context context, boolean isDefaultPwd) {
    	saveAccount(context, "URI_USE_DEFAULT_PWD", String.valueOf(isDefaultPwd));
	}

    /**
     * Each of the three fields is read separately, so any key without a row is passed on as null.
     */
    public static AccountCredentials getAccountInfo(Context context) {
        AccountCredentials cred = new AccountCredentials(
                getAccountValue(context, "URI_WINGUO_KEY"),
                getAccountValue(context, "URI_WINGUO_TOEKN"),
                getAccountValue(context, "URI_WINGUO_UUID")
        );
        return cred;
    }

    /**
     * Ids of zero or below and any failed lookup, including an OutOfMemoryError, return null.
     */
    public static String getResString(Context context, int id) {
       String ret = null;
        if(id>0) {
            try {
               ret = context.getResources().getString(id);
            }catch (Exception e) {
            }catch(OutOfMemoryError oom) {
            }
        }
        return ret;
    }

    /**
     * Formats the code between the prefix string and the message with two spaces before the
     * message: code 507 gives prefix + "507  " + message.
     */
    public static String getAccountErrorMsg(Context context, int code, String msg) {
    	final String prefix = getStringByName(context, "gb_account_err_code_prefix");
    	return prefix + code + "  " + msg;
	}

    /**
     * Maps known account error codes to string resources by name. Codes not listed, such as 0 or
     * 500, return null with no prefix.
     */
    public static String getAccountErrorMessage(Context context, int errCode) {
    	final String msg;
    	switch (errCode) {
    	case 506:
    		msg = getStringByName(context, "gb_account_err_msg_hash_failed");
    		break;
    	case 503:
    		msg = getStringByName(context, "gb_account_err_msg_unknown");
    		break;
    	case 508:
    		msg = getStringByName(context, "gb_account_err_msg_invalid_input");
    		break;
    	case 505:
    		msg = getStringByName(context, "gb_account_err_msg_invalid_key");
    		break;
    	case 509:
    		msg = getStringByName(context, "gb_account_err_msg_invalid_peer_data");
    		break;
    	case 507:
    		msg = getStringByName(context, "gb_account_err_msg_network_failed");
    		break;
    	case -100:
    		msg = getStringByName(context, "gb_account_err_msg_no_usr");
    		break;
    	case 510:
    		msg = getStringByName(context, "gb_account_err_msg_task_canceled");
    		break;
    	case 511:
    		msg = getStringByName(context, "gb_account_err_msg_create_session_failed");
    		break;
    	case -101:
    		msg = getStringByName(context, "gb_account_err_msg_session_expires");
    		break;
    	case 504:
    		msg = getStringByName(context, "gb_account_err_msg_need_login");
    		break;
    	default:
    		return null;
    	}
    	return getAccountErrorMsg(context, errCode, msg);
	}

    /**
     * Only codes -7, -6, -3, -2 and -1 show a short toast. Only -7 puts the task name in front.
     * Every other code, including -4 and -5, shows nothing.
     */
    public static void showDownloadToast(Context context, String taskName, int code) {
        switch (code) {
            case -7:
                Toast.makeText(context, taskName + getStringByName(context, "downloadutils_toast_downloading"), Toast.LENGTH_SHORT).show();
                break;
            case -6:
                Toast.makeText(context, getStringByName(context, "downloadutils_toast_task_not_found"), Toast.LENGTH_SHORT).show();
                break;
            case -3:
                Toast.makeText(context, getStringByName(context, "downloadutils_toast_max_task"), Toast.LENGTH_SHORT).show();
                break;
            case -2:
                Toast.makeText(context, getStringByName(context, "downloadutils_toast_invalid_param"), Toast.LENGTH_SHORT).show();
                break;
            case -1:
                Toast.makeText(context, getStringByName(context, "downloadutils_toast_busy"), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * A uri with no row does nothing. If the row found by uri is gone when checked by id, an
     * IllegalStateException is thrown. Errors during the delete itself are printed and swallowed.
     */
    public static void deleteAccount(Context context, String uri) {
        int id = getAccountIdByUri(context, uri);
        if(id != -1) {
            if(checkAccountExists(context, id) == -1)
                throw new IllegalStateException("Obj not found!");
            try {
                ContentResolver resolver = context.getContentResolver();
                if(resolver!=null) {
                        StringBuilder where = new StringBuilder();
                        where.append("_id=").append(id);
                    resolver.delete(GBAccountDataProvider.contentUri, where.toString(), null);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refuses, with IllegalStateException, a KeyValue whose index already names an existing row.
     * On success it writes the new row id back into keyValue.index and returns true. It returns
     * false when there is no resolver, when insert returns null, or when anything throws.
     */
    public static boolean insertAccount(Context context, KeyValue keyValue) {
        if(checkAccountExists(context, keyValue.index) != -1)
            throw new IllegalStateException("Dumplicate obj");
        try {
            ContentResolver resolver = context.getContentResolver();
            if(resolver!=null) {
                ContentValues cv = new ContentValues();
                cv.put("uri", keyValue.key);
                cv.put("value", keyValue.value);
                Uri ret = resolver.insert(GBAccountDataProvider.contentUri, cv);
                if(ret!=null) {
                    // The provider's Uri must carry the row id as its first path segment; a Uri
                    // whose segments are ["12"] gives index 12. A non-number there throws
                    // NumberFormatException, which is caught, so the method returns false.
                    keyValue.index = Integer.parseInt(ret.getPathSegments().get(0));
                    return true;
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    // Returns the id if a record with it exists, else -1.
    public static int checkAccountExists(Context context, int id) {
        Cursor cursor = null;
        int ret = -1;
        try {
            ContentResolver resolver = context.getContentResolver();
            if(resolver!=null) {
                // The id is an int, so the clause is always _id= followed by digits, with a
                // leading minus sign for negative ids.
                StringBuilder where = new StringBuilder("_id=");
                where.append(id);
                cursor = resolver.query(GBAccountDataProvider.contentUri, null, where.toString(), null, null);
                if(cursor!=null) {
                    if(cursor.moveToFirst()) {
                        ret = id;
                    }
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }finally {
            // The cursor is closed on every path; the extra isClosed test only avoids a second
            // close.
            if(cursor!=null&&!cursor.isClosed())
                cursor.close();
            cursor = null;
        }
        
        return ret;
    }
    /**
     * Returns null when no row matches or the query fails. The columns are read by name, so their
     * order in the provider does not matter.
     */
    public static AccountRecord getAccountById(Context context, int id) {
        Cursor cursor = null;
        AccountRecord rec = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            if(resolver!=null) {
                StringBuilder where = new StringBuilder("_id=");
                where.append(id);
                cursor = resolver.query(GBAccountDataProvider.contentUri, null, where.toString(), null, null);
                if(cursor!=null) {
                    if(cursor.moveToFirst()) {
                        rec = new AccountRecord();
                        rec.recordId = cursor.getInt(cursor.getColumnIndex("_id"));
                        rec.uri = cursor.getString(cursor.getColumnIndex("uri"));
                        rec.value = cursor.getString(cursor.getColumnIndex("value"));
                    }
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor!=null&&!cursor.isClosed())
                cursor.close();
            cursor = null;
        }
        return rec;
    }
    /**
     * Only the first matching row is used, and -1 means no row. A null uri becomes the text "null"
     * through String.valueOf and is looked up as that word.
     */
    public static int getAccountIdByUri(Context context, String uri) {
        Cursor cursor = null;
        int id = -1;
        try {
            ContentResolver resolver = context.getContentResolver();
            if(resolver!=null) {
                StringBuilder where = new StringBuilder();
                // quotes are doubled so the value stays inside the SQL literal
                where.append("uri='").append(String.valueOf(uri).replace("'", "''")).append("'");
                cursor = resolver.query(GBAccountDataProvider.contentUri, null, where.toString(), null, null);
                if(cursor!=null) {
                    if(cursor.moveToFirst()) {
                        // getColumnIndexOrThrow throws when the provider has no _id column; the
                        // catch below turns that into -1.
                        id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    }
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor!=null&&!cursor.isClosed())
                cursor.close();
            cursor = null;
        }
        return id;
    }

    /**
     * Returns null for an empty or unknown name and for any failure while reading the resource.
     */
    public static String getStringRes(Resources res,String packageName, String key) {
        String ret = null;
        int resId = getResId(res, packageName, "string",key);
        if(resId>0) {
            try {
                ret = res.getString(resId);
            }catch (Exception e) {
            }catch(OutOfMemoryError oom) {
            }
        }
        return ret;
    }
    /**
     * Uses the application's own package, so only this app's string resources are found.
     */
    public static String getStringByName(Context context, String name) {
        return getStringRes(context.getResources(), context.getPackageName(), name);
    }
    /**
     * Falls back to opaque black through getColor when the name is unknown.
     */
    public static int getColorRes(Context context,String name) {
        return getColor(context.getResources(), context.getPackageName(), name);
    }
    /**
     * Returns null for an unknown name or a failed load, OutOfMemoryError included.
     */
    public static Drawable getDrawableRes(Resources res,String packageName, String key) {
        Drawable ret = null;
        int resId = getResId(res, packageName, "drawable",key);
        if(resId>0) {
            try {
                ret = res.getDrawable(resId);
            }catch (Exception e) {
            }catch(OutOfMemoryError oom) {
            }
        }
        return ret;
    }
    public static Drawable getDrawableByName(Context context, String name) {
        return getDrawableRes(context.getResources(), context.getPackageName(), name);
    }

    /**
     * Reads a string entry from the application's manifest meta-data. Returns null when the key or
     * the meta-data bundle is missing, when the entry is not a String, or when the package lookup
     * throws.
     */
    public static String getMetaData(Context context, String key) {
        String ret = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if(info!=null) {
                if(info.metaData!=null)
                    ret = info.metaData.getString(key);
            }
        }catch (Exception e) {
        }
        return ret;
    }
    public static float getIntegerOrDefault(Context context, String string,
            float defaultValue) {
        float value = 0;
        if (string.indexOf("@integer/") == 0) {
            int index = string.indexOf("/");
            String res = string.substring(index + 1);
            Resources resources = context.getResources();
            String resPackage = context.getPackageName();
            // An unknown name gives id 0, and getInteger then throws Resources.NotFoundException
            // to the caller, since nothing here catches it.
            int id = resources.getIdentifier(res, "integer", resPackage);
            value = resources.getInteger(id);
        } else if (string.contains("px") && string.lastIndexOf("px") == (string.length() - 2)) {
            value = Float.parseFloat(string.substring(0, string.length() - 2));
        } else if (string.contains("%p") && string.lastIndexOf("%p") == (string.length() - 2)) {
            float up = Float.parseFloat(string.substring(0, string.length() - 2));
            // The percentage scales defaultValue: "50%" with 300 gives 0.5 * 300 = 150.
            value = (float) (up * 0.01) * defaultValue;
        } else if (string.contains("%") && string.lastIndexOf("%") == (string.length() - 1)) {
            float up = Float.parseFloat(string.substring(0, string.length() - 1));
            value = (float) (up * 0.01) * defaultValue;
        } else if (string.contains("0x") && string.indexOf("0x") == 0) {
            // Parsed with Integer.parseInt in base 16. Values needing more than 31 bits, such as
            // 0xFF000000, throw NumberFormatException, which is not caught here.
            value = Integer.parseInt(string.substring(2), 16);
        } else if (string.indexOf("@dimen/") == 0) {
            float up = getDimenValue(context, string, defaultValue);
            // The dimension is truncated toward zero: 10.7 becomes 10.
            value = (int) up;
        } else if (string.indexOf("@") == 0 && string.length() > 1) {
            String resId = string.substring(1);
            Resources resources = context.getResources();
            // The digits after "@" must be a decimal resource id; its type name decides which
            // lookup follows.
            String type = resources.getResourceTypeName(Integer.parseInt(resId));
            if (type.equals("dimen")) {
                // The id is prefixed with "@" again so getDimenValue takes its "@" branch and is
                // given the digits as the name.
                float up = getDimenValue(context, "@" + resId, defaultValue);
                value = up;
            } else if (type.equals("integer")) {
                value = resources.getInteger(Integer.parseInt(resId));
            }
        } else {// default dp;
            // Anything not matched above, such as "16dp" or "14sp", goes to getDimenValue, which
            // returns defaultValue when no unit matches either.
            value = getDimenValue(context, string, defaultValue);
        }
        return value;
    }

    /**
     * Resolves with a default of 0 and truncates the result to an int.
     */
    public static int getIntegerOrDefault(Context context, String key) {
        return getIntegerValue(context, key, 0);
    }
    /**
     * The float result is cast to int, truncating toward zero, so "10.9px" yields 10.
     */
    public static int getIntegerValue(Context context, String key, int defaultValue) {
        int iValue;
        iValue = (int) getIntegerOrDefault(context, key, (float) defaultValue);
        return iValue;
    }
    public static float getDimenValue(Context context, String mUiType, float defaultValue) {
        float value = defaultValue;
        String string=mUiType;
        if (string.indexOf("@dimen/") == 0) {
            int index = string.indexOf("/");
            String res = string.substring(index + 1);
            Resources resources = context.getResources();
            String resPackage = context.getPackageName();
            int id = resources.getIdentifier(res, "dimen", resPackage);
            // An unknown name gives id 0, and getDimension then throws Resources.NotFoundException
            // to the caller.
            value = resources.getDimension(id);
        } else if (string.indexOf("@") == 0 && string.contains("@")) {
            int index = string.indexOf("@");
            String res = string.substring(index + 1);
            Resources resources = context.getResources();
            String resPackage = context.getPackageName();
            int id = resources.getIdentifier(res, "dimen", resPackage);
            value = resources.getDimension(id);
        }
         else if (string.contains("dip") && string.lastIndexOf("dip") == (string.length() - 3)) {
             float res = Float.parseFloat(string.substring(0, string.length() - 3));
            Context ctx=context;
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            // Metrics come from the default display, so the factor is that display's logical
            // density.
            wm.getDefaultDisplay().getMetrics(dm);
            // density = 1.0 , dpi=160;
            // density = 1.5 , dpi=240;
            // density = 2.0 , dpi=320;
            // density = 3.0 , dpi=480;
            float density = dm.density;
            value = res * density;
        }else if (string.contains("dp") && string.lastIndexOf("dp") == (string.length() - 2)) {
            float res = Float.parseFloat(string.substring(0, string.length() - 2));
            Context ctx=context;
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // density = 1.0 , dpi=160;
            // density = 1.5 , dpi=240;
            // density = 2.0 , dpi=320;
            // density = 3.0 , dpi=480;
            float density = dm.density;
            value = res * density;
        }else if (string.contains("sp") && string.lastIndexOf("sp") == (string.length() - 2)) {
            float res = Float.parseFloat(string.substring(0, string.length() - 2));
            Context ctx=context;
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // scaledDensity: scale factor from sp to px.
            float scaledDensity = dm.scaledDensity;
            // Unlike dp, sp uses scaledDensity, which also follows the user's font size setting.
            value = res * scaledDensity;
        }
        return value;
    }

    /**
     * A read-only mount reports a different state than MEDIA_MOUNTED, so it counts as unavailable
     * here.
     */
    public static boolean isExternalStorageMounted() {
        boolean isAvailable = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        return isAvailable;
    }

    public static boolean isStringRes(Context context,String src,int id) {
        // An unknown id makes getString throw Resources.NotFoundException to the caller; a null
        // src just yields false.
        String txt = context.getResources().getString(id);
        if(src!=null&&txt!=null&&src.equals(txt)) {
            return true;
        }
        return false;
    }

    /**
     * Logs when either the shared "GBIME" tag or the caller's tag is enabled. The caller's tag is
     * cut to 22 chars for the check only, because Log.isLoggable rejects long tags on older
     * platform versions. The log call itself still uses the full tag.
     */
    private static boolean isLoggable(String tag, int level) {
        return Log.isLoggable("GBIME", level) || Log.isLoggable(tag.subSequence(0, Math.min(tag.length(), 22)).toString(), level);
    }

    /**
     * Returns Log's result when the error level is enabled, or 0 when the message is suppressed.
     */
    public static int logError(String tag,String message) {
        return (isLoggable(tag,Log.ERROR))?Log.e(tag, message):0;
    }

    /**
     * Returns Log's result when the debug level is enabled, or 0 when the message is suppressed.
     */
    public static int logDebugTag(String tag,String message) {
        return (isLoggable(tag,Log.DEBUG))?Log.d(tag, message):0;
    }
    /**
     * Returns Log's result when the debug level is enabled, or 0 when the message is suppressed.
     */
    public static int logDebug(String tag,String message) {
        return (isLoggable(tag,Log.DEBUG))?Log.d(tag, message):0;
    }

    /**
     * Null and zero-length strings count as empty.
     */
    public static boolean isEmpty(String value) {
        return (value==null||value.length()<=0)?true:false;
    }

    /**
     * For files under /data, it first opens up their permissions with chmod: 705 lets other users
     * enter and read the parent directory, and 644 lets them read the file. That lets the package
     * installer open an app-private path. chmod output is ignored.
     */
    public static Intent buildInstallIntent(String apkPath) {
        if(apkPath.startsWith("/data")) {
            String parentDir = apkPath.substring(0, apkPath.lastIndexOf("/"));
            runCommand(new String[]{"chmod","705",parentDir});
            runCommand(new String[]{"chmod","644",apkPath});
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required when an activity is started from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)),
                "application/vnd.android.package-archive");
        return intent;
    }

    /**
     * getPackageInfo throws for an uninstalled package, and any exception, not only that one, is
     * reported as not installed.
     */
    public static boolean isPackageInstalled(Context context,String line) {
        boolean installed =false;
        try {
          PackageManager pm = context.getPackageManager();
          pm.getPackageInfo(line,0);
          installed =true;
        }catch (Exception e) {
          installed =false;
        }
        return installed;
    }

    /**
     * Runs pm get-install-location through sh and reads only the first char of its output. Output
     * such as "1[internal]" yields 1 and "2[external]" yields 2. Anything else, including a failed
     * command, yields 0.
     */
    public static int getInstallLocation() {
        int install_location = 0;
        String cmd = "LD_LIBRARY_PATH=/vendor/lib:/system/lib pm get-install-location";
        ShellResult result = exec2(cmd, false, true);
        if (result.code == 0 && result.successMsg != null && result.successMsg.length() > 0) {
            try {
                int location = Integer.parseInt(result.successMsg.substring(0, 1));
                if (location == 1) {
                    install_location = 1;
                } else if (location == 2) {
                    install_location = 2;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return install_location;
    }

    public static boolean getBoolRes(Context context,String rawValue,boolean defaultVal) {
        boolean ret = defaultVal;
        String value = rawValue;
        if(value!=null) {
            if(value.indexOf("@bool/")==0) {
                int index = value.indexOf("/");
                String res = value.substring(index + 1);
                Resources resources = context.getResources();
                String resPackage = context.getPackageName();
                int id = resources.getIdentifier(res, "bool", resPackage);
                ret = resources.getBoolean(id);
            }else if(value.equals("true")) {
                ret = true;
            }else if(value.equals("false")) {
                ret = false;
            }

        }
        return ret;
    }

    /**
     * Replaces the file with an XML document of the form <MetaInfo><key>value</key>…</MetaInfo>,
     * with elements in the HashMap's iteration order. Keys must be valid element names and values
     * must be Strings; a ClassCastException or serializer error is caught, the file deleted and
     * false returned. A blank path or an empty map returns false without touching the file.
     */
    public static boolean writeMetaInfo(String metaInfoPath, HashMap metaInfo) {
        if(ThemeUtils.isBlank(metaInfoPath)
                || metaInfo==null||metaInfo.size()==0) {
            return false;
        }
        File metaFile = new File(metaInfoPath);
        if(metaFile.exists()) {
            metaFile.delete();
        }

        try {
            metaFile.createNewFile();
        }catch (IOException e) {
            return false;
        }

        FileOutputStream os = null;
        try {
            os = new FileOutputStream(metaFile);
        }catch(FileNotFoundException e) {
            e.printStackTrace();
            metaFile.delete();
            return false;
        }
        // The whole document is built in memory first, so the file is written only once
        // serialization has succeeded.
        XmlSerializer serializer= Xml.newSerializer();
        StringWriter writer = new StringWriter();
        OutputStreamWriter osWriter = null;

        try {
            serializer.setOutput(writer);

            // Declares UTF-8 and standalone="yes".
            serializer.startDocument("utf-8", true);

            serializer.startTag(null , "MetaInfo");
            Object[] keys = metaInfo.keySet().toArray();
            for(Object key:keys) {
                String keyValue = (String) key;
                serializer.startTag(null, keyValue);
                serializer.text((String)metaInfo.get(keyValue));
                serializer.endTag(null, keyValue);
            }
            serializer.endTag(null, "MetaInfo");
            serializer.endDocument();

            writer.flush();
            writer.close();

            // OutputStreamWriter uses the default charset, which on Android is UTF-8 and so
            // matches the declaration.
            osWriter = new OutputStreamWriter(os);
            osWriter.write(writer.toString());
            // Closing osWriter also closes os; the finally block closes both again, which has no
            // effect on already closed streams and ignores any exception.
            osWriter.close();

            os.close();
            return true;
        } catch (Exception e) {
            metaFile.delete();
            e.printStackTrace();
        }finally {
            if(osWriter!=null) {
                try {
                    osWriter.close();
                }catch (Exception e) {

                }
            }
            try {
                os.close();
            }catch (Exception e) {

            }
        }
        return false;
    }

    /**
     * Builds a flat map from each non-root element name to the text directly after its start tag.
     * Example: <MetaInfo><lang>en</lang></MetaInfo> gives lang to en. Elements with no text are
     * left out, and a repeated name keeps its last value. On a parse error the entries read so far
     * are returned. Returns null only for a null stream, which is always closed.
     */
    public static HashMap parseMetaInfo(InputStream is) {
        if(is==null)
            return null;

        HashMap<String,String> keyValues = new HashMap<String, String>();
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(is, "utf-8");
            // The first next() moves past START_DOCUMENT, so the loop starts at the first real
            // event.
            parser.next();
            int eventType = parser.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT) {
                switch(eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if(!tagName.equals("MetaInfo")) {
                            // Steps onto the element's content; when that is a nested start tag
                            // instead of text, the bottom next() skips it, so nested children are
                            // not recorded.
                            parser.next();
                            if(parser.getEventType() == XmlPullParser.TEXT) {
                                keyValues.put(tagName, parser.getText());
                            }
                        }
                        break;
                    default:
                        break;
                }
                parser.next();
                eventType = parser.getEventType();
            }
        }catch(Exception e) {
            e.printStackTrace();
        }finally {
            if(is!=null) {
                try {
                    is.close();
                }catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return keyValues;
    }

    /**
     * Returns null when the file is missing; parseMetaInfo takes over and closes the stream.
     */
    public static HashMap readMetaInfo(String metaInfoPath) {
        File metaFile = new File(metaInfoPath);
        if(!metaFile.exists()) {
            return null;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(metaFile);
        }catch(FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return parseMetaInfo(is);
    }

    /**
     * install apk silently with "pm install -r", choosing phone or sdcard from the install location
     *
     * @param context
     * @param filePath      filePath of package
     *
     * @return 1 : install success
     *         -3 : file path is null or length is 0 or file is not exist -> install failed
     *         -1000000 : may be unknow error
     *         other : error code parsed from the pm error message, e.g.
     *                 '-1':(INSTALL_FAILED_ALREADY_EXISTS) package already exist.
     *                 '-2':(INSTALL_FAILED_INVALID_APK) the package file is invalid
     *                 '-3':(INSTALL_FAILED_INVALID_URI) the URI of the package file is invalid
     *                 '-4':(INSTALL_FAILED_INSUFFICIENT_STORAGE) no enough space
     *                 '-5':(INSTALL_FAILED_DUPLICATE_PACKAGE) package already exist
     *                 '-6':(INSTALL_FAILED_NO_SHARED_USER) the requested shared user doesn't exit
     *                 '-7':(INSTALL_FAILED_UPDATE_INCOMPATIBLE) signature are inconsistent
     *
     */
    public static int installApk(Context context, String filePath) {
        // The install location is queried before the path check, so every call, even one returning
        // -3, runs one pm shell command. Location 1 adds pm's internal-storage flag -f, location 2
        // adds the external flag -s, and 0 adds none.
        String installValue = "";
        switch(getInstallLocation()) {
            case 1:
                installValue = "-f";
                break;
            case 2:
                installValue = "-s";
                break;
        }
        // -r asks pm to replace an installed package of the same name.
        String pmParams = " -r " + installValue;

        if (filePath == null || filePath.length() == 0) {
            return -3;
        }

        File file = new File(filePath);
        // length() is 0 for a missing file, so missing, empty and non-regular files all return -3.
        if (file.length() > 0 && file.exists() && file.isFile()) {
            // the path is single-quoted so that the shell takes it literally
            String command = "LD_LIBRARY_PATH=/vendor/lib:/system/lib pm install " + (pmParams == null ? "" : pmParams) + " " + "'" + filePath.replace("'", "'\\''") + "'";
            boolean isSystem = false;
            if(context!=null) {
                String packageName = context.getPackageName();
                // A null context leaves isSystem false, so the command goes through su.
                isSystem = isSystemApp(context == null ? null : context.getPackageManager(),
                        packageName);
            }
            // System apps run pm through sh; every other app runs it through su.
            ShellResult result = exec2(command, !isSystem, true);

            // Success is judged only from stdout containing "Success" or "success", whatever the
            // exit code.
            if (result.successMsg !=null && (result.successMsg.contains("Success") || result.successMsg.contains("success"))) {
                return 1;
            } else {
                new StringBuilder().append("installSilent successMsg:").append(result.successMsg).append(", ErrorMsg:")
                        .append(result.errorMsg);
                // The first matching failure name in this chain decides the code. Stderr holding
                // "INSTALL_FAILED_INSUFFICIENT_STORAGE" returns -4. The -3 here is shared with the
                // path checks, so an invalid URI and a bad path give the same code.
                if (result.errorMsg != null) {
                    //---------------------Installation error code----------------------------------
                    if(result.errorMsg.contains("INSTALL_FAILED_ALREADY_EXISTS")) {
                        return -1;
                    } else if(result.errorMsg.contains("INSTALL_FAILED_INVALID_APK")) {
                        return -2;
                    } else if(result.errorMsg.contains("INSTALL_FAILED_INVALID_URI")) {
                        return -3;
                    } else if(result.errorMsg.contains("INSTALL_FAILED_INSUFFICIENT_STORAGE")) {
                        return -4;
                    } else if(result.errorMsg.contains("INSTALL_FAILED_DUPLICATE_PACKAGE")) {
                        return -5;
                    } else if(result.errorMsg.contains("INSTALL_FAILED_NO_SHARED_USER")) {
                        return -6;
                    } else if(result.errorMsg.contains("INSTALL_FAILED_UPDATE_INCOMPATIBLE")) {
                        return -7;
                    } else if(result.errorMsg.contains("INSTALL_FAILED_SHARED_USER_INCOMPATIBLE")) {
                        return -8;
                    } else if(result.errorMsg.contains("INSTALL_FAILED_MISSING_SHARED_LIBRARY")) {
                        return -9;
                    } else if(result.errorMsg.contains("INSTALL_FAILED_REPLACE_COULDNT_DELETE")) {
                        return -10;
                    } else if(result.errorMsg.contains("INSTALL_FAILED_DEXOPT")) {
                        return -11;
                    } else if(result.errorMsg.contains("INSTALL_FAILED_OLDER_SDK")) {
                        return -12;
                    } else if(result.errorMsg.contains("INSTALL_FAILED_CONFLICTING_PROVIDER")) {
                        return -13;
                    } else if(result.errorMsg.contains("INSTALL_FAILED_NEWER_SDK")) {
                        return -14;
                    } else if(result.errorMsg.contains("INSTALL_FAILED_TEST_ONLY")) {
                        return -15;
                    } else if(result.errorMsg.contains("INSTALL_FAILED_CPU_ABI_INCOMPATIBLE")) {
                        return -16;
                    } else if(result.errorMsg.contains("INSTALL_FAILED_MISSING_FEATURE")) {
                        return -17;
                    } else if(result.errorMsg.contains("INSTALL_FAILED_CONTAINER_ERROR")) {
                        return -18;
                    } else if(result.errorMsg.contains("INSTALL_FAILED_INVALID_INSTALL_LOCATION")) {
                        return -19;
                    } else if(result.errorMsg.contains("INSTALL_FAILED_MEDIA_UNAVAILABLE")) {
                        return -20;
                    } else if(result.errorMsg.contains("INSTALL_FAILED_VERIFICATION_TIMEOUT")) {
                        return -21;
                    } else if(result.errorMsg.contains("INSTALL_FAILED_VERIFICATION_FAILURE")) {
                        return -22;
                    } else if(result.errorMsg.contains("INSTALL_FAILED_PACKAGE_CHANGED")) {
                        return -23;
                    } else if(result.errorMsg.contains("INSTALL_FAILED_UID_CHANGED")) {
                        return -24;
                    //---------------------Parse error code----------------------------------
                    } else if(result.errorMsg.contains("INSTALL_PARSE_FAILED_NOT_APK")) {
                        return -100;
                    } else if(result.errorMsg.contains("INSTALL_PARSE_FAILED_BAD_MANIFEST")) {
                        return -101;
                    } else if(result.errorMsg.contains("INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION")) {
                        return -102;
                    } else if(result.errorMsg.contains("INSTALL_PARSE_FAILED_NO_CERTIFICATES")) {
                        return -103;
                    } else if(result.errorMsg.contains("INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES")) {
                        return -104;
                    } else if(result.errorMsg.contains("INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING")) {
                        return -105;
                    } else if(result.errorMsg.contains("INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME")) {
                        return -106;
                    } else if(result.errorMsg.contains("INSTALL_PARSE_FAILED_BAD_SHARED_USER_ID")) {
                        return -107;
                    } else if(result.errorMsg.contains("INSTALL_PARSE_FAILED_MANIFEST_MALFORMED")) {
                        return -108;
                    } else if(result.errorMsg.contains("INSTALL_PARSE_FAILED_MANIFEST_EMPTY")) {
                        return -109;
                    //---------------------Install error code----------------------------------
                    } else if(result.errorMsg.contains("INSTALL_FAILED_INTERNAL_ERROR")) {
                        return -110;
                    }
                }
            }
            // Reached when stdout shows no success and stderr is null or matches no listed name.
            return -1000000;

        } else {
            return -3;
        }
    }
    /**
     * Empty entries are skipped, and the separator follows each kept entry that is not the list's
     * last index. ["a","","b"] with "," gives "a,b", while ["a","b",""] gives "a,b," because "b"
     * is not the last index.
     */
    public static String joinList(List list, String key) {
        String result = "";
        for (int i = 0; i < list.size(); i++) {
            if (!((String) list.get(i)).equals("")) {
                result += ((String) list.get(i));
                if (i != list.size() - 1) {
                    result += key;
                }
            }
        }
        return result;
    }
    /**
     * Looks through all descendants, not only direct children, and uses the first match in
     * document order. Returns the first child's node value: the text for a text child, and null
     * when that child is an element, the tag is absent, or it has no children.
     */
    public static String getElementText(Element element,String tagName) {
        org.w3c.dom.NodeList pNodeList =element.getElementsByTagName(tagName);
        org.w3c.dom.Node pNode = pNodeList.item(0);
        if(pNode!=null) {
            org.w3c.dom.Node textNode = pNode.getFirstChild();
            if(textNode!=null) {
                return textNode.getNodeValue();
            }
        }
        return null;
    }
    /**
     * Runs the argument array directly, without a shell. Reads all of stderr, then appends a
     * newline, then reads all of stdout, and decodes the bytes with the default charset. A
     * successful chmod therefore returns "\n". Failures to start return "".
     */
    public static String runCommand(String[] command) {
        ProcessBuilder cmd = new ProcessBuilder(command);
        String result = "";

        Process process = null;
        InputStream errIn = null;
        InputStream in = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            process = cmd.start();
            // error output first, then standard output
            errIn = process.getErrorStream();

            int read = -1;
            while ((read = errIn.read()) != -1) {
                baos.write(read);
            }
            baos.write('\n');
            in = process.getInputStream();
            while ((read = in.read()) != -1) {
                baos.write(read);
            }
            byte[] data = baos.toByteArray();
            result = new String(data);
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(errIn!=null) {
                    errIn.close();
                }
                if(in!=null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (process != null) {
                // The process is destroyed on every path once its streams are closed.
                process.destroy();
            }
        }
        return result;
    }

    /**
     * True only when the package exists and has FLAG_SYSTEM set. A null or empty name, a null
     * PackageManager or an unknown package returns false.
     */
    public static boolean isSystemApp(PackageManager pm, String packageName) {
        if (pm == null || packageName == null || packageName.length() == 0) {
            return false;
        }

        try {
            ApplicationInfo app_info = pm.getApplicationInfo(packageName, 0);
            if (app_info != null && (app_info.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }
    /**
     * Parses the string's default-charset bytes into a DOM and returns the first element with the
     * tag in document order. Returns null when there is none or when parsing fails.
     */
    public static Element parseXmlElement(String xmlContent, String tagName) {
        Element e =null;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            org.w3c.dom.Document dc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xmlContent.getBytes()));
            org.w3c.dom.NodeList nodes = dc.getElementsByTagName(tagName);
            e  = (org.w3c.dom.Element) nodes.item(0);
        }catch(Exception ex) {
            ex.printStackTrace();
        }
        return e;
    }

    /**
     * Returns the MD5 of the text's default-charset bytes as 32 lowercase hex digits, or "" when
     * MD5 is unavailable.
     */
    public static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(text.getBytes());
            byte[] b = md.digest();
            int i;
            StringBuffer buf = new StringBuffer();
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Java bytes are signed, so adding 256 maps -1 to 255, which prints as "ff".
                if (i < 0) {
                    i += 256;
                }
                // Pads single-digit values so each byte takes two chars: 10 becomes "0a", not "a".
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    // Resolves a string resource reference; returns the input when it cannot be resolved.
    public static String resolveString(Context context,String string) {
        String ret = string;
        if (string == null) {
            ret = null;
        } else {
            // "@string/name" resolves by name; an unknown name gives id 0, getString then throws,
            // and the input is returned unchanged.
            if (string.indexOf("@string/") == 0) {
                int index = string.indexOf("/");
                String res = string.substring(index + 1);
                Resources resources = context.getResources();
                String packageName = context.getPackageName();
                try {
                    int id = resources.getIdentifier(res, "string", packageName);
                    ret = resources.getString(id);
                } catch (Exception e) {

                }

            } else if (string.indexOf("@") == 0 && string.length() > 1) {
                String resId = string.substring(1);
                Resources resources = context.getResources();
                String packageName = context.getPackageName();
                try {
                    // parseInt only checks that the text after "@" is numeric; "@abc" throws here
                    // and returns the input as is.
                    Integer.parseInt(resId);
                    int id = resources.getIdentifier(resId, "string", packageName);
                    ret = resources.getString(id);
                } catch (Exception e) {
                }
            } else {
                try {
                    Resources resources = context.getResources();
                    String packageName = context.getPackageName();
                    // A bare name is tried as a string resource too: "hello" with no such resource
                    // comes back as "hello".
                    int id = resources.getIdentifier(string, "string", packageName);
                    ret = resources.getString(id);
                } catch (Exception e) {
                }
            }

        }
        return ret;
    }

    public static int getDrawableId(Context context, String string) {
        int ret = 0;
        if (string == null) {
            ret = 0;
        } else {
            if (string.indexOf("@drawable/") == 0) {
                int index = string.indexOf("/");
                String res = string.substring(index + 1);
                ret = context.getResources().getIdentifier(res, "drawable", context.getPackageName());
            } else if (string.indexOf("@") == 0 && string.length() > 1) {
                String res = string.substring(1);
                ret = context.getResources().getIdentifier(res, "drawable", context.getPackageName());

            } else {
                ret = context.getResources().getIdentifier(string, "drawable", context.getPackageName());
            }

        }
        return ret;
    }

    /**
     * read a long value at offset 8
     * filePath the path
     */
    private static final int READ_LONG_AT_OFFSET_8 = 8;
    /**
     * RandomAccessFile.readLong reads bytes 8 to 15 big-endian. A null path, a missing file, or a
     * file under 16 bytes returns 0, which a caller cannot tell apart from a stored 0.
     */
    public static long readLongAtOffset8(String filePath) {
        long ret = 0l;
        if (filePath != null) {
            RandomAccessFile f = null;

            try {
                f = new RandomAccessFile(filePath, "r");
                f.seek(READ_LONG_AT_OFFSET_8);
                ret = f.readLong();

            } catch (Exception e) {
            } finally {
                if (f != null) {
                    try {
                        f.close();
                    } catch (Exception e) {

                    }
                }
            }
        }
        return ret;
    }

    /**
     * read a long value(8 bytes) from file
     * filePath the path
     */
    public static long readLongFromFile(String filePath) {
        long ret = 0l;
        if (filePath != null) {
            RandomAccessFile f = null;

            try {
                f = new RandomAccessFile(filePath, "r");
                ret = f.readLong();

            } catch (Exception e) {
            } finally {
                if (f != null) {
                    try {
                        f.close();
                    } catch (Exception e) {

                    }
                }
            }
        }
        return ret;
    }

    /**
     * Each start tag named plugin gets a new ImeSettings whose parse() is handed the parser
     * positioned on that tag. Whatever parse() consumes is skipped by this loop. On a parse or IO
     * error, the plugins collected so far are returned.
     */
    public static List parsePlugins(Context context,InputStream xmlInputStream) {
    	XmlPullParser xmlPar = null;
        int event = 0;
        String xmlTag = "";
        List plugins = new LinkedList();
        try {
            xmlPar = XmlPullParserFactory.newInstance().newPullParser();
            xmlPar.setInput(xmlInputStream, "utf-8");
            while ((event = xmlPar.next()) != xmlPar.END_DOCUMENT) {
                // Logging is skipped unless debug logging is enabled for the tag or for "GBIME".
                logDebug("XueuPluginConfigSesolve", "XueuPluginConfigSesolve#getSesolve event = " + event);
                if (event == xmlPar.START_TAG) {
                    xmlTag = xmlPar.getName();
                    logDebug("XueuPluginConfigSesolve", "XueuPluginConfigSesolve#getSesolve tag = " + xmlTag);
                    if (xmlTag.equals("plugin")) {
                        ImeSettings ime = new ImeSettings(context);
                        ime.parse(xmlPar);
                        plugins.add(ime);
                    }
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return plugins;
	}

    /*
   * Get jsonObject: str="{'ws':[{'bg':0,'cw':[{'w':'显示','sc':0,'g':'S'}]}]}";
   *
   */
  public static String parseJsonWords(String str) {
      StringBuffer buff = new StringBuffer();
      try {
          JSONTokener jsonParser = new JSONTokener(str);
          JSONObject jsonObject = new JSONObject(jsonParser);
          JSONArray jsonArray = jsonObject.getJSONArray("ws");
          for (int i = 0; i < jsonArray.length(); i++) {
              JSONObject word = (JSONObject) jsonArray.getJSONObject(i);
              JSONArray cwArray = word.getJSONArray("cw");
              JSONObject cwObject = (JSONObject) cwArray.getJSONObject(0);
              String w = cwObject.getString("w");// w is word
              buff.append(w);
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
      return buff.toString();

  }



    /**
     * Same walk as parsePlugins, but over a compiled XML resource from getXml; an unknown resID
     * throws Resources.NotFoundException to the caller.
     */
    public static List parsePluginsFromXml(Context context,int resID) {
 		XmlPullParser xmlPar = context.getResources().getXml(resID);
         int event = 0;
         String xmlTag = "";
         List plugins = new LinkedList();
         try {
             while ((event = xmlPar.next()) != xmlPar.END_DOCUMENT) {
                 logDebug("XueuPluginConfigSesolve", "XueuPluginConfigSesolve#getSesolve event = " + event);
                 if (event == xmlPar.START_TAG) {
                     xmlTag = xmlPar.getName();
                     logDebug("XueuPluginConfigSesolve", "XueuPluginConfigSesolve#getSesolve tag = " + xmlTag);
                     if (xmlTag.equals("plugin")) {
                         ImeSettings ime = new ImeSettings(context);
                         ime.parse(xmlPar);
                         plugins.add(ime);
                     }
                 }
             }
         } catch (XmlPullParserException e) {
             e.printStackTrace();
         } catch (IOException e) {
             e.printStackTrace();
         }
         return plugins;
 	}

    /**
     * Resolves the name in the app's package and returns null when it is unknown or loading fails.
     */
    public static Drawable loadDrawableByName(Context context,String name) {
        Drawable d =null;
        try {
            int res = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            if (res > 0) {
                d = loadDrawable(context.getResources(), res);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * load  drawable and give it a new density value
     * @param filePath
     * @return
     */
    public static Drawable loadDrawableFromPath(Context context, String filePath) {
    	// Guesses the image density from the path: "xhdpi" is tested before "hdpi" because it
    	// contains it, and "xxhdpi" also matches 320. Other paths use the device's densityDpi.
    	// createFromResourceStream scales bitmaps from that density, so a file in an hdpi folder
    	// is drawn at 240-dpi scale.
    	InputStream is = null;
    	Drawable d = null;
    	try {
    		Resources res = context.getResources();
    		is = new FileInputStream(filePath);
    		TypedValue value = new TypedValue();
    		if (filePath.contains("xhdpi")) {// xhdpi
    			value.density = 320;
    		} else if (filePath.contains("hdpi")) {// hdpi
    			value.density = 240;
    		} else if (filePath.contains("mdpi")) {// mdpi
    			value.density = 160;
    		} else if (filePath.contains("ldpi")) {// ldpi
    			value.density = 120;
    		} else {
    			DisplayMetrics metrics = res.getDisplayMetrics();
    			value.density = metrics.densityDpi;
    		}
    		d = Drawable.createFromResourceStream(res, value, is, filePath);
    	} catch (Exception e) {
    		e.printStackTrace();
    	} catch (OutOfMemoryError o) {
    		o.printStackTrace();
    	} finally {
    		if (is != null) {
    			try {
    				is.close();
    			} catch (IOException e1) {
    				e1.printStackTrace();
    			}
    		}
    	}
    	return d;
    }

    /**
     * Reports the event only when context, event name and label are all non-null; otherwise it
     * does nothing.
     */
    public static void sendEvent(Context cxt, String eventName,String labelName) {
    	if(cxt!=null&&eventName!=null&&labelName!=null) {
	    	MobclickAgent.onEvent(cxt, eventName, labelName);
	    	new StringBuilder("#onEvent(),eventName=").append(eventName).append(",labelName=").append(labelName);
    	}
    }

    /**
     * for some of events that not has label...
     */
    public static void sendEventSimple(Context cxt, String eventName) {
        // Reports the event with no label when context and name are non-null.
        if(cxt!=null&&eventName!=null) {
            MobclickAgent.onEvent(cxt, eventName);
            new StringBuilder("#onEvent(),eventName=").append(eventName);
        }
    }
}
