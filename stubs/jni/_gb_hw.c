/*
 * Stand-in for the native handwriting drawing library _gb_hw (the natives of
 * com.oblaren.gfw.candybar.natives.JniWapper). The GL renderer can't be had here; every call is
 * void and draws nothing.
 */
#include <jni.h>

#define F(name) Java_com_oblaren_gfw_candybar_natives_JniWapper_##name

JNIEXPORT void JNICALL F(nativeCreate)(JNIEnv *env, jclass c, jobject config) {}
JNIEXPORT void JNICALL F(nativeDestory)(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL F(nativeDown)(JNIEnv *env, jclass c, jfloat x, jfloat y) {}
JNIEXPORT void JNICALL F(nativeFinishHW)(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL F(nativeInit)(JNIEnv *env, jclass c, jint w, jint h, jint color, jint s, jint mn, jint mx, jboolean f) {}
JNIEXPORT void JNICALL F(nativeMove)(JNIEnv *env, jclass c, jfloat x, jfloat y) {}
JNIEXPORT void JNICALL F(nativeRender)(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL F(nativeReset)(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL F(nativeResize)(JNIEnv *env, jclass c, jint w, jint h) {}
JNIEXPORT void JNICALL F(nativeSetEableFading)(JNIEnv *env, jclass c, jboolean b) {}
JNIEXPORT void JNICALL F(nativeSetMaxWidth)(JNIEnv *env, jclass c, jint x) {}
JNIEXPORT void JNICALL F(nativeSetMinWidth)(JNIEnv *env, jclass c, jint x) {}
JNIEXPORT void JNICALL F(nativeSetPaintColor)(JNIEnv *env, jclass c, jint x) {}
JNIEXPORT void JNICALL F(nativeSetSpeedStep)(JNIEnv *env, jclass c, jint x) {}
JNIEXPORT void JNICALL F(nativeSetStrokeWidth)(JNIEnv *env, jclass c, jint x) {}
JNIEXPORT void JNICALL F(nativeUp)(JNIEnv *env, jclass c, jfloat x, jfloat y) {}
