/*
 * Redraws every 4x1 widget instance once and then stops itself. If CMojiWidget4x1.serviceRunning
 * is false, it first starts W41UpdateService. That flag is set by the update service's onStart and
 * run, and cleared by its onDestroy or when isWidgetFlagSet returns false. This makes the service
 * a way to bring the refresh schedule back after it has stopped.
 */
package com.dradenix.mjweathe;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

public class CMojiWidget4x1$W41ChangeCityService extends Service
{
    @Override
    public IBinder onBind(Intent intent)
    {
        AppUtils.log(1, "********widget4x1*********", "ChangeCityService::onBind");
        return null;
    }

    @Override
    public void onDestroy()
    {
        AppUtils.log(1, "********widget4x1*********", "ChangeCityService::onDestroy");
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
        AppUtils.log(1, "********widget4x1*********", "W41ChangeCityService::onStart");
        if(!CMojiWidget4x1.serviceRunning)
        {
            AppUtils.log(1, "********widget4x1*********", "ChangeCityService onReceive, service down! restart service!");
            // startService only queues the start. Both services run on the main thread, so the
            // scheduler's onCreate and onStart run after this method returns, and the redraw below
            // uses the data present now.
            startService(new Intent(this, CMojiWidget4x1$W41UpdateService.class));
        }
        AppUtils.log(1, "********widget4x1*********", "ChangeCityService UpdateImmediatelyService::buildUpdate");
        RemoteViews remoteViews = CMojiWidget4x1.buildRemoteViews(this, true, false);
        if(remoteViews != null)
        {
            AppUtils.log(1, "********widget4x1*********", "ChangeCityService updateViews != null");
            ComponentName componentName = new ComponentName(this, CMojiWidget4x1.class);
            // Passing a ComponentName to updateAppWidget replaces the views of every placed widget
            // of this provider, not a single instance.
            AppWidgetManager.getInstance(this).updateAppWidget(componentName, remoteViews);
            AppUtils.log(1, "********widget4x1*********", "ChangeCityService updateViews != null");
        }
        stopSelf();
    }
}
