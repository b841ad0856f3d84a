/*
 * Stand-in for the input engine library gb_im_v5.2 (the natives of
 * com.oblaren.gbime.engine.GBEngineApi). The real engine can't be had here. This one has no
 * word table: it keeps the keys it is sent, offers as candidates the typed keys and their
 * prefixes (codes[i] = the keys each consumes), puts the chosen one in the output buffer that
 * bcaa() returns and keeps the state that aaba() reports. Every other call answers a neutral 0
 * or null.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define MAX_KEYS 64
#define PAGE 32
#define F(name) Java_com_oblaren_gbime_engine_GBEngineApi_##name

static jchar keys[MAX_KEYS + 1];
static int key_count;
static jchar *output;
static int output_len;
static int state;
static int language = 4;
static int fetched_end;

static void set_output(JNIEnv *env, jstring text) {
	free(output);
	output = NULL;
	output_len = 0;
	if (text != NULL) {
		output_len = (*env)->GetStringLength(env, text);
		output = malloc(sizeof(jchar) * (output_len + 1));
		(*env)->GetStringRegion(env, text, 0, output_len, output);
	}
}

static jstring keys_string(JNIEnv *env) {
	return (*env)->NewString(env, keys, key_count);
}

/* Typing: a key (a letter, a digit or a bopomofo symbol) is kept; 8 deletes the last one (2 when
 * there is none). */
JNIEXPORT jint JNICALL F(cb)(JNIEnv *env, jclass c, jint key) {
	if (key == 8) {
		if (key_count == 0) {
			return 2;
		}
		key_count--;
	} else if (key == 16) {
		if (key_count > 0 && key_count < MAX_KEYS) {
			keys[key_count++] = '\'';
		}
	} else if (((key >= 'a' && key <= 'z') || (key >= 'A' && key <= 'Z') || (key >= '0' && key <= '9')
			|| (key >= 0x3105 && key <= 0x3129)) && key_count < MAX_KEYS) {
		keys[key_count++] = (jchar) key;
	} else {
		return 2;
	}
	set_output(env, NULL);
	state = key_count > 0 ? 1 : 0;
	fetched_end = 0;
	return 0;
}

JNIEXPORT jint JNICALL F(aaba)(JNIEnv *env, jclass c) { return state; }
JNIEXPORT jstring JNICALL F(aad)(JNIEnv *env, jclass c) { return keys_string(env); }
JNIEXPORT jstring JNICALL F(aaca)(JNIEnv *env, jclass c) { return keys_string(env); }
JNIEXPORT jstring JNICALL F(abc)(JNIEnv *env, jclass c) { return keys_string(env); }
JNIEXPORT jstring JNICALL F(abb)(JNIEnv *env, jclass c) { return keys_string(env); }
JNIEXPORT jstring JNICALL F(aba)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, ""); }

JNIEXPORT jstring JNICALL F(bcaa)(JNIEnv *env, jclass c) {
	return output == NULL ? (*env)->NewStringUTF(env, "") : (*env)->NewString(env, output, output_len);
}

/* The candidates: the typed keys, then each shorter prefix; candidate i consumes count - i keys. */
JNIEXPORT jobjectArray JNICALL F(db)(JNIEnv *env, jclass c, jint start, jintArray codes) {
	jclass string_class = (*env)->FindClass(env, "java/lang/String");
	int n = key_count - start;
	if (n < 0) {
		n = 0;
	}
	if (n > PAGE) {
		n = PAGE;
	}
	jobjectArray page = (*env)->NewObjectArray(env, n, string_class, NULL);
	jint consumed[PAGE];
	for (int i = 0; i < n; i++) {
		int len = key_count - (start + i);
		(*env)->SetObjectArrayElement(env, page, i, (*env)->NewString(env, keys, len));
		consumed[i] = len;
	}
	if (codes != NULL && n > 0) {
		(*env)->SetIntArrayRegion(env, codes, 0, n, consumed);
	}
	fetched_end = start + n;
	return page;
}

JNIEXPORT jboolean JNICALL F(dc)(JNIEnv *env, jclass c) { return fetched_end < key_count; }

/* A candidate is chosen: it becomes the output and the keys it consumed are dropped. */
JNIEXPORT jint JNICALL F(aab)(JNIEnv *env, jclass c, jstring text, jint consumed) {
	if (consumed > key_count) {
		consumed = key_count;
	}
	if (consumed < 0) {
		consumed = 0;
	}
	memmove(keys, keys + consumed, sizeof(jchar) * (key_count - consumed));
	key_count -= consumed;
	set_output(env, text);
	state = key_count > 0 ? 1 : 0;
	fetched_end = 0;
	return 0;
}

JNIEXPORT jint JNICALL F(c)(JNIEnv *env, jclass c) {
	key_count = 0;
	set_output(env, NULL);
	state = 0;
	fetched_end = 0;
	return 0;
}

/* The data's language: the stand-in data begins with "lang=<id>". */
JNIEXPORT jint JNICALL F(bca)(JNIEnv *env, jclass c, jbyteArray data, jintArray out) {
	int lang = language;
	if (data != NULL) {
		jsize len = (*env)->GetArrayLength(env, data);
		char head[16] = {0};
		(*env)->GetByteArrayRegion(env, data, 0, len < 15 ? len : 15, (jbyte *) head);
		if (strncmp(head, "lang=", 5) == 0) {
			lang = atoi(head + 5);
		}
	}
	if (out != NULL) {
		jint v = lang;
		(*env)->SetIntArrayRegion(env, out, 0, 1, &v);
	}
	return 0;
}

JNIEXPORT jint JNICALL F(aa)(JNIEnv *env, jclass c, jint lang, jint sub) { language = lang; return 0; }
JNIEXPORT jint JNICALL F(ada)(JNIEnv *env, jclass c, jint lang, jint id, jbyteArray d) { language = lang; return 0; }
JNIEXPORT jstring JNICALL F(ca)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, "stand-in"); }
JNIEXPORT jint JNICALL F(bcd)(JNIEnv *env, jclass c) { return 1; }

/* Neutral answers. */
JNIEXPORT jint JNICALL F(a)(JNIEnv *env, jclass c, jint x, jint y, jbyteArray d) { return 0; }
JNIEXPORT jint JNICALL F(b)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint JNICALL F(d)(JNIEnv *env, jclass c, jint x, jint y, jint z) { return 0; }
JNIEXPORT jint JNICALL F(ab)(JNIEnv *env, jclass c, jint x) { return 0; }
JNIEXPORT jint JNICALL F(ac)(JNIEnv *env, jclass c, jint x, jstring s, jint y) { return 0; }
JNIEXPORT jint JNICALL F(ad)(JNIEnv *env, jclass c, jint x, jstring s, jint a, jint b, jint d, jint e, jint f) { return 0; }
JNIEXPORT jint JNICALL F(adb)(JNIEnv *env, jclass c, jstring w, jstring s) { return 0; }
JNIEXPORT jint JNICALL F(adc)(JNIEnv *env, jclass c, jstring w) { return 0; }
JNIEXPORT jint JNICALL F(add)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint JNICALL F(aaa)(JNIEnv *env, jclass c, jstring s, jint x) { return 0; }
JNIEXPORT jint JNICALL F(aac)(JNIEnv *env, jclass c, jstring s, jint x) { return 0; }
JNIEXPORT jobjectArray JNICALL F(abd)(JNIEnv *env, jclass c) { return NULL; }
JNIEXPORT jstring JNICALL F(aca)(JNIEnv *env, jclass c) { return NULL; }
JNIEXPORT jstring JNICALL F(baa)(JNIEnv *env, jclass c) { return NULL; }
JNIEXPORT jint JNICALL F(ba)(JNIEnv *env, jclass c, jcharArray v, jint x, jint y) { return 0; }
JNIEXPORT jint JNICALL F(bb)(JNIEnv *env, jclass c, jcharArray v, jint x, jint y) { return 0; }
JNIEXPORT jint JNICALL F(acb)(JNIEnv *env, jclass c, jint x) { return 0; }
JNIEXPORT jint JNICALL F(acc)(JNIEnv *env, jclass c, jstring s, jboolean b) { return 0; }
JNIEXPORT jstring JNICALL F(acd)(JNIEnv *env, jclass c, jint x, jint y, jint z) { return NULL; }
JNIEXPORT jint JNICALL F(bcb)(JNIEnv *env, jclass c, jbyteArray d, jint x, jint y, jint z, jintArray out) { return 0; }
JNIEXPORT jint JNICALL F(bc)(JNIEnv *env, jclass c, jint x) { return 0; }
JNIEXPORT jint JNICALL F(bab)(JNIEnv *env, jclass c, jboolean b) { return 0; }
JNIEXPORT jint JNICALL F(bbd)(JNIEnv *env, jclass c, jint x) { return 0; }
JNIEXPORT jint JNICALL F(cd)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint JNICALL F(bac)(JNIEnv *env, jclass c, jint x, jint y, jint z) { return 0; }
JNIEXPORT jint JNICALL F(bad)(JNIEnv *env, jclass c, jint x, jint y) { return 0; }
JNIEXPORT jint JNICALL F(bba)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jstring JNICALL F(bbb)(JNIEnv *env, jclass c, jint x, jint y, jint z) { return NULL; }
JNIEXPORT jint JNICALL F(bbc)(JNIEnv *env, jclass c, jbyteArray d, jint x, jint y, jintArray out) { return 0; }
JNIEXPORT jint JNICALL F(bcab)(JNIEnv *env, jclass c, jint x) { return 0; }
JNIEXPORT jint JNICALL F(bcac)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jstring JNICALL F(bcad)(JNIEnv *env, jclass c, jint x, jstring w, jchar s) { return NULL; }
JNIEXPORT jint JNICALL F(bcba)(JNIEnv *env, jclass c, jint x) { return 0; }
JNIEXPORT jint JNICALL F(bcc)(JNIEnv *env, jclass c, jint x) { return 0; }
JNIEXPORT jint JNICALL F(bd)(JNIEnv *env, jclass c, jstring s) { return 0; }
JNIEXPORT jint JNICALL F(cc)(JNIEnv *env, jclass c, jint x, jint y, jint z) { return 0; }
JNIEXPORT jobjectArray JNICALL F(da)(JNIEnv *env, jclass c, jint x, jint y) { return NULL; }
JNIEXPORT jint JNICALL F(dd)(JNIEnv *env, jclass c, jstring s) { return 0; }
