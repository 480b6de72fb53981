/*
 * Passes text to a WrapTTSPlayer. The static block loads the native voice_engine library. init
 * hands two data file paths to the player, play encodes the text through native getEncodeString
 * and sends the bytes to the player, and release frees the player.
 */
package com.dradenix.mjvoice;

import com.velvalia.ejttsplayer.WrapTTSPlayer;

/**
 *	封装好的语音引擎
 */
public class CPackgedVoiceEngine {

	WrapTTSPlayer mPlayer = null;
	byte[] encodeArray = null;
	static {

		System.loadLibrary("voice_engine");
	}

	public CPackgedVoiceEngine() {

		if (mPlayer == null) {
			mPlayer = new WrapTTSPlayer();
		}
	}

	public void init(String dataFile1, String dataFile2) {

		mPlayer.init(dataFile1, dataFile2);
	}

	public void play(String string) {

		// The length passed is the string's byte count in the platform default charset, not its
		// char count. For non-ASCII text the two differ.
		encodeArray = getEncodeString(string, string.getBytes().length);
		mPlayer.play(1, encodeArray);
	}

	public void release() {
		mPlayer.release();
	}

	public native String unimplementedStringFromJNI();

	public native String stringFromJNI();

	public native byte[] getEncodeString(String string, int srcLength);

	public native String getDecodeString(byte[] array, int srcLength);

}
