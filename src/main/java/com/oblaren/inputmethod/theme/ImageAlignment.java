package com.oblaren.inputmethod.theme;

/**
 * How an image is placed in, or stretched across, its container.
 */
public enum ImageAlignment {
	CONTAIN_LEFT,     //在容器左侧绘制
	CONTAIN_TOP,      //在容器顶部绘制
	CONTAIN_RIGHT,    //在容器右侧绘制
	CONTAIN_BOTTOM,   //在容器底部绘制
	LEFT_TOP,         //在容器内左上角绘制
	RIGHT_TOP,        //在容器内右上角绘制
	RIGHT_BOTTOM,     //在容器内右下角绘制
	LEFT_BOTTOM,      //在容器内左下角绘制

	//水平方向拉伸
	FILL_HORIZONTAL,
	//垂直方向拉伸
	FILL_VERTICAL,

	CONTAIN_ALL   //在容器中绘制所有的图像（图像大小随着容器变化）
}
