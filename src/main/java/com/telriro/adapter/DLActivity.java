/*
 * Downloads one fixed URL on a worker thread, then asks the system to open the saved file, while
 * showing progress in a text view and in an ongoing notification. onCreate checks the URL, splits
 * it into a file name and an extension, starts getFile and then calls initNotification. The worker
 * gives FileUtils a callback whose onStart schedules mProgressTask on mHandler. That task polls
 * mFileUtils every 500 ms until the read count reaches the total. If the download fails, the
 * worker posts a task that stops the polling and cancels the notification.
 */
package com.telriro.adapter;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.telriro.clans.R;

import java.io.File;

public class DLActivity extends Activity {
	
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private RemoteViews mRemoteViews;
	/**
	 * notify and cancel share this ID, so each update replaces the same notification and the
	 * failure path removes that one.
	 */
	private static final int mNotificationID=1;
	private String strURL = "";
	private TextView mTextView;
	private Button mButton01;
	private EditText mEditText01;

	private String fileEx = "";
	private String fileNa = "";

	/**
	 * Created with the activity on the UI thread, so tasks that the download thread posts here may
	 * update views.
	 */
	private Handler mHandler=new Handler(); //进度条在底部的更新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download);
        
        mTextView = (TextView)findViewById(R.id.myTextView1);

        strURL = "http://d" +
        		"2.dn.ptbus.com/soft/apk/blct.v7.156.10_20150918.apk";
		if(!URLUtil.isNetworkUrl(strURL))
		{
			mTextView.setText("错误的URL");
		}
		else
		{	

			mTextView.setText("下载中...");
			// The extension is the text after the last dot, and the name lies between the last
			// slash and that dot; for a URL ending in /dir/a.b.apk, fileEx is apk and fileNa is
			// a.b, so the saved name becomes a.b.apk again.
			fileEx = strURL.substring(strURL.lastIndexOf(".") + 1,strURL.length());
			fileNa = strURL.substring(strURL.lastIndexOf("/") + 1,strURL.lastIndexOf("."));
			Log.i("DOWNLOADAPK", "fileNa:"+fileNa);

			getFile(strURL);  //在这里下载相应的文件到sdcard上
			// mProgressTask uses the notification fields set here; its first run is posted with a
			// 500 ms delay from onStart.
			initNotification();
		}
        
    }

    private void initNotification(){
		mNotificationManager =
				(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotification = new Notification(); // 先设置下载图标等参数
		mNotification.icon = R.drawable.d_icon;  //设置图标
		mNotification.tickerText = "正在下载。。。";
		// Ongoing and no-clear keep the entry in the shade until cancel is called; nothing is
		// shown until mProgressTask calls notify.
		mNotification.flags = Notification.FLAG_ONGOING_EVENT|Notification.FLAG_NO_CLEAR;

		mRemoteViews = new RemoteViews(getPackageName(), R.layout.down_notification); // 远程的view

		//此处设置点击通知跳转的处理 
		Intent downLoadIntent = getIntent();
		// Tapping the notification relaunches this activity with the intent it was started with.
		PendingIntent contentIntent =  PendingIntent.getActivity(this, 0,downLoadIntent, 0);  //跳转到本Activity的Intent
		mNotification.contentIntent = contentIntent;
	}


    private void getFile(final String strPath) { 
        new Thread( new Runnable() { 
            public void run() { 
                try { 
                    // Any exception from the download or from opening the file lands in the catch
                    // below.
                    getSourceData( strPath );//取得资源对象 
                } catch (Exception e) { 
					Log.e("DOWNLOADAPK",e.getMessage(), e);
					mHandler.post(new Runnable() {  //停止进度更新，显示下载失败
						public void run() {
							// Removes a pending progress poll so it cannot post the notification
							// again after it is cancelled.
							mHandler.removeCallbacks(mProgressTask);
							mNotificationManager.cancel(mNotificationID);
							mTextView.setText("下载失败");
						}
					});
                } 
            } 
        }).start(); 
    } 
    
    private void getSourceData(String strPath) throws Exception{//下载文件并打开
		/**
		 *   SD card test Directory 
		 */
    	FileUtils fu = new FileUtils();	
    	// Stored before the callback is registered, because mProgressTask reads this field once
    	// onStart schedules it.
    	mFileUtils = fu;
    	fu.setDownloadCallBack(mDownloadCallBack);
		// openFile runs only after getData returns a File, and the name is rebuilt from fileNa and
		// fileEx.
		File myTempFile = fu.getData(strPath, "TestDownload",fileNa+"."+fileEx);
    	 
		openFile(myTempFile);
	}
    
    private FileUtils mFileUtils;

    private Runnable mProgressTask=new Runnable() {  //更新进度条的run
	    public void run() {
	    	long readed=mFileUtils.getReaded();
	    	long all=mFileUtils.getAllSize();
	    	StringBuffer sb=new StringBuffer("下载中...");
	    	sb.append(readed).append("kb").append("/").append(all).append("kb");
	    	mTextView.setText(sb.toString());
	    	// Polling continues while fewer units have been read than the total; 250 of 1000 draws
	    	// the bar at 250*100/1000 = 25. When both are 0 this branch is skipped, so the
	    	// division never sees a zero total.
	    	if(readed<all){
	        	mRemoteViews.setTextViewText(R.id.progressTv, sb.toString());
		    	mRemoteViews.setProgressBar(R.id.progressBar, 100, (int)((readed*100)/all), false);
				mNotification.contentView=mRemoteViews; //更新通知栏上的进度条 
		        mNotificationManager.notify(mNotificationID, mNotification); 				    		
		        // Reschedules itself, so the poll repeats every 500 ms until readed reaches all.
		        mHandler.postDelayed(mProgressTask, 500);//定时更新下载图片下方进度条 
	    	}else{
	        	// Final state: the bar is full, both texts report completion, and no further post
	        	// is made, which ends the loop.
	        	mRemoteViews.setTextViewText(R.id.progressTv, "下载完成");
		    	mRemoteViews.setProgressBar(R.id.progressBar, 100, 100, false);
				mNotification.contentView=mRemoteViews; 
		        mNotificationManager.notify(mNotificationID, mNotification); 				    		
		        mTextView.setText("下载完成！");
		        if(mButton01 != null){
		        	mButton01.setEnabled(true);
		        }
		    }
	    }
    };
	

    private FileUtils.DownloadCallBack mDownloadCallBack = new FileUtils.DownloadCallBack() {
		
		public void onStart() {
			 // Only starts the polling; completion is detected by the progress task comparing
			 // counts, not by onCompleted.
			 mHandler.postDelayed(mProgressTask, 500);//开始更新下载进度 
		}
		
		public void onCompleted() {
		}
	};
	    
    
    private void openFile(File f) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
	       
		String type = getMIMEType(f); 
		// The file URI and the computed MIME type let the system choose a matching handler, the
		// package installer in the apk case.
		intent.setDataAndType(Uri.fromFile(f), type);  
		
		startActivity(intent);
    } 
        
    private String getMIMEType(File f) { 
        String type=""; 
        String fName=f.getName(); 
      
        String end=fName.substring(fName.lastIndexOf(".") + 1,fName.length()).toLowerCase(); 
        
        if(end.equals("m4a") || end.equals("mp3") || end.equals("mid") || 
                end.equals("xmf") || end.equals("ogg") || end.equals("wav")){ 
            type = "audio"; 
        } 
        else if(end.equals("3gp") || end.equals("mp4")){
            type = "video"; 
        } 
        else if(end.equals("jpg") || end.equals("gif") || end.equals("png") || 
                end.equals("jpeg") || end.equals("bmp")){ 
            type = "image"; 
        } 
        else if(end.equals("apk")){ 
            type = "application/vnd.android.package-archive"; 
        } 
        else{ 
            type="*"; 
        } 

        if(end.equals("apk")){ 
        } else{ 
            type += "/*";     
        } 
        return type; 
    } 
 

	@Override
	protected void onPause() {
		super.onPause();
	}
}
