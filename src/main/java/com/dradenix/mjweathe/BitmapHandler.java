/*
 * Hands a bitmap carried in a message to a callback; the no-argument Handler constructor binds it
 * to the creating thread's looper, so the callback runs on that thread.
 */
package com.dradenix.mjweathe;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class BitmapHandler  extends Handler { 

 private RemoteImageCache loader;
 private BitmapCallback target;
 private String key;
 BitmapHandler(RemoteImageCache cacheLoader, BitmapCallback target, String key) 
 { 
  super(); 
  this.loader = cacheLoader; 
  this.target = target; 
  this.key = key; 
 } 

 public void handleMessage(Message message) 
 { 
	Bitmap bitmap = (Bitmap) message.obj;
	target.onBitmapReady(bitmap);

 }

}
