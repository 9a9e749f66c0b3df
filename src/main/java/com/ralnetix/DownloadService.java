/*
 * The running count is the only shared state and is touched only on the main thread:
 * onStartCommand raises it, and finished(), posted to the main looper by each download thread,
 * lowers it. Downloads that overlap therefore keep the service alive until the last one ends.
 */
package com.ralnetix;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Started by Main.downloadFile and TJWebView with id, title and url extras. Each start fetches its
 * url on its own thread into the app's files and reports start, end and failure to Unity in the
 * form ID:id|title|event. A finished file goes to the system's installer through DownloadProvider.
 * The service stops itself when no download is left.
 */
public class DownloadService extends Service {
	private String TAG="Unity_TJAD_DownloadService";
	static final String APK_TYPE="application/vnd.android.package-archive";
	private final Handler handler=new Handler(Looper.getMainLooper());
	/**
	 * Downloads started but not yet finished.
	 */
	private int running=0;

	/**
	 * DownloadProvider resolves its uris against this same folder, so both must agree on it.
	 */
	static File folder(Context context){
		return new File(context.getFilesDir(),"download");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String id=intent.getStringExtra("id");
		final String title=intent.getStringExtra("title");
		final String url=intent.getStringExtra("url");
		// Raised before the thread starts, so the count already covers this download if an earlier
		// one finishes first.
		running++;
		Main.UnitySendMessage("ID:"+id+"|"+title+"|开始下载");
		new Thread(new Runnable(){
			public void run(){
				// Network work stays off the main thread; the result comes back through the
				// handler so finished() and running are never used from two threads.
				final File file=download(url);
				handler.post(new Runnable(){
					public void run(){
						finished(id,title,file);
					}
				});
			}
		}).start();
		// After a kill the system does not restart the service with a null intent, which the
		// getStringExtra calls above could not handle.
		return START_NOT_STICKY;
	}

	private File download(String url){
		File file=null;
		try {
			HttpURLConnection conn=(HttpURLConnection)new URL(url).openConnection();
			// Any code but 200, such as the 404 of a missing file, is a failure, raised before any
			// file is made.
			if(conn.getResponseCode()!=HttpURLConnection.HTTP_OK){
				throw new IOException("HTTP "+conn.getResponseCode());
			}
			File dir=folder(this);
			dir.mkdirs();
			// The name comes from the url, so .../game.apk is saved as download/game.apk,
			// replacing an earlier file of that name.
			file=new File(dir,URLUtil.guessFileName(url,null,null));
			try (InputStream in=conn.getInputStream(); OutputStream out=new FileOutputStream(file)) {
				byte[] buffer=new byte[8192];
				for(int n;(n=in.read(buffer))!=-1;){
					out.write(buffer,0,n);
				}
			}
			return file;
		} catch (Exception e) {
			Log.e(TAG,"下载失败:"+url,e);
			// A failed copy leaves no partial file; file is still null when the failure comes
			// before a name was chosen.
			if(file!=null) file.delete();
			return null;
		}
	}

	private void finished(String id,String title,File file){
		if(file==null){
			Main.UnitySendMessage("ID:"+id+"|"+title+"|下载失败");
		}else{
			Main.UnitySendMessage("ID:"+id+"|"+title+"|下载完成");
			Log.i(TAG,"下载完成:"+file);
			Intent install=new Intent(Intent.ACTION_VIEW);
			// The authority <package>.download must match DownloadProvider's, and the file name is
			// what its openFile looks up.
			install.setDataAndType(Uri.parse("content://"+getPackageName()+".download/"+file.getName()),APK_TYPE);
			// NEW_TASK because a Service has no task to start an activity in; the read grant lets
			// the installer open the content uri.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(install);
		}
		// Stops only after the last running download.
		if(--running==0){
			stopSelf();
		}
	}
}
