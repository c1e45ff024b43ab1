/*
 * Backs a screen with back, home and clear buttons, plus helpers that scrape lists of titled links
 * into local tables. Clear wipes everything under a GDTDOWNLOAD/apk folder on external storage but
 * leaves the folder itself. HtmlThreadStart and HtmlThreadStart1 show a progress dialog and run
 * GetContent or GetContent1 on a worker thread. They then send handler a Message whose what is 0
 * on success and -1 after an exception. The handler built by getHtmlHandler dismisses pd and
 * toasts the result with the running count, and each scraper empties its table, fetches six
 * numbered pages and inserts one row per list item.
 */
package com.telriro.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.telriro.clans.Html5_GridMian;
import com.telriro.clans.MainFrame;
import com.telriro.clans.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Info extends Activity {
	Button back,home,clear;
	Cursor cursor;
	public DBManager dbHelper;
	 /**
	  * Assigned before each worker thread starts and dismissed by the result handler.
	  */
	 private ProgressDialog pd;
	 Handler handler;
	 private Button mTuBtn1,mTuBtn2;
	   
	 @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);setContentView(R.layout.info_layout);  
  		
         GradientDrawable drawable = new GradientDrawable ();   // 构建按键触摸时需要的背景资源，控制背景颜色。
         drawable.setShape(GradientDrawable.RECTANGLE);
         // A 2 px gray outline on a plain rectangle gives the pressed look.
         drawable.setStroke(2,Color.GRAY); 
         
         back = (Button)findViewById(R.id.back);
         home = (Button)findViewById(R.id.home);
         clear = (Button)findViewById(R.id.clear);
         
  		clear.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					v.setBackgroundDrawable(drawable);
				}else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
					// Release or cancel restores the normal background, so a drag off the button
					// does not leave it looking pressed.
					v.setBackgroundResource(R.drawable.normal);
				}
				// Returning false leaves the event unconsumed, so the click listener below still
				// fires.
				return false;
			}
  		});
		//返回键操作事件
  		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
  		});
		//主页键操作事件
  		home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(Info.this,MainFrame.class);
				startActivity(it);
				// Finishing after launching MainFrame keeps this screen off the back stack.
				finish();
			}
  		});
  		clear.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v) {
            	// Only the contents of this folder are removed; deleteAllFiles never deletes its
            	// root.
            	final String apkpath = Environment.getExternalStorageDirectory()+ File.separator + "GDTDOWNLOAD" +File.separator+"apk"+File.separator;
            	Log.i("apkpath", apkpath);
           	 File apkfile = new File(apkpath);
           	 deleteAllFiles(apkfile);
           	// The toast shows whatever the deletions did, since deleteAllFiles reports nothing
           	// back.
           	Toast.makeText(Info.this, "清理成功~", Toast.LENGTH_SHORT).show();
            }
		});
  		
     }
     
     private Handler getHtmlHandler()
     {
    	 return new Handler()
    	 {
    		 @Override
    		   public void handleMessage(final Message msg)
    		 {
    			 // Dismissed first so the dialog closes on both outcomes.
    			 pd.dismiss();
    			 // A fresh Message has what 0 unless the worker set it to -1, so only the
    			 // exception path reaches the failure toast.
    			 if(msg.what < 0)
    			 {
    				 Toast.makeText(Info.this, "更新失败，网络不给力呀", Toast.LENGTH_SHORT).show();
    			 }
    			 else
    			 {
    				 // count is a field that the scrapers never reset, so it adds up across runs.
    				 Toast.makeText(Info.this, "成功更新"+count, Toast.LENGTH_SHORT).show();
    			 }
    		 }
    	 };
     }
     private String url; 
     private String html; 
     private Document doc; 
     int count = 0;
     //获得网页内容
     public  String getHtmlString(String url)
     {
        
           // This local shadows the html field; html is assigned only after the whole stream is
           // read, so on any exception the method returns the empty string.
           String html = "";
           
  			try {
				URL url1 = new URL(url);
				URLConnection conn1 = url1.openConnection();
				InputStream ins = conn1.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(ins);

				ByteArrayBuffer buf = new ByteArrayBuffer(500);

				// Reads one byte at a time until read returns -1, and the buffer, starting at 500
				// bytes, grows as needed.
				for (int current = bis.read(); current != -1; current = bis.read()) {
					buf.append((byte) current);
				}

				// The bytes are decoded as GB2312 whatever charset the server declares.
				html = EncodingUtils.getString(buf.toByteArray(), "gb2312");

			} catch (Exception e) {

			}
           
   	
           return html;
     } 
     
     
     private void HtmlThreadStart()
     {
        
    	 pd = ProgressDialog.show(Info.this, "芝麻开门", "精彩即将呈现...");
         pd.setCancelable(true);
         
         new Thread()
         {
             
             public void run()
             {
                 Message msg = new Message();
                 try
                 {
                     GetContent();
                 }
                 catch(Exception e)
                 {
                     e.printStackTrace();
                     msg.what = -1;
                 }
                 // Sent from the worker thread; the handler delivers it on the thread whose looper
                 // it was created with.
                 handler.sendMessage(msg);
             }
         }.start();
     }
     
     private void HtmlThreadStart1()
     {
        
    	 pd = ProgressDialog.show(Info.this, "芝麻开门", "精彩即将呈现...");
         pd.setCancelable(true);
         
         new Thread()
         {
             
             public void run()
             {
                 Message msg = new Message();
                 try
                 {
                     GetContent1();
                 }
                 catch(Exception e)
                 {
                     e.printStackTrace();
                     msg.what = -1;
                 }
                 handler.sendMessage(msg);
             }
         }.start();
     }
     
     public void GetContent()
     {
    	 int mCode = 1;
    	 int id = 0;
    	 // Clearing the table first means a run replaces the previous list instead of adding to
    	 // it.
    	 dbHelper.openDatabase();
    	 String sql = "delete from gonglve";
 	     dbHelper.getDatabase().execSQL(sql);
   	 // mCode runs from 1 through 6, fetching six pages whose number forms the URL suffix.
   	 while(mCode<7){
    	url="http://news.4399.com/gonglue/zmxy4/miji/34254-" 
    		       +mCode+ ".html";   
        html = getHtmlString(url); 
        mCode++;
        // An empty string from a failed fetch parses to an empty document, so that page adds no
        // rows and the loop goes on.
        doc = Jsoup.parse(html);
        
        // Selects li elements that are direct children of a ul carrying the classes ulli, ulli05
        // and cf.
        Elements lists = doc.select("ul.ulli.ulli05.cf>li"); 
        Log.i("list==", "=="+lists );
        
        for(Element list:lists)
        {
       	 
       	     id++;
             // Name and url both come from the first anchor in each item.
             String name = list.select("a").first().text();
             String url1  = list.select("a").first().attr("href");
            
             // Bound arguments keep quotes in scraped titles from breaking the statement.
             String sql1 = "INSERT INTO gonglve(" + "name,url)" + " VALUES " + "(?,?)";
             dbHelper.getDatabase().execSQL(sql1, new Object[]{name, url1});
             Log.i("name==", "=="+name);
             Log.i("url==", "=="+url1);
             count ++;
        	 
         }
   	 }
    	 // Closed only after all six pages are processed.
    	 dbHelper.closeDatabase();
     }
     /**
      * Same steps as GetContent, but on the wenda table and a different page series.
      */
     public void GetContent1()
     {
    	 int mCode = 1;
    	 int id = 0;
    	 dbHelper.openDatabase();
    	 String sql = "delete from wenda";
 	     dbHelper.getDatabase().execSQL(sql);
   	 while(mCode<7){
    	url="http://news.4399.com/gonglue/zmxy4/wenda/34265-" 
    		       +mCode+ ".html";   
        html = getHtmlString(url); 
        mCode++;
        doc = Jsoup.parse(html);
        
        Elements lists = doc.select("ul.ulli.ulli05.cf>li"); 
        Log.i("list==", "=="+lists );
        
        for(Element list:lists)
        {
             id++;
             String name = list.select("a").first().text();
             String url1  = list.select("a").first().attr("href");
            
             String sql1 = "INSERT INTO wenda(" + "name,url)" + " VALUES " + "(?,?)";
             dbHelper.getDatabase().execSQL(sql1, new Object[]{name, url1});
             Log.i("name==", "=="+name);
             Log.i("url==", "=="+url1);
             count ++;
        	 
         }
   	 }
    	 dbHelper.closeDatabase();
     }
   	 /**
   	  * The View argument is unused; the method only opens the Html5_GridMian screen.
   	  */
   	 public void html5Handle(View v)
     {
    	 Intent it = new Intent(Info.this,Html5_GridMian.class);
    	 startActivity(it);
     }
     private void deleteAllFiles(File root) {
    	    // listFiles returns null for a plain file or an unreadable folder, which ends that
    	    // branch.
    	    File files[] = root.listFiles();
    	    if (files != null){
    	        for (File f : files) {
    	            if (f.isDirectory()) { // 判断是否为文件夹
    	                // Contents are deleted first because File.delete fails on a directory that
    	                // is not empty.
    	                deleteAllFiles(f);
    	                try {
    	                    f.delete();
    	                } catch (Exception e) {
    	                }
    	            } else {
    	                if (f.exists()) { // 判断是否存在
    	                    // For a plain file this call lists nothing and returns, so only the
    	                    // delete below takes effect.
    	                    deleteAllFiles(f);
    	                    try {
    	                        // delete reports failure by returning false, which is ignored, so
    	                        // files that cannot be deleted are skipped silently.
    	                        f.delete();
    	                    } catch (Exception e) {
    	                    }
    	                }
    	            }
    	        }    	        
    	    }
    	}
}
