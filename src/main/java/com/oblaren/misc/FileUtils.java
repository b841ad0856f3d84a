/*
 * Static helpers for file I/O on an Android device. They build paths under a hidden ".gbime"
 * folder on external storage, read whole files, assets and raw resources into byte arrays, write
 * byte arrays and UTF-16 line lists back out, and copy, delete and search folder trees. Most
 * readers drain a stream through readChunk, keep the chunks in order and then join them into one
 * array sized by their summed length. Folder copies recurse: copyFolder goes through copyFile,
 * which pairs readFileData with writeFile. The reading, writing and copying methods catch I/O
 * exceptions and report failure as null or false instead of throwing.
 */
package com.oblaren.misc;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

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
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public final class FileUtils {

	private static final String TAG = "FileUtils";

	public static final String GBIME_DIR = ".gbime";

	public static final String GBIME_APP = "app";

	public static final String GBIME_THEME = "theme";

	public static final String GBIME_TMP = "tmp";

	/**
	 * 判断手机是否有SD卡。
	 * 
	 * @return 有SD卡返回true,没有返回false。
	 */
	public static boolean checkSDCard() {
		// Only the exact MEDIA_MOUNTED state counts, so storage mounted read-only reports a
		// different state and gives false.
		if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
			return true;
		return false;
	}

	/**
	 * 获取SD卡的根目录
	 */
	public static String getSDCardDir() {
		String path = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
		return path;
	}

	public static String getGbimeDir() {
		String sdcard = getSDCardDir();
		// For a storage root of /storage/emulated/0 this gives /storage/emulated/0/.gbime, and the
		// three getters below append /tmp, /theme or /app to it.
		return sdcard + File.separator + GBIME_DIR;
	}

	public static String getGbimeTempDir() {
		String gbime = getGbimeDir();
		return gbime + File.separator + GBIME_TMP;
	}

	public static String getGbimeThemeDir() {
		String gbime = getGbimeDir();
		return gbime + File.separator + GBIME_THEME;
	}

	public static String getGbimeAppDir() {
		String gbime = getGbimeDir();
		return gbime + File.separator + GBIME_APP;
	}

	/**
	 * Returns true only when the folder was missing and mkdirs created it with all missing
	 * parents; an existing folder also gives false, so false alone does not mean failure.
	 */
	public static boolean mkDirs(final String path) {
		final File file = new File(path);
		if(!file.exists()) {
			return file.mkdirs();
		}
		return false;
	}

	/**
	 * 读取文件数据
	 * 
	 * @param filename 文件名
	 * @return 文件数据,返回空表示读取文件失败
	 */
	public static byte[] readData(String filename) {

		byte[] data = null;
		RandomAccessFile raFile = null;

		try {
			/* Open file. */
			raFile = new RandomAccessFile(filename, "r");

			/* Create a data for file content. */
			int lenght = (int)raFile.length();
			// An empty file gives null rather than an empty array.
			if(lenght <= 0) {
				return null;
			}

			data = new byte[lenght];
			// One read call is used to fill the buffer; -1 returns null, and the finally block
			// still closes the file on these early returns.
			if(raFile.read(data, 0, lenght) == -1) {
				return null;
			}
		}
		catch (Exception e) {
			// Any exception, a missing file included, is dropped and turns into a null result.
			data = null;
		}
		finally {
			if(raFile != null) {
				try {
					raFile.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return data;
	}

	/**
	 * 写数据到文件
	 * 
	 * @param filename 文件名
	 * @param data 数据
	 * @return a boolean.
	 */
	public static boolean writeData(String filename, byte[] data) {
		boolean result = false;
		try {
			// The target is created or truncated; the inner finally closes it even when write
			// fails, and result becomes true only after both write and close succeed.
			FileOutputStream fstream = new FileOutputStream(filename);
			try {
				fstream.write(data, 0, data.length);
			}
			finally {
				fstream.close();
			}
			result = true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads at most as many bytes as available() reports, in one read call; a short read is
	 * trimmed with Arrays.copyOf so the array length equals the bytes read, and end of stream
	 * gives null.
	 */
	private static byte[] readChunk(InputStream in) throws IOException {
		byte[] b = new byte[in.available()];
		int n = in.read(b);
		if(n < 0) {
			return null;
		}
		return n < b.length ? Arrays.copyOf(b, n) : b;
	}

	public static byte[] readAssetsFileData(Context context, String fileName) {
		AssetManager asset = null;
		byte[] data = null;
		InputStream in = null;
		try {
			asset = context.getAssets();
			in = asset.open(fileName);
			// Chunks keep their order and their lengths are summed so the result is allocated
			// once; chunks of 4096 and 1000 bytes give 5096, copied at offsets 0 and 4096.
			LinkedList<byte[]> buffs = new LinkedList<byte[]>();
			int lenght = 0;
			byte[] b = null;
			while(in.available() > 0) {
				b = readChunk(in);
				if(b == null) {
					break;
				}
				lenght += b.length;
				buffs.add(b);
			}
			// Closing and nulling here lets the finally block skip a second close on success.
			in.close();
			in = null;

			data = new byte[lenght];
			int start = 0;
			b = null;
			for(int i = 0; i < buffs.size(); i += 1) {
				b = buffs.get(i);
				System.arraycopy(b, 0, data, start, b.length);
				start += b.length;
			}
			return data;
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		finally {
			if(in != null) {
				try {
					in.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The target is created or truncated, but its parent folder must already exist; isOk turns
	 * true only after every chunk was written.
	 */
	public static boolean copyAssetsFile(Context context, String oldPath, String newPath) {
		InputStream oldIS = null;
		FileOutputStream newOS = null;
		boolean isOk = false;
		try {
			AssetManager asset = context.getAssets();
			oldIS = asset.open(oldPath);
			newOS = new FileOutputStream(newPath);

			byte[] buffer = null;
			while(oldIS.available() > 0) {
				buffer = readChunk(oldIS);
				if(buffer == null) {
					break;
				}
				newOS.write(buffer);
			}
			isOk = true;
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			try {
				if(oldIS != null) {
					oldIS.close();
				}
				if(newOS != null) {
					newOS.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}

		}
		return isOk;
	}

	/**
	 * 拷贝文件
	 * 
	 * @param oldPath 原文件路径
	 * @param newPath 新文件路径
	 * @return 是否拷贝成功
	 */
	public static boolean copyFile(final String oldPath, final String newPath) {
		// The whole source is loaded into memory and handed to writeFile, which also creates the
		// target's parent folders; a read failure gives null data, which writeFile reports as
		// false.
		File oldfile = new File(oldPath);
		if(oldfile.exists()) {
			byte[] data = readFileData(oldPath);
			return writeFile(data, newPath);
		}
		return false;
	}

	/**
	 * 拷贝文件夹及其中的所有文件
	 * 
	 * @param sourceDir 原文件夹路径
	 * @param targetDir 新文件夹路径
	 */
	public static boolean copyFolder(final String sourceDir, final String targetDir) {
		final File fileOld = new File(sourceDir);
		// A missing source, or one that is a plain file, returns false before anything is created.
		if(!fileOld.exists() || !fileOld.isDirectory()) {
			return false;
		}
		// 如果目标文件夹不存在,则新建
		final File cDir = new File(targetDir);
		// The result is ignored because mkdirs also gives false for an existing folder; a real
		// failure shows up later as failed copies.
		cDir.mkdirs();
		// 拼接最后的斜杠
		String src = sourceDir;
		// Separators are added so child names can be joined directly.
		if(!src.endsWith(File.separator)) {
			src += File.separator;
		}
		String des = targetDir;
		if(!des.endsWith(File.separator)) {
			des += File.separator;
		}
		// 获取文件列表
		final File[] files = fileOld.listFiles();
		boolean isOk = true;
		for (int i = 0; i < files.length; i++) {
			// 获取文件或文件夹名称
			final String fileName = files[i].getName();
			final String fullSrc = src + fileName;
			final File file = files[i];
			if(files[i].isFile()) {
				// Placing the call before "&& isOk" copies every entry even after an earlier
				// failure; the other order would short-circuit and skip the rest.
				isOk = copyFile(fullSrc, des + fileName) && isOk;
			}
			else if(file.isDirectory()) {
				// Subfolders follow the same rule, so the result is false if any file anywhere in
				// the tree failed.
				isOk = copyFolder(fullSrc, des + fileName) && isOk;
			}
		}
		return isOk;
	}

	/**
	 * 拷贝Assets文件夹及其中的所有文件
	 * 
	 * @param oldPath 原文件夹路径
	 * @param newPath 新文件夹路径
	 */
	public static boolean copyAssetsFolder(Context context, String oldPath, String newPath) {
		(new File(newPath)).mkdirs();
		// 拼接最后的斜杠
		if(oldPath.endsWith(File.separator)) {
			// The trailing separator is stripped because child paths are built as oldPath +
			// separator + name.
			oldPath = oldPath.substring(0, oldPath.length() - 1);
		}
		String des = newPath;
		if(!des.endsWith(File.separator)) {
			des += File.separator;
		}
		AssetManager asset = context.getAssets();
		boolean isOk = true;
		// 获取文件列表
		try {
			String[] files = asset.list(oldPath);
			for (String fileName : files) {
				String currentOldPath = oldPath + File.separator + fileName;
				// Asset listings don't mark entries as files or folders, so each one is opened:
				// success means a file, which is closed at once and copied, and
				// FileNotFoundException falls through to the recursive folder copy below.
				try {
					// 尝试打开文件
					InputStream in = null;
					in = asset.open(currentOldPath);
					in.close();
					isOk = copyAssetsFile(context, currentOldPath, des + fileName) && isOk;
					continue;
				}
				catch (FileNotFoundException e) {
					// 不是文件,按文件夹处理
				}
				catch (IOException e) {
					// Other open errors are printed, and the entry is then treated as a folder
					// too.
					e.printStackTrace();
				}
				//如果打开文件失败则判定为文件夹进行递归调用
				isOk = copyAssetsFolder(context, currentOldPath, des + fileName) && isOk;
			}
		}
		catch (IOException e1) {
			e1.printStackTrace();
			// A failure to list this folder marks the whole copy as failed.
			isOk = false;
		}
		return isOk;
	}

	/**
	 * 删除指定文件
	 * 
	 * @param filepath 文件路径
	 * @return 是否删除成功,true成功，false失败
	 */
	public static boolean deleteFile(Context context, String filepath) {
		// Null, empty or missing paths return false; File.delete removes a folder only when it is
		// empty.
		if(!TextUtils.isEmpty(filepath)) {
			File file = new File(filepath);
			if(file.exists()) {
				return file.delete();
			}
		}
		return false;
	}

	/**
	 * 删除指定文件夹于其中的所有文件
	 * 
	 * @param filepath 文件夹路径
	 * @return 路径不存在返回false,否则返回true
	 */
	public static boolean deleteFolder(Context context, String filepath) {
		File file = new File(filepath);
		if(!file.exists()) {
			return false;
		}
		if(file.isDirectory()) {
			File files[] = file.listFiles();
			// Children are removed depth-first before the folder itself, because File.delete
			// removes only empty folders.
			for (File f : files) {
				deleteFolder(context, f.getAbsolutePath());
			}
		}
		file.delete();
		return true;
	}

	/**
	 * Write the byte array to file path.
	 * <p>
	 * It will get the father directory of path, and make directories with getting directory.
	 * 
	 * @param data The byte array that will be written.
	 * @param path The file path.
	 * @return If successful write content to the file, return true, otherwise return false.
	 */
	private static boolean writeFile(final byte[] data, final String path) {
		boolean isOk = false;
		if(data != null && path != null) {
			// The parent is found by the last "/": "/data/a/b.bin" gives "/data/a", which mkdirs
			// creates with any missing ancestors before the file is opened.
			int index = path.lastIndexOf("/");
			String parentPath = path.substring(0, index);
			// Check the directory,if not exist, create it.
			File fileDirectory = new File(parentPath);
			fileDirectory.mkdirs();

			FileOutputStream ouputStream = null;
			try {
				ouputStream = new FileOutputStream(path);
				ouputStream.write(data);
				ouputStream.flush();
				ouputStream.close();
				// Nulling after a successful close stops the finally block closing again; after an
				// exception the stream stays set and finally closes it.
				ouputStream = null;
				isOk = true;
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			finally {
				if(ouputStream != null) {
					try {
						ouputStream.close();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return isOk;
	}

	/**
	 * Search all file path.
	 * 
	 * @param directoryPath The file path of search range.
	 * @param fileName The file name that will be search.(full name, include extended name.)
	 * @return The ArrayList of file path.
	 */
	public static ArrayList<String> seacherFile(String directoryPath, String fileName) {
		// Searches depth-first, joining child paths with "/"; matches from subfolders are
		// appended, but the first plain file in a folder whose name equals fileName ends that
		// folder's scan, so each folder adds at most one direct match.
		ArrayList<String> results = new ArrayList<String>();
		final File file = new File(directoryPath);
		String list[] = file.list();
		for (String string : list) {
			File temp = new File(directoryPath + "/" + string);
			if(temp.isDirectory()) {
				ArrayList<String> filePath = seacherFile(directoryPath + "/" + string, fileName);
				if(filePath == null || filePath.size() <= 0) {
					continue;
				}
				for (int i = 0; i < filePath.size(); i += 1) {
					results.add(filePath.get(i));
				}
			}
			else {
				if(fileName.equals(temp.getName())) {
					results.add(temp.getAbsolutePath());
					return results;
				}
			}
		}
		return results;
	}

	/**
	 * 根据文件路径读取文件
	 * 
	 * @param path 文件路径
	 * @return 文件数据,出错返回null
	 */
	public static byte[] readFileData(String path) {
		// Same chunk-and-join scheme as readAssetsFileData; data is assigned only after reading
		// finishes, so a failure to open or read returns null.
		byte[] data = null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			LinkedList<byte[]> datas = new LinkedList<byte[]>();
			byte[] bs = null;
			int line = 0;
			while(in.available() > 0) {
				bs = readChunk(in);
				if(bs == null) {
					break;
				}
				line += bs.length;
				datas.add(bs);
			}
			in.close();
			bs = null;
			in = null;

			// 拼装数据
			data = new byte[line];
			int start = 0;
			for(int i = 0; i < datas.size(); i++) {
				byte[] b = datas.get(i);
				System.arraycopy(b, 0, data, start, b.length);
				start += b.length;
			}
			datas = null;
			return data;
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		catch (Throwable e) {
			// Catching Throwable also turns an OutOfMemoryError from allocating a large file into
			// a printed trace and a null result.
			e.printStackTrace();
		}
		finally {
			if(in != null) {
				try {
					in.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}

	/**
	 * 读取文件中的数据,以行单位读取
	 * 
	 * @param path 文件路径
	 * @return 文件中的数据,每个为文件中的一行.
	 */
	public static List<String> readFileFromLine(String path) {
		FileInputStream in = null;
		BufferedReader bufReader = null;
		List<String> lines = new ArrayList<String>();
		try {
			in = new FileInputStream(path);
			// The "utf16" decoder picks the byte order from a byte-order mark and assumes
			// big-endian without one; readLine strips the terminators, and on failure the lines
			// read so far are returned.
			bufReader = new BufferedReader(new InputStreamReader(in, "utf16"));
			String line = "";
			while((line = bufReader.readLine()) != null) {
				lines.add(line);
			}
			bufReader.close();
			bufReader = null;
			in.close();
			in = null;
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			try {
				if(bufReader != null) {
					bufReader.close();
				}
				if(in != null) {
					in.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}

		}
		return lines;
	}

	/**
	 * 写入以行为单位的文件
	 * 
	 * @param path 文件名
	 * @param lines 文件内容,每个元素就是文件内的一行
	 * @return true表示写入成功，false反之
	 */
	public static boolean writeFileFromLine(String path, List<String> lines) {
		FileOutputStream out = null;
		boolean result = true;
		BufferedWriter bufWriter = null;
		try {
			out = new FileOutputStream(path);
			// Java's UTF-16 encoder writes a big-endian byte-order mark first, so readFileFromLine
			// can read the file back; every line, the last included, ends in "\r\n".
			bufWriter = new BufferedWriter(new OutputStreamWriter(out, "utf16"));
			for(String line : lines) {
				bufWriter.write(line + "\r\n");
			}
			bufWriter.close();
			bufWriter = null;
			out.close();
			out = null;
		}
		catch (IOException e) {
			e.printStackTrace();
			// result starts true and turns false only here.
			result = false;
		}
		finally {
			try {
				if(bufWriter != null) {
					bufWriter.close();
				}
				if(out != null) {
					out.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 读取原始数据
	 * 
	 * @param res Resources对象
	 * @param id 资源id
	 * @return 原始数据,读取失败返回null
	 */
	public static byte[] readRaw(final Resources res, final int id) {
		InputStream stream = null;
		try {
			// A garbage collection is requested before reading; chunks are then collected and
			// joined as in the other readers.
			System.gc();
			stream = res.openRawResource(id);
			if(stream == null) {
				return null;
			}
			ArrayList<byte[]> datas = new ArrayList<byte[]>();
			int len = 0;
			while(stream.available() > 0) {
				byte[] temp = readChunk(stream);
				if(temp == null) {
					break;
				}
				len += temp.length;
				datas.add(temp);
			}

			byte[] data = new byte[len];

			int conut = 0;
			for(int j = 0; j < datas.size(); j++) {
				byte[] d = datas.get(j);
				if(d != null) {
					System.arraycopy(d, 0, data, conut, d.length);
					conut += d.length;
				}
			}

			return data;
		}
		catch (Exception e) {
		}
		finally {
			if(stream != null) {
				try {
					stream.close();
				}
				catch (IOException e) {
				}
			}
		}
		return null;
	}
}
