/*
 * Collects static helpers used around the input engine. These include thin wrappers over
 * GBEngineApi calls, event logging through StatisticsAgent, and file, asset and raw-resource
 * copying that loads whole contents into memory. One instance also keeps a reusable pool of
 * Candidate objects that grows in blocks of 32. obtainItem hands out pooled candidates by index,
 * and resetPool clears their text so they can be reused.
 */
package com.oblaren.gbime.engine;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Environment;

import com.oblaren.gfc.GBStatistics.StatisticsAgent;
import com.oblaren.inputmethod.settings.SettingsManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class EngineUtils2 {
    /**
     * Block size by which the pool grows; also its initial list capacity.
     */
    private int poolSize;
    /**
     * Number of Candidate objects created so far; always a multiple of poolSize.
     */
    private int poolAllocated;
    private ArrayList pool;

    public EngineUtils2(EngineUtils engine) {
        this.poolSize = 32;
        this.poolAllocated = 0;
        this.pool = new ArrayList(this.poolSize);
    }

    public static int setEngineData(int engineMask, int dataId, byte[] byteArray) {
        return GBEngineApi.a(engineMask, 0, byteArray);
    }

    public static int setLanguage(int langId, int subLangId) {
        new StringBuilder("setCurLanguage: langID=").append(langId).append(" subLangID=").append(0);
        return GBEngineApi.aa(langId, 0);
    }

    public static int queryEngine(int engineMask, int infoType) {
        return GBEngineApi.bad(engineMask, infoType);
    }

    public static int setEngineOption(int engineMask, int option, int value) {
        return GBEngineApi.d(engineMask, option, value);
    }

    public static int internal_setInputMode(int mode) {
        new StringBuilder("setCurInputMode: inputMode=").append(mode);
        return GBEngineApi.ab(mode);
    }

    public static int setEngineStrings(String param, String value) {
        return GBEngineApi.adb(param, value);
    }

    public static int setEngineFlag(String flag, boolean enabled) {
        return GBEngineApi.acc(flag, enabled);
    }

    public static int addEngineData(int engineMask, int dataId, byte[] byteArray) {
        return GBEngineApi.ada(engineMask, 0, byteArray);
    }

    public static String getEngineString(int infoType, String yycUtf16, char split) {
        return GBEngineApi.bcad(infoType, yycUtf16, '~');
    }

    public static void logSymbolTapEvent(Context context) {
        StatisticsAgent.onEvent(context, "Func", "SymTP_C");
    }

    public static void logFunctionButtonClick(Context context, String data) {
        StatisticsAgent.onEvent(context, "Func", "Click_FBtn_" + data);
    }

    /**
     * Copies by repeatedly reading as many bytes as available() reports, until it reports 0. The
     * result is true only if every read and write finished without an IOException; both streams
     * are closed in every case.
     */
    public static boolean copyAssetFile(Context context, String assetFilePath, String destFilePath) {
        FileOutputStream fos = null;
        boolean success = false;
        InputStream is = null;
        try {
            is = context.getAssets().open(assetFilePath);
            fos = new FileOutputStream(destFilePath);
            while (is.available() > 0) {
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                fos.write(buffer);
            }
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Grows by at most one block per call, so index must be below poolAllocated + 32. The first
     * call with index 0 creates 32 items, and index 40 then adds 32 more for 64 in all. Candidates
     * are reused as they are, not reset.
     */
    public final Candidate obtainItem(int index) {
        if (index >= this.poolAllocated) {
            for (int i = 0; i < this.poolSize; i++) {
                this.pool.add(new Candidate());
            }
            this.poolAllocated += this.poolSize;
        }
        return (Candidate) this.pool.get(index);
    }

    public static List readLinesFile(String filePath) {
        FileInputStream fis = null;
        BufferedReader br = null;
        List lines = new ArrayList();
        try {
            fis = new FileInputStream(filePath);
            // Lines are decoded as UTF-16; a failure returns the lines read so far, possibly none,
            // never null.
            br = new BufferedReader(new InputStreamReader(fis, "utf16"));
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                lines.add(line);
            }
            br.close();
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            try {
                if (br != null) {
                    br.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        } catch (IOException e3) {
            e3.printStackTrace();
            try {
                if (br != null) {
                    br.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e4) {
                e4.printStackTrace();
            }
        } catch (Throwable th) {
            try {
                if (br != null) {
                    br.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e5) {
                e5.printStackTrace();
            }
            throw th;
        }
        return lines;
    }

    public static void logHardwareKeyboardEvent(Context context) {
        StatisticsAgent.onEvent(context, "InputMode", "HW_JQ");
    }

    public static void logKeyClick(Context context, String data) {
        StatisticsAgent.onEvent(context, "Func", "Click_key_" + data);
    }

    public final void resetPool() {
        // The first candidate's text serves as a marker: if it is already null the pool is assumed
        // cleared and nothing is done.
        if (this.pool.size() > 0 && ((Candidate) this.pool.get(0)).getText() != null) {
            for (int i = 0; i < this.pool.size(); i++) {
                ((Candidate) this.pool.get(i)).setText(null);
            }
        }
    }

    public static boolean isExternalStorageMounted() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        return Environment.getExternalStorageState().equals("mounted");
    }

    public static boolean writeLinesFile(String filePath, List txts) {
        FileOutputStream fos = null;
        BufferedWriter bw = null;
        boolean ret = false;
        Iterator iterator;
        String txt;
        try {
            fos = new FileOutputStream(filePath);
            bw = new BufferedWriter(new OutputStreamWriter(fos, "utf16"));
            // The loop body fetches the next string and the update clause then writes it, so each
            // entry is written once, UTF-16 encoded and followed by CRLF.
            for (iterator = txts.iterator(); iterator.hasNext(); bw.write(txt + "\r\n")) {
                txt = (String) iterator.next();
            }
            bw.close();
            fos.close();
            // Set only after both close calls succeed, so a failed flush during close also reports
            // false.
            ret = true;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (bw != null) {
                    bw.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        } catch (Throwable th) {
            try {
                if (bw != null) {
                    bw.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e3) {
                e3.printStackTrace();
            }
            throw th;
        }
        return ret;
    }

    /**
     * Overwrites any existing file. Any Exception, including one from a null array, is caught and
     * reported as false.
     */
    public static boolean writeBytesFile(String filePath, byte[] content) {
        boolean flag = false;
        try {
            FileOutputStream out = new FileOutputStream(filePath);
            try {
                out.write(content, 0, content.length);
            } finally {
                out.close();
            }
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    private static boolean writeFileBytes(byte[] bytes, String fileFullName) {
        boolean result = false;
        if (!(bytes == null || fileFullName == null)) {
            EngineUtils.logDebugTag("FileUtils", "#writeFile path " + fileFullName + " and data.length = " + bytes.length);
            // The part before the last "/" is created as a directory, so the path must contain
            // "/"; otherwise substring throws and the exception is not caught.
            String filePath = fileFullName.substring(0, fileFullName.lastIndexOf("/"));
            new File(filePath).mkdirs();
            EngineUtils.logDebugTag("FileUtils", "#writeFile dirPath " + filePath);
            try {
                FileOutputStream fos = new FileOutputStream(fileFullName);
                try {
                    fos.write(bytes);
                    fos.flush();
                } finally {
                    fos.close();
                }
                result = true;
            } catch (IOException ioe) {
                ioe.printStackTrace();
                EngineUtils.logDebugTag("FileUtils", "#writeFile ioe.message " + ioe.getMessage());
            }
        }
        return result;
    }

    /**
     * Walks the source tree depth first, recreating directories and copying each file through
     * copyFileIfExists. Missing or non-directory sources do nothing; the result is false in every
     * case, so success is not reported to the caller.
     */
    public static boolean copyDirectory(Context ctx, String srcDirPath, String destDirPath) {
        File srcDir = new File(srcDirPath);
        if (srcDir.exists() && srcDir.isDirectory()) {
            File destDir = new File(destDirPath);
            destDir.mkdirs();
            // Separators are appended so that child names can be joined by plain concatenation.
            if (!srcDirPath.endsWith(File.separator)) {
                srcDirPath = srcDirPath + File.separator;
            }
            if (!destDirPath.endsWith(File.separator)) {
                destDirPath = destDirPath + File.separator;
            }
            File[] files = srcDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                String filename = files[i].getName();
                String srcFilePath = srcDirPath + filename;
                File srcFile = files[i];
                if (files[i].isFile()) {
                    copyFileIfExists(srcFilePath, destDirPath + filename);
                } else if (srcFile.isDirectory()) {
                    copyDirectory(ctx, srcFilePath, destDirPath + filename);
                }
            }
        }
        return false;
    }

    public static boolean copyFileIfExists(String srcFilePath, String destFilePath) {
        if (new File(srcFilePath).exists()) {
            // A null from a failed read makes writeFileBytes return false without creating the
            // file.
            return writeFileBytes(readFileBytes(srcFilePath), destFilePath);
        }
        return false;
    }

    /**
     * Gathers chunks sized by available() and then concatenates them. Chunks of 5 and 3 bytes give
     * an 8-byte array, with the second chunk copied at offset 5. A missing file or read error
     * returns null; an empty file returns a zero-length array.
     */
    public static byte[] readFileBytes(String filePath) {
        LinkedList<byte[]> bytesList;
        byte[] bytes = null;
        try {
            FileInputStream fis = new FileInputStream(filePath);
            bytesList = new LinkedList();
            int length = 0;
            try {
                while (fis.available() > 0) {
                    byte[] buffer = new byte[fis.available()];
                    length += buffer.length;
                    fis.read(buffer);
                    bytesList.add(buffer);
                }
            } finally {
                fis.close();
            }
            bytes = new byte[length];
            length = 0;
            for (int i = 0; i < bytesList.size(); i++) {
                byte[] buf = (byte[]) bytesList.get(i);
                System.arraycopy(buf, 0, bytes, length, buf.length);
                length += buf.length;
            }
            return bytes;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return bytes;
        } catch (IOException e2) {
            e2.printStackTrace();
            return bytes;
        }
    }

    public static String getGbimeDirectory() {
        // Hidden ".gbime" directory directly under the external storage root.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".gbime";
    }

    public static byte[] readRawResource(Resources res, int rawResId) {
        byte[] raw_buf = null;
        InputStream is = null;
        try {
            // A garbage collection is requested before the per-chunk buffers and the final array
            // are allocated.
            System.gc();
            is = res.openRawResource(rawResId);
            if (is == null) {
                return raw_buf;
            } else {
                List buffer_lst = new ArrayList();
                int size = 0;
                // Same chunk-and-concatenate scheme as readFileBytes; null entries are skipped
                // during the copy.
                while (is.available() > 0) {
                    size += is.available();
                    byte[] buffer = new byte[is.available()];
                    is.read(buffer);
                    buffer_lst.add(buffer);
                }
                raw_buf = new byte[size];
                int stop = 0;
                for (int i = 0; i < buffer_lst.size(); i++) {
                    byte[] buffer2 = (byte[]) buffer_lst.get(i);
                    if (buffer2 != null) {
                        System.arraycopy(buffer2, 0, raw_buf, stop, buffer2.length);
                        stop += buffer2.length;
                    }
                }
                try {
                    is.close();
                } catch (IOException e2) {
                }
            }
        } catch (Exception e3) {
            // Errors are swallowed after closing, so the caller gets null if the failure came
            // before the final buffer was built.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e4) {
                }
            }
        } catch (Throwable th) {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e5) {
                }
            }
            throw th;
        }
        return raw_buf;
    }

    public static void logCharDisplay(Context context, String displayType) {
        displayType = "CharD_" + displayType;
        StatisticsAgent.onEvent(context, "InputMode", displayType);
        // The check runs on the prefixed name, so "Can_1" logs "CharD_Can_1" and also counts
        // "Select_Word".
        if (displayType.indexOf("Can_") != -1) {
            logCount(context, "Select_Word");
        }
    }

    public static boolean copyAssetDirectory(Context ctx, String assetDirPath, String destDirPath) {
        new File(destDirPath).mkdirs();
        // A trailing separator is dropped because child paths are formed by adding one separator.
        if (assetDirPath.endsWith(File.separator)) {
            assetDirPath = assetDirPath.substring(0, assetDirPath.length() - 1);
        }
        if (!destDirPath.endsWith(File.separator)) {
            destDirPath = destDirPath + File.separator;
        }
        AssetManager am = ctx.getAssets();
        try {
            for (String name : am.list(assetDirPath)) {
                String assetFilePath = assetDirPath + File.separator + name;
                try {
                    // Opening an entry tells files from directories. If the open succeeds the
                    // entry is copied as a file; a FileNotFoundException, or another IOException
                    // after it is printed, falls through to the recursive directory copy.
                    am.open(assetFilePath).close();
                    copyAssetFile(ctx, assetFilePath, destDirPath + name);
                    continue;
                } catch (FileNotFoundException e) {
                    // entries that cannot be opened as files are copied as directories
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                copyAssetDirectory(ctx, assetFilePath, destDirPath + name);
            }
        } catch (IOException e3) {
            e3.printStackTrace();
        }
        // Returns false in every case, whatever was copied.
        return false;
    }

    public static void logCount(Context context, String data) {
        StatisticsAgent.onEvent(context, "InputMode", "Count_" + data);
    }

    public static void logInput(Context context, String inputType) {
        // Input is logged only when the "others" settings are enabled.
        if (SettingsManager.getInstance(context).getOthersSettings().getEnabled()) {
            StatisticsAgent.onLog(context, "gbime", "input", "#" + inputType + "#");
        }
        new StringBuilder("#").append(inputType).append("#");
    }

    public static byte[] readAssetBytes(Context ctx, String assetFilePath) {
        byte[] bytes = null;
        InputStream fis = null;
        LinkedList<byte[]> bytesList;
        try {
            // Reads the whole asset with the same chunk-and-concatenate scheme; returns null when
            // the asset is missing or reading fails.
            fis = ctx.getAssets().open(assetFilePath);
            bytesList = new LinkedList();
            int length = 0;
            while (fis.available() > 0) {
                byte[] buffer = new byte[fis.available()];
                length += buffer.length;
                fis.read(buffer);
                bytesList.add(buffer);
            }
            fis.close();
            bytes = new byte[length];
            length = 0;
            for (int i = 0; i < bytesList.size(); i++) {
                byte[] buf = (byte[]) bytesList.get(i);
                System.arraycopy(buf, 0, bytes, length, buf.length);
                length += buf.length;
            }
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
        }
        return bytes;
    }

    public static boolean deleteRecursively(Context context, String path) {
        File file = new File(path);
        boolean res = false;
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                // Children are deleted first because File.delete only removes empty directories.
                for (File f : files) {
                    deleteRecursively(context, f.getAbsolutePath());
                }
            }
            file.delete();
            // True whenever the path existed, even if the delete itself did not succeed.
            res = true;
        }
        return res;
    }
}
