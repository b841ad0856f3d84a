package com.oblaren.gfc.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.oblaren.gfc.cache.CachedDrawable;

import java.util.ArrayList;

/**
 * 资源资源接口
 *
 */
interface ResourceSource {
    /**
     * 装载图像资源
     */
	CachedDrawable loadBitmap(Context context, String name,
			int bitmapType, int group, Bitmap.Config format);


	/**
	 * 装载后用途已过，可以释放该资源
	 */
	void release();


    /**
     * 判断是否有指定类型的颜色资源
     * @return true-存在; false-不存在
     */
	boolean hasColor(Context context, String name);


	/**
	 * 获取指定名称的颜色值
	 */
	int getColor(Context context, String name);


	/**
	 * 获取指定名称资源
	 */
	Drawable getDrawable(Context context, String name);


	/**
	 * 获取指定名称图像边界
	 */
	Rect getBounds(Context context, String name);


	/**
	 * 获取指定名称的字符串
	 */
	String getString(Context context, String name);


	/**
	 * 获取指定名称的列表
	 */
	ArrayList getList(Context context, String name);

}
