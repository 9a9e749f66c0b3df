/*
 * Keeps static share state that Unity fills and ShareActivity reads. setKey registers platform
 * credentials and appends platforms to share_mediasList. SetShare builds one ShareContent per
 * platform in contentMap. Each Share overload stores content, then starts ShareActivity on the UI
 * thread with the board or a single platform. Results go back through the static UnitySendMessage
 * to a Unity object and method that setCallBack can change.
 */
package com.aldalio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.net.utils.SocializeNetUtils;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Social {
	/**
	 * Static, so ShareActivity's listener can reach the current Unity target without a Social
	 * instance.
	 */
	private static String callBackClassName="DRANERIA";
	private static String callBackFunctionName="OnShareResult";
	public static Map<SHARE_MEDIA,ShareContent> contentMap=new HashMap<SHARE_MEDIA,ShareContent>();
	/**
	 * Append-only: nothing here removes or deduplicates entries, so repeated setKey calls add the
	 * same platform again.
	 */
	public static ArrayList<SHARE_MEDIA> share_mediasList = new ArrayList<SHARE_MEDIA>();
	/**
	 * Read once when the instance is built; every toast, intent and UMImage here uses this
	 * activity.
	 */
	private Activity mActivity=UnityPlayer.currentActivity;
	private final String sinaCBUrl="http://sns.whalecloud.com";
	
	public void init(String appKey) {
		UMShareAPI.init(mActivity,appKey);
	}
	
	/**
	 * Exact match on the name; an unknown name changes nothing. WEIXIN adds two platforms, QQ two,
	 * SINA one.
	 */
	public void setKey(String media,String appkey,String appSecret){
		if(media.equals("WEIXIN")){
	        PlatformConfig.setWeixin(appkey, appSecret);
	        share_mediasList.add(SHARE_MEDIA.WEIXIN);
	        share_mediasList.add(SHARE_MEDIA.WEIXIN_CIRCLE);
	        checkWeixin();
		}else if(media.equals("QQ")){
	        PlatformConfig.setQQZone(appkey, appSecret);
	        share_mediasList.add(SHARE_MEDIA.QQ);
	        share_mediasList.add(SHARE_MEDIA.QZONE);
		}else if(media.equals("SINA")){
			PlatformConfig.setSinaWeibo(appkey, appSecret,sinaCBUrl);
	        share_mediasList.add(SHARE_MEDIA.SINA);
		}
	}
	
	/**
	 * Registers all three services and adds five platforms in the order WEIXIN, WEIXIN_CIRCLE, QQ,
	 * QZONE, SINA.
	 */
	public void setKey(String weixinappkey,String weixinSecret,String QQappkey,String QQSecret,String sinaKey,String sinaSecret){
        PlatformConfig.setWeixin(weixinappkey, weixinSecret);
        PlatformConfig.setQQZone(QQappkey, QQSecret);
        PlatformConfig.setSinaWeibo(sinaKey, sinaSecret,sinaCBUrl);
        share_mediasList.add(SHARE_MEDIA.WEIXIN);
        share_mediasList.add(SHARE_MEDIA.WEIXIN_CIRCLE);
        share_mediasList.add(SHARE_MEDIA.QQ);
        share_mediasList.add(SHARE_MEDIA.QZONE);
        share_mediasList.add(SHARE_MEDIA.SINA);
        checkWeixin();
	}
	
	/**
	 * Same as the overload below with isAll true: every registered platform gets this content.
	 */
	public void Share(final String title,final String text,final String image,final String url){
		SetShare(title, text, image, url,true);
		mActivity.runOnUiThread(new Runnable(){
	    	public void run(){
	    		Intent intent=new Intent(mActivity,ShareActivity.class);
	    	    Bundle bundle=new Bundle();  
		        bundle.putBoolean("hasBoard", true); 
		        intent.putExtras(bundle);
	    		mActivity.startActivity(intent);
	    	}
		});
	}
	
	/**
	 * With isAll false, platforms that already have content keep it and only platforms without any
	 * are filled.
	 */
	public void Share(final String title,final String text,final String image,final String url,boolean isAll){
		SetShare(title, text, image, url,isAll);
		mActivity.runOnUiThread(new Runnable(){
	    	public void run(){
	    		Intent intent=new Intent(mActivity,ShareActivity.class);
	    	    Bundle bundle=new Bundle();  
		        bundle.putBoolean("hasBoard", true); 
		        intent.putExtras(bundle);
	    		mActivity.startActivity(intent);
	    	}
		});
	}
	
	/**
	 * type must be a SHARE_MEDIA constant name such as "QQ"; hasBoard false makes ShareActivity
	 * share straight to that platform.
	 */
	public void Share(final String type,final String title,final String text,final String image,final String url){
		SetShare(type,title, text, image, url);
		mActivity.runOnUiThread(new Runnable(){
	    	public void run(){
	    		Intent intent=new Intent(mActivity,ShareActivity.class);
	    		Bundle bundle=new Bundle();  
		        bundle.putBoolean("hasBoard", false); 
		        bundle.putString("media", type); 
		        intent.putExtras(bundle);
	    		mActivity.startActivity(intent);
	    	}
		});
	}
	
	public void SetShare(String title,String text,String image,String url,boolean isAll){
		// Example: list [WEIXIN, QQ], WEIXIN already set, isAll false: only QQ gets the new
		// content.
		for(SHARE_MEDIA media:share_mediasList){
			// String.valueOf gives the enum name, which the other overload turns back with
			// SHARE_MEDIA.valueOf.
			if(contentMap.get(media)==null||isAll) SetShare(String.valueOf(media), title, text, image, url);
		}
	}
	
	public void SetShare(String type,String title,String text,String image,String url){
		UMImage umImage=null;
		if(image!=null){
			umImage=parseShareImage(image);
		}
		
		// Throws IllegalArgumentException when type is no SHARE_MEDIA constant.
		SHARE_MEDIA media=SHARE_MEDIA.valueOf(type);
		
    	ShareContent shareContent = new ShareContent();
		// A null or empty url gives a text-and-image share; otherwise the share is a web link with
		// title, text as description and the image as thumbnail.
		if (TextUtils.isEmpty(url)) {
			shareContent.mText=text;
			shareContent.mMedia=umImage;
		} else {
			shareContent.mText=null;

			shareContent.mMedia= new UMWeb(url,title,text,umImage);
		}
		
		// Replaces any earlier content for this platform.
		contentMap.put(media, shareContent);
	}
	
    private UMImage parseShareImage(String imgName) {
        UMImage shareImage;
        // Strings with an http prefix load as remote images; anything else is treated as a local
        // file path.
        if (SocializeNetUtils.startWithHttp(imgName)) {
        	shareImage = new UMImage(mActivity, imgName);
        } else {
            File imgFile = new File(imgName);
            shareImage = new UMImage(mActivity, imgFile);
        }
        return shareImage;
    }
    
	public void setCallBack(String className,String functionName){
		callBackClassName=className;
		callBackFunctionName=functionName;
    }

	public static void UnitySendMessage(String param){
		UnityPlayer.UnitySendMessage(callBackClassName, callBackFunctionName,param);
    }
	
	
	public void checkWeixin(){
        // Example: package com.example.game checks for com.example.game.wxapi.WXEntryActivity.
        String activityCls = mActivity.getPackageName() + ".wxapi.WXEntryActivity";
        if (!activityExistsInPackage(mActivity, activityCls)) {
            Toast.makeText(mActivity, "未设置微信回调Activity: " + activityCls, Toast.LENGTH_SHORT).show();
        }
	}
	
    private boolean activityExistsInPackage(Activity act, String className) {
        try {
            // A class that does not load gives false without building an intent.
            Class<?> klass = Class.forName(className);
            return activityExistsInPackage(act, klass);
        } catch (ClassNotFoundException ignored) {
        }
        return false;
    }

    private boolean activityExistsInPackage(Activity act, Class<?> klass) {
        Intent intent = new Intent(act, klass);
        // A loadable class is not enough: the activity must also resolve through the package
        // manager.
        return intent.resolveActivityInfo(act.getPackageManager(), 0) != null;
    }
}
