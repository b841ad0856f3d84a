/*
 * Stand-in for the input engine library gb_im_v5.2 (the natives of
 * com.oblaren.gbime.engine.GBEngineApi). The real engine can't be had here. This one has no
 * word table: it keeps the keys it is sent, offers as candidates the typed keys and their
 * prefixes (codes[i] = the keys each consumes), puts the chosen one in the output buffer that
 * bcaa() returns and keeps the state that aaba() reports. It keeps the user words it is given
 * (adb) while it runs, per language, removes those it is told to (adc) and hands them to the
 * export walk (add, baa); after a commit, the rest of each kept word that begins with the
 * committed text is offered as a follow-up (state 7). The shift state it is told (bad: one-shot
 * shift, caps lock) applies to the letters it keeps. On the 9-key pinyin board (input mode 1)
 * the alternatives (bcd, abd, bba, acb) are the letters of the first pending digit key, as the
 * keyboard labels them. Every other call answers a neutral 0 or null.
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
static int input_mode;
static int shift_once;
static int caps_lock;

#define MAX_WORDS 512
static struct word {
	jchar *text;
	int len;
	int lang;
} words[MAX_WORDS];
static int word_count;
static int walk;

/* The letters each digit key of the 9-key board is labelled with. */
static const char *const digit_letters[10] = {"", "", "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"};

/* A copy of the string's characters, its length in len. */
static jchar *chars_of(JNIEnv *env, jstring text, int *len) {
	*len = (*env)->GetStringLength(env, text);
	jchar *chars = malloc(sizeof(jchar) * (*len + 1));
	(*env)->GetStringRegion(env, text, 0, *len, chars);
	return chars;
}

static void set_output(JNIEnv *env, jstring text) {
	free(output);
	output = NULL;
	output_len = 0;
	if (text != NULL) {
		output = chars_of(env, text, &output_len);
	}
}

static jstring keys_string(JNIEnv *env) {
	return (*env)->NewString(env, keys, key_count);
}

static int find_word(const jchar *text, int len) {
	for (int i = 0; i < word_count; i++) {
		if (words[i].lang == language && words[i].len == len && memcmp(words[i].text, text, sizeof(jchar) * len) == 0) {
			return i;
		}
	}
	return -1;
}

/* The kept words of this language that begin with the output and go on past it: their index
 * into follow (at most PAGE of them); the count is returned. */
static int follow_ups(int *follow) {
	int n = 0;
	for (int i = 0; i < word_count && n < PAGE && output_len > 0; i++) {
		if (words[i].lang == language && words[i].len > output_len
				&& memcmp(words[i].text, output, sizeof(jchar) * output_len) == 0) {
			follow[n++] = i;
		}
	}
	return n;
}

/* After a choice: keys left to convert (1), follow-ups of what was committed (7), or none (0). */
static void update_state(void) {
	int follow[PAGE];
	state = key_count > 0 ? 1 : (follow_ups(follow) > 0 ? 7 : 0);
}

/* The place of the first digit key still pending on the 9-key pinyin board, or -1. */
static int pending_digit(void) {
	for (int i = 0; input_mode == 1 && i < key_count; i++) {
		if (keys[i] >= '2' && keys[i] <= '9') {
			return i;
		}
	}
	return -1;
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
	} else if (key >= 'a' && key <= 'z' && key_count < MAX_KEYS) {
		/* Shift takes the next letter only; caps lock takes them all. */
		keys[key_count++] = (jchar) (caps_lock || shift_once ? key - 'a' + 'A' : key);
		shift_once = 0;
	} else if (((key >= 'A' && key <= 'Z') || (key >= '0' && key <= '9')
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
	if (state == 7) {
		/* The follow-ups: the rest of each kept word after the committed text; they consume no key. */
		int follow[PAGE];
		int total = follow_ups(follow);
		int n = start < total ? total - start : 0;
		jobjectArray page = (*env)->NewObjectArray(env, n, string_class, NULL);
		for (int i = 0; i < n; i++) {
			struct word *w = &words[follow[start + i]];
			(*env)->SetObjectArrayElement(env, page, i, (*env)->NewString(env, w->text + output_len, w->len - output_len));
			jint none = 0;
			if (codes != NULL) {
				(*env)->SetIntArrayRegion(env, codes, i, 1, &none);
			}
		}
		fetched_end = total;
		return page;
	}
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
	update_state();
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

/* The alternatives: 0 when there are some, 1 when not. */
JNIEXPORT jint JNICALL F(bcd)(JNIEnv *env, jclass c) { return pending_digit() >= 0 ? 0 : 1; }

/* The pending digit, then the letters it stands for (the caller skips the first entry). */
JNIEXPORT jobjectArray JNICALL F(abd)(JNIEnv *env, jclass c) {
	int at = pending_digit();
	if (at < 0) {
		return NULL;
	}
	const char *letters = digit_letters[keys[at] - '0'];
	int n = (int) strlen(letters);
	jobjectArray list = (*env)->NewObjectArray(env, n + 1, (*env)->FindClass(env, "java/lang/String"), NULL);
	(*env)->SetObjectArrayElement(env, list, 0, (*env)->NewString(env, keys + at, 1));
	for (int i = 0; i < n; i++) {
		char letter[2] = {letters[i], 0};
		(*env)->SetObjectArrayElement(env, list, i + 1, (*env)->NewStringUTF(env, letter));
	}
	return list;
}

/* How many entries abd() gives. */
JNIEXPORT jint JNICALL F(bba)(JNIEnv *env, jclass c) {
	int at = pending_digit();
	return at < 0 ? 0 : 1 + (int) strlen(digit_letters[keys[at] - '0']);
}

/* Entry i of abd() is chosen: a letter takes the digit's place; entry 0 keeps the digit. */
JNIEXPORT jint JNICALL F(acb)(JNIEnv *env, jclass c, jint i) {
	int at = pending_digit();
	if (at < 0 || i < 0 || i > (int) strlen(digit_letters[keys[at] - '0'])) {
		return 1;
	}
	if (i > 0) {
		keys[at] = (jchar) digit_letters[keys[at] - '0'][i - 1];
	}
	fetched_end = 0;
	return 0;
}

/* The shift state: one-shot shift, caps lock. */
JNIEXPORT jint JNICALL F(bad)(JNIEnv *env, jclass c, jint shift, jint caps) {
	shift_once = shift;
	caps_lock = caps;
	return 0;
}

/* A user word is kept for the current language (the spelling is not needed). */
JNIEXPORT jint JNICALL F(adb)(JNIEnv *env, jclass c, jstring w, jstring s) {
	if (w == NULL) {
		return 1;
	}
	int len;
	jchar *text = chars_of(env, w, &len);
	if (len == 0 || word_count == MAX_WORDS) {
		free(text);
		return 1;
	}
	if (find_word(text, len) >= 0) {
		free(text);
		return 0;
	}
	words[word_count++] = (struct word) {text, len, language};
	return 0;
}

/* A user word is removed: 0 when it was kept. */
JNIEXPORT jint JNICALL F(adc)(JNIEnv *env, jclass c, jstring w) {
	int len;
	jchar *text = chars_of(env, w, &len);
	int i = find_word(text, len);
	free(text);
	if (i < 0) {
		return 1;
	}
	free(words[i].text);
	memmove(words + i, words + i + 1, sizeof(struct word) * (word_count - i - 1));
	word_count--;
	return 0;
}

/* The export walk over the current language's words: add() starts it, baa() gives the next. */
JNIEXPORT jint JNICALL F(add)(JNIEnv *env, jclass c) { walk = 0; return 0; }

JNIEXPORT jstring JNICALL F(baa)(JNIEnv *env, jclass c) {
	while (walk < word_count && words[walk].lang != language) {
		walk++;
	}
	if (walk == word_count) {
		return NULL;
	}
	walk++;
	return (*env)->NewString(env, words[walk - 1].text, words[walk - 1].len);
}

/* The input mode (1: pinyin). */
JNIEXPORT jint JNICALL F(ab)(JNIEnv *env, jclass c, jint mode) { input_mode = mode; return 0; }

/* Neutral answers. */
JNIEXPORT jint JNICALL F(a)(JNIEnv *env, jclass c, jint x, jint y, jbyteArray d) { return 0; }
JNIEXPORT jint JNICALL F(b)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint JNICALL F(d)(JNIEnv *env, jclass c, jint x, jint y, jint z) { return 0; }
JNIEXPORT jint JNICALL F(ac)(JNIEnv *env, jclass c, jint x, jstring s, jint y) { return 0; }
JNIEXPORT jint JNICALL F(ad)(JNIEnv *env, jclass c, jint x, jstring s, jint a, jint b, jint d, jint e, jint f) { return 0; }
JNIEXPORT jint JNICALL F(aaa)(JNIEnv *env, jclass c, jstring s, jint x) { return 0; }
JNIEXPORT jint JNICALL F(aac)(JNIEnv *env, jclass c, jstring s, jint x) { return 0; }
JNIEXPORT jstring JNICALL F(aca)(JNIEnv *env, jclass c) { return NULL; }
JNIEXPORT jint JNICALL F(ba)(JNIEnv *env, jclass c, jcharArray v, jint x, jint y) { return 0; }
JNIEXPORT jint JNICALL F(bb)(JNIEnv *env, jclass c, jcharArray v, jint x, jint y) { return 0; }
JNIEXPORT jint JNICALL F(acc)(JNIEnv *env, jclass c, jstring s, jboolean b) { return 0; }
JNIEXPORT jstring JNICALL F(acd)(JNIEnv *env, jclass c, jint x, jint y, jint z) { return NULL; }
JNIEXPORT jint JNICALL F(bcb)(JNIEnv *env, jclass c, jbyteArray d, jint x, jint y, jint z, jintArray out) { return 0; }
JNIEXPORT jint JNICALL F(bc)(JNIEnv *env, jclass c, jint x) { return 0; }
JNIEXPORT jint JNICALL F(bab)(JNIEnv *env, jclass c, jboolean b) { return 0; }
JNIEXPORT jint JNICALL F(bbd)(JNIEnv *env, jclass c, jint x) { return 0; }
JNIEXPORT jint JNICALL F(cd)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint JNICALL F(bac)(JNIEnv *env, jclass c, jint x, jint y, jint z) { return 0; }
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
