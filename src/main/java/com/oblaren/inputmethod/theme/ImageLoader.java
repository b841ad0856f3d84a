/*
 * Loads bitmaps from local files, app drawables or urls, and keeps each decoded bitmap in a memory
 * cache keyed by its source and requested size. loadBitmap and loadBitmapToCache return null at
 * once and deliver the bitmap later through BitmapCallback. Local files are decoded on a new
 * ImageLoadThread. Missing files are downloaded by ImageLoadTask on a single-thread executor,
 * which submitTask and runNextTask feed one task at a time from taskQueue. pendingCallbacks
 * records each request in flight so that repeats are ignored, and release stops further work and
 * recycles every cached bitmap.
 */
package com.oblaren.inputmethod.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.oblaren.gfc.GBMiscUtils.log.GBLogUtils;
import com.oblaren.gfc.cache.BitmapLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载类
 */
public class ImageLoader {
	
	/**
	 * 等待回调的callbacks，每一个callback都对应一个请求图像的消息
	 */
	HashMap pendingCallbacks = null;
	
	/**
	 * 缓存图片位图对象；key: bitmap的路径及所需宽高
	 */
	private HashMap bitmapCache = new HashMap<String, Bitmap>();
	
	/**
	 * taskQueue消息队列的最大消息数
	 */
	private int maxQueueSize = 40;
	
	/**
	 * 是否已经释放资源
     */
	boolean released = false;
	
	/**
	 * Guards released, pendingCallbacks, taskQueue and busy, and is also taken by ImageLoadTask
	 * and ImageLoadThread. bitmapCache has its own monitor, and release takes that one while
	 * holding this lock.
	 */
	Object lock = new Object();
	
	/**
	 * 子线程管理者
     */
	ExecutorService executor = null;
	
	/**
	 * 下载任务队列
	 */
	private List taskQueue;
	
	/**
	 * 子线程提交类
	 */
	private TaskSubmitter taskSubmitter;
	
	/**
	 * 当前是否有子线程在工作
	 */
	private boolean busy;
	
	/**
	 * pendingCallbacks maps the url or path plus callback.toString() to the callback, so one
	 * callback can wait on many images but only once per image.
	 */
	public ImageLoader() {
		
		// 创建任务执行类
		pendingCallbacks = new HashMap<String, BitmapCallback>();
		executor = Executors.newSingleThreadExecutor();
		taskQueue = new ArrayList<Runnable>();
		taskSubmitter = new TaskSubmitter(this);
		
	}
	
	/**
	 *  获取图片bitmap
	 *  @param  path			文件绝对路径
	 *  @param  reqWidth			所需要图片的宽
	 *  @param  reqHeight			所需要图片的高
	 *  @return	Bitmap			bitmap
	 */
	final Bitmap decodeBitmap(String path, int reqWidth, int reqHeight) {
		// The whole decode runs under the cache monitor, so decodes from the worker, the load
		// threads and loadResourceBitmap happen one at a time and a key is never decoded twice at
		// once.
		synchronized (bitmapCache) {
			
			Bitmap bitmap = null;
			
			// The key includes the size, so '/sd/a.png_100_50' and '/sd/a.png_0_0' are separate
			// entries; a cached bitmap that was recycled is decoded again.
			String key = path+"_"+reqWidth+"_"+reqHeight;
	        bitmap = (Bitmap) bitmapCache.get(key);
	        
	        if (bitmap == null || bitmap.isRecycled()) {
	            BitmapFactory.Options options = new BitmapFactory.Options();
	            try {
	                // The first pass reads only the image bounds so the sample size can be
	                // computed; with reqWidth 0 or less the image is decoded at full size.
	                options.inJustDecodeBounds = true;
	                BitmapFactory.decodeFile(path, options);
	                if (reqWidth > 0)
	                	options.inSampleSize = BitmapLoader.calculateInSampleSize(options, reqWidth, reqHeight);
	                options.inJustDecodeBounds = false;
	                options.inDensity = 0;
	                options.inInputShareable = true;
	    			options.inTargetDensity = 2;
	    			options.inPreferredConfig = Bitmap.Config.RGB_565;
	                bitmap = BitmapFactory.decodeFile(path, options);
	                if (bitmap != null) {
	                    bitmapCache.put(key, bitmap);
	                }
	                
	            } catch (OutOfMemoryError e) {
	                System.gc();
	                bitmap = null;
	            } catch (NoSuchFieldError e) {
	            	e.printStackTrace();
	            	bitmap = null;
	            } catch (Exception e) {
	                bitmap = null;
	            }
	        }
	        
	        return bitmap;
		}
	}
	
	/**
	 *  从指定url中截取文件名
	 *  @param  url			完整的url地址
	 *  @param  localDir	要保存的图片文件夹
	 *  @return String		文件名路径
	 */
	private static String extractFileName(String url, String localDir) {
		
		if (url == null || url.trim().length() == 0 || url.toLowerCase().equals(
				"null"))
			return null;
		
		String fileName = null;
		try {
			if (url.indexOf("/") >= 0) {
				fileName = url.substring(url.lastIndexOf("/") + 1);
			} else {
				if (!url.endsWith(".png"))
					return null;
				else
					fileName = url; // 文件名是原始的url
			}
		} catch (Exception e) {
			fileName = url;
		}
		
		// localDir is joined without a separator, so it must end with one; with a null localDir
		// the bare file name is returned.
		if (localDir != null) {
			fileName = localDir + fileName;
		}
		
		return fileName;
		
	}
	
	/**
	 *  将任务缓存在队列，没有下载请求时执行，否则等待直到有空闲
	 *  @param  task			要执行的任务
	 */
	private void submitTask(Runnable task) {
		synchronized (lock) {
			if (released)
				return;
			
			// A task is submitted at once only when the worker is idle and the queue is empty.
			// Otherwise it is queued, and beyond 40 entries the oldest is dropped with its pending
			// entry, so that image can be requested again.
			if (taskQueue.isEmpty() && !busy) {
				GBLogUtils.DEBUG_DISPLAY("", "tasklist submit running");
				taskSubmitter.submit(task);
				// busy stays true until runNextTask, which the running ImageLoadTask calls from
				// its finally block.
				busy = true;
			} else {
				taskQueue.add(task);
				if (taskQueue.size() > maxQueueSize) {
					ImageLoadTask dropped = (ImageLoadTask) taskQueue.remove(0);
					pendingCallbacks.remove(dropped.sourceUrl + dropped.callback.toString());
				}
			}
		}
	}
	
	/**
	 *  从指定url下载文件并保存到本地路径
	 *  @return     boolean         下载是否成功
	 */
	static boolean downloadFile(String url, String localPath) {
		
		URL fileUrl = null;
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		File tmpFile = new File(localPath + ".tmp");
		
		try {
			
			// A malformed url throws MalformedURLException, which is an IOException, so it also
			// ends in the catch block and returns false.
			fileUrl = new URL(url);
			// The data is written to a temporary file and renamed when complete, so a partial
			// download never passes the exists check in loadBitmapToCache.
			inputStream = fileUrl.openConnection().getInputStream();
			
			outputStream = new FileOutputStream(tmpFile);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = inputStream.read(buffer)) != -1)
				outputStream.write(buffer, 0, length);
			
			outputStream.close();
			inputStream.close();
			if (!tmpFile.renameTo(new File(localPath)))
				throw new IOException("rename failed");
			return true;
		} catch (IOException e) {
			try {
				if (outputStream != null)
					outputStream.close();
				if (inputStream != null)
					inputStream.close();
				GBLogUtils.DEBUG_DISPLAY("", " Failed download icon or fail write icon to sdcard");
			} catch (Exception e1) {
			}
			// delete the temporary file
			tmpFile.delete();
			return false;
		}
	}
	
	/**
	 *  验证该URL地址和callback是否是正在等待下载的(即是否不要去重复创建下载线程)
	 *  @param  path			文件绝对路径
	 *  @param  callback			回调函数
	 */
	private boolean isCallbackPending(String path, BitmapCallback callback) {
		// A null path counts as pending, so callers return before building a File from it; the
		// callback must be non-null because its toString forms the key.
		if (path == null)
			return true;
		return pendingCallbacks.get(path + callback.toString()) == callback;
	}
	
	/**
	 * 加载应用中默认皮肤的drawable资源
	 * @return
	 */
	public final Bitmap loadResourceBitmap(Context context, String resourceName, int reqWidth, int reqHeight) {
		synchronized (bitmapCache) {
			
			Bitmap bitmap = null;
			
			// A separate key prefix keeps drawable entries apart from file entries in the shared
			// cache.
			String key = "default_resource_"+resourceName+"_"+reqWidth+"_"+reqHeight;
	        bitmap = (Bitmap) bitmapCache.get(key);
	        
	        if (bitmap == null || bitmap.isRecycled()) {

				// 应用默认的皮肤
				
				int resId = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
				if (resId == 0)
					return null;
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				try {
					
					options.inJustDecodeBounds = true;
					Resources res = context.getResources();
					BitmapFactory.decodeResource(res, resId, options);
					if (reqWidth > 0) {
						// 只按宽度计算采样率
						options.inSampleSize = BitmapLoader.calculateInSampleSize(options, reqWidth, 0);
					}
					options.inJustDecodeBounds = false;
					options.inDensity = 0;
					options.inInputShareable = true;
		            options.inPreferredConfig = Bitmap.Config.RGB_565;
					bitmap = BitmapFactory.decodeResource(res, resId, options);
					
					if (bitmap != null) {
						bitmapCache.put(key, bitmap);
					}
				} catch (OutOfMemoryError e) {
					System.gc();
					bitmap = null;
				} catch (Exception e) {
					bitmap = null;
				}
	        }
	        
	        return bitmap;
		}
	}
	
	/**
	 *  加载保存在本地的图片文件
	 *  @param  path			文件绝对路径
	 *  @param  callback			回调函数
	 */
	public final Bitmap loadBitmap(String path, BitmapCallback callback, int reqWidth, int reqHeight) {
		if (released)
			return null;
		
		if (isCallbackPending(path, callback))
			return null;
		
		// A missing file returns null with no callback and no pending entry, so the caller may ask
		// again.
		if (!new File(path).exists()) 
			return null;
		
		synchronized (lock) {
			if (pendingCallbacks != null)
				pendingCallbacks.put(path + callback.toString(), callback);
		}
		
		// 加载本地文件
		new ImageLoadThread(this, path, callback, reqWidth, reqHeight).start();
		return null;
	}
	
	/**
	 *  从指定URL下载图片并缓存至本地、加载到内存
	 *  @param  url				图片 URL
	 *  @param  localDir		要保存的图片文件夹
	 *  @param  callback		回调函数
	 *  
	 *  @return Bitmap          异步方式，返回恒为null
	 */
	public final Bitmap loadBitmapToCache(String url, String localDir, BitmapCallback callback, int reqWidth, int reqHeight) {
		if (released)
			return null;
		
		if (isCallbackPending(url, callback))
			return null;
		
		// A url that extractFileName rejects does nothing at all: no download, no pending entry
		// and no callback.
		String localPath = extractFileName(url, localDir);
		if (localPath != null) {
			File f = new File(localPath);
			// Both branches register the request first, so a second call with the same url and
			// callback is ignored until the thread or task removes it.
			synchronized (lock) {
				if (pendingCallbacks != null)
					pendingCallbacks.put(url + callback.toString(), callback);
			}
			
			// A file already on disk is only decoded; otherwise the directory is created and the
			// download goes through the task queue, where it may wait or be dropped.
			if (f.exists()) {
				new ImageLoadThread(this, url, localPath, callback, reqWidth, reqHeight).start();
			} else {
				// 创建主题图片目录
				File dir = new File(localDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// 下载图片
				submitTask(new ImageLoadTask(this, url, callback, localPath, reqWidth, reqHeight));
			}
		}
		return null;
	}
	
	/**
	 *  掉用时机：不使用时
	 */
	public final void release() {
		synchronized (lock) {
			// Setting released first, under the lock, makes running tasks and threads stop at
			// their next check and makes later load calls return null.
			released = true;
			
			pendingCallbacks.clear();
			pendingCallbacks = null;
			
			executor.shutdown();
			executor = null;
			taskQueue.clear();
			taskQueue = null;
			taskSubmitter = null;
			
			// Every cached bitmap is recycled, including ones already handed to callbacks, so
			// callers must not draw them after release.
			synchronized (bitmapCache) {
				Set entriesSet = bitmapCache.entrySet();
				Iterator iter = entriesSet.iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					Bitmap bmp = (Bitmap) entry.getValue();
					if (bmp != null && !bmp.isRecycled()) {
						bmp.recycle();
					}
				}
				bitmapCache.clear();
			}
		}
	}
	
	/**
	 * The key must be built the way decodeBitmap or loadResourceBitmap builds it, such as
	 * path_width_height; an unknown key does nothing.
	 */
	public final void recycleBitmap(String key) {
		synchronized (bitmapCache) {
			Bitmap bmp = (Bitmap) bitmapCache.get(key);
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
			bitmapCache.remove(key);
		}
	}
	
	/**
	 * 任务列表中运行下一个任务
	 */
	public final void runNextTask() {
		synchronized (lock) {
			if (released)
				return;
			
			busy = false;
			// 任务列表中运行下一个任务
			if (!taskQueue.isEmpty()) {
				GBLogUtils.DEBUG_DISPLAY("", "tasklist submit running");
				// The newest queued task runs next, while submitTask drops the oldest when the
				// queue is full: with tasks A, B and C queued, C runs first.
				int last = taskQueue.size() - 1;
				Runnable task = (Runnable) taskQueue.get(last);
				taskQueue.remove(last);
				busy = true;
				taskSubmitter.submit(task);
			}
		}
	}
}
