/*
 * Stand-in for the handwriting recogniser gb_hw (the natives of com.oblaren.gbime.engine.GBHW).
 * The real recogniser can't be had here. This one has no character table: it counts the
 * strokes in the points it is given ((-1,0) ends a stroke, (-1,-1) ends the character) and
 * answers characters made from that count.
 */
#include <jni.h>

#define F(name) Java_com_oblaren_gbime_engine_GBHW_##name
#define PER_STROKE 5

JNIEXPORT jint JNICALL F(init)(JNIEnv *env, jclass c, jbyteArray data, jint x) { return 0; }
JNIEXPORT jint JNICALL F(setOption)(JNIEnv *env, jclass c, jint x, jint y) { return 0; }

JNIEXPORT jint JNICALL F(recognize)(JNIEnv *env, jclass c, jshortArray points, jcharArray out, jint max, jint size) {
	if (points == NULL || out == NULL) {
		return 0;
	}
	jsize len = (*env)->GetArrayLength(env, points);
	jshort *p = (*env)->GetShortArrayElements(env, points, NULL);
	int strokes = 0;
	for (int i = 0; i + 1 < len; i += 2) {
		if (p[i] == -1 && p[i + 1] == 0) {
			strokes++;
		} else if (p[i] == -1 && p[i + 1] == -1) {
			break;
		}
	}
	(*env)->ReleaseShortArrayElements(env, points, p, JNI_ABORT);
	if (strokes == 0) {
		return 0;
	}
	int n = max < PER_STROKE ? max : PER_STROKE;
	jchar chars[PER_STROKE];
	for (int i = 0; i < n; i++) {
		chars[i] = (jchar) (0x4E00 + (strokes - 1) * PER_STROKE + i);
	}
	(*env)->SetCharArrayRegion(env, out, 0, n, chars);
	return n;
}

JNIEXPORT jint JNICALL F(recognizeEx)(JNIEnv *env, jclass c, jshortArray points, jcharArray out, jint max, jint size, jintArray extra) {
	return F(recognize)(env, c, points, out, max, size);
}
