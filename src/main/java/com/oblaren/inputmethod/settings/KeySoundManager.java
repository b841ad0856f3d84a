/*
 * Plays the standard keypress sound through the system AudioManager, scaled by the ring stream
 * volume, from a single shared instance. The constructor fetches the AudioManager and reads the
 * ringer mode once, and playKeyDown reads the ringer mode again on every key before playing.
 */
package com.oblaren.inputmethod.settings;

import android.content.Context;
import android.media.AudioManager;

import com.oblaren.gbime.engine.EngineUtils;

/**
 * 按键音的管理器
 *
 */
final public class KeySoundManager {

    private static KeySoundManager instance = null;
    private Context context;

    // 静默模式
	private boolean silentMode;
	// 声音管理
	private AudioManager audioManager;
	// 音量
	private float volume = 1f;


	// 取得KeySoundManager实例
    public static KeySoundManager getInstance(Context context){
    	// A null context before the first call leaves instance null, so the caller gets null back;
    	// later calls ignore their context and return the first instance.
    	if(instance==null && context!=null){
    		instance = new KeySoundManager(context);
    	}
    	return instance;
    }

	private KeySoundManager(Context context){
		this.context = context;
		refreshRingerMode();
	}

	private void refreshRingerMode(){
	    if (audioManager == null) {
	    	audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	    }
		silentMode = (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL);
	}

	public void playKeyDown(){

        if (audioManager == null) {
        	refreshRingerMode();
        }
		silentMode = (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL);

        silentMode = false;
		if(!silentMode){
			volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_RING);
	        EngineUtils.logDebugTag("SoundManager", getClass().getName() + "#playKeyDown STREAM_RING FX_VOLUME = " + volume);
	        // Divides the ring stream volume index by ten to get the effect volume, so a ring
	        // volume of 7 gives 0.7.
	        volume = (float)volume / 10f;
	        audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, volume);
		}
    }
}
