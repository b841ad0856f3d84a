/*
 * Decodes one image from a local file on its own thread and passes it to the callback under its
 * key, then removes the request from the loader's pending map. Released is checked under the
 * loader's lock before decoding and again before the callback. A null bitmap means no callback is
 * made.
 */
package com.oblaren.inputmethod.theme;

import android.graphics.Bitmap;

import java.io.File;

public final class ImageLoadThread extends Thread {
	
	/**
	 * 所属的图片加载器
     */
	private ImageLoader owner;
	
	/**
	 * 要加载图片的本地路径
     */
	private String localPath;
	
	/**
	 * 下载完成的回调
     */
	private BitmapCallback callback;
	
	/**
	 * 图片的唯一标识(网络url或者本地路径)
     */
	private String key;
	
	// 压缩图片最小宽高设置
	private int reqWidth = 0;
	private int reqHeight = 0;
	
	/**
	 * For a local file the key and the path are the same string, so the failed-decode delete in
	 * run never removes the caller's own file.
	 */
	public ImageLoadThread(ImageLoader owner, String path, BitmapCallback callback, int reqWidth, int reqHeight) {
		super();
		
		this.owner = owner;
		this.key = path;
		this.localPath = path;
		this.callback = callback;
		this.reqWidth = reqWidth;
		this.reqHeight = reqHeight;
	}
	
	/**
	 * Used for a downloaded file: the key is the url, which is what the callback receives and what
	 * the pending map entry was built from.
	 */
	public ImageLoadThread(ImageLoader owner, String url, String localPath, BitmapCallback callback, int reqWidth, int reqHeight) {
		super();
		this.owner = owner;
		this.key = url;
		this.localPath = localPath;
		this.callback = callback;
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
			
			Bitmap bitmap = owner.decodeBitmap(localPath, reqWidth, reqHeight);
			if (bitmap == null && !localPath.equals(key)) {
				// A downloaded file that fails to decode is deleted, so the next loadBitmapToCache downloads
				// it again. No callback is made.
				new File(localPath).delete();
			}
			
			synchronized (owner.lock) {
				if (owner.released)
					return;
			}
			
			if (bitmap != null && callback != null) {
				callback.onBitmapLoaded(key, bitmap);
			}
			
			synchronized (owner.lock) {
				if (!owner.released) {
					owner.pendingCallbacks.remove(key + callback.toString());
				}
			}
		} catch (Exception e) {
			
		} finally {
			callback = null;
		}
	}
	
}
