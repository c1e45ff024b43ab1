/*
 * Shows one guide article inside the app: a background thread downloads the page, Jsoup cuts it
 * down to its main content block, and a Handler on the UI thread loads the result into a WebView.
 * Alongside the article, the screen shows a banner ad, a like button and comment count from a
 * social service keyed by the article title, and a favorite toggle stored in the local clans_fav
 * table. The shared fields url, title/likekey, body and mystatus carry state between the intent,
 * the worker threads and the click handlers.
 */
package com.telriro.clans;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.adapter.Constants;
import com.telriro.adapter.DBManager;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.umeng.socialize.bean.LIKESTATUS;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Frame_Gonglve_zslp_Content extends Activity{
	
	private String html;
	Handler handler;
	WebView mWebView ;
	 ViewGroup bannerContainer;    
	 BannerView bannerView;
	private Document doc;
	/**
	 * Only a default; onCreate overwrites it with the intent's "url" extra before any download
	 * starts.
	 */
	private String url = "http://op.52pk.com/shtml/20150115/6303428.shtml";
	private String body = "";
	private String title = "";
	private String image = null;
	private String nextpageurl =  "";
	private String lastpageurl =  "";  
	private ProgressDialog progressDialog;
	Cursor cursor;
	int pageid;
	Button refresh;
	Button likebutton;
	Button ucommentnumber;
	
	int likecount = 0;
	int commentcount = 0;
	
	TextView ulikenumber;	
    LIKESTATUS likeStatus ;
  /**
   * True when the current user has liked the article; initLikeThread sets it from the fetched
   * entity and likehandler flips it after each successful request.
   */
  boolean mystatus;
	public DBManager dbHelper;
	String likekey;
	String commkey;
	
 /**
  * Social controller keyed by the article title; it is assigned on a worker thread in
  * initLikeThread, so it stays null until that thread runs.
  */
 UMSocialService mcontroller ;
 private Context contx;
	
		 

	 
	@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.gonglve_zslp_content);	
	likebutton = (Button) findViewById(R.id.ulike);
	ulikenumber = (TextView) findViewById(R.id.ulikecount);
	
	   bannerContainer = (ViewGroup)this.findViewById(R.id.bannerContainer);
	    this.initBanner();
	    // The banner must be built and added to bannerContainer by initBanner before loadAD is
	    // called on it.
	    this.bannerView.loadAD(); 
	    
		Intent intent = getIntent();
		
		url = intent.getStringExtra("url");
		// The "title" extra serves as the favorite key, the social entity key and the comment key
		// (through title).
		this.likekey = intent.getStringExtra("title");
		refresh = (Button)findViewById(R.id.refresh);

	dbHelper = new DBManager(this);
	dbHelper.openDatabase();
	// If a clans_fav row with this name exists, the favorite button starts in its saved state.
	String queryslq = "select * from clans_fav where name = ?";
	Cursor cursor1 = dbHelper.getDatabase().rawQuery(queryslq, new String[]{String.valueOf(likekey)});
	if(cursor1.moveToNext()){
		refresh.setBackgroundResource(R.drawable.scok);
	}
	cursor1.close();
	dbHelper.closeDatabase();
		title = likekey;
		// The handler must exist before HtmlThreadStart, because the worker thread posts its
		// result to it.
		handler = getHtmlHandler();
		
		HtmlThreadStart();
		
		// The WebView is looked up after the thread starts; it is first used only in
		// handleMessage, which runs later on the UI thread.
		mWebView = (WebView)findViewById(R.id.webcontent);	
		TextView title2tv = (TextView)findViewById(R.id.webtitle);
		Log.i("title1==", "=="+likekey);
		title2tv.setText(likekey+"");
		
		initLikeThread();
}

@SuppressLint("SetJavaScriptEnabled") private void HtmlThreadStart()
	 {
			// The dialog is dismissed in handleMessage whether loading succeeds or fails.
			progressDialog = ProgressDialog.show(this, "芝麻开门", "努力加载中...");
	     	progressDialog.setCancelable(true); 
			new Thread()
			{
				public void run() 
				{
					 // what stays 0 on success; any exception from GetContent sets it to -1, which
					 // the handler reads as failure.
					 Message msg = new Message();  
					 try{
						 GetContent();
					 }catch(Exception e){
						 e.printStackTrace();
						 msg.what = -1;
					 }
					 handler.sendMessage(msg);
				}
			}.start();
	 }
 
 private Handler getHtmlHandler()
 {
	 return new Handler()
	 {
		 @SuppressLint("NewApi") @Override
		public void handleMessage(Message msg) 
		 {
			 	// Runs on the thread that created the handler, so body, which was written by the
			 	// worker before sendMessage, is complete here.
			 	progressDialog.dismiss();
				if(msg.what < 0)
					Toast.makeText(Frame_Gonglve_zslp_Content.this, "网络被堵啦，或页面已经不存在", Toast.LENGTH_SHORT).show();
				else
					{
					 Toast.makeText(Frame_Gonglve_zslp_Content.this, "已加载", Toast.LENGTH_SHORT).show();		
					
					String encoding = "UTF-8";
					String mimeType = "text/html";
					// The cleaned fragment is loaded with an empty base URL, so relative links in
					// it are not resolved against the source site.
					mWebView.loadDataWithBaseURL("", body, mimeType, encoding,"about:blank");
					 mWebView.setBackgroundColor(2);  	
					 WebSettings mWebSettings = mWebView.getSettings();
					   mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					 mWebSettings.setPluginState(WebSettings.PluginState.ON);	
					 mWebSettings.setJavaScriptEnabled(true);
					 mWebView.setWebViewClient(new MyWebViewClient());
					 mWebView.setWebChromeClient(new WebChromeClient());
					 }
		}
	 };
	}
	/**
	 * Runs on the worker thread and fills body. If the download fails, getHtmlString returns "",
	 * the parsed document has no div.info-main-c, content is null, and content.select throws;
	 * HtmlThreadStart catches this and reports -1.
	 */
	public void GetContent(){
		
		String htmlstring=getHtmlString(url);
		Log.i("htmlstring", htmlstring+"");
		Log.i("url in content", url+"");

		doc = Jsoup.parse(htmlstring);
				Log.i("doc", doc+"");
		
	Elements ele_Img= doc.getElementsByTag("img");
	// Every image is forced to full width so it fits the WebView; iframes get the same treatment
	// below.
	if(ele_Img.size()!=0){
		for(Element e_Img : ele_Img){
			e_Img.attr("style", "width:100%");
			e_Img.attr("height", "auto");
		}
	}
	

	Elements ele_Img1= doc.getElementsByTag("iframe");
	if(ele_Img1.size()!=0){
		for(Element e_Img1 : ele_Img1){
			e_Img1.attr("width", "100%");
			e_Img1.attr("height", "auto");
		}
	}
		Element content = doc.select("div.info-main-c").first();
		Log.i("content", content+"");

		// Each select finds the first remaining table.seveneditortable, so these five steps remove
		// up to five such tables in document order.
		Element rev3 = content.select("table.seveneditortable").first();
		if(rev3!=null){
			rev3.remove();
		}
		Element rev4 = content.select("table.seveneditortable").first();
		if(rev4!=null){
			rev4.remove();
		}
		
		Element rev5 = content.select("table.seveneditortable").first();
		if(rev5!=null){
			rev5.remove();
		}
		Element rev6 = content.select("table.seveneditortable").first();
		if(rev6!=null){
			rev6.remove();
		}
		Element rev7 = content.select("table.seveneditortable").first();
		if(rev7!=null){
			rev7.remove();
		}
		
		// Each step removes only the first paragraph containing the given text, if one is present.
		Element rev8 = content.select("p:contains(部落冲突攻略推荐阅读)").first();
		if(rev8!=null){
			rev8.remove();
		}
		Element rev9 = content.select("p:contains(敬请关注搞趣)").first();
		if(rev9!=null){
			rev9.remove();
		}
		Element rev10 = content.select("p:contains(责任编辑)").first();
		if(rev10!=null){
			rev10.remove();
		}
		
		// Removes only the final img inside the content block, after the width styling above has
		// already been applied to it.
		Element rev11 = content.select("img").last();
		if(rev11!=null){
			rev11.remove();
		}
		
		Element rev12 = content.select("div.ui-page").first();
		if(rev12!=null){
			rev12.remove();
		}
		
		
				
	// Serializes the trimmed element to HTML and adds two line breaks at the end.
	body = content + "<br/><br/>";
	Log.i("body1==", "=="+body+"wowowowo");
	}
	
	/**
	 * Reads the response one byte at a time into a growable buffer with an initial capacity of 500
	 * and decodes it as UTF-8. Any exception leaves htmlString as "", since it is assigned only
	 * after the whole stream has been read.
	 */
	public String getHtmlString(String url) {
		String htmlString = "";
		try {
			URL myURL = new URL(url);
			// 获得连接
			URLConnection ucon = myURL.openConnection();
			ucon.setRequestProperty("user-agent",
					"Mozilla/4.0(compatible;MSIE 6.0;Windows NT 5.1;SV1)");
			InputStream instr = ucon.getInputStream();
			BufferedInputStream bis = null;
			bis = new BufferedInputStream(instr);// 缓冲
			ByteArrayBuffer baf = new ByteArrayBuffer(500);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			bis.close();
			// 将获得的数据转化为string类型
			htmlString = EncodingUtils.getString(baf.toByteArray(), "utf-8");
		} catch (Exception e) {
		}

		return htmlString;
	}

		
	 /**
	  * Blanks the WebView and then closes the activity, so back never navigates within the page
	  * history.
	  */
	 public void onBackPressed() {
			mWebView.loadUrl("about:blank");
			mWebView.goBack();
			finish();
		 }
	 
/**
 * Click handler for the like button. It sends an unlike if mystatus is true and a like otherwise.
 * It depends on initLikeThread having assigned mcontroller; a null controller throws inside the
 * try and only a stack trace is printed.
 */
public void likehandler(View v){

		new Thread(){
			public void run(){
			 
	    try{
	    	
		    if(mystatus){
		    	
		    	mcontroller.postUnLike(Frame_Gonglve_zslp_Content.this, new SocializeListeners.SocializeClientListener() {
		    	
					@Override
					public void onStart() {
 					}

					@Override
					public void onComplete(int status, SocializeEntity entity) {
						
						
			    		// Only status 200 changes mystatus and the count; any other status leaves
			    		// the state alone and shows a toast.
			    		if(status == 200){
		    			  Toast.makeText(Frame_Gonglve_zslp_Content.this, "赞-1", Toast.LENGTH_SHORT).show();
		    			  Log.i("status1", "==="+status);
				    			    			 
			    			 mystatus=false;
				    		 likecount = mcontroller.getEntity().getLikeCount();
				    		 
					    			 likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
						    	  	 ulikenumber.setText(""+likecount);     
			    		}else{
			    			Toast.makeText(Frame_Gonglve_zslp_Content.this, "取消失败T_T,请确认下网络", Toast.LENGTH_SHORT).show();
			    			Log.i("status2", "==="+status);
			    			
			    		}
					}
			    	
		    	
		    });
		  
		    }else{

		    	
		    	mcontroller.postLike(Frame_Gonglve_zslp_Content.this, new SocializeListeners.SocializeClientListener() {
		    	
					@Override
					public void onStart() {
	
 
					}

					@Override
					public void onComplete(int status, SocializeEntity entity) {
	
						
			    		if(status == 200){
		    			    Toast.makeText(Frame_Gonglve_zslp_Content.this, "赞+1", Toast.LENGTH_SHORT).show(); 
		    			    Log.i("status3", "==="+status);
		    			    mystatus=true;
		    		
				    		 // The displayed count is reread from the controller's entity instead
				    		 // of being incremented locally.
				    		 likecount = mcontroller.getEntity().getLikeCount();
				    		 
		    				    likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_like);
		    				    ulikenumber.setText(""+likecount);
			    		}else{
		    				Toast.makeText(Frame_Gonglve_zslp_Content.this, "T_T，网络不给力", Toast.LENGTH_SHORT).show();

		    			    Log.i("status4", "==="+status);
			    		}
					}
		    	
		    	
		      
		    });
		    	
		    	
		    }
		}catch(Exception e){e.printStackTrace();
		

		}
			}		
		}.start();
	    			    	
	    }

/**
 * Fetches the social entity for this title on a worker thread. On status 200 it copies the like
 * status, like count and comment count into the fields and views, which sets the starting value of
 * mystatus for likehandler.
 */
public void initLikeThread(){
	new Thread(){
		public void run(){
		 
		try{
			   mcontroller = UMServiceFactory.getUMSocialService(likekey);
			    
			    mcontroller.initEntity(Frame_Gonglve_zslp_Content.this, new SocializeListeners.SocializeClientListener() {

				    
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, SocializeEntity entity) {
						
						if(status == 200){
					    	  likeStatus = mcontroller.getEntity().getLikeStatus();
				    		  likecount = mcontroller.getEntity().getLikeCount();
				    		  commentcount = mcontroller.getEntity().getCommentCount();
				    		  
			    			  ulikenumber = (TextView) findViewById(R.id.ulikecount);
				    		  likebutton = (Button) findViewById(R.id.ulike);
				    		  
				    		   ucommentnumber = (Button) findViewById(R.id.ucommentnumber);
				    		   ucommentnumber.setText("当前已有"+commentcount +"条评论");
				    																				
				    	  // A LIKE status shows the liked icon and sets mystatus to true; any
				    	  // other status shows the unliked icon and sets it to false.
				    	  if(likeStatus == LIKESTATUS.LIKE){
				    		
				    	  	likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_like);
				    	  	 ulikenumber.setText(""+likecount);
				    	  	 mystatus=true;
				    	  }else{
				        	  
				    		    likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
				    		    ulikenumber.setText(""+likecount);
				    		    mystatus=false;
				    	  } 
			    		}
					}
				});
				
				}catch(Exception e){
				e.printStackTrace();
				
			}
			
		}				
	}.start();
	
}

/**
 * Passes title as "key", so the comment list uses the same key as the social entity.
 */
public void CommentHandle(View v){

Intent intent = new Intent();//建立一个新的Intent，用来装载点击事件。
	intent.putExtra("key", title);
	intent.setClass(this, comment_MainList.class);//确定当前  Activity 和点击事件后跳转的Activity的关系
	startActivity(intent);//把上面的“意图”展现出来

}
		@Override
		protected void onPause() {
			super.onPause();
		}
	 

	
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean yes = false;
	// Handles only the first back press event, not key repeats. It finishes the activity and
	// returns true to consume the key; every other key returns false.
	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		 mWebView.goBack();
		 finish();
		yes = true;
	}
	return yes;

	}
		
	 private class MyWebViewClient extends WebViewClient {
		 
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	return super.shouldOverrideUrlLoading(view, url);
    }

 }

public void onBackProgess(View v){
}
/**
 * Toggles the favorite: if a row with this title exists it is deleted, and otherwise a row with
 * the title, url and status '3' is inserted. The button icon and toast then match the new state.
 */
public void refreshHandle(View v){

	dbHelper = new DBManager(this);
dbHelper.openDatabase();
	String queryslq = "select * from clans_fav where name = ?";
	Cursor cursor1 = dbHelper.getDatabase().rawQuery(queryslq, new String[]{String.valueOf(title)});
	Log.i("sql", queryslq);
	
	if(title.equals(null)||url.equals(null)){
		Toast.makeText(Frame_Gonglve_zslp_Content.this, "米有连接网络T_T", Toast.LENGTH_SHORT).show();
	}else{
	
	
	if(cursor1.moveToNext()){
		String sql = "delete from clans_fav where name = ?";
		Log.i("sql1", sql);
		dbHelper.getDatabase().execSQL(sql, new Object[]{title});
		refresh.setBackgroundResource(R.drawable.scadd);
		Toast.makeText(Frame_Gonglve_zslp_Content.this, "已取消", Toast.LENGTH_SHORT).show();
    }else{
    String sql =  "INSERT INTO clans_fav(name,url,status) VALUES (?,?,'3')";
    	Log.i("sql2", sql);
    	dbHelper.getDatabase().execSQL(sql, new Object[]{title, url});
    	refresh.setBackgroundResource(R.drawable.scok);
    	Toast.makeText(Frame_Gonglve_zslp_Content.this, "已收藏", Toast.LENGTH_SHORT).show();
    }	
	}
	// The cursor and database are closed on both branches, so each click opens its own connection.
	cursor1.close();
	dbHelper.closeDatabase();
	
	
	

}
public void BackHandle(View v){

	this.finish();

}
public void HomeHandle(View v){
	Intent intent = new Intent();//建立一个新的Intent，用来装载点击事件。
	intent.setClass(this, MainFrame.class);//确定当前  Activity 和点击事件后跳转的Activity的关系
	startActivity(intent);//把上面的“意图”展现出来
	this.finish();

}

  
    /**
     * Builds the banner with the app and placement IDs from Constants and attaches the listener.
     * It adds the banner to the container, which onCreate looked up first.
     */
    private void initBanner() {
        this.bannerView = new BannerView(this, ADSize.BANNER, Constants.APPID, Constants.BannerPosID);        
        bannerView.setRefresh(30);
        bannerView.setADListener(new BannerADListener() {

            @Override
            public void onNoAD(int arg0) {
                Log.i("AD_DEMO", "BannerNoAD，eCode=" + arg0);
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
            }
            
            @Override
            public void onADExposure()
            {
            }
            
            @Override
            public void onADClosed() {
            }
            
            // Clicking the ad removes it for the rest of the activity's life, because
            // doCloseBanner destroys the view and nulls the field.
            @Override
            public void onADClicked() {
            	doCloseBanner();
        		Toast.makeText(Frame_Gonglve_zslp_Content.this, "广告已关闭", Toast.LENGTH_SHORT).show();    	

            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADOpenOverlay() {
            }

            @Override
            public void onADCloseOverlay() {
            }

			
        });
        this.bannerContainer.addView(bannerView);
      
    }
    
    /**
     * Detaches the banner before destroying it; after this, bannerView is null, so no other code
     * may call it.
     */
    private void doCloseBanner() {

        bannerContainer.removeAllViews();
        bannerView.destroy();
        bannerView = null;
    }


	
 }
