// A stand-in for the device's speech engine, which is not part of this code base: it speaks nothing.
package com.velvalia.ejttsplayer;

import java.io.File;
import java.nio.charset.Charset;

/**
 * Keeps the calls of WrapTTSPlayer working. init needs the resource files to exist; play keeps
 * the text it was given (in the engine's encoding, GBK) instead of speaking it. 0 means success,
 * 5 "not init" as in ErrorInfo.
 */
public class TTSPlayer {

	/** The text of the last play call, and the number of play calls. */
	public static String lastText = null;
	public static int playCount = 0;

	/**
	 * Set by a successful init and cleared by release; while it is false, play, stop and release
	 * return 5.
	 */
	private boolean initialized = false;

	public TTSPlayer()
	{}

	/**
	 * @return 0 when the base and voice resource files exist, 1 otherwise
	 */
	public int init(String baseResPath, String extResPath, String voiceResPath)
	{
		// extResPath is never checked. The base and voice paths must both exist, as a file or a
		// folder.
		if (baseResPath == null || !new File(baseResPath).exists()
				|| voiceResPath == null || !new File(voiceResPath).exists()) {
			return 1;
		}
		initialized = true;
		return 0;
	}

	public int play(int playFlag, byte[] playText)
	{
		if (!initialized) {
			return 5;
		}
		// Locked on the class because lastText and playCount are static and shared by every
		// instance.
		synchronized (TTSPlayer.class) {
			lastText = new String(playText, Charset.forName("GBK"));
			playCount++;
		}
		return 0;
	}

	public int stop(int playFlag)
	{
		return initialized ? 0 : 5;
	}

	public int release()
	{
		if (!initialized) {
			return 5;
		}
		// After release, init may be called again; a second release returns 5.
		initialized = false;
		return 0;
	}
}
