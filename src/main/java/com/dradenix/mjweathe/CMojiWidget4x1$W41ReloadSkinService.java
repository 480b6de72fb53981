/*
 * Rebuilds the 4x1 widget skin, redraws every instance once and stops itself. It calls
 * CMojiWidget4x1.initialize, then reloadSkin with the screen size held in shareData, then
 * buildRemoteViews with both flags true. The result is pushed to all widgets of the provider, and
 * nothing is pushed when buildRemoteViews returns null.
 */
package com.dradenix.mjweathe;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

public class CMojiWidget4x1$W41ReloadSkinService extends Service
{

    @Override
    public IBinder onBind(Intent intent)
    {
        AppUtils.log(1, "********widget4x1*********", "W41ReloadSkinService::onBind");
        return null;
    }

    @Override
    public void onDestroy()
    {
        AppUtils.log(1, "********widget4x1*********", "W41ReloadSkinService::onDestroy");
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
        AppUtils.log(1, "********widget4x1*********", "W41ReloadSkinService::onStart");
        CMojiWidget4x1.initialize(this);
        // shareData.screenSize is read only after initialize has run within this same start.
        CMojiWidget4x1.reloadSkin(this, CMojiWidget4x1.shareData.screenSize);
        AppUtils.log(1, "********widget4x1*********", "W41ReloadSkinService::buildUpdate");
        RemoteViews remoteViews = CMojiWidget4x1.buildRemoteViews(this, true, true);
        if(remoteViews != null)
        {
            AppUtils.log(1, "********widget4x1*********", "updateViews != null");
            ComponentName componentName = new ComponentName(this, CMojiWidget4x1.class);
            // Giving a ComponentName to updateAppWidget replaces the views of every placed widget
            // of this provider at once.
            AppWidgetManager.getInstance(this).updateAppWidget(componentName, remoteViews);
            AppUtils.log(1, "********widget4x1*********", "updateViews != null");
        }
        stopSelf();
    }
}
