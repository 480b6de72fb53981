/*
 * Turns gestures on the weather surface into changes to the shared activity state, the renderer
 * and the dialogs. What a gesture does depends on the renderer's current view type. On the index
 * grid, taps and long presses pick one of the city cells. On the city view, taps hit the
 * move-done, refresh, skin or index touch areas, or a forecast day. Horizontal scrolls drag the
 * view through drawFrame, while steep vertical scrolls on the city or detail view are counted and
 * their direction recorded. Taps and long presses do nothing until both networkReady and uiReady
 * are set.
 */
package com.dradenix.mjweathe;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

final class SurfaceGestureListener extends GestureDetector.SimpleOnGestureListener {
    private WeatherSurfaceView surface;
    /**
     * Time of the previous single tap, used only to compute the gap that is logged.
     */
    private long lastTapTime = 0L;
    /**
     * X of the current gesture's down event. onScroll subtracts it from the latest X to get the
     * total horizontal drag.
     */
    private float downX = 0;

    SurfaceGestureListener(WeatherSurfaceView surface) {
        this.surface = surface;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        // Double taps are consumed without any action.
        return true;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        downX = e.getX();
        // Returning true from onDown lets GestureDetector deliver the later scroll, fling and tap
        // callbacks for this gesture.
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling only shows the wait tip while a refresh is pending; otherwise it has no effect
        // of its own.
        if (surface.viewRenderer.isRefreshPending())
            Toast.makeText(surface.context, surface.activity.getString(R.string.tip_wait), Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        // Continues only when both networkReady and uiReady are true.
        if (!surface.activity.networkReady || !surface.activity.uiReady)
            return;

        // A pending refresh blocks long presses and shows the wait tip.
        if (surface.viewRenderer.isRefreshPending()) {
            Toast.makeText(surface.context, surface.activity.getString(R.string.tip_wait), Toast.LENGTH_SHORT).show();
            return;
        }
        // The layout is chosen by the current orientation, so hit tests match what is drawn.
        WidgetLayout layout = surface.activity.layoutHelper.getLayout(surface.activity.shareData.orientation);
        if (surface.viewRenderer.getCurrentType() == ViewType.VT_INDEX) {
            int slot = layout.hitCellIndex(e.getX(), e.getY());
            // A negative slot is a miss; only cells 0 to 8 are handled.
            if (slot >= 0 && slot < 9) {
                // 显示城市详细信息
                WeatherInfoHolder city = surface.activity.shareData.getCity(slot);
                if (city.status != UpdateState.ST_NOSET) {
                    surface.activity.shareData.currentPage = slot;
                    surface.viewRenderer.redrawAll(false, false, false, false);
                    surface.retryCount = 0;
                    surface.messageDialog.showItemsDialog(slot);
                } else if (city.status == UpdateState.ST_NOSET) {
                    // Cities fill in order: an empty slot opens add-city only if it is slot 0 or
                    // the slot before it is set. Example: with slots 0 and 1 set, a long press on
                    // empty slot 2 opens add-city, while one on empty slot 3 does nothing.
                    if (slot == 0 || (slot > 0 && surface.activity.shareData.getCity(slot - 1).status != UpdateState.ST_NOSET))
                        surface.activity.openAddCity(slot, surface.messageHandler, false);
                }
            }
        } else if (surface.viewRenderer.getCurrentType() == ViewType.VT_CITY) {
            int dayIndex = layout.hitForecastIndex(e.getX(), e.getY());
            if (dayIndex >= 0) {
                // The pressed day applies to the city on currentPage, and the detail dialog opens
                // only when that city's status is ST_OK.
                WeatherInfoHolder city = surface.activity.shareData.getCity(surface.activity.shareData.currentPage);
                if (city.status == UpdateState.ST_OK) {
                    surface.messageDialog.showWeatherDetailDialog(dayIndex);
                    surface.activity.shareData.resetFlags();
                }
            }
        }
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Flags are reset on every scroll event, before either branch runs.
        surface.activity.shareData.resetFlags();
        // Counts as vertical only when |dy| exceeds |dx| with a ratio of at least 1.3 on the city
        // or detail view. Example: dx 10 and dy 20 give 2.0 and count; dx 10 and dy 12 give 1.2
        // and go to the horizontal branch. With dx 0 the ratio is infinite and passes.
        if (Math.abs(distanceX) < Math.abs(distanceY) && Math.abs((distanceY / distanceX)) >= 1.3f
                && (surface.viewRenderer.getCurrentType() == ViewType.VT_CITY
                || surface.viewRenderer.getCurrentType() == ViewType.VT_DETAIL)) {
            // A verticalScrollCount above 3 ends the refresh loop in WorkerThread.
            ++surface.verticalScrollCount;
            // GestureDetector reports distanceY as previous minus current, so a positive value
            // means the finger moved up.
            if (distanceY > 0) {
                surface.swipeBackward = true;
            } else {
                surface.swipeBackward = false;
            }
        } else {
            // Drags are ignored while a refresh is pending. Otherwise animationState becomes
            // ST_STARTING, which also blocks taps below and ends the refresh loop in WorkerThread.
            if (!surface.viewRenderer.isRefreshPending()) {
                surface.animationState = ServiceState.ST_STARTING;
                // Example: a down at x 100 and a current x of 40 draw the frame at an offset of
                // -60.
                surface.viewRenderer.drawFrame(e2.getX() - downX);
            }
        }
        return true;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        long now = MainActivity.currentTimeMillis();
        long elapsed = now - lastTapTime;
        // lastTapTime is set before the readiness check, so even ignored taps count toward the
        // next logged gap.
        lastTapTime = MainActivity.currentTimeMillis();
        Log.d("moji-----------", "onSingleTapUp, last event escaped time is : "
                + elapsed);

        if (!surface.activity.networkReady || !surface.activity.uiReady)
            return true;

        WidgetLayout layout = surface.activity.layoutHelper.getLayout(surface.activity.shareData.orientation);
        if (surface.viewRenderer.getCurrentType() == ViewType.VT_INDEX) {
            // While a drag has set ST_STARTING, grid taps are ignored.
            if (surface.animationState == ServiceState.ST_STARTING)
                return true;
            // In edit mode, only a hitFrameIndex hit counts: it ends edit mode, cancels networkThread
            // and saves state.
            if (surface.activity.shareData.editMode) {
                int frameSlot = layout.hitFrameIndex(e.getX(), e.getY());
                // A miss on the frame leaves edit mode on, and the tap has no other effect.
                if (frameSlot >= 0) {
                    // 存储城市排列顺序
                    surface.activity.shareData.editMode = false;

                    if (surface.networkThread != null)
                        surface.networkThread.cancelTask();
                    surface.activity.shareData.saveState();
                }
            } else {
                // A negative slot means the tap hit no cell.
                int slot = layout.hitCellIndex(e.getX(), e.getY());
                if (slot >= 0) {
                    WeatherInfoHolder city = surface.activity.shareData.getCity(slot);
                    if (city.status == UpdateState.ST_NOSET) {
                        // Same fill-in-order rule as for long presses.
                        if (slot == 0 || (slot > 0 && surface.activity.shareData.getCity(slot - 1).status != UpdateState.ST_NOSET))
                            surface.activity.openAddCity(slot, surface.messageHandler, false);
                    } else {
                        // redrawAll runs only when the selection changes; saving, the slide and
                        // message 233 happen on every tap of a set city.
                        if (surface.activity.shareData.currentPage != slot) {
                            surface.activity.shareData.currentPage = slot;
                            surface.viewRenderer.redrawAll(false, false, true, true);
                        }
                        surface.activity.settings.saveCurrentPage(surface.activity.shareData.currentPage);
                        surface.viewRenderer
                                .animateSwipe(ViewDirection.VCD_LEFT);

                        // The city passed in is the tapped one, which is also the city on
                        // currentPage after the lines above.
                        surface.updateCityIfNeeded(city);
                        Message message = new Message();
                        message.what = 233;
                        surface.uiHandler.sendMessage(message);
                    }
                }
            }
        } else if (surface.viewRenderer.getCurrentType() == ViewType.VT_CITY) {
            if (surface.animationState == ServiceState.ST_STARTING)
                return true;
            // In move mode only moveDoneTouch acts, but retryCount is reset on every tap.
            if (surface.activity.shareData.moveMode) {
                surface.retryCount = 0;
                if (layout.moveDoneTouch.contains(e.getX(), e.getY())) {
                    surface.activity.shareData.moveMode = false;

                    if (surface.networkThread != null)
                        surface.networkThread.cancelTask();
                    surface.activity.shareData.saveState();
                    if (surface.uiHandler != null) {
                        Message message = new Message();
                        message.what = 233;
                        surface.uiHandler.sendMessage(message);
                    }
                }
            } else if (layout.refreshTouch.contains(e.getX(), e.getY())) {
                surface.retryCount = 0;
                // An empty current city always opens add-city at slot 0, not at currentPage.
                WeatherInfoHolder c = surface.activity.shareData.getCity(surface.activity.shareData.currentPage);
                // Only the status is read here; the refresh branch then marks this same holder.
                if (c.status == UpdateState.ST_NOSET) {
                    surface.messageDialog.dismissDialogs();
                    surface.activity.openAddCity(0, surface.messageHandler, false);
                } else {
                    // Without a network an error dialog is shown and the city keeps its status,
                    // because this check runs before ST_UPDATING is set.
                    if (!AppUtils.isNetworkAvailable(surface.context)) {
                        surface.messageDialog.dismissDialogs();
                        surface.messageDialog.showMessageDialog(R.string.m_network_error);
                        return true;
                    }

                    // The status changes at once on this thread, not when the handler later runs
                    // message 105.
                    c.status = UpdateState.ST_UPDATING;

                    Message msg = surface.messageHandler
                            .obtainMessage(105);
                    // arg1 carries the index of the city just marked ST_UPDATING.
                    msg.arg1 = surface.activity.shareData.currentPage;
                    surface.messageHandler.sendMessage(msg);
                }
            } else if (layout.skinTouch.contains(e.getX(), e.getY())) {
                // The skin selector is not opened at 640x960 or 540x960. Setting inSubActivity also
                // ends the refresh loop.
                if (surface.activity.shareData.resolutionType != ScreenResolution.SR_640_960 && surface.activity.shareData.resolutionType != ScreenResolution.SR_540_960) {
                    // Both flags are set before startActivity, so they are already in place when
                    // the other activity starts.
                    surface.activity.shareData.keepSurfaceState = true;
                    surface.activity.shareData.inSubActivity = true;
                    Intent i = new Intent();
                    // The skin selector is started by explicit class name within this package.
                    i.setClassName("com.dradenix.mjweathe",
                            "com.dradenix.mjweathe.COSDSkinSelector");
                    surface.activity.startActivity(i);
                } else {
                    surface.messageDialog.showMessageDialog(R.string.dont_change_skin);
                }

            } else if (layout.indexTouch.contains(e.getX(), e.getY())) {
                // Opens CPopupWindows by class name; unlike the skin path, no shared flags are
                // set.
                Intent intent = new Intent();
                intent.setClassName("com.dradenix.mjweathe",
                        "com.dradenix.mjweathe.CPopupWindows");
                surface.activity.startActivity(intent);
            } else {
                // Any other tap on the city view tries the forecast days, the same way a long
                // press does.
                int dayIndex = layout.hitForecastIndex(e.getX(), e.getY());
                if (dayIndex >= 0) {
                    WeatherInfoHolder city = surface.activity.shareData.getCity(surface.activity.shareData.currentPage);
                    if (city.status == UpdateState.ST_OK) {
                        surface.messageDialog.showWeatherDetailDialog(dayIndex);
                        surface.activity.shareData.resetFlags();
                    }
                }
            }
        }
        return true;
    }
}
