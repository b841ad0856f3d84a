/*
 * Manages dictionary libraries: each installed library lives in its own folder under the app's
 * files directory at ext/mdb/<name>/, holding mdb.xml for metadata and mdb.ebd for data. Downloads
 * go first to ext/temporary/<name>/, and both files are then copied into the local folder. The
 * static map localMdbEntites, keyed by the name read from each mdb.xml, is rebuilt from disk and
 * merged with the in-use flags kept by MdbOpenHelper; the rebuild, merge and read methods hold
 * lock. downLoad returns an unstarted thread that reports through Handler messages and registers
 * its connection in conns under disLock, so disConnect can close it from another thread. Server
 * request URLs are built by filling space placeholders in string resources.
 */
package com.oblaren.inputmethod.mdb;

import com.oblaren.inputmethod.xueu.SettingsStore;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gbime.engine.EngineUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * 输入法语料库 下载管理类
 */
public class MdbManager {
	/**
	 * 语料库资源存放在Asset里的父路径
	 */
	private static final String MDB_ASSETS_ROOT_PATH = "ext/mdb";
	/**
	 * 未安装
	 */
	public static final int STATE_UNINSTALLED = 2;
	/**
	 * 已安装
	 */
	public static final int STATE_INSTALLED = 1;
	/**
	 * 可更新
	 */
	public static final int STATE_UNUPDATE = 4;
	/**
	 * 更新中
	 */
	public static final int STATE_DOWNLOADING = 3;
	/**
	 * 开始更新
	 */
	public static final int MDB_START_UPDATE = 10;
	/**
	 * 更新语料库， 没有网络连接。 连接服务器的URL 有误， 返回或接受数据的过程中超时
	 */
	public static final int MDB_DOWNLOAD_CONNOUTTIME = 7;
	/**
	 * 更新语料库， 并且数据下载完成， 可以进行数据重置
	 */
	public static final int MDB_DOWNLOAD_SUCCESS = 4;
	/**
	 * 更新语料库， 并且数据失败
	 */
	public static final int MDB_DOWNLOAD_FAILED = 5;
	/**
	 * 更新语料库， 下载被取消
	 */
	public static final int MDB_DOWNLOAD_CANCEL = 8;
	/**
	 * 更新语料库， 服务器没有返回数据
	 */
	public static final int MDB_DOWNLOAD_NODATA = 6;
	/**
	 * 某个词库正在下载进度
	 */
	public static final int MDB_DOWNLOAD_PROGRESS = 3;
	/**
	 * 开始下载
	 */
	public static final int MDB_BEGIN_DOWENLOAD = 0;
	/**
	 * 更新语料库， 没有更新数据
	 */
	public static final int MDB_WITHOUT_UPDATE = 9;
	/**
	 * 下载数据成功
	 */
	public static final int JSONDATA_LOADED_SUCCESS = 1;
	/**
	 * 下载数据失败
	 */
	public static final int JSONDATA_LOADED_FAILED = 2;
	/**
	 * 没有数据
	 */
	public static final int JSONDATA_NOT_DATA = 11;
	/**
	 * 首次创建
	 */
	private static final String FIRST_CREATE = "first_create";
	private static final String TAG = "MdbManager";
	/**
	 * 本地存放的语料库信息实体
	 */
	public static HashMap localMdbEntites = new HashMap();
	/**
	 * 连接URL集合
	 */
	static HashMap conns = new HashMap();
	public static boolean hasUpdate = true;
	/**
	 * 主要用来同步资源
	 */
	private static Object lock = new Object();

	/**
	 * 根据服务器返回的JSONObject创建一个MdbEntity
	 * 
	 * @param object
	 *            服务器返回的数据
	 * @return 解析出错时返回 null
	 */
	public static MdbEntity createMdbEntityFromJSONObject(JSONObject object) {
		// A field is copied only when its key is present, so absent keys leave the MdbEntity
		// defaults. Any failure discards the whole entity. For example, {"filesize":"abc"} makes
		// getInt throw JSONException, and the method returns null.
		MdbEntity entiy = new MdbEntity();
		try {
			if (object.has("displayName")) {
				entiy.setDisplayName(object
						.getString("displayName"));
			}
			if (object.has("url")) {
				entiy.setDownloadURL(object.getString("url"));
			}
			if (object.has("name")) {
				entiy.setName(object.getString("name"));
			}
			if (object.has("filesize")) {
				entiy.setFileSize(object.getInt("filesize"));
			}
			if (object.has("keywords")) {
				entiy.setKeyWords(object.getString("keywords"));
			}
			if (object.has("updateTime")) {
				entiy.setUpdateTime(object.getString("updateTime"));
			}
			if (object.has("version")) {
				entiy.setVersion(object.getString("version"));
			}
			if (object.has("versionCode")) {
				entiy.setVersionCode(object.getString("versionCode"));
			}
			if (object.has("wordCounts")) {
				entiy.setWordCounts(object.getInt("wordCounts"));
			}
			if (object.has("id")) {
				entiy.setId(object.getInt("id"));
			}
			if (object.has("isUsing")) {
				entiy.setUsing(object.getBoolean("isUsing"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			entiy = null;// 解析出错， 则用户不能进行更新操作
		} catch (Exception e) {
			e.printStackTrace();
			// The generic catch also covers a null object: the NullPointerException from has()
			// turns into a null result.
			entiy = null;
		}
		return entiy;
	}

	/**
	 * 如果XML不存在，返回NULL 否则创建一个MdbEntity
	 * 
	 * @param filePath
	 *            XML文件路径
	 */
	public static MdbEntity createMdbEntityFromXML(String filePath) {
		// A missing file or a directory gives null, the same result as a parse failure, so callers
		// cannot tell the two apart.
		MdbEntity entity = null;
		File xmlFile = new File(filePath);
		if (xmlFile.exists() && !xmlFile.isDirectory()) {
			entity = new MdbEntity();
			FileInputStream fis = null;
			try {
				XmlPullParserFactory pullParserFactory = XmlPullParserFactory
						.newInstance();
				pullParserFactory.setNamespaceAware(true);
				XmlPullParser parser = pullParserFactory.newPullParser();
				fis = new FileInputStream(xmlFile);
				parser.setInput(fis, "UTF-8");
				// Only START_TAG events are acted on. The root tag and unknown tags fall through
				// the switch, and known tag names match at any depth.
				int eventType = parser.next();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						String tagName = parser.getName();
						if (tagName.equals("name")) {
							// nextText() reads the element's text and leaves the parser on its
							// END_TAG, so the following next() moves past the element.
							entity.setName(parser.nextText());
						} else if (tagName.equals("displayName")) {
							entity.setDisplayName(parser.nextText());
						} else if (tagName.equals("url")) {
							entity.setDownloadURL(parser.nextText());
						} else if (tagName.equals("filesize")) {// 解析出错
																// 那么视为词库无效
							entity.setFileSize(Integer.parseInt(parser
									.nextText()));
						} else if (tagName.equals("wordCounts")) {// 解析出错
																	// 那么视为词库无效
							entity.setWordCounts(Integer.parseInt(parser
									.nextText()));
						} else if (tagName.equals("version")) {
							entity.setVersion(parser.nextText());
						} else if (tagName.equals("versionCode")) {
							entity.setVersionCode(parser.nextText());
						} else if (tagName.equals("keywords")) {
							entity.setKeyWords(parser.nextText());
						} else if (tagName.equals("updateTime")) {
							entity.setUpdateTime(parser.nextText());
						} else if (tagName.equals("type")) {
							entity.setType(parser.nextText());
						} else if (tagName.equals("isDefault")) {
							String isDefualt = parser.nextText();
							// Only the exact lowercase text "true" counts as true; "TRUE" or "1"
							// gives false.
							boolean isDefulat = "true".equals(isDefualt) ? true
									: false;
							entity.setDefault(isDefulat);
						} else if (tagName.equals("title_key")) {
							entity.setManagerTileKey(parser.nextText());
						}else if (tagName.equals("id")) {
							// A non-numeric id, like a bad filesize or wordCounts, fails the whole
							// parse with NumberFormatException.
							int id = Integer.parseInt(parser.nextText());
							entity.setId(id);
						}else if (tagName.equals("isUsing")) {
							String isDefualt = parser.nextText();
							boolean isDefulat = "true".equals(isDefualt) ? true
									: false;
							entity.setUsing(isDefulat);
						}
						break;
					}
					eventType = parser.next();

				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				entity = null; // 解析出错 则返回null；
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				entity = null; // 解析出错 则返回null；
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				entity = null; // 解析出错 则返回null；
			} catch (IOException e) {
				e.printStackTrace();
				entity = null; // 解析出错 则返回null；
			} finally {
				// Closing in finally releases the file whether parsing succeeded or returned null.
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return entity;
	}

	/**
	 * 在XML中创建一个属性 格式如下 <key>value</key>
	 * 
	 */
	private static void createProperty(XmlSerializer xmls, String key,
			String value) {
		try {
			xmls.startTag(null, key);
			// A null value is written as an empty element such as <keywords></keywords>, which
			// createMdbEntityFromXML reads back as "" rather than null.
			value = value == null ? "" : value;
			xmls.text(value);
			xmls.endTag(null, key);
		} catch (IllegalArgumentException e) {
			// Serializer errors are only printed, so the caller goes on writing the remaining
			// properties.
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除临时文件夹，以及临时文件夹中的所有内容
	 */
	public static void deleteAllTemporaryFile(Context context) {
		// The temporary root is ext/temporary/ under the files directory, so this removes the
		// temporary folders of every library at once.
		String rootPath = getTemporaryRootPath(context);
		if (rootPath != null) {// 删除所有的临时的内容
			EngineUtils2.deleteRecursively(context, rootPath);
		}
	}

	/**
	 * 删除本地词库
	 * 
	 * @param context
	 *            用来获取file的path
	 * @param me
	 *            要操作的本地词库
	 * @return boolean is successful ?
	 */
	public static boolean deleteLocalFile(Context context, MdbEntity me) {
		// The result shows only that the entity had a name. It is also true when the path check
		// rejected the name and no folder was removed.
		boolean isDeleteSucess = false;
		if ((me != null) && (context != null)) {
			String fileName = me.getName();
			if (fileName != null) {
				String localFilePath = getLocalFolderPath(context, fileName);
				if (localFilePath != null) {
					EngineUtils2.deleteRecursively(context, localFilePath);
				}
				isDeleteSucess = true;
			}
		}
		return isDeleteSucess;
	}

	/**
	 * 
	 * @param context
	 * @param isDefault
	 *            does this mdb is default
	 * @return true if the local root folder does not exist.
	 */
	private static boolean deleteLocalMDBFile(Context context,
			boolean isDefault) {
		boolean isDeleteSuccess = false;
		String localPath = getLocalRootPath(context);
		File localRootPathFile = new File(localPath);
		if (!localRootPathFile.exists()) {
			isDeleteSuccess = true;
		} else {
			// Every child of the root is treated as a library folder, and the mdb.xml inside it is
			// parsed to decide its fate.
			File[] files = localRootPathFile.listFiles();
			String fName = "mdb.xml";
			String fileName = "";
			for (File f : files) {
				fileName = f.getAbsolutePath() + File.separator + fName;
				MdbEntity entry = createMdbEntityFromXML(fileName);
				// With isDefault true, only folders whose mdb.xml parses and is marked default are
				// removed. With false, folders marked non-default are removed.
				if ((isDefault && entry!=null && entry.isDefault())
						|| (!isDefault && !entry.isDefault())) {
					EngineUtils2.deleteRecursively(context, f.getAbsolutePath());
				}
			}
		}
		return isDeleteSuccess;
	}
	/**
	 * 删除词库文件从 mdbentites 
	 * @param key 要删除文件的key 
	 */
	public static boolean deleteMdbentites(Context context,String key){
		boolean isDelete = false;
		// Nothing happens for an unknown key, and the result is false.
		if(!localMdbEntites.isEmpty() && localMdbEntites.containsKey(key)){
			MdbEntity me = (MdbEntity) localMdbEntites.get(key);
			// A key mapped to null returns false and leaves the entry in the map.
			if(me==null){
				return false;
			}else{
				isDelete = deleteLocalFile(context, me);
				// The entry is removed whatever deleteLocalFile returned.
				localMdbEntites.remove(key);
			}
		}
		return isDelete;
	}
	/**
	 * 删除给定的MdbEntity 所对应的临时文件 比如XML文件 EBD文件夹等等 意思与 deleteAllTemporaryFile(Context
	 * context) 一致
	 * 
	 * @param context
	 *            用来获取file的path
	 * @param me
	 *            要操作的本地词库
	 */
	public static void deleteTemporaryFile(Context context, MdbEntity me) {
		if (me != null) {// 删除所有的临时的内容
			// Only this library's folder under ext/temporary/ is removed. Other libraries'
			// temporary folders stay.
			String filePath = getTemporaryFolderPath(context, me.getName());
			if (filePath != null) {
				EngineUtils2.deleteRecursively(context, filePath);
			}
		}
	}

	/**
	 * 断开指定名称的的mdb Conn
	 */
	public static void disConnect(String key) {
		// The download thread puts its connection into conns under the same lock, so this either
		// sees that connection or runs before it is registered. Disconnecting closes the stream
		// the download thread is reading from.
		synchronized (disLock) {
			if (key != null) {
				HttpURLConnection conn = (HttpURLConnection) conns.get(key);
				if (conn != null) {
					conn.disconnect();
				}
				conns.remove(key);
			}
		}
	}

	/**
	 * Guards conns. It is separate from lock, so aborting a download does not wait on a map
	 * rebuild.
	 */
	static final Object disLock = new Object();

	/**
	 * 执行一个下载任务， 数据会下载到临时目录后再写入本地目录 会返回一个
	 * Thread，该thread 尚未启动
	 */
	public static Thread downLoad(final Context context,
			final Handler onDownloadFinsihedListener, final MdbEntity me) {
		// Null is returned when the handler, the entity or its URL is null. Otherwise the caller
		// must start the thread.
		Thread t = null;
		if ((onDownloadFinsihedListener != null) && (me != null)
				&& (me.getDownloadURL() != null)) {
			// The state is set before the thread starts so the loop's cancel check passes. Setting
			// any other install state from outside stops the loop at its next pass.
			me.setInstallState(STATE_DOWNLOADING);
			t = new Thread() {
				@Override
				public final void run() {
					String fileName = me.getName();
					String disPath = getTemporaryFolderPath(context, fileName);
					String dataFilePath = getTemporaryDataFilePath(context, fileName);
					// This early return and the two below send no Handler message, so a listener
					// waiting for a result gets none.
					if (disPath == null || dataFilePath == null) {
						return;
					}
					// 获取文件
					File file = new File(disPath);
					// The empty branch means the step goes on when the folder already exists or
					// mkdirs created it.
					if (file.exists() || file.mkdirs()) {
					} else {
						return;
					}
					File dataFile = new File(dataFilePath);
					// A stale data file from an earlier attempt is removed so the new bytes start
					// from an empty file.
					if (dataFile.exists() && !dataFile.delete()) {
						return;
					}
					URL url;
					int fileSize = 0;
					int bytesSum = 0;
					HttpURLConnection conn = null;
					InputStream is = null;
					FileOutputStream fos = null;
					try {
						url = new URL(me.getDownloadURL());
						// Storing and reading back under disLock ties this thread's conn to the
						// entry disConnect will close.
						synchronized (disLock) {
							conns.put(me.getName(), (HttpURLConnection) url
									.openConnection());
							conn = (HttpURLConnection) conns.get(me.getName());
						}
						// Connect waits up to 10 s, and each blocking read up to 15 s before
						// SocketTimeoutException.
						conn.setConnectTimeout(10000);
						conn.setReadTimeout(15000);
						conn.setUseCaches(false);
						conn.connect();
						is = conn.getInputStream();
						// getContentLength() is -1 when the server sends no length, for example a
						// chunked response. That case, like a zero length, is reported as
						// MDB_DOWNLOAD_NODATA.
						fileSize = conn.getContentLength();
						if (fileSize > 0) {// 创建文件
							dataFile.createNewFile();
							fos = new FileOutputStream(dataFile);
						} else {// 数据为空
							Message msg = Message.obtain();
							msg.what = MDB_DOWNLOAD_NODATA;
							msg.obj = me;
							onDownloadFinsihedListener.sendMessage(msg);
							return;
						}
						long timestart = System.currentTimeMillis();
						int lastProgress = 0;
						// Reading continues until the byte count announced by the server has been
						// written.
						while (bytesSum < fileSize) {
							if (me.getInstallState() != MdbManager.STATE_DOWNLOADING) {// "取消下载"
								return;
							}
							// The chunk size is clamped so the total never passes fileSize. For
							// example, fileSize 1000, bytesSum 900 and available 300 gives a read
							// of 100. When available is 0, a zero-length read returns 0, and the
							// loop retries until bytes arrive or the stall timer below fires.
							int available = is.available();
							if (bytesSum + available >= fileSize)
								available = fileSize - bytesSum;
							if (available < 0) {// 数据错误
								return;
							}
							byte[] currentBytes = new byte[available];
							int currentEndSum = is.read(currentBytes, 0,
									currentBytes.length);
							if (currentEndSum > 0) {
								bytesSum += currentEndSum;
								fos.write(currentBytes, 0, currentEndSum);
								// Percent truncates toward zero: 250 of 1000 bytes gives 25. A
								// message is sent only when the whole percent rises, so a
								// 1000-byte file read in 5-byte chunks sends one at every second
								// chunk.
								int progress = (int) (bytesSum * 1.0f
										/ fileSize * 100);
								/**
								 * 当进度有变化的时候， 向Handler发送进度消息
								 */
								if (progress - lastProgress > 0) {
									lastProgress = progress;
									Message msg = Message.obtain();
									msg.what = MDB_DOWNLOAD_PROGRESS;
									msg.arg1 = progress;
									msg.obj = fileName;
									onDownloadFinsihedListener.sendMessage(msg);
								}
								// The stall timer restarts only when bytes actually arrive, so the
								// 15 s limit measures time without progress, not total time.
								timestart = System.currentTimeMillis();
							} else if (currentEndSum == -1) {
								// End of stream leaves the loop and goes on to the metadata and
								// copy steps.
								break;
							}
							long timeend = System.currentTimeMillis(); // 当前系统时间
							// More than 15000 ms since the last received bytes ends the download
							// with MDB_DOWNLOAD_CONNOUTTIME.
							if (timeend - timestart > 15000) {// 时限是否到达
								sendMsg(onDownloadFinsihedListener, MDB_DOWNLOAD_CONNOUTTIME,
										fileName);
								return;
							}
						}
						// 完了
						fos.flush();
						if (!MdbManager.writeTemporaryXMLFile(context, me)) {
							sendMsg(onDownloadFinsihedListener, MDB_DOWNLOAD_FAILED,
									fileName);
							return;
						}
						if (!MdbManager.writeLocalFile(context, me)) {
							sendMsg(onDownloadFinsihedListener, MDB_DOWNLOAD_FAILED,
									fileName);
							return;
						}
						sendMsg(onDownloadFinsihedListener, MDB_DOWNLOAD_SUCCESS,
								fileName);
					} catch (SocketTimeoutException e1) {
						 // SocketTimeoutException is a subclass of IOException, so it must be
						 // caught first to get its own message code.
						 sendMsg(onDownloadFinsihedListener,MDB_DOWNLOAD_CONNOUTTIME,
						 fileName);
						e1.printStackTrace();
					} catch (MalformedURLException e1) {
						sendMsg(onDownloadFinsihedListener, MDB_DOWNLOAD_FAILED,
								fileName);
						e1.printStackTrace();
					} catch (OutOfMemoryError e1) {
						sendMsg(onDownloadFinsihedListener, MDB_DOWNLOAD_FAILED,
								fileName);
						e1.printStackTrace();
					} catch (IOException e1) {
						sendMsg(onDownloadFinsihedListener, MDB_DOWNLOAD_FAILED,
								fileName);
						e1.printStackTrace();
					} finally {
						// The finally block closes both streams. The conns entry for this name
						// stays until disConnect is called.
						if (is != null) {
							try {
								is.close();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}
					}
				}
			};
		}
		return t;
	}

	/**
	 * 更新XML文件和词库文件夹， 使得对应的相应的词库名称(MdbEntity.name)的XML和词库能被搜索到
	 */
	public static boolean writeLocalFile(Context context, MdbEntity me) {
		boolean isAddSucceful = false;
		if (me != null) { // 没有指定的文件夹，需要创建该文件夹
			String fileName = me.getName();
			String filePath = getLocalFolderPath(context, fileName);
			String strFile = getTemporaryFolderPath(context, fileName);
			if (filePath == null || strFile == null) {
				return isAddSucceful;
			}
			File file = new File(filePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			String destFile = getLocalFolderPath(context, fileName);
			// Because of &&, mdb.ebd is copied only when copying mdb.xml succeeded. Both copies
			// must succeed for a true result.
			if (EngineUtils2.copyFileIfExists(strFile + File.separator
					+ "mdb.xml", destFile + File.separator
					+ "mdb.xml")
					&& EngineUtils2.copyFileIfExists(strFile + File.separator
							+ "mdb.ebd", destFile
							+ File.separator + "mdb.ebd")) {
				isAddSucceful = true;
			}
		}
		return isAddSucceful;
	}

	/**
	 * 获取本地词库的DATA 文件路径
	 */
	public static String getLocalDataFilePath(Context context, String filename) {
		String path = null;
		// The containment check rejects names that escape the root. With the root …/ext/mdb/, the
		// name "../../shared_prefs" resolves outside it and the method returns null.
		if (context != null && filename.length() > 0
				&& isWithinRoot(getLocalRootPath(context), filename)) {
			path = getLocalRootPath(context) + filename + File.separator
					+ "mdb.ebd";
		}
		return path;
	}

	/**
	 * 获取词库的路径
	 * 
	 * @param context
	 *            可以通过context 获得其file空间的路径
	 * @param fileName
	 *            词库文件夹的名称
	 * @return mdb local folder path
	 */
	public static String getLocalFolderPath(Context context, String fileName) {
		String path = null;
		if (context != null && fileName.length() > 0
				&& isWithinRoot(getLocalRootPath(context), fileName)) {
			// The root already ends with "/", so a name like "pinyin" gives …/ext/mdb/pinyin.
			path = getLocalRootPath(context) + fileName;
		}
		return path;
	}

	/**
	 * 读取本地每个词库文件夹中的XML， 以词库名称为key
	 */
	private static HashMap getLocalMdbEntity(Context context) {
		// Keys come from the name inside each mdb.xml, not the folder name, so two folders
		// declaring the same name leave only the one listed last.
		HashMap mdbEntityHash = new HashMap();
		String localPath = getLocalRootPath(context);
		if (localPath != null) {
			File mdbRootFile = new File(localPath);
			if (mdbRootFile.exists()) {
				File[] dirFiles = mdbRootFile.listFiles();
				for (File file : dirFiles) {// 对语料库下的每一个词库文件夹进行遍历
					if (file.exists()) {
						String xmlFileName = "mdb.xml";
						String ebdFileName = "mdb.ebd";
						String xmlFilePath = file + File.separator
								+ xmlFileName;
						String ebdFilePath = file + File.separator
								+ ebdFileName;
						MdbEntity me = createMdbEntityFromXML(xmlFilePath);
						if (me != null) {
							String entityName = me.getName();
							if (entityName != null) {
								// The data path is set whether or not mdb.ebd exists in the
								// folder.
								me.setDataPath(ebdFilePath);
								mdbEntityHash.put(entityName, me);
							}
						}
					}// end exists()
				}
			}// end exists()
		}
		return mdbEntityHash;
	}

	/**
	 * 获取词库的根路径
	 */
	public static String getLocalRootPath(Context context) {
		String path = null;
		if (context != null) {
			// getFilesDir() is the app's private internal storage, so the path changes with the
			// install location, not with external storage.
			path = context.getFilesDir().getAbsolutePath()
					+ "/ext/mdb/";
		}
		return path;
	}

	/**
	 * 获取词库的XML文件路径
	 */
	public static String getLocalXMLFilePath(Context context, String filename) {
		String path = null;
		if (context != null && filename.length() > 0
				&& isWithinRoot(getLocalRootPath(context), filename)) {
			path = getLocalRootPath(context) + filename + File.separator
					+ "mdb.xml";
		}
		return path;
	}

	/**
	 * 通过加密方式获取加密串， 一般为32位
	 * 
	 * @param paramValue
	 *            要加密的字符串
	 * @return 通过MD5 获取的值、
	 */
	public static String getMD5(String paramValue) {
		String result = null;
		try {
			MessageDigest mdigest = MessageDigest.getInstance("MD5");
			// Each char is cast to its low 8 bits rather than encoded as UTF-8. ASCII input hashes
			// like its ASCII bytes, and a null input ends in the generic catch with a null result.
			char[] value = paramValue.toCharArray();
			byte[] arrByte = new byte[value.length];
			for (int num = 0; num < value.length; num++) {
				arrByte[num] = (byte) value[num];
			}
			byte[] bt = mdigest.digest(arrByte);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < bt.length; i++) {
				int val = bt[i]&0xff;
				// Each byte becomes two lowercase hex digits, for example 0x0a gives "0a", so the
				// 16-byte digest yields 32 characters.
				if(val<0x10){
					sb.append("0");
				}
				sb.append(Integer.toHexString(val));
			}
			result = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取服务器URL地址 更新操作的时候使用.
	 * 
	 * @param context
	 *            获取strings.xml 的资源
	 * 
	 * @param imeKeyName
	 *            要更新词库对应的输入法标记
	 * @param isTest
	 *            true 则是测试URL
	 */
	public static String getRequestURL(Context context, String imeKeyName,
			boolean isTest) {
		String northURL = null;
		String op = null;
		String aid = null;
		String pid = null;
		// The test flag picks a fixed resource. Otherwise a value saved in SettingsStore overrides
		// the resource default.
		if (isTest) {
			northURL = EngineUtils
					.getStringByName(context, "mdb_request_net_test");
		} else {
			northURL = SettingsStore.getString(context, "mdb_request_net",
					EngineUtils.getStringByName(context, "mdb_request_net"));
		}
		op = EngineUtils.getStringByName(context, "mdb_request_op");// 获取OP的字符串
		aid = EngineUtils.getStringByName(context, "mdb_request_aid");
		// The pid resource name is derived from the key: an imeKeyName of X looks up the resource
		// "X_pid".
		String pidKey = imeKeyName + "_pid"; // 进行一下IMEKEY 的标识处理 进行一下拼接
		pid = EngineUtils.getStringByName(context, pidKey);
		// 生产MD5
		String sign = getMD5(op + aid + pid + northURL);
		ArrayList arr = new ArrayList();
		arr.add(northURL);
		arr.add(op);
		arr.add(aid);
		arr.add(pid);
		// replaceFromArray appends the last value when placeholders run out. A template with four
		// spaces gets the base URL, op, aid and pid in the spaces, and the sign appended at the
		// end.
		arr.add(sign);// 必须存放于第5位
		String url = EngineUtils.getStringByName(context, "mdb_request_url");
		if (url != null) {
			url = replaceFromArray(url, arr, 0);
		}
		return url;
	}

	/**
	 * 获取单条词库的URL 连接
	 */
	public static String getSingleRequestURL(Context context, boolean isTest,
			MdbEntity me) {
		String northURL = null;
		String op = null;
		String aid = null;
		String id = null;
		if (isTest) {
			northURL = EngineUtils
					.getStringByName(context, "mdb_request_net_test");
		} else {
			northURL = SettingsStore.getString(context, "mdb_request_net",
					EngineUtils.getStringByName(context, "mdb_request_net"));
		}
		op = EngineUtils.getStringByName(context, "mdb_request_op");// 获取OP的字符串
		aid = EngineUtils.getStringByName(context, "mdb_single_request_aid");
		// The numeric id is turned into text so it can fill a placeholder. If the template has
		// only three spaces, the id is appended instead.
		id = me.getId() + "";
		ArrayList arr = new ArrayList();
		arr.add(northURL);
		arr.add(op);
		arr.add(aid);
		arr.add(id);
		String url = EngineUtils.getStringByName(context,
				"mdb_single_connect_url");
		if (url != null) {
			url = replaceFromArray(url, arr, 0);
		}
		return url;
	}

	/**
	 * 获取目前的状态
	 */
	public static int getState(Context context, MdbEntity me) {
		if (me == null) {
			// -1 is outside the STATE_ constants and marks a null entity.
			return -1;
		}
		if (me.getInstallState() == MdbManager.STATE_DOWNLOADING) {// 正在更新
			return STATE_DOWNLOADING;
		}
		// This starting value is replaced on every path below.
		int result = STATE_DOWNLOADING;
		String filename = me.getName();
		String localXMLPath = getLocalXMLFilePath(context, filename);
		// A name the path check rejects counts as uninstalled.
		if (localXMLPath == null) {
			return STATE_UNINSTALLED;
		}
		File xmlFile = new File(localXMLPath);// 本地下载的XML文件
		if (xmlFile.exists()) {
			MdbEntity me2 = createMdbEntityFromXML(localXMLPath);
			String currentFileVersion = me2 == null ? null : me2.getVersion();
			String newVersion = me.getVersion();

			// Only the version strings are compared. "1.2" installed against "1.3" offered gives
			// STATE_UNUPDATE, as does an unreadable local mdb.xml, where me2 is null.
			if (currentFileVersion != null && newVersion != null
					&& currentFileVersion.equals(newVersion)) {// 版本相同，说知已安装
				result = STATE_INSTALLED;
			} else {// 文件已经存在， 版本不同
				result = STATE_UNUPDATE;// 可更新
			}
		} else {// 文件不存在
			result = STATE_UNINSTALLED;
		}
		return result;
	}

	/**
	 * 获取临时文件 所使用的数据的路径 dataPath
	 */
	public static String getTemporaryDataFilePath(Context context,
			String filename) {
		String path = null;
		// This applies the same containment check as the local helpers, but against
		// ext/temporary/.
		if (context != null && filename.length() > 0
				&& isWithinRoot(getTemporaryRootPath(context), filename)) {
			path = getTemporaryRootPath(context) + filename + File.separator
					+ "mdb.ebd";
		}
		return path;
	}

	/**
	 * 返回一个语料库的临时文件夹路径
	 */
	public static String getTemporaryFolderPath(Context context, String fileName) {
		String path = null;
		if (context != null && fileName.length() > 0
				&& isWithinRoot(getTemporaryRootPath(context), fileName)) {
			path = getTemporaryRootPath(context) + fileName;
		}
		return path;
	}

	/**
	 * 获取词库的临时文件路径
	 */
	public static String getTemporaryRootPath(Context context) {
		String path = null;
		if (context != null) {
			path = context.getFilesDir().getAbsolutePath()
					+ "/ext/temporary/";
		}
		return path;
	}

	/**
	 * 判断 name 拼接到 rootPath 之后是否仍位于 rootPath 之内
	 */
	private static boolean isWithinRoot(String rootPath, String name) {
		if (rootPath == null || name == null) {
			return false;
		}
		try {
			// Canonical paths resolve ".." and symbolic links. With the root /f/ext/mdb, the name
			// "a/../../b" gives /f/ext/b, which fails the prefix test.
			String root = new File(rootPath).getCanonicalPath();
			String target = new File(rootPath, name).getCanonicalPath();
			// Appending the separator requires the target to be strictly inside the root. The name
			// "." resolves to the root itself and is rejected, and so is a sibling like
			// /f/ext/mdb2.
			return target.startsWith(root + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 获取词库的XML临时文件路径
	 */
	public static String getTemporaryXMLFilePath(Context context,
			String filename) {
		String path = null;
		if (context != null && filename.length() > 0
				&& isWithinRoot(getTemporaryRootPath(context), filename)) {
			path = getTemporaryRootPath(context) + filename + File.separator
					+ "mdb.xml";
		}
		return path;
	}

	/**
	 * 获取目前使用中的语料库 数据文件 EBD
	 */
	public static String[] getUsedMDB(Context context) {
		ArrayList listPaths = new ArrayList();
		// The paths are collected under lock, so a rebuild in progress cannot empty the map
		// mid-iteration. The order follows HashMap iteration.
		synchronized (lock) {
			for (Iterator it = localMdbEntites.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				MdbEntity me = (MdbEntity) entry.getValue();
				if (me != null && me.isUsing()) {
					// The data path was set by getLocalMdbEntity to the folder's mdb.ebd. An empty
					// array means no library is flagged in use.
					listPaths.add(me.getDataPath());
				}
			}
		}
		String[] filePaths = (String[]) listPaths.toArray(new String[] {});
		return filePaths;
	}

	/**
	 * 用Assets中的默认词库替换本地默认词库， 并与DB中的使用状态同步
	 * 
	 * @return 总是 false
	 */
	public static boolean initDefaultMdbEntitys(Context context) {
		boolean doSDCardUpdate = false;
		// The order matters: old default folders are deleted, the asset defaults are copied over
		// the root, and the root is rescanned. The map then reflects the fresh files.
		deleteLocalMDBFile(context, true);
		EngineUtils2.copyAssetDirectory(context, MDB_ASSETS_ROOT_PATH,
				getLocalRootPath(context));

		HashMap mdbEntitys = getLocalMdbEntity(context);
		// This method replaces the map without taking lock, unlike the other rebuild methods.
		localMdbEntites.clear();
		if (!mdbEntitys.isEmpty()) {
			localMdbEntites.putAll(mdbEntitys);
		}

		MdbOpenHelper mdbOpenHelper = new MdbOpenHelper(context);
		HashMap db = mdbOpenHelper.query();
		for (Iterator it = localMdbEntites.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			MdbEntity me = (MdbEntity) entry.getValue();
			if (me == null) {
				continue;
			}
			// A library new to the database gets a row with its XML flag. For a known library, the
			// stored flag overrides the XML.
			if (!db.containsKey(me.getName())) {
				mdbOpenHelper.insert(me.getName(), me.isUsing());
			} else {
				boolean isUsing = (Boolean) db.get(me.getName());
				me.setUsing(isUsing);
			}
		}
		mdbOpenHelper.close();
		// doSDCardUpdate is never changed, so the result is always false.
		return doSDCardUpdate;
	}

	/**
	 * 获取本地词库到集合 这个方法为更新词库提供数据， 参见 updateMdbentites(Context context)
	 * 
	 * @param context
	 *            可以通过Context 获取该手机的存储设备路径信息
	 */
	public static void initMdbentites(Context context) {
		// Runs the load on the calling thread. initMdbentitesFromDataFile is the variant that runs
		// it in a new thread.
		initMdbentitesFromDataFileAsyn(context);
	}

	/**
	 * 在新线程中 读取DB 文件的数据和本地词库 进行 localMdbEntites
	 * 集合的 赋值
	 */
	public static void initMdbentitesFromDataFile(final Context context) {
		// Returns at once. localMdbEntites is filled later, when the new thread gets lock.
		new Thread() {
			@Override
			public final void run() {
				initMdbentitesFromDataFileAsyn(context);
			}

		}.start();

	}

	public static void initMdbentitesFromDataFileAsyn(Context context) {
		// Holding lock across clear and putAll means getUsedMDB and updateMdbentites never see the
		// map half rebuilt.
		synchronized (lock) {
			if (context != null) {
				MdbOpenHelper mdbOpenHelper = new MdbOpenHelper(context);
				HashMap dataMap = mdbOpenHelper.query();
				HashMap mdbEntitys = getLocalMdbEntity(context);
				for (Iterator it = mdbEntitys.entrySet().iterator(); it
						.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();
					// Database flags override the XML's isUsing. Libraries without a row keep the
					// XML value and, unlike in updateMdbentites, get no new row.
					if (dataMap.containsKey(entry.getKey())) {
						MdbEntity me = (MdbEntity) entry.getValue();
						me.setUsing((Boolean) dataMap.get(entry.getKey()));
					}
				}
				localMdbEntites.clear();
				if (!mdbEntitys.isEmpty()) {
					localMdbEntites.putAll(mdbEntitys);
				}
			}
		}
	}

	/**
	 * 判断是否为空，
	 * 
	 * @param str
	 *            要进行的判断的字符串
	 * @return true 为空的
	 */
	public static boolean isEmptyString(String str) {
		// Whitespace-only text such as "  " also counts as empty.
		boolean isEmpty = false;
		if (str == null) {
			isEmpty = true;
		} else if (str.trim().length() == 0) {
			isEmpty = true;
		}
		return isEmpty;
	}

	/**
	 * 判断指定的词库是否可以下载 一般是由于该词库对应的软件的版本过小，在本软件中用户无法使用，那么则不能进行下载
	 * 
	 * @param context
	 *            用来获取版本号
	 * @param me
	 *            要判断的词库
	 * @return truhe 可以下载， false 不能下载
	 */
	public static boolean isMdbCanDownload(Context context, MdbEntity me) {
		boolean canDownload = false;
		if (context != null && me != null) {
			try {
				// versionCode is a comma list whose items may be dotted. Only the last dotted
				// segment counts, and the smallest across items is kept. "1.0.120,1.0.95" gives
				// 120 and 95, so the minimum is 95, and an app versionCode of 100 allows the
				// download.
				String versionCode = me.getVersionCode();
				String[] arrVersion = {versionCode};
				if(versionCode.indexOf(",")!=-1){
					arrVersion = versionCode.split(",");
				}
				int minVersion = 0;
				for(int i=0;i<arrVersion.length;i++){
					String str = arrVersion[i];
					// A null versionCode or non-numeric text ends in a catch below, and the result
					// stays false.
					int currentVersion = 0;
					if(str.indexOf(".")!=-1){
						String[] arr = str.split("\\.");
						currentVersion = Integer.parseInt(arr[arr.length-1].trim());
					}else{
						currentVersion = Integer.parseInt(str.trim());
					}
					if(i==0){//第一个要进行个比较
						minVersion = currentVersion;
					}else{
						if(currentVersion<minVersion){
							minVersion = currentVersion;
						}
					}
				}
				PackageManager pm = context.getPackageManager();
				// Only the app's own versionCode is read from the returned PackageInfo.
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
						PackageManager.GET_CONFIGURATIONS);
				if (pi.versionCode >= minVersion) {
					canDownload = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (PatternSyntaxException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return canDownload;
	}

	/**
	 * 依次用 arr 中的值替换 url 中的空格， 空格用完时把最后一个值追加到末尾
	 */
	private static String replaceFromArray(String url, ArrayList arr, int index) {
		if (url == null) {
			return null;
		}
		try {
			// Each call fills one space and recurses. With "x y z" and [p, q, r], the first step
			// gives "xpy z" and the second "xpyqz". At index 2 no space is left and 2 equals
			// size-1, so r is appended: "xpyqzr".
			if (url.indexOf(" ") != -1 && index < arr.size()) {
				// replaceFirst treats the value as a replacement pattern, so a "$" or "\" in it is
				// interpreted. An exception is dropped by the catch, and the url as it stood at
				// that call is returned.
				url = url.replaceFirst(" ", (String) arr.get(index));
				url = replaceFromArray(url, arr, index + 1);
			} else {
				// Something is appended only when exactly one value remains. Spare spaces stay in
				// the url when there are fewer values, and several leftover values are dropped.
				if (index == arr.size() - 1) {
					url = url + (String) arr.get(index);
				}
			}
		} catch (Exception e) {
		}
		return url;
	}

	public static void sendMsg(Handler handle, int what, Object data) {
		// A null handler makes this a no-op, so callers need not check.
		if (handle != null) {
			Message msg = Message.obtain();
			msg.what = what;
			msg.obj = data;
			handle.sendMessage(msg);
		}
	}

	/**
	 * 更新集合 把localMdbEntites 所指向的 HashMap 进行更新 并且进行同步
	 * 
	 * @param context
	 *            用来获取localMdbEntites 所信息
	 */
	public static void updateMdbentites(Context context) {
		// Libraries found on disk are merged into the map. Entries whose folders are gone stay in
		// the map.
		synchronized (lock) {
			if (context != null) {
				MdbOpenHelper mdbOpenHelper = new MdbOpenHelper(context);
				HashMap mdbentites2 = getLocalMdbEntity(context);
				for (Iterator it = mdbentites2.entrySet().iterator(); it
						.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();
					if (!localMdbEntites.containsKey(entry.getKey())) {
						MdbEntity me = (MdbEntity) entry.getValue();
						localMdbEntites.put(entry.getKey(), me);
						// Only names new to the map get a database row, seeded with the XML's
						// isUsing.
						mdbOpenHelper.insert(me.getName(), me.isUsing());
					} else {
						// An updated library: its new files replace the cached entry, in use or not as before.
						MdbEntity me = (MdbEntity) entry.getValue();
						me.setUsing(((MdbEntity) localMdbEntites.get(entry.getKey())).isUsing());
						localMdbEntites.put(entry.getKey(), me);
					}
				}
				mdbOpenHelper.close();
			}
		}
	}

	/**
	 * 在指定的二级目录中进行Temporary内容的写入
	 */
	public static boolean writeTemporaryXMLFile(Context context, MdbEntity me) {
		boolean isWriteSuccess = false;
		if (me == null) {
			return isWriteSuccess;
		}
		String fileName = me.getName();
		// The helpers return null for names the containment check rejects, and the method then
		// reports failure without writing.
		String temporaryRootPath = getTemporaryFolderPath(context, fileName);
		String pathName = getTemporaryXMLFilePath(context, fileName);
		if (temporaryRootPath == null || pathName == null) {
			return isWriteSuccess;
		}

		File dir = new File(temporaryRootPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(pathName);
		// An old mdb.xml is removed so createNewFile starts an empty file.
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream fos = null;
		OutputStreamWriter osWriter = null;
		try {

			file.createNewFile();
			XmlSerializer xmls = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			fos = new FileOutputStream(file);
			// The XML is built in memory first, so a serializer error leaves the new file empty
			// rather than half written.
			xmls.setOutput(writer);
			xmls.startDocument("utf-8", true);
			xmls.startTag(null, "mdb");
			// isUsing is not written. When the file is reread, the flag comes from the database or
			// the MdbEntity default.
			createProperty(xmls, "id", me.getId()+"");
			createProperty(xmls, "displayName",
					me.getDisplayName());
			createProperty(xmls, "name", me.getName());
			createProperty(xmls, "url",
					me.getDownloadURL());
			createProperty(xmls, "filesize", me.getFileSize() + "");
			createProperty(xmls, "keywords", me.getKeyWords());
			createProperty(xmls, "updateTime", me.getUpdateTime());
			createProperty(xmls, "version", me.getVersion());
			createProperty(xmls, "versionCode", me.getVersionCode());
			createProperty(xmls, "wordCounts", me.getWordCounts()
					+ "");
			createProperty(xmls, "isDefault", me.isDefault() + "");
			createProperty(xmls, "type", me.getType());
			createProperty(xmls, "title_key",
					me.getManagerTileKey());
			xmls.endTag(null, "mdb");
			xmls.endDocument();
			writer.flush();
			writer.close();
			// The text is encoded with the platform default charset. On Android that is UTF-8,
			// matching the declared encoding.
			osWriter = new OutputStreamWriter(fos);
			osWriter.write(writer.toString());
			// The text reaches the file when osWriter is closed in the finally block.
			isWriteSuccess = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// On failure, the whole temporary folder is removed, including the mdb.ebd that
			// downLoad has already written there.
			EngineUtils2.deleteRecursively(context, temporaryRootPath);
			isWriteSuccess = false;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			EngineUtils2.deleteRecursively(context, temporaryRootPath);
			isWriteSuccess = false;
		} catch (IOException e) {
			e.printStackTrace();
			EngineUtils2.deleteRecursively(context, temporaryRootPath);
			isWriteSuccess = false;

		} finally {
			if (osWriter != null) {
				try {
					osWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isWriteSuccess;
	}

}
