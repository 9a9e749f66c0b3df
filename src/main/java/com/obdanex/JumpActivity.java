/*
 * Acts as a launcher trampoline that reads the class name of the activity to open from its own
 * manifest meta-data key "LauncherActivity", falling back to Unity's player activity. It starts
 * that activity and finishes itself.
 */
package com.obdanex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

public class JumpActivity extends Activity
{
    private Class<?> jumpClass;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String activityPath = getMetaValue("LauncherActivity", "com.unity3d.player.UnityPlayerActivity");
        try
        {
            jumpClass = Class.forName(activityPath);
            startActivity(new Intent(this, jumpClass));
            // Finishing removes this activity from the back stack; when the class is not found it
            // stays open with only a toast.
            finish();
        }
        catch (ClassNotFoundException e)
        {
            Toast.makeText(this, "未设置跳转Activity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Suppresses the API-level lint check for the two-argument Bundle.getString.
     */
    @SuppressLint("NewApi")
    private String getMetaValue(String key, String defValue)
    {
        try
        {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            if (info.metaData != null)
            {
                return info.metaData.getString(key, defValue);
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // fall back to the default value
        }
        // Reached when the activity has no meta-data or its component cannot be found.
        return defValue;
    }

}
