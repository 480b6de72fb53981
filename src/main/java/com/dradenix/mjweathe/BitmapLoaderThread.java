/*
 * Downloads and decodes one image away from the calling thread, caches it under its key, then
 * posts it to the given handler, such as a BitmapHandler, for delivery.
 */
package com.dradenix.mjweathe;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.lang.ref.SoftReference;

final class BitmapLoaderThread extends Thread { 
  private RemoteImageCache loader;
  private Context context;
  private String key;
  private String path;
  private Handler handler; 
    
  BitmapLoaderThread(RemoteImageCache cacheLoader, Context context, String key, String path, Handler handler) {
	  super();
	  this.loader = cacheLoader;
	  this.context = context;
	  this.key = key;
	  this.path = path;
	  this.handler = handler;
  }
    
  public void run() {
	  Bitmap bitmap = RemoteImageCache.downloadAndDecode(context, key, path);
	  // A soft reference lets the garbage collector reclaim cached bitmaps under memory pressure.
	  loader.cache.put(key, new SoftReference<Bitmap>(bitmap));
	  handler.sendMessage(handler.obtainMessage(0, bitmap));
  }
}
