package com.velvalia.ejttsplayer;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * TTSPlayer 封装类
 */
public class WrapTTSPlayer {
	//--------------------- variabLE--------------------
	public static final int OK = 0;
	public static final int ERROR = -1;
	public static final int TTS_PLAYER_PLAY_ASYNC = 0;                 
	public static final int TTS_PLAYER_PLAY_SYNC = 1;  
	private TTSPlayer player = new TTSPlayer();
	
	//------------------------------------------
	
	public WrapTTSPlayer()
	{}
	
	/**
	 * Initialization on default
	 * @param context
	 * @return
	 * 		OK      on success
	 *      ERROR   if the player could not be initialized
	 */
	public int init(Context context)
	{
		// Resources are read from the app's native lib folder, e.g.
		// /data/data/<package>/lib/libdmpackage.so.
		String packageName = context.getApplicationInfo().packageName;
		String libDir = "/data/data/" + packageName + "/lib/";
		
		String baseResPath = libDir + "libcnpackage_zn.so";
		String voiceResPath = libDir + "libdmpackage.so";
		String extResPath = null;
		
		int ret;
		
		Log.v("WarpTTSPlayer", "Player init");					
		// Any earlier session is stopped and released first, so init can be called again to reload
		// resources.
		player.stop(TTS_PLAYER_PLAY_ASYNC);
		player.release();
		ret = player.init(baseResPath, extResPath, voiceResPath);		
		if (ret != 0) {
			Log.e("WarpTTSPlayer", "Player init error,Info:" + ErrorInfo.getErrorInfo(ret));
			return ERROR;
		}
		return OK;
	}

	/**
	 * Initialization with custom resource
	 * @param baseResPath
	 * 			基本资源包的路径
	 * @param voiceResPath
	 * 			发音人资源包的路径
	 * @return
	 * 		OK      on success
	 *      ERROR   if the path is null or missing, or the player could not be initialized
	 */
	public int init(String baseResPath, String voiceResPath)
	{
		int ret = 0;
		if(baseResPath == null)
			return ERROR;
		//determine the path exist
		File file = new File(baseResPath);
		// Only the base resource is checked; voiceResPath is passed on unchecked, even if null.
		if(!file.exists())
		{
			Log.e("WarpTTSPlayer", "Player init error, base lib is not exist!");
			return ERROR;
		}		
		String extResPath = null;
		Log.v("WarpTTSPlayer", "Player init");				
		
		// Any earlier session is stopped and released first, so init can be called again.
		player.stop(TTS_PLAYER_PLAY_ASYNC);
		player.release();
		
		ret = player.init(baseResPath, extResPath, voiceResPath);	
		if(ret != 0)
		{
			Log.e("WarpTTSPlayer", "Player init error,Info:" + ErrorInfo.getErrorInfo(ret));
			return ERROR;
		}
		
		return OK;		
	}
	
	/**
	 * Play text 
	 * @param playFlag
	 * 			playing flag, TTS_PLAYER_PLAY_ASYNC or TTS_PLAYER_PLAY_SYNC
	 * @param playText
	 * 			text 
	 */
	public void play(int playFlag, byte[] playText)
	{
		Log.v("WarpTTSPlayer", "Player play");
		int ret;
		// Stops any current playback before new text starts.
		player.stop(TTS_PLAYER_PLAY_SYNC); 		
		ret = player.play(playFlag, playText);		
		// Failures are only logged; play returns nothing, so callers never see an error.
		if (ret != 0) {
			Log.e("WarpTTSPlayer", "Player play ERR:" + ErrorInfo.getErrorInfo(ret));
		}
	}
	
	/**
	 * Release player
	 */
	public void release()
	{
		Log.v("WarpTTSPlayer", "Player release");
		int ret;
		// Playback is stopped before the player is released.
		player.stop(TTS_PLAYER_PLAY_ASYNC);
		ret = player.release();
		if (ret != 0) {
			Log.e("WarpTTSPlayer", "Player release error,Info:" + ErrorInfo.getErrorInfo(ret));
		}
	}
	
}
