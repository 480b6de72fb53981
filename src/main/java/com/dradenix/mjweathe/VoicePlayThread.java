package com.dradenix.mjweathe;

import android.os.Message;
import android.util.Log;

import com.dradenix.mjvoice.CPackgedVoiceEngine;

/**
 * 语音播报线程
 * 
 */
final class VoicePlayThread extends Thread {
	private VoiceTimeoutThread timeoutThread;

	VoicePlayThread(VoiceTimeoutThread timeoutThread, String name) {
		super(name);
		this.timeoutThread = timeoutThread;
	}

	/**
	 * voiceIdle is false while the engine plays and true again after release. Then a message
	 * whose what is voiceType is sent.
	 */
	@Override
	public void run() {
		// 开始语音播报
		CShareData.voiceIdle = false;
		timeoutThread.service.voiceEngine = new CPackgedVoiceEngine();// 新建语音引擎模块的处理类
		// The engine reads its data from these two fixed sdcard files.
		timeoutThread.service.voiceEngine.init("/sdcard/moji/tempdata/1.dat",
				"/sdcard/moji/tempdata/2.dat");// 加载语音引擎模块需要的元数据
		// 进行语音合成播报
		try {
			// release() in finally runs whether play succeeds or throws.
			timeoutThread.service.voiceEngine.play(timeoutThread.voiceText);
		} catch (Exception ex) {
			Log.e(timeoutThread.service.tag, "Exception occurs:", ex);
		} finally {
			// 退出语音引擎
			timeoutThread.service.voiceEngine.release();// 归还语音引擎实例
		}

		CShareData.voiceIdle = true;

		Message msg = timeoutThread.service.handler.obtainMessage(this.timeoutThread.voiceType);
		timeoutThread.service.handler.sendMessage(msg);
	}
}
