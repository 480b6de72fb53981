/*
 * Keeps the 4x2 widgets on a timer. Each onStart asks CMojiWidget4x2 how many seconds remain until
 * the next data update, starts a worker thread when that is within a minute, redraws, and sets one
 * RTC alarm that starts this same service again. run fetches off the main thread, clears the
 * shared updating flag and schedules W42UpdateImmediatelyService to redraw. The state lives in
 * static fields of CMojiWidget4x2, which the other 4x2 services also read. onDestroy undoes the
 * receiver registration from onCreate and cancels the alarm.
 */
package com.dradenix.mjweathe;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.format.Time;
import android.widget.RemoteViews;

import java.util.Date;

/**
 * Long-running service that schedules 4x2 widget refreshes. It reschedules itself through
 * AlarmManager and runs each network update on its own thread. While updating is set,
 * onStart starts no second thread.
 */
public class CMojiWidget4x2$W42UpdateService extends Service
    implements Runnable
{

    @Override
    public IBinder onBind(Intent intent)
    {
        AppUtils.log(1, "********widget4x2*********", "UpdateService::onBind");
        return null;
    }

    @Override
    public void onCreate()
    {
        AppUtils.log(1, "********widget4x2*********", "UpdateService::onCreate");
        // The receiver is kept in a static field so onDestroy can unregister the same instance. It
        // is registered for both screen-on and screen-off broadcasts.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        CMojiWidget4x2.screenReceiver = new CScreenReceiver();
        registerReceiver(CMojiWidget4x2.screenReceiver, intentFilter);
        setForeground(true);
        CMojiWidget4x2.initialize(this);
        AppUtils.log(1, "********widget4x2*********", "UpdateService::onCreate finish");
    }

    @Override
    public void onDestroy()
    {
        AppUtils.log(1, "********widget4x2*********", "UpdateService::onDestroy");
        // Clearing serviceRunning lets W42ChangeCityService see that the scheduler is down and
        // start it again.
        CMojiWidget4x2.serviceRunning = false;
        if(CMojiWidget4x2.screenReceiver != null)
            unregisterReceiver(CMojiWidget4x2.screenReceiver);
        // This intent (class plus request code 0) matches the one onStart uses, so cancel removes
        // the pending restart alarm.
        Intent intent = new Intent("");
        intent.setClass(this, CMojiWidget4x2$W42UpdateService.class);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);
        ((AlarmManager)getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
        try
        {
            // The process is ended only when isWidgetFlagSet returns true. When it returns false
            // or throws, the exception is logged and the service just finishes.
            if(CMojiWidget4x2.isWidgetFlagSet(this))
                System.exit(0);
        }
        catch(Exception exception)
        {
            AppUtils.log(1, "********widget4x2*********", "UpdateService::onDestroy error , e = " + exception.toString());
        }
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
        AppUtils.log(1, "********widget4x2*********", "onStart curTime = " + System.currentTimeMillis() / 1000L + ", screenOffFlag = " + CMojiWidget4x2.screenOffFlag);
        // When isWidgetFlagSet returns false, the service marks itself down, resets the sync state
        // to WS_INIT and stops without setting any alarm.
        if(!CMojiWidget4x2.isWidgetFlagSet(this))
        {
            AppUtils.log(1, "********widget4x2*********", "onStart not used me!");
            CMojiWidget4x2.serviceRunning = false;
            CMojiWidget4x2.state = WeatherSyncState.WS_INIT;
            stopSelf();
        } else
        {
            CMojiWidget4x2.serviceRunning = true;
            String action = "";
            if(intent != null && intent.getAction() != null)
                action = intent.getAction().toString();
            long restUpdateTime;
            if(action.equals("com.dradenix.mjweathe.widget.update.now"))
            {
                // A delay of 1 falls inside the 0 to 60 window below, so this action forces a
                // fetch unless one is already running.
                restUpdateTime = 1L;
            } else
            {
                AppUtils.log(1, "------------------------", "UpdateService::GetNextUpdateTimes");
                restUpdateTime = CMojiWidget4x2.getNextUpdateDelay(this);
                AppUtils.log(1, "------------------------", "UpdateService::GetNextUpdateTimes rest time = " + restUpdateTime);
            }
            AppUtils.log(1, "********widget4x2*********", "onStart restUpdateTime = " + restUpdateTime);
            // Example: a delay of 45 starts the worker unless updating is already set. A delay of
            // 120, or -1, starts none.
            if(restUpdateTime <= 60L && restUpdateTime >= 0L && !CMojiWidget4x2.updating)
            {
                // updating is set before start, so it is already true if onStart runs again while
                // the fetch is in progress. run clears it when the fetch ends.
                CMojiWidget4x2.updating = true;
                CMojiWidget4x2.updateThread = new Thread(this);
                CMojiWidget4x2.updateThread.start();
            }
            // The redraw happens on every start, whether or not a fetch was just begun, using
            // whatever data CMojiWidget4x2 holds at this moment.
            RemoteViews remoteViews = CMojiWidget4x2.buildRemoteViews(this, false, false);
            if(remoteViews != null)
            {
                ComponentName componentName = new ComponentName(this, CMojiWidget4x2.class);
                AppWidgetManager.getInstance(this).updateAppWidget(componentName, remoteViews);
            }
            if(CMojiWidget4x2.updating)
                restUpdateTime = 30L;
            AppUtils.log(1, "********widget4x2*********", "onStart restUpdateTime = " + restUpdateTime);
            // A screen_state extra sets screenOffFlag. When the flag is false, the widgets are
            // redrawn again and the next start comes in 500 ms. When it is true, the next start
            // waits for the delay.
            if(intent != null && intent.hasExtra("screen_state"))
            {
                CMojiWidget4x2.screenOffFlag = intent.getBooleanExtra("screen_state", false);
                AppUtils.log(1, "********widget4x2*********", "onStart getBooleanExtra = " + CMojiWidget4x2.screenOffFlag);
                Intent alarmIntent = new Intent("");
                alarmIntent.setClass(this, CMojiWidget4x2$W42UpdateService.class);
                // The same class, empty action and request code 0 give an equal PendingIntent each
                // time, so set replaces any earlier restart alarm rather than adding one.
                PendingIntent pendingIntent = PendingIntent.getService(this, 0, alarmIntent, 0);
                AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(pendingIntent);
                long nextTime;
                if(!CMojiWidget4x2.screenOffFlag)
                {
                    nextTime = System.currentTimeMillis() + 500L;
                    RemoteViews refreshedViews = CMojiWidget4x2.buildRemoteViews(this, false, false);
                    if(refreshedViews != null)
                    {
                        ComponentName componentName = new ComponentName(this, CMojiWidget4x2.class);
                        AppWidgetManager.getInstance(this).updateAppWidget(componentName, refreshedViews);
                    }
                } else
                {
                    // -1 means no update is due; check again in a day
                    nextTime = (restUpdateTime == -1L ? 86400L : restUpdateTime) * 1000L + System.currentTimeMillis();
                }
                AppUtils.log(1, "================", " System.currentTimeMillis() = " + System.currentTimeMillis() / 1000L);
                AppUtils.log(1, "================", "nextTime = " + nextTime / 1000L);
                Time time = new Time();
                // Time keeps only whole seconds, so the alarm time drops the milliseconds of
                // nextTime.
                time.set(nextTime);
                // RTC: wall-clock time that does not wake a sleeping device.
                alarmManager.set(AlarmManager.RTC, time.toMillis(false), pendingIntent);
                // A screen_state start can still begin a fetch when shouldUpdateNow returns true
                // and no worker runs, even if the delay check above started none.
                if(!CMojiWidget4x2.updating && CMojiWidget4x2.shouldUpdateNow(this))
                {
                    CMojiWidget4x2.updating = true;
                    CMojiWidget4x2.updateThread = new Thread(this);
                    CMojiWidget4x2.updateThread.start();
                }
            } else
            if(!CMojiWidget4x2.needExit)
            {
                // This branch is an ordinary start with no screen_state extra while needExit is
                // false. The alarm set here keeps the service cycling.
                long nextTime;
                if(!CMojiWidget4x2.screenOffFlag)
                {
                    // wake up at the start of the next minute
                    int restTime = 60 - (new Date()).getSeconds();
                    if(restTime <= 0)
                        restTime = 1;
                    AppUtils.log(1, "*******", "restTime = " + restTime);
                    // Example: at 10:20:45, getSeconds is 45, restTime is 15, and nextTime is now
                    // plus 15000 ms.
                    nextTime = System.currentTimeMillis() + restTime * 1000;
                } else
                {
                    // With the screen off, the wake-up comes after restUpdateTime seconds. For
                    // example, restUpdateTime = 30 gives now + 30000 ms.
                    nextTime = (restUpdateTime == -1L ? 86400L : restUpdateTime) * 1000L + System.currentTimeMillis();
                }
                AppUtils.log(1, "================", " System.currentTimeMillis() = " + System.currentTimeMillis() / 1000L);
                AppUtils.log(1, "================", "nextTime = " + nextTime / 1000L);
                Time time = new Time();
                time.set(nextTime);
                long wakeTime = time.toMillis(false);
                Intent alarmIntent = new Intent("");
                alarmIntent.setClass(this, CMojiWidget4x2$W42UpdateService.class);
                PendingIntent pendingIntent = PendingIntent.getService(this, 0, alarmIntent, 0);
                ((AlarmManager)getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, wakeTime, pendingIntent);
            } else
            {
                // needExit is cleared and no new alarm is set here before the process ends.
                CMojiWidget4x2.needExit = false;
                stopSelf();
                System.exit(0);
            }
        }
    }

    @Override
    public void run()
    {
        AppUtils.log(1, "service thread", "Processing thread started");
        // Without a network no fetch is made, but the thread still clears updating and schedules
        // the redraw, so a later onStart can try again.
        if(AppUtils.isNetworkAvailable(this))
        {
            // retry the update once if the first attempt fails
            boolean updated = CMojiWidget4x2.doAutoUpdate(this);
            if(!updated)
                updated = CMojiWidget4x2.doAutoUpdate(this);
            CMojiWidget4x2.saveUpdateCityInfo(this, updated);
        }
        // Clearing updating before the redraw alarm lets W42UpdateImmediatelyService reach its
        // join of this thread.
        CMojiWidget4x2.updating = false;
        CMojiWidget4x2.serviceRunning = true;
        Time time = new Time();
        time.set(System.currentTimeMillis() + 500L);
        long wakeTime = time.toMillis(false);
        Intent intent = new Intent("");
        intent.setClass(this, CMojiWidget4x2$W42UpdateImmediatelyService.class);
        // The W42UpdateImmediatelyService class makes this PendingIntent differ from the restart
        // alarm's, so both alarms stay scheduled.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);
        ((AlarmManager)getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, wakeTime, pendingIntent);
    }
}
