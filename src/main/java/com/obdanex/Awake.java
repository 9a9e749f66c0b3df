/*
 * Polls once a second whether the app's process is in the foreground and measures how long each
 * stay in the background lasted. It then reports the result to a Unity object through
 * UnitySendMessage. startAwake resets the state and starts a fresh Timer whose task owns the
 * transition logic, and stopAwake cancels it. setTime and setCallBack change the threshold and
 * target used by later ticks. The counters are written on the Timer thread, while the setters run
 * on the caller's thread.
 */
package com.obdanex;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Awake
{
    private final String TAG = "Unity_Awake";

    /**
     * Threshold compared against the number of background ticks, so with the one-second period it
     * acts as seconds.
     */
    private int mWaitTime = 0;
    private boolean mIsBG = false;
    private int inBGCount = 0;
    /**
     * Captured once when the object is built, from whatever activity Unity holds at that moment.
     */
    private Activity mActivity = UnityPlayer.currentActivity;
    private Timer mTimer;

    private String callBackClassName = "DRANERIA";
    private String callBackFunctionName = "OnAwakeResult";

    public Awake()
    {

    }

    public void startAwake(int waitTime)
    {
        mWaitTime = waitTime;
        mIsBG = false;
        inBGCount = 0;
        if (mTimer != null)
        {
            mTimer.cancel();
        }
        // A cancelled Timer cannot schedule again, so each start needs a new one.
        mTimer = new Timer();
        setTimerTask();
    }

    public void stopAwake()
    {
        if (mTimer != null)
        {
            mTimer.cancel();
        }
    }

    public void setTime(int waitTime)
    {
        mWaitTime = waitTime;
    }

    private void setTimerTask()
    {
        mTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                if (isForeground(mActivity))
                {
                    if (mIsBG)
                    {
                        // Example: with mWaitTime 5, three background ticks send "off|3" and six
                        // ticks send "on|6".
                        if (inBGCount >= mWaitTime)
                        {
                            Log.i(TAG, "打开唤醒广告");
                            UnityPlayer.UnitySendMessage(callBackClassName, callBackFunctionName, "on|" + inBGCount);
                        }
                        else
                        {
                            Log.i(TAG, "时间不足，不打开唤醒广告，时间：" + inBGCount);
                            UnityPlayer.UnitySendMessage(callBackClassName, callBackFunctionName, "off|" + inBGCount);
                        }
                        mIsBG = false;
                        inBGCount = 0;
                    }
                }
                else
                {
                    // The first background tick after a foreground tick starts a new count, so
                    // each absence is measured on its own.
                    if (!mIsBG)
                    {
                        mIsBG = true;
                        inBGCount = 0;
                    }
                    inBGCount++;
                }
            }
        }, 1000, 1000);
    }

    //判断程序是否在前台运行
    private boolean isForeground(Context context)
    {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : list)
        {
            if (appProcess.processName.equals(context.getPackageName()))
            {
                // Only IMPORTANCE_FOREGROUND counts, so a visible but unfocused process counts as
                // background.
                return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }

        // A process list with no matching entry is treated as background.
        return false;
    }

    public void setCallBack(String className, String functionName)
    {
        callBackClassName = className;
        callBackFunctionName = functionName;
    }
}
