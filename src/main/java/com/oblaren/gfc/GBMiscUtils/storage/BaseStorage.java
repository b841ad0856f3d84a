/*
 * Provides file helpers rooted at a directory that subclasses supply through getRootPath. Instance
 * methods join the root, an optional subdirectory and a file name with the platform separator, and
 * report a missing root as null, false or -1. Static helpers copy, delete, test and read whole
 * files, turning IO errors into false or null results.
 */
package com.oblaren.gfc.GBMiscUtils.storage;

import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class BaseStorage {
	protected BaseStorage() {
	}

	/**
	 * Yields null for no root or for a missing, empty or directory path, and decodes the bytes
	 * with the platform default charset.
	 */
	public static String readText(BaseStorage storage, String filePath) {
		filePath = storage.resolvePath(null, filePath);
		if (filePath == null) {
			return null;
		}

		byte[] data = readBytes(filePath);
		return (data == null) ? null : new String(data);
	}

	/**
	 * Overwrites an existing destination from its start and reports each chunk size to the
	 * listener; a bufferSize of zero or below falls back to 4096 bytes. Returns false if either
	 * path is empty, the source can't be opened or the destination can't be created.
	 */
	public static final boolean copyFile(String srcPath, String destPath, int bufferSize, ProgressListener listener) {
		if (isEmpty(srcPath) || isEmpty(destPath)) {
			return false;
		}
		boolean isOK = true;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(srcPath);
			File destFile = new File(destPath);
			if (destFile.exists() || destFile.createNewFile()) {
				fos = new FileOutputStream(destFile);
				int bytesread = 0; // 读出的数据放到字节buffer里面(必须用int接收，byte处理的结果不准确)
				byte[] buffer = new byte[bufferSize > 0 ? bufferSize : 4096]; // 初始化buffer，默认4K数据
				if (listener != null) {
					listener.onStart();
				}
				while ((bytesread = fis.read(buffer)) != -1) {
					fos.write(buffer, 0, bytesread);
					if (listener != null) {
						listener.onProgress(bytesread);
					}
				}
				fos.flush();
			} else {
				isOK = false;
			}
		} catch (FileNotFoundException e) {
			isOK = false;
			e.printStackTrace();
		} catch (IOException e) {
			isOK = false;
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return isOK;
	}

	public static final boolean deleteFile(String path) {
		if (isEmpty(path)) {
			return false;
		}
		File f = new File(path);
		// Directories are refused, so only plain files are removed.
		if (f.exists() && f.isFile()) {
			return f.delete();
		} else {
			return false;
		}
	}

	public static final boolean fileExists(String fullPath) {
		return isEmpty(fullPath) ? false : new File(fullPath).exists();
	}

	private static byte[] readBytes(String filePath) {
		if (!fileExists(filePath)) {
			return null;
		}
		FileInputStream fis = null;
		byte[] buf = null;
		try {
			File f = new File(filePath);
			if (!f.isDirectory()) {
				long len = f.length();
				// An empty file gives null rather than an empty array.
				if (len <= 0) {
					return null;
				}
				fis = new FileInputStream(filePath);
				buf = new byte[(int) f.length()];
			}
			if (fis != null) {
				// A single read must fill the buffer; a short read gives null rather than partial
				// data.
				if (fis.read(buf) != f.length()) {
					return null;
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return buf;
	}

	private static final boolean isEmpty(String s) {
		return (s == null || s.length() <= 0);
	}

	public abstract String getRootPath();

	/**
	 * Example: root /data/files, subDir logs and file a.txt give /data/files/logs/a.txt; empty
	 * parts are skipped, so two empty arguments return the root itself.
	 */
	public final String resolvePath(String subDir, String filePath) {
		String rootPath = getRootPath();
		if (isEmpty(rootPath)) {
			return null;
		}
		if (!isEmpty(subDir)) {
			rootPath += File.separator + subDir;
		}
		if (!isEmpty(filePath)) {
			rootPath += File.separator + filePath;
		}
		return rootPath;
	}

	/**
	 * Creates one directory level under the root and returns true only if this call created it.
	 */
	public final boolean makeDir(String dirPath) {
		if (isEmpty(dirPath)) {
			return false;
		}
		String rootPath = getRootPath();
		if (isEmpty(rootPath)) {
			return false;
		}
		rootPath += File.separator + dirPath;
		File f = new File(rootPath);
		if (!f.exists()) {
			return f.mkdir();
		}
		return false;
	}

	public final long getAvailableBytes() {
		String RootPath = getRootPath();
		if (isEmpty(RootPath)) {
			return -1L;
		}
		StatFs statFs = new StatFs(RootPath);
		long blockSize = statFs.getBlockSize();
		long availableBlocks = statFs.getAvailableBlocks();
		// Example: 4096-byte blocks with 1000 available give 4096000 bytes.
		return blockSize * availableBlocks;
	}

	public final String resolveChildPath(String filePath) {
		return resolvePath(null, filePath);
	}
}
