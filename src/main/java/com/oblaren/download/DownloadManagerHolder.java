/*
 * Keeps one process-wide DownloadManager, built from the context of the first getOrCreateInstance
 * call; getInstance returns null until then.
 */
package com.oblaren.download;

import android.content.Context;

public final class DownloadManagerHolder {
	private static DownloadManager instance = null;

	public static final DownloadManager getInstance() {
		return instance;
	}

	public static final DownloadManager getOrCreateInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager(context, 5);
		}
		return instance;
	}
}
