package com.dradenix.mjweathe;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.format.Time;
import android.widget.RemoteViews;

import java.util.Date;

/**
 * Long-running service that schedules 4x1 widget refreshes. It reschedules itself through
 * AlarmManager and runs each network update on its own thread. While updating is set,
 * onStart starts no second thread.
 */
public class CMojiWidget4x1$W41UpdateService extends Service
    implements Runnable
{

    @Override
    public IBinder onBind(Intent intent)
    {
        AppUtils.log(1, "********widget4x1*********", "UpdateService::onBind");
        return null;
    }

    @Override
    public void onCreate()
    {
        AppUtils.log(1, "********widget4x1*********", "UpdateService::onCreate");
        // Screen on and off broadcasts reach only receivers registered at runtime, so this one is
        // registered here and unregistered in onDestroy.
        IntentFilter intentfilter = new IntentFilter("android.intent.action.SCREEN_ON");
        intentfilter.addAction("android.intent.action.SCREEN_OFF");
        CMojiWidget4x1.screenReceiver = new CScreenReceiver();
        registerReceiver(CMojiWidget4x1.screenReceiver, intentfilter);
        setForeground(true);
        CMojiWidget4x1.initialize(this);
        AppUtils.log(1, "********widget4x1*********", "UpdateService::onCreate finish");
    }

    @Override
    public void onDestroy()
    {
        AppUtils.log(1, "********widget4x1*********", "UpdateService::onDestroy");
        CMojiWidget4x1.serviceRunning = false;
        if(CMojiWidget4x1.screenReceiver != null)
            unregisterReceiver(CMojiWidget4x1.screenReceiver);
        // This intent is built the same way as the ones in onStart, so the cancel matches the
        // pending self-alarm.
        Intent intent = new Intent("");
        intent.setClass(this, CMojiWidget4x1$W41UpdateService.class);
        PendingIntent pendingintent = PendingIntent.getService(this, 0, intent, 0);
        ((AlarmManager)getSystemService("alarm")).cancel(pendingintent);
        try
        {
            // The process exits only while the widget flag is still set. Anything thrown on the
            // way is logged and ignored.
            if(CMojiWidget4x1.isWidgetFlagSet(this))
                System.exit(0);
        }
        catch(Exception exception)
        {
            AppUtils.log(1, "********widget4x1*********", "UpdateService::onDestroy error , e = " + exception.toString());
        }
    }

    @Override
    public void onStart(Intent intent, int j)
    {
        super.onStart(intent, j);
        AppUtils.log(1, "********widget4x1*********", "onStart curTime = " + System.currentTimeMillis() / 1000L + ", screenOffFlag = " + CMojiWidget4x1.screenOffFlag);
        // Without the widget flag, the service resets the widget state and stops without
        // scheduling another alarm.
        if(!CMojiWidget4x1.isWidgetFlagSet(this))
        {
            AppUtils.log(1, "********widget4x1*********", "onStart not used me!");
            CMojiWidget4x1.serviceRunning = false;
            CMojiWidget4x1.state = WeatherSyncState.WS_INIT;
            stopSelf();
        } else
        {
            CMojiWidget4x1.serviceRunning = true;
            String s = "";
            if(intent != null && intent.getAction() != null)
                s = intent.getAction().toString();
            long l;
            // The update-now action forces a delay of 1 s. That falls inside the 0–60 s window
            // below, so an update starts.
            if(s.equals("com.dradenix.mjweathe.widget.update.now"))
            {
                l = 1L;
            } else
            {
                AppUtils.log(1, "------------------------", "UpdateService::GetNextUpdateTimes");
                l = CMojiWidget4x1.getNextUpdateDelay(this);
                AppUtils.log(1, "------------------------", "UpdateService::GetNextUpdateTimes rest time = " + l);
            }
            AppUtils.log(1, "********widget4x1*********", "onStart restUpdateTime = " + l);
            // An update due within 60 s (0 to 60 inclusive) starts the worker thread. A negative
            // or longer delay only redraws the widget.
            if(l <= 60L && l >= 0L)
            {
                if(!CMojiWidget4x1.updating)
                {
                    CMojiWidget4x1.updating = true;
                    CMojiWidget4x1.updateThread = new Thread(this);
                    CMojiWidget4x1.updateThread.start();
                }
            } else
            {
                RemoteViews remoteviews = CMojiWidget4x1.buildRemoteViews(this, false, false);
                if(remoteviews != null)
                {
                    ComponentName componentname = new ComponentName(this, CMojiWidget4x1.class);
                    AppWidgetManager.getInstance(this).updateAppWidget(componentname, remoteviews);
                }
            }
            // While the update thread runs, the next wake-up is 30 s away instead of the computed
            // delay.
            if(CMojiWidget4x1.updating)
                l = 30L;
            AppUtils.log(1, "********widget4x1*********", "onStart restUpdateTime = " + l);
            // Only intents carrying screen_state take this branch. The previous self-alarm is
            // cancelled and replaced.
            if(intent != null && intent.hasExtra("screen_state"))
            {
                CMojiWidget4x1.screenOffFlag = intent.getBooleanExtra("screen_state", false);
                AppUtils.log(1, "********widget4x1*********", "onStart getBooleanExtra = " + CMojiWidget4x1.screenOffFlag);
                Intent intent1 = new Intent("");
                intent1.setClass(this, CMojiWidget4x1$W41UpdateService.class);
                PendingIntent pendingintent = PendingIntent.getService(this, 0, intent1, 0);
                AlarmManager alarmmanager = (AlarmManager)getSystemService("alarm");
                alarmmanager.cancel(pendingintent);
                long l1;
                if(!CMojiWidget4x1.screenOffFlag)
                {
                    l1 = System.currentTimeMillis() + 500L;
                    RemoteViews remoteviews = CMojiWidget4x1.buildRemoteViews(this, false, false);
                    if(remoteviews != null)
                    {
                        ComponentName componentname = new ComponentName(this, CMojiWidget4x1.class);
                        AppWidgetManager.getInstance(this).updateAppWidget(componentname, remoteviews);
                    }
                } else
                {
                    // -1 means no update is due; check again in a day
                    l1 = (l == -1L ? 86400L : l) * 1000L + System.currentTimeMillis();
                }
                AppUtils.log(1, "================", " System.currentTimeMillis() = " + System.currentTimeMillis() / 1000L);
                AppUtils.log(1, "================", "nextTime = " + l1 / 1000L);
                Time time = new Time();
                time.set(l1);
                // Type 1 is AlarmManager.RTC: wall-clock time that does not wake a sleeping
                // device.
                alarmmanager.set(1, time.toMillis(false), pendingintent);
                if(!CMojiWidget4x1.updating && CMojiWidget4x1.shouldUpdateNow(this))
                {
                    CMojiWidget4x1.updating = true;
                    CMojiWidget4x1.updateThread = new Thread(this);
                    CMojiWidget4x1.updateThread.start();
                }
            } else
            if(!CMojiWidget4x1.needExit)
            {
                long l1;
                if(!CMojiWidget4x1.screenOffFlag)
                {
                    // wake up at the start of the next minute
                    int restTime = 60 - (new Date()).getSeconds();
                    // Date.getSeconds can return 60 or 61 at a leap second, and the clamp keeps
                    // the delay at least 1 s. At 12:00:45 the delay is 15 s.
                    if(restTime <= 0)
                        restTime = 1;
                    AppUtils.log(1, "*******", "restTime = " + restTime);
                    l1 = System.currentTimeMillis() + restTime * 1000;
                } else
                {
                    // With the screen off, the wake-up comes after l seconds. For example, l = 30
                    // gives now + 30000 ms.
                    l1 = (l == -1L ? 86400L : l) * 1000L + System.currentTimeMillis();
                }
                AppUtils.log(1, "================", " System.currentTimeMillis() = " + System.currentTimeMillis() / 1000L);
                AppUtils.log(1, "================", "nextTime = " + l1 / 1000L);
                Time time = new Time();
                time.set(l1);
                long l3 = time.toMillis(false);
                Intent intent1 = new Intent("");
                intent1.setClass(this, CMojiWidget4x1$W41UpdateService.class);
                PendingIntent pendingintent = PendingIntent.getService(this, 0, intent1, 0);
                ((AlarmManager)getSystemService("alarm")).set(1, l3, pendingintent);
            } else
            {
                CMojiWidget4x1.needExit = false;
                stopSelf();
                System.exit(0);
            }
        }
    }

    @Override
    public void run()
    {
        AppUtils.log(1, "service thread", "Processing thread started");
        // Without a network no update is tried, but the redraw alarm below is still set.
        if(AppUtils.isNetworkAvailable(this))
        {
            // retry the update once if the first attempt fails
            boolean flag = CMojiWidget4x1.doAutoUpdate(this);
            if(flag)
                flag = true;
            else
                flag = CMojiWidget4x1.doAutoUpdate(this);
            CMojiWidget4x1.saveUpdateCityInfo(this, flag);
        } else
        {
            AppUtils.log(1, "service thread", "Processing thread started , planeMode = " + CMojiWidget4x1.planeMode);
        }
        // Clearing the flag lets the next onStart start a new thread.
        CMojiWidget4x1.updating = false;
        CMojiWidget4x1.serviceRunning = true;
        Time time = new Time();
        // Schedules the UpdateImmediatelyService redraw 500 ms from now. The same intent with
        // request code 0 yields the same PendingIntent, so any earlier alarm for it is replaced.
        time.set(System.currentTimeMillis() + 500L);
        long l = time.toMillis(false);
        Intent intent = new Intent("");
        intent.setClass(this, CMojiWidget4x1$W41UpdateImmediatelyService.class);
        PendingIntent pendingintent = PendingIntent.getService(this, 0, intent, 0);
        ((AlarmManager)getSystemService("alarm")).set(1, l, pendingintent);
    }
}
