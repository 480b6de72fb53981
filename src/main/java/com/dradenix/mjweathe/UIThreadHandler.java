/*
 * Drives drawing on the thread that builds it, because the no-argument Handler constructor binds
 * to that thread's Looper. Messages ask the owner's surface to redraw, play swipe and rebound
 * animations, or quit the loop. Cases 230, 231 and 234 keep drawing every 30 ms until a flag set
 * elsewhere changes, and this thread handles no other message in the meantime. Most cases do
 * nothing once the activity's surfaceGone is set.
 */
package com.dradenix.mjweathe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

final class UIThreadHandler extends Handler {

	private WorkerThread uiOwner;

	UIThreadHandler(WorkerThread owner) {
		super();
		uiOwner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
        Log.d("weather-----------", "CUIThreadHandler::handleMessage get one message id = " + msg.what);
        WeatherInfoHolder weather;

        switch (msg.what) {
			case 233:
                uiOwner.refreshWhileCityVisible();
                break;
			case 230:
				if (!uiOwner.surface.activity.surfaceGone) {
					uiOwner.surface.viewRenderer.updateDecor(
							AutoUpdateType.AT_S2_UPDATE, uiOwner.surface.activity.shareData.currentPage);
					uiOwner.surface.viewRenderer.redrawAll(false, true, false, false);
					// Draws only the decoration while cityRefreshing stays true, then does a full
					// redraw. Another thread must clear the flag for this loop to end.
					while (uiOwner.surface.activity.shareData.cityRefreshing) {
						uiOwner.surface.viewRenderer.drawDecorOnly();
						try {
							Thread.sleep(30L);
						} catch (InterruptedException ignored) {
						}
                    }
					uiOwner.surface.viewRenderer.redrawAll(false, false, false, false);
                }
                break;
			case 202:
				// stops the worker thread's message loop
                Looper.myLooper().quit();
                break;
			case 203:
				if (!uiOwner.surface.activity.surfaceGone) {
					uiOwner.surface.viewRenderer.redrawAll(false, false, true, true);
					uiOwner.refreshWhileCityVisible();
				}
				break;
			case 231:
				if (!uiOwner.surface.activity.surfaceGone) {
					uiOwner.surface.viewRenderer.updateDecor(AutoUpdateType.AT_S1_CITY_UPATE,
							uiOwner.surface.activity.shareData.currentPage);
					uiOwner.surface.viewRenderer.redrawAll(false, true, false, false);
					// Same pattern as 230, but waits on indexRefreshing after a city-update
					// decoration.
					while (uiOwner.surface.activity.shareData.indexRefreshing) {
						uiOwner.surface.viewRenderer.drawDecorOnly();
						try {
							Thread.sleep(30L);
						} catch (InterruptedException ignored) {
						}
                    }
					uiOwner.surface.viewRenderer.redrawAll(false, false, false, false);
                }
                break;
			case 234:
				// Runs even when surfaceGone is set, drawing frames at pendingOffset until
				// animationState leaves ST_STARTING.
				while (uiOwner.surface.animationState == ServiceState.ST_STARTING) {
					uiOwner.surface.viewRenderer.drawFrame(uiOwner.surface.pendingOffset);
					try {
						Thread.sleep(30L);
					} catch (InterruptedException ignored) {
					}
                }
				break;
			case 223:
				if (!uiOwner.surface.activity.surfaceGone) {
					uiOwner.surface.viewRenderer.animateSwipe(ViewDirection.VCD_LEFT);
					uiOwner.surface.animationState = ServiceState.ST_NONE;
				    // Drops swipe messages queued during the animation so they do not replay after
				    // it finishes.
				    removeMessages(223);
				    removeMessages(224);
				}
			    break;
			case 224:
				if (!uiOwner.surface.activity.surfaceGone) {
					uiOwner.surface.viewRenderer.animateSwipe(ViewDirection.VCD_RIGHT);
					uiOwner.surface.animationState = ServiceState.ST_NONE;
					removeMessages(223);
					removeMessages(224);
				}
	            break;
			case 226:
				if (!uiOwner.surface.activity.surfaceGone) {
					// arg1 carries the rebound amount from the sender. Afterwards the city data is
					// refreshed only while the city view is showing.
					uiOwner.surface.viewRenderer.animateRebound(msg.arg1);
					uiOwner.surface.animationState = ServiceState.ST_NONE;
					weather = uiOwner.surface.activity.shareData.getCity(
							uiOwner.surface.activity.shareData.currentPage);
	                if (uiOwner.surface.viewRenderer.getCurrentType() == ViewType.VT_CITY) {
						uiOwner.surface.updateCityIfNeeded(weather);
	                }
	                uiOwner.refreshWhileCityVisible();
	            }
	            break;
			default:
				break;
	    }
	}
}
