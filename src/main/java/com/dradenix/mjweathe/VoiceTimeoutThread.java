/*
 * Runs voice playback on a separate VoicePlayThread and waits at most 30 seconds. If the thread is
 * still alive, it is interrupted, and CShareData.voiceIdle is then set true.
 */
package com.dradenix.mjweathe;

final class VoiceTimeoutThread extends Thread {

	String voiceText;
	int voiceType;
	final CVAutoVoiceService service;

	public VoiceTimeoutThread(CVAutoVoiceService service,
			String text, int type)
	{
		super("MJVoiceThread");

		this.service = service;
		voiceText = text;
		voiceType = type;
	}

	@Override
	public final void run() {
		Thread t = new VoicePlayThread(this, "MJVoiceWrapperThread");
		t.start();

		try {
			// An interrupted wait is ignored, so the idle flag is still reset.
			t.join(30000);
		} catch (InterruptedException e) { }

		if (t.isAlive()) {
			t.interrupt();
		}
		CShareData.voiceIdle = true;
	}	
}
