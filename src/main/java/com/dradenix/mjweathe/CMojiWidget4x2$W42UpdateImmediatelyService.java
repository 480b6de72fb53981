/*
 * Redraws every 4x2 widget instance and stops itself. W42UpdateService.run schedules this service
 * through an RTC alarm about 500 ms after doAutoUpdate and saveUpdateCityInfo have returned and
 * updating has been cleared. When started that way, the redraw follows the finished fetch, and the
 * join below finds updating false.
 */
package com.dradenix.mjweathe;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

public class CMojiWidget4x2$W42UpdateImmediatelyService extends Service
{

    @Override
    public IBinder onBind(Intent intent)
    {
        AppUtils.log(1, "********widget4x2*********", "UpdateImmediatelyService::onBind");
        return null;
    }

    @Override
    public void onDestroy()
    {
        AppUtils.log(1, "********widget4x2*********", "UpdateImmediatelyService::onDestroy");
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
        AppUtils.log(1, "********widget4x2*********", "UpdateImmediatelyService::onStart");
        AppUtils.log(1, "********widget4x2*********", "UpdateImmediatelyService::buildUpdate");
        // A null result leaves the widgets as they were, and the join step below still runs.
        RemoteViews remoteViews = CMojiWidget4x2.buildRemoteViews(this, true, false);
        if(remoteViews != null)
        {
            AppUtils.log(1, "********widget4x2*********", "updateViews != null");
            ComponentName componentName = new ComponentName(this, CMojiWidget4x2.class);
            AppWidgetManager.getInstance(this).updateAppWidget(componentName, remoteViews);
            AppUtils.log(1, "********widget4x2*********", "updateViews != null");
        }
        AppUtils.log(1, "********widget4x2*********", "UpdateService::JoinThread");
        // Waits at most one second for the last update thread, and only once that thread has
        // cleared updating. An interrupt while waiting is printed and ignored.
        if(!CMojiWidget4x2.updating && CMojiWidget4x2.updateThread != null)
            try
            {
                // join only waits. If the worker is still alive after the timeout, the service
                // stops anyway without touching it.
                CMojiWidget4x2.updateThread.join(1000L);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        stopSelf();
    }
}
