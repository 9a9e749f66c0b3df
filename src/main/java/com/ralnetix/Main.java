/*
 * Bridges Unity to the ad features: openUrl shows a link in TJWebView, downloadFile starts
 * DownloadService with the same id, title and url extras, and addPackages registers package names
 * under a campaign id and title. BootReceiver and TJWebView read the static maps and call the
 * static UnitySendMessage, so they report to whatever target setCallBack last set.
 */
package com.ralnetix;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class Main{
	private static String callBackClassName="TJAnalysis";
	private static String callBackFunctionName="OnADEvent";
	/**
	 * Both maps use package names as keys and are written together in addPackages, so a key in
	 * packageMap is also in packageMapID.
	 */
	private static Map<String,String> packageMap=new HashMap<String,String>();
	private static Map<String,String> packageMapID=new HashMap<String,String>();
	private Activity mActivity=UnityPlayer.currentActivity;
	
	public static void UnitySendMessage(String param){
		UnityPlayer.UnitySendMessage(callBackClassName, callBackFunctionName,param);
	}
	
	public void setCallBack(String className,String functionName){
		Log.i(Main.class.getName(),"setCallBack: "+className+","+functionName);
		callBackClassName=className;
		callBackFunctionName=functionName;
    }
	
	public void openUrl(String id,String title,String url){
		Log.i(Main.class.getName(), "打开链接:"+url);
        Intent intent=new Intent();  
        intent.setClass(mActivity, TJWebView.class);  
        intent.putExtra("id", id);  
        intent.putExtra("title", title);  
        intent.putExtra("url", url);  
        mActivity.startActivity(intent);
	}
	
	public void downloadFile(String id,String title,String url){
		Log.i(Main.class.getName(), "下载链接:"+url);
		Intent intent=new Intent(mActivity,DownloadService.class);
		intent.putExtra("id", id);  
		intent.putExtra("title", title);  
        intent.putExtra("url", url);  
        mActivity.startService(intent);
	}
	
	/**
	 * The list is split on commas without trimming, so "a.b, c.d" stores " c.d" with a leading
	 * space. Registering a package again overwrites its title and ID.
	 */
	public void addPackages(String id,String title,String packages){
		String[] packageNames=packages.split(",");
		for(int i=0;i<packageNames.length;i++){
			packageMap.put(packageNames[i], title);
			packageMapID.put(packageNames[i], id);
		}
	}
	
	public static boolean containPackage(String packageName){
		return packageMap.containsKey(packageName);
	}
	
	public static String getPackageTitle(String packageName){
		// An unregistered package gives "未知" rather than null.
		return containPackage(packageName)?packageMap.get(packageName):"未知";
	}
	
	public static String getPackageID(String packageName){
		return containPackage(packageName)?packageMapID.get(packageName):"未知";
	}
}
