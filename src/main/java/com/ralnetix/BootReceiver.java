/*
 * Watches package update, install and removal broadcasts. It reports events for packages
 * registered in Main to Unity as ID|title|event|package messages. A fresh install of a registered
 * package also starts its launch activity and reports that launch.
 */
package com.ralnetix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver{
	private String TAG="Unity_TJAD_BootReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {    	
		// Only packages registered through Main.addPackages send a Unity message, in the form
		// ID|title|event|package. Every other package is only logged. An update is reported once,
		// by PACKAGE_REPLACED, not by the removed and added broadcasts flagged as replacing.
		if (intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")) {
			// The data URI has the form package:<name>, so the scheme-specific part is the bare
			// name, e.g. package:com.example.app gives com.example.app.
			String packageName = intent.getData().getSchemeSpecificPart();
			if(Main.containPackage(packageName)){
				// ID and title come from the maps filled by Main.addPackages, e.g.
				// "ID:7|Promo|更新应用|com.example.app".
				Main.UnitySendMessage("ID:"+Main.getPackageID(packageName)+"|"+Main.getPackageTitle(packageName)+"|更新应用|"+packageName);
				Log.i(TAG,"ID:"+Main.getPackageID(packageName)+"|"+Main.getPackageTitle(packageName)+"|更新推广应用:"+packageName);
			}
			Log.i(TAG,"更新了:" + packageName);
		}
		// A missing EXTRA_REPLACING extra reads as false, so such broadcasts count as fresh
		// installs.
		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED") && !intent.getBooleanExtra(Intent.EXTRA_REPLACING,false)) {
			String packageName = intent.getData().getSchemeSpecificPart();
			if(Main.containPackage(packageName)){
				Main.UnitySendMessage("ID:"+Main.getPackageID(packageName)+"|"+Main.getPackageTitle(packageName)+"|安装应用|"+packageName);
				Log.i(TAG,"ID:"+Main.getPackageID(packageName)+"|"+Main.getPackageTitle(packageName)+"|安装推广应用:"+packageName);
			
				// The launch message is sent only after startActivity returns, so if the launch
				// throws, Unity has the install message but no launch message.
				Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
				context.startActivity(LaunchIntent);
				Main.UnitySendMessage("ID:"+Main.getPackageID(packageName)+"|"+Main.getPackageTitle(packageName)+"|启动应用|"+packageName);
				Log.i(TAG,"ID:"+Main.getPackageID(packageName)+"|"+Main.getPackageTitle(packageName)+"|启动推广应用:"+packageName);
			}
			Log.i(TAG,"安装了:" + packageName );
		}    
		if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED") && !intent.getBooleanExtra(Intent.EXTRA_REPLACING,false)) {
			String packageName = intent.getData().getSchemeSpecificPart();
			if(Main.containPackage(packageName)){
				Main.UnitySendMessage("ID:"+Main.getPackageID(packageName)+"|"+Main.getPackageTitle(packageName)+"|卸载应用|"+packageName);
				Log.i(TAG,"ID:"+Main.getPackageID(packageName)+"|"+Main.getPackageTitle(packageName)+"|卸载推广应用:"+packageName);
			}
			Log.i(TAG,"卸载了:" + packageName );
		}
	}
}
