/*
 * Schedules a relaunch of the app's launcher activity about one second ahead through AlarmManager,
 * then kills the current process so the alarm starts a fresh one. getInstance hands out one shared
 * instance. restart ignores its params argument and reads UnityPlayer.currentActivity, so that
 * activity must already be set. If the package manager or launch intent is missing, it logs an
 * error and leaves the process running.
 */
package com.talvirio.Util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

// 重启工具
public class RestartUtil
{
    private static RestartUtil _instance;
    private static final int RESTART_DELAY = 1000;
    private static final String TAG = "Bleach";
    
    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    static public RestartUtil getInstance()
    {
        if ( _instance == null )
        { _instance = new RestartUtil(); }
        return _instance;
    }

    public void restart( String params )
    {
        Activity act = UnityPlayer.currentActivity;
        PackageManager pm = act.getPackageManager();
        if ( pm != null )
        {
            Intent mStartActivity = pm.getLaunchIntentForPackage( act.getPackageName() );
            if ( mStartActivity != null )
            {
                int mPendingIntentId = 223344;
                // FLAG_CANCEL_CURRENT replaces any pending intent with the same request code, so
                // repeated calls schedule only the newest launch.
                PendingIntent mPendingIntent = PendingIntent.getActivity( act, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT );
                AlarmManager mgr = ( AlarmManager ) act.getSystemService( Context.ALARM_SERVICE );
                // From API 19 alarms set with set() may be batched and delayed, so setExact keeps
                // the relaunch near the 1000 ms RESTART_DELAY.
                if ( Build.VERSION.SDK_INT >= 19 )
                { mgr.setExact( AlarmManager.RTC, System.currentTimeMillis() + RESTART_DELAY, mPendingIntent ); }
                else
                { mgr.set( AlarmManager.RTC, System.currentTimeMillis() + RESTART_DELAY, mPendingIntent ); }
                // The alarm is held by the system, so it still fires after this process dies;
                // killing must come after scheduling or nothing relaunches.
                android.os.Process.killProcess( android.os.Process.myPid() );
            }
            else
            { Log.e( TAG, "Was not able to restart application, mStartActivity null" ); }
        }
        else
        { Log.e( TAG, "Was not able to restart application, PM null" ); }
    }
}
