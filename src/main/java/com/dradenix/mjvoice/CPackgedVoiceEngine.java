package com.dradenix.mjvoice;

import com.velvalia.ejttsplayer.WrapTTSPlayer;

import java.nio.charset.Charset;

/**
 *	封装好的语音引擎
 */
public class CPackgedVoiceEngine {

	WrapTTSPlayer mPlayer = null;
	byte[] encodeArray = null;
	// The engine's own library is not part of this code base: the text encoding it did is done
	// in Java below, and the native methods that no one calls stay unbound.

	public CPackgedVoiceEngine() {

		if (mPlayer == null) {
			mPlayer = new WrapTTSPlayer();
		}
	}

	public void init(String dataFile1, String dataFile2) {

		mPlayer.init("/sdcard/moji/tempdata/1.dat",
				"/sdcard/moji/tempdata/2.dat");
	}

	public void play(String string) {

		// The length passed is the byte count in the default charset, not the character count.
		encodeArray = getEncodeString(string, string.getBytes().length);
		mPlayer.play(1, encodeArray);
	}

	public void release() {
		mPlayer.release();
	}

	public native String unimplementedStringFromJNI();

	public native String stringFromJNI();

	/** The text in the engine's encoding, GBK; srcLength is not needed for that. */
	public byte[] getEncodeString(String string, int srcLength) {
		return string.getBytes(Charset.forName("GBK"));
	}

	public native String getDecodeString(byte[] array, int srcLength);

}
