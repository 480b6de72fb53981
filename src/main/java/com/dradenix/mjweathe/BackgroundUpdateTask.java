/*
 * Captures a screenshot on an AsyncTask worker thread: it calls the view renderer's
 * captureScreenshot with the view's activity, ignores its arguments and returns null.
 */
package com.dradenix.mjweathe;

import android.os.AsyncTask;

/**
 * Runs the renderer's background update off the UI thread.
 */
final class BackgroundUpdateTask extends AsyncTask<Object, Object, Object> {
    private WeatherSurfaceView updater;

    BackgroundUpdateTask(WeatherSurfaceView m) {
    	super();
    	updater = m;
	}

	@Override
    protected final Object doInBackground(Object... unused) {
            updater.viewRenderer.captureScreenshot(updater.activity);

        return(null);
    }        
}
