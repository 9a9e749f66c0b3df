/*
 * Shows a share UI for content that Social prepared, then closes. It reads a board flag and an
 * optional platform name from the intent extras. It copies Social's platform list and per-platform
 * content into parallel arrays. After a 100 ms delay it either opens the UMeng share board over
 * all platforms or shares straight to one. Every listener callback reaches Unity through
 * Social.UnitySendMessage as a "PLATFORM|event" string.
 */
package com.aldalio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.PopupWindow;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.ShareBoardConfig;

/**
 * Short-lived host for one share. Result, error, cancel and a board dismissed without a platform
 * chosen all finish it.
 */
public class ShareActivity extends Activity {

    private Activity mActivity=null;
    /**
     * Set by onStart and read by the board's dismiss listener, so choosing a platform, which also
     * dismisses the board, does not finish the activity before the share completes.
     */
    private boolean shareStarted=false;
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            shareStarted=true;
            // The platform's enum name leads the message, e.g. WEIXIN gives "WEIXIN|onStart".
            Social.UnitySendMessage(platform+ "|onStart");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
        	Social.UnitySendMessage(platform + "|onResult");
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // String concatenation turns a null exception message into the text "null", e.g.
            // "SINA|onError|null".
            Social.UnitySendMessage(platform + "|onError|" + t.getMessage());
            finish();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Social.UnitySendMessage(platform + "|onCancel");
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity=this;
        // A missing hasBoard extra means a direct share to one platform.
        final boolean hasBoard = getIntent().getExtras().getBoolean("hasBoard",false);
        final String mediaName = getIntent().getExtras().getString("media");
    	// Sized from the static list at this moment; index i of both arrays describes the same
    	// platform, and a platform with no contentMap entry gets a null content.
    	final SHARE_MEDIA[] shareMedias= new SHARE_MEDIA[Social.share_mediasList.size()];
    	final ShareContent[] shareContents= new ShareContent[Social.share_mediasList.size()];
    	
        for(int i=0;i<Social.share_mediasList.size();i++){
        	shareMedias[i]= Social.share_mediasList.get(i);
        	shareContents[i]= Social.contentMap.get(Social.share_mediasList.get(i));
        }
		
		Handler handler = new Handler();
		// The Handler is built on the UI thread in onCreate, so the share starts on that thread
		// 100 ms later.
		handler.postDelayed(new Runnable() {
			public void run() {
				ShareBoardConfig config=new ShareBoardConfig();
				config.setOnDismissListener(new PopupWindow.OnDismissListener() {
		            @Override
		            public void onDismiss() {
		                if(!shareStarted){
		                    finish();
		                }
		            }
		        });
				if(hasBoard){
					new ShareAction(mActivity)
			        .setDisplayList(shareMedias)
			        .setContentList(shareContents)
			        .setCallback(umShareListener).open(config);
				}else{
					// share to the requested platform, falling back to the first one
					SHARE_MEDIA platform = mediaName != null ? SHARE_MEDIA.valueOf(mediaName) : shareMedias[0];
					// SHARE_MEDIA.valueOf throws IllegalArgumentException for a name that is no
					// enum constant, and shareMedias[0] needs at least one platform registered
					// through setKey.
					new ShareAction(mActivity)
	                .setPlatform(platform)
	                .setShareContent(Social.contentMap.get(platform))
	                .setCallback(umShareListener).share();
				}
			}
		}, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to UMShareAPI before finishing, so the SDK can deliver the callback
        // for platforms that answer through an activity result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        finish();
    }
}
