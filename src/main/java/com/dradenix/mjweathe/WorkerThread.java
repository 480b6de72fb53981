/*
 * Runs a Looper thread whose handler, a UIThreadHandler created on that thread, is returned by
 * getHandler. Once the handler exists, the thread posts message 201 to startHandler so the creator
 * can fetch it. refreshWhileCityVisible redraws the city view about every 30 ms until any stop
 * condition holds.
 */
package com.dradenix.mjweathe;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

final class WorkerThread extends Thread {
    final WeatherSurfaceView surface;
    private Handler startHandler = null;
    /**
     * Assigned on this thread inside run and read from other threads by getHandler, which returns
     * null until then.
     */
    private Handler uiHandler = null;

    public WorkerThread(WeatherSurfaceView surface, Handler startHandler) {
        this.surface = surface;
        this.startHandler = startHandler;
    }

    public final Handler getHandler() {
        return uiHandler;
    }

    /**
     * Refreshes the renderer about every 30 ms on the calling thread, and returns as soon as any
     * stop condition holds. The city is read once, so a later change of currentPage is not seen
     * here.
     */
    public final void refreshWhileCityVisible() {
        WeatherInfoHolder city = surface.activity.shareData.getCity(surface.activity.shareData.currentPage);
        while (true) {
            // Example: three vertical scrolls keep refreshing, but a fourth makes
            // verticalScrollCount 4 and ends the loop. An empty updateTime also stops it.
            if (surface.animationState == ServiceState.ST_STARTING
                    || surface.viewRenderer == null
                    || surface.viewRenderer.getCurrentType() != ViewType.VT_CITY
                    || surface.activity.shareData.inSubActivity
                    || surface.verticalScrollCount > 3
                    || city.status != UpdateState.ST_OK
                    || !(city.updateTime.length() > 0)) {
                return;
            } else {
                try {
                    surface.viewRenderer.drawFullFrame();
                    // An interrupt only cuts one sleep short; the loop keeps going and rechecks
                    // every condition.
                    sleep(30);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    @Override
    public final void run() {
        Log.d("moji-----------", "CUIThread::run() ID = "
                + Thread.currentThread().getName());
        // Looper.prepare must run before the handler is created, so the handler binds to this
        // thread's queue.
        Looper.prepare();
        this.uiHandler = new UIThreadHandler(this);
        // Message 201 is sent only after uiHandler is assigned, so getHandler no longer returns
        // null once the message arrives.
        startHandler.sendMessageDelayed(
                startHandler.obtainMessage(201), 0);

        // loop blocks until the looper quits; only then does the stop log run.
        Looper.loop();
        Log.d("moji-----------", "ui thread is stop");
    }
}
