/*
 * Downloads one image on the loader's executor, decodes it at the requested size, hands it to the
 * callback, and then removes the request from the loader's pending map. The loader's released flag
 * is checked under its lock both before and after the download, so a release in between stops the
 * task before any callback. The finally block always calls runNextTask, which clears the busy flag
 * and starts the next queued task even when this one failed or returned early.
 */
package com.oblaren.inputmethod.theme;

import android.graphics.Bitmap;

/**
 * 加载图片任务类
 */
final class ImageLoadTask implements Runnable {
	
	/**
	 * 所属的图片加载器
	 */
	private ImageLoader owner;
	
	/**
	 * 要加载的网络图片路径
     */
	String sourceUrl;
	
	/**
	 * 下载完成回调
     */
	BitmapCallback callback;
	
	/**
	 * 下载图片的本地保存路径
     */
	private String localPath;
	
	// 压缩图片最小宽高设置
	private int reqWidth = 0;
	private int reqHeight = 0;
	
	public ImageLoadTask(ImageLoader owner, String url, BitmapCallback callback, String localPath, int reqWidth, int reqHeight) {
		this.owner = owner;
		this.sourceUrl = url;
		this.callback = callback;
		this.localPath = localPath;
		this.reqWidth = reqWidth;
		this.reqHeight = reqHeight;
	}
	
	@Override
	public final void run() {
		try {
			
			synchronized (owner.lock) {
				if (owner.released)
					return;
			}
			
			boolean res = owner.downloadFile(sourceUrl, localPath);
			
			synchronized (owner.lock) {
				if (owner.released)
					return;
			}
			
			if (res && callback != null) {
				callback.onBitmapLoaded(sourceUrl, owner.decodeBitmap(localPath, reqWidth, reqHeight));
			}
			
			synchronized (owner.lock) {
				if (!owner.released) {
					if (owner.pendingCallbacks != null) {
						// 移除等待中的回调
						owner.pendingCallbacks.remove(sourceUrl + callback.toString());
					}
				}
			}
			
		} catch (Exception e) {
			
		} finally {
			callback = null;
			
			// 运行任务列表中的执行任务
			owner.runNextTask();
		}
	}
}
