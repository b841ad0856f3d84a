/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which can't be had here.
 * There is no speech service: what is "heard" is the text of the system property
 * "speech.result", given as the recogniser's JSON result; without it, listening ends with the
 * "no speech" error (10118).
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public final class SpeechRecognizer {
	private final HashMap<String, String> parameters = new HashMap<String, String>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private RecognizerListener listener;

	public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		if (initListener != null) {
			recognizer.handler.post(new Runnable() {
				public void run() {
					initListener.onInit(0);
				}
			});
		}
		return recognizer;
	}

	public boolean setParameter(String key, String value) {
		parameters.put(key, value);
		return true;
	}

	public int startListening(RecognizerListener recognizerListener) {
		listener = recognizerListener;
		listener.onBeginOfSpeech();
		return 0;
	}

	/** The speaker stops: the result, or the error, is delivered afterwards, as a service does. */
	public void stopListening() {
		final RecognizerListener l = listener;
		listener = null;
		if (l == null) {
			return;
		}
		l.onEndOfSpeech();
		final String text = System.getProperty("speech.result", "");
		handler.post(new Runnable() {
			public void run() {
				deliver(l, text);
			}
		});
	}

	private static void deliver(RecognizerListener l, String text) {
		if (text.length() == 0) {
			l.onError(new SpeechError(10118, "no speech"));
			return;
		}
		try {
			JSONArray ws = new JSONArray();
			for (int i = 0; i < text.length(); i++) {
				JSONObject cw = new JSONObject().put("w", text.substring(i, i + 1));
				ws.put(new JSONObject().put("cw", new JSONArray().put(cw)));
			}
			l.onResult(new RecognizerResult(new JSONObject().put("ws", ws).toString()), true);
		} catch (JSONException e) {
			l.onError(new SpeechError(20001, e.toString()));
		}
	}
}
