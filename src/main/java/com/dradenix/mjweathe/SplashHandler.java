/*
 * Splash screen handler. Message 0 finishes the splash, opens the main screen by its action with
 * the extra CalledFrom="splash" and sets a zoom transition; every other message is ignored.
 */
package com.dradenix.mjweathe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class SplashHandler extends Handler{
	private CSplashScreen splashSc;
	SplashHandler(CSplashScreen splash){
		splashSc=splash;
	}
	
	@Override 
	public void handleMessage(Message msg) { 

		switch (msg.what) { 
		case 0:	
			splashSc.finish();
			Intent intent = new Intent("com.dradenix.mjweathe.MainActivity");
			Bundle bundle = new Bundle();
			bundle.putString("CalledFrom", "splash");
			intent.putExtras(bundle);
			splashSc.startActivity(intent);	
			// Must follow startActivity to apply to the transition it just started.
			splashSc.overridePendingTransition( R.anim.zoomin , R.anim.zoomout );
			break;							
		
		default:
			break;
		} 
	} 
}
