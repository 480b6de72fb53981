/*
 * Ends CVAutoVoiceService once its voice player is done. Message 0 just stops the service, and
 * message 1 also schedules the next automatic voice run through AlarmManager before stopping.
 */
package com.dradenix.mjweathe;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class VoiceServiceHandler extends Handler
{
	private CVAutoVoiceService service;
	
	VoiceServiceHandler(CVAutoVoiceService voiceService)
	{
		super();
		
		service = voiceService;
	}
	
	public final void handleMessage(Message msg) 
	{
		super.handleMessage(msg);
		
		switch(msg.what)
		{
			case 0:
				
				if(service.voicePlayer != null)
				{
					try
					{
						// Blocks the handler's thread for at most one second while playback ends.
						// An interrupt is logged, and the service stops anyway.
						service.voicePlayer.join(1000);
					}
					catch(InterruptedException e)
					{
						e.printStackTrace();
					}
				}
				
				service.stopSelf();
				
				break;
				
			case 1:
				
				if(service.voicePlayer != null)
				{
					try
					{
						service.voicePlayer.join(1000);
					}
					catch(InterruptedException e)
					{
						e.printStackTrace();
					}
				}
				
        		// The next run falls 24 hours less 10 minutes from now: 86,400,000 − 600,000 =
        		// 85,800,000 ms, which is 23 h 50 min later.
        		long triggerTime = System.currentTimeMillis();
        		triggerTime += (24 * 3600 * 1000);
        		triggerTime -= (10 * 60 * 1000);
        		
        		Intent autoVoice = new Intent("");
        		autoVoice.setClass(service, CVAutoVoiceService.class);
        		autoVoice.putExtra("voliceplay", "com.dradenix.mjweathe.voliceplay.alarm");
        		// Request code 0 and flags 0 yield the same PendingIntent each time, so each call
        		// to set replaces the previous alarm rather than adding another.
        		PendingIntent sender = PendingIntent.getService(service, 0, autoVoice, 0);
        		AlarmManager alarm = (AlarmManager)service.getSystemService(Context.ALARM_SERVICE);
        		alarm.set(AlarmManager.RTC_WAKEUP, triggerTime, sender);
        		
        		service.stopSelf();
        		
				break;
				
			default:
				break;
		}
    }
}
