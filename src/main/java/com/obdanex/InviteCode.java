/*
 * Validates a six-character invite code against a list loaded from the CodeFile.txt asset, letting
 * at most one code be redeemed per app data store. The redemption is recorded in the "InviteData"
 * SharedPreferences. init must run before JudgeCode, which otherwise shows a toast and returns
 * notInit.
 */
package com.obdanex;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//邀请码相关接口
public class InviteCode
{
    /**
     * Result codes returned by JudgeCode; notInit is the only negative one.
     */
    public final int notInit = -1;
    public final int ok = 0;
    public final int used = 1;
    public final int notExist = 2;
    public final int overLong = 3;
    public final int overShort = 4;
    public final int illegal = 5;

    private final int codeLength = 6;

    private Activity mActivity;
    private List<String> codeArr = null;
    private boolean mInit = false;

    public InviteCode()
    {
        mActivity = UnityPlayer.currentActivity;
    }

    public void init()
    {
        codeArr = readData();
        mInit = true;

    }

    /**
     * Checks run in order: init, length, alphanumeric pattern, the stored flag, then list
     * membership. So "AB12" gives overShort (4) and "AB12C!" gives illegal (5) before any storage
     * is read.
     */
    public int JudgeCode(String str)
    {
        if (!mInit)
        {
            Toast.makeText(mActivity, "没有初始化", Toast.LENGTH_SHORT).show();
            return notInit;
        }
        if (str.length() > codeLength)
        {
            return overLong;
        }
        else if (str.length() < codeLength)
        {
            return overShort;
        }
        else
        {
            Pattern p = Pattern.compile("^[A-Za-z0-9]+$");
            Matcher m = p.matcher(str);
            if (m.matches())
            {
                SharedPreferences.Editor editor = mActivity.getSharedPreferences("InviteData", android.content.Context.MODE_PRIVATE).edit();
                SharedPreferences sp = mActivity.getSharedPreferences("InviteData", android.content.Context.MODE_PRIVATE);
                boolean isInvited = sp.getBoolean("IsInvited", false);
                // Once any valid code has been accepted, every later well-formed code returns
                // used, even one in the list.
                if (isInvited)
                {
                    return used;
                }
                else
                {
                    if (codeArr.contains(str))
                    {
                        editor.putBoolean("IsInvited", true);
                        // commit writes synchronously, so the flag is stored before ok is
                        // returned.
                        editor.commit();
                        return ok;
                    }

                    return notExist;
                }
            }
            else
            {
                return illegal;
            }
        }
    }

    private List<String> readData()
    {
        List<String> arr = new ArrayList<String>();
        try
        {
            InputStream is = mActivity.getAssets().open("CodeFile.txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String text = new String(buffer, "UTF-8");
            // Each line is trimmed, which also strips a trailing carriage return, so "ABC123\r"
            // matches "ABC123". Blank lines become empty entries that the length check keeps from
            // ever matching.
            String[] array = text.split("\n");
            for (int i = 0; i < array.length; i++)
            {
                arr.add(array[i].trim());
            }
            return arr;
        }
        catch (IOException e)
        {
            Toast.makeText(mActivity, "文件读取错误", Toast.LENGTH_SHORT).show();
            // A read failure is shown to the user and then rethrown unchecked, so init never sets
            // mInit.
            throw new RuntimeException(e);
        }
    }
}
