/*
 * Plays a video page in a WebView and shows its like and comment counts. onCreate reads the
 * "title" and "url" extras, sets up the WebView with a chrome client that handles fullscreen
 * video, and starts two independent threads. The first downloads and trims the page HTML, then
 * hands it to a UI-thread Handler that loads it and enables the rotate button. The second sets up
 * a social-service entity keyed by the title and fills in the like button and counters.
 * likehandler toggles the like based on mystatus. Fullscreen video swaps the WebView for a custom
 * view placed in video_view, and islandport tracks orientation for the rotate button.
 */
package com.telriro.clans;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class Main_Pages_Video_Content extends Activity {	

	Cursor cursor; 
	String likekey;
	WebView mWebView;
	TextView ulikenumber;
	Button ucommentnumber;
	Button likebutton;
	String name;
	int likecount = 0;
	int commentcount = 0;
	/**
	 * True when the current like state is "liked". It is set by initLikeThread and after each
	 * successful post, and it decides whether likehandler unlikes or likes.
	 */
	boolean mystatus;
	String commkey;
	private Document doc;
	TextView webtitle;
	private String html;
	private ProgressDialog pd;
	Handler handler;
	Button refresh;
	
	LIKESTATUS likeStatus;
	/**
	 * Assigned only inside the initLikeThread worker; until that runs, likehandler finds it null.
	 */
	UMSocialService gsmcontroller;
	String encoding = "UTF-8";
	String mimeType = "text/html";

	private String body = "";
	private String title = "";
	private String image = null;
	private String nextpageurl= "";
	private String lastpageurl = "";
	private Context contx;
	
	private Button videolandport;
	private FrameLayout videoview;
	private WebView videowebview;
	/**
	 * Non-null exactly while a fullscreen video view sits in videoview; inCustomView and
	 * onHideCustomView rely on this.
	 */
	private View xCustomView;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	/**
	 * Kept as a field so hideCustomView can call onHideCustomView on the same client instance that
	 * stored the custom view.
	 */
	private xWebChromeClient xwebchromeclient;
	
	int pageid;
	
	//横屏切换监听
	private Boolean islandport = true;
	//视频播放地址
	private String url = "http://blzz.gao7.com/detail-570556.shtm"; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//设置无状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main_video);
		likebutton = (Button) findViewById(R.id.ulike);
		ulikenumber = (TextView) findViewById(R.id.ulikecount);
		
		refresh = (Button) findViewById(R.id.refresh);
		refresh.setVisibility(View.GONE);
		Intent intent = this.getIntent();
		name = intent.getStringExtra("title");
		webtitle = (TextView) findViewById(R.id.webtitle);
		webtitle.setText(name);
		
		// The tag "url in video" is also used for the title log below.
		url = intent.getStringExtra("url");
		Log.i("url in video", ""+url);
		likekey = intent.getStringExtra("title");
		Log.i("url in video", ""+likekey);
		
		/*---开启线程方法---*/   
		initwidget();
		// The handler must exist before HtmlThreadStart, because that thread sends its result
		// through this field.
		handler = getHtmlHandler();  
		HtmlThreadStart();
		// Runs alongside the content thread with no fixed order between them, so the like counts
		// may appear before or after the page loads.
		initLikeThread();  
		
	}
	
	/**
	 * Called only from the Handler's success branch, so the rotate button does nothing until the
	 * page has loaded.
	 */
	private void initListener() {
		videolandport.setOnClickListener(new Listener());
	}
	
	private void initwidget() {
		videoview = (FrameLayout) this.findViewById(R.id.video_view);
		videolandport = (Button) findViewById(R.id.video_landport);
		videowebview = (WebView) findViewById(R.id.video_webview);
		
		//设置WebSettings信息
		WebSettings ws = videowebview.getSettings();
		ws.setLoadWithOverviewMode(true);
		ws.setSavePassword(true);
		ws.setSaveFormData(true); 
		// JavaScript, geolocation and DOM storage are turned on for the embedded page, which is
		// loaded from a string rather than by URL.
		ws.setJavaScriptEnabled(true); 
		ws.setGeolocationEnabled(true); 
		ws.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/"); 
		ws.setDomStorageEnabled(true);
		xwebchromeclient = new xWebChromeClient();
		// This chrome client provides onShowCustomView and onHideCustomView, which carry
		// fullscreen video in and out of video_view.
		videowebview.setWebChromeClient(xwebchromeclient); 
		videowebview.setWebViewClient(new xWebViewClientent());
		
	}
	
	/**
	 * True only between onShowCustomView storing a view and onHideCustomView clearing it.
	 */
	public boolean inCustomView() {
		return (xCustomView != null);
	}
	
	public void hideCustomView() {
		xwebchromeclient.onHideCustomView();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		//监听横竖屏
		Log.i("testwebview", "=====<<<  onConfigurationChanged  >>>=====");
		super.onConfigurationChanged(newConfig);
		// islandport becomes false after a switch to landscape and true after portrait; other
		// orientations leave it unchanged. The rotate Listener reads it to choose the next
		// orientation.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			Log.i("webview", "   \u73b0\u5728\u662f\u6a2a\ufffd?");
			islandport = false;
		}else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			Log.i("webview", "   \u73b0\u5728\u662f\u7ad6\ufffd?");
			islandport = true;
		}
	}
	
	/*---开启线程方法---*/    
	private void HtmlThreadStart() {   
		pd = ProgressDialog.show(this, "COC Master", "加载...");   
		pd.setCancelable(true);   
		new Thread(){
			
			public void run()
			{
				// what stays 0 on success; only an exception from GetContent sets -1.
				Message msg = new Message();

				try {
					GetContent();

				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;

				}

				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/*---线程句柄---*/
	private Handler getHtmlHandler()
	{
		return new Handler() {
			@Override
			public void handleMessage(Message msg)
			{
				pd.dismiss();
				if(msg.what<0)
					Toast.makeText(Main_Pages_Video_Content.this, "网络被堵啦，或页面已经不存在了", Toast.LENGTH_SHORT).show();
				else {
					initListener();
					// The same WebView also hosts fullscreen video through xWebChromeClient, so
					// the page's players can expand into video_view.
					videowebview.loadDataWithBaseURL("", body, mimeType, encoding, "about:blank");
					
				}
			}
		};
	}
	
	@Override
	protected void onPause() {
		super.onPause();		
	}
	
	/*---使用Jsoup取得视频页面的HTML对象---*/
	public void GetContent(){
		String htmlstring = getHtmlString(url);
		Log.i("htmlstring", "" + htmlstring);
		Log.i("url in content", "" + url);
		doc = Jsoup.parse(htmlstring);
		Log.i("doc", "" + doc);		
		
		Elements ele_Img = doc.getElementsByTag("img"); 
		if (ele_Img.size() != 0) { 
			for (Element e_Img:ele_Img) { 
				e_Img.attr("style", "width:100%"); 
				e_Img.attr("height", "auto"); 
				} 
			}
		Elements ele_Img1 = doc.getElementsByTag("iframe"); 
		if (ele_Img1.size() != 0) { 
			for (Element e_Img1:ele_Img1) { 
				e_Img1.attr("width", "100%"); 
				e_Img1.attr("height", "auto"); 
				} 
			}
		Elements ele_Img2 = doc.getElementsByTag("embed"); 
		if (ele_Img2.size() != 0) { 
			for (Element e_Img2:ele_Img2) {
				e_Img2.attr("width", "100%"); 
				e_Img2.attr("height", "auto"); 
				} 
			}
		Element content = doc.select("div.body").first();
		Log.i("content", "" + content);
		// last() returns null when the div has no tables, so the null check skips removal.
		Element rev1 = content.select("table").last();				    	
    	if(rev1 != null){    	
    		rev1.remove();
    	}
		// String concatenation uses the element's toString, which is its outer HTML.
		body = content +"<br/><br/>";
		Log.i("body1==", "==" + body+"wowowowo");
	}
	

	/**
	 * Reads the response byte by byte and decodes it as UTF-8. Any exception is swallowed and ""
	 * is returned, which later shows up as a missing div.body.
	 */
	public String getHtmlString(String bbsurl){
        String result = "";
        try {
            URL url = new URL(bbsurl);
            URLConnection conn = url.openConnection();
            conn.setRequestProperty("user-agent", "Mozilla/4.0(compatible;MSIE 6.0;Windows NT 5.1;SV1)");
            
            // 读取返回内容  
                InputStream inputstr = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(inputstr);
                ByteArrayBuffer baf = new ByteArrayBuffer(500);

                int current = 0;
                while ((current = bis.read()) != -1) {
                    baf.append((byte) current);
                }
                bis.close();
                result = EncodingUtils.getString(baf.toByteArray(), "utf-8");
        } catch (Exception e) {
        }
        return result;
    }

	
	/**
	 * 初始化赞和评论数据
	 */
	public void initLikeThread() {
		 new Thread(){

	            public void run()
	            {

					try{
					
						 // Keyed by the title extra, so two pages opened with the same title share
						 // one like and comment entity.
						 gsmcontroller = UMServiceFactory.getUMSocialService(likekey);

		                 
	                     //初始化controller中的属性，主要是设置回调属性
		                 gsmcontroller.initEntity(Main_Pages_Video_Content.this, new SocializeListeners.SocializeClientListener() {

	                         @Override
	                         public void onStart() {
	                             
	                         }

	                         @Override
	                         public void onComplete(int status, SocializeEntity entity) {
	                             if (status == 200) {
	                            	 likeStatus  = gsmcontroller.getEntity().getLikeStatus();
	                            	 likecount = gsmcontroller.getEntity().getLikeCount();
	                            	 
	                            	 // The views are looked up again here, so this callback does
	                            	 // not depend on the onCreate lookups.
	                            	 ulikenumber = (TextView)findViewById(R.id.ulikecount);  
	                            	 
	                            	 likebutton = (Button)findViewById(R.id.ulike);  
	                            	 
	                            	 commentcount = gsmcontroller.getEntity().getCommentCount();
	                            	 
	                            	 ucommentnumber = (Button)findViewById(R.id.ucommentnumber);
	                            	 
	                            	 ucommentnumber.setText("当前已有"+commentcount+"条评论");
	                            	 
	                            	 // Only LIKE shows the liked style. Every other value,
	                            	 // including null, falls to the unliked branch and clears
	                            	 // mystatus.
	                            	 if (likeStatus == LIKESTATUS.LIKE) {
	                            		 
	                            		likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_like); //已经点了赞的style
	                            		ulikenumber.setText(""+likecount);
	                            		mystatus = true;
	                            										    
	                            		
	                            	 } else  {
	                            		 
	                            		likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_unlike); //未点赞的style
	                            		ulikenumber.setText(""+likecount);
	                            		mystatus = false;                            										
							
	                            	 }
	                      
	                             }
	                         }
	                     });

					}
					catch(Exception e)
					{
						e.printStackTrace();
					} 
						
      
	            }
	            
	        }.start();

	}
	
	/**
	 * Posts an unlike when mystatus is true, otherwise a like. On status 200 it flips mystatus,
	 * rereads the count from the entity instead of adding or subtracting locally, and swaps the
	 * button style. If initLikeThread has not yet set gsmcontroller, the call throws, the
	 * exception is printed and nothing changes.
	 */
	public void likehandler(View view) {
		new Thread(){
            public void run()
            {            	
				try{  			
					if(mystatus){
						gsmcontroller.postUnLike(Main_Pages_Video_Content.this, new SocializeListeners.SocializeClientListener() {  									

		                    @Override  
		                    public void onStart() {  
		   	                    
		                     }  
		                    @Override  
		                    public void onComplete(int status, SocializeEntity entity) {
		                    // A failed post keeps mystatus and the count as they were, so pressing
		                    // again retries the same action.
		                    if (status == 200) {   
		                    	Toast.makeText(Main_Pages_Video_Content.this, "赞-1.", Toast.LENGTH_SHORT).show();

								Log.i("status1", "===" + status);
								mystatus = false;
								likecount = gsmcontroller.getEntity().getLikeCount();
								likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_unlike); //未点赞的style
		                        ulikenumber.setText(""+likecount);
		                        
		                    } else {   

		                    	Toast.makeText(Main_Pages_Video_Content.this, "取消失败T_T", Toast.LENGTH_SHORT).show();
		                    	Log.i("status2", "===" + status);  
		                    } 
		                       
		                    } 	
									}); 
						
					}else{ 

						gsmcontroller.postLike(Main_Pages_Video_Content.this, new SocializeListeners.SocializeClientListener() {  
	                        @Override  
	                        public void onStart() {  
	   	                    
	                        }  
	                        @Override  
	                        public void onComplete(int status, SocializeEntity entity) {  
	                   	     if (status == 200) {  
	                   	     
                        	 Toast.makeText(Main_Pages_Video_Content.this, "赞+1", Toast.LENGTH_SHORT).show();
                        	 Log.i("status3", "===" + status);
                        	 mystatus = true;
	                   	     likecount = gsmcontroller.getEntity().getLikeCount();
	                   	     likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_like); //已经点了赞的style
	                   	     ulikenumber.setText(""+likecount); 
	                    	                   	     
	                   	    } else {
	                   	    	 Toast.makeText(Main_Pages_Video_Content.this, "没赞成功T_T", Toast.LENGTH_SHORT).show();
	                   	    	 Log.i("status4", "===" + status); 
	                   	    }  
	                        } 
						});   
					}  
				}catch (Exception e)
				{
					e.printStackTrace();        						
				} 
            }	            
        }.start();	

	}
	
	/**
	 * Sends the title under "key", so the comment list uses the same key as the like entity.
	 */
	public void CommentHandle(View v) {
		Intent intent = new Intent();
		intent.putExtra("key", name);
		intent.setClass(Main_Pages_Video_Content.this, comment_MainList.class);
		startActivity(intent);
		
		}
	
	/**
	 * Restarts this activity with the same url and title and then finishes the current one, so
	 * both worker threads run again from scratch.
	 */
	public void refreshHandle(View v) {

		Intent intent = new Intent();
		intent.putExtra("key", name);
		intent.putExtra("url", url);
		intent.putExtra("title", name);
		intent.setClass(Main_Pages_Video_Content.this, Main_Pages_Video_Content.class);
		startActivity(intent);
		finish();
	}
	
	class Listener implements View.OnClickListener {
		/*---点击切换横竖屏按钮监听---*/
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.video_landport://点击变换横竖屏

				// Asks for landscape when islandport is true, otherwise portrait. islandport
				// itself is only updated later in onConfigurationChanged, when the new orientation
				// arrives.
				if(islandport){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//切换成为横屏。 
					videolandport.setText("全屏不显示该按扭，点击切换竖");
				}else{
					
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//切换成为竖屏。 
					videolandport.setText("全屏不显示该按扭，点击切换横");
				}
				
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 直接重写onBackPressed方法，使其判断是否是全屏状态，并作相应处理。
	 * 直接调用hideCustomView()即可在全屏状态且播放视频中返回竖屏状态。 
	 */
	@Override
	public void onBackPressed()
	{
		// A Back press while a fullscreen video is shown only leaves fullscreen. Otherwise the
		// page is replaced with about:blank and the activity finishes.
		if(inCustomView()) {			
			hideCustomView();
		} else {
			videowebview.loadUrl("about:blank");
			videowebview.goBack();
			finish();
		}
	}	
	
	public class xWebChromeClient extends WebChromeClient {
		private Bitmap xdefaltvideo;
		private View xprogressvideo;
		
		@Override
		public void onShowCustomView(View view,CustomViewCallback callback) {
			Log.i("onshow lailalala", "88888888888888888888888888");

			// Landscape is requested and the WebView hidden before the duplicate check, so both
			// happen even when the new view is rejected.
			Main_Pages_Video_Content.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//切换成为横屏。 
			videowebview.setVisibility(View.GONE);
			// if a view already exists then immediately terminate the new one
			if (Main_Pages_Video_Content.this.xCustomView != null) {
				// A second fullscreen request while one is shown is ended at once through its own
				// callback, and the existing view stays.
				callback.onCustomViewHidden();
				return;
			}
			
			// The player's view goes into video_view, and the view and callback are stored so
			// onHideCustomView can undo this later.
			videoview.addView(view);
			Main_Pages_Video_Content.this.xCustomView = view;
			Main_Pages_Video_Content.this.xCustomViewCallback = callback;
			Main_Pages_Video_Content.this.videoview.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onHideCustomView() {
			// Does nothing when no fullscreen view is stored, so repeat calls from the WebView and
			// hideCustomView have no effect.
			if (xCustomView == null) {
				return;
			}

			Main_Pages_Video_Content.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//切换成为竖屏。 
			
			// Hide the custom view.
			Main_Pages_Video_Content.this.xCustomView.setVisibility(View.GONE);
			
			// Remove the custom view from its container.
			videoview.removeView(xCustomView);
			Main_Pages_Video_Content.this.xCustomView = null;
			Main_Pages_Video_Content.this.videoview.setVisibility(View.GONE);
			// Tells the WebView that fullscreen has ended after the view has been removed and the
			// fields cleared.
			Main_Pages_Video_Content.this.xCustomViewCallback.onCustomViewHidden();
			Main_Pages_Video_Content.this.videowebview.setVisibility(View.VISIBLE);
		}
		
		@Override
		public Bitmap getDefaultVideoPoster()
		{
	    	// Decoded once on first use and then reused for every later request.
	    	if (xdefaltvideo == null) {
	    		xdefaltvideo = BitmapFactory.decodeResource(getResources(), R.drawable.videoicon);
	    	}
	    	return xdefaltvideo;

		}
		
		@Override
		public View getVideoLoadingProgressView()
		{
			// Inflated once with no parent and reused, so the WebView always receives the same
			// view instance.
			if (xprogressvideo == null) {
				LayoutInflater inflater = LayoutInflater.from(Main_Pages_Video_Content.this);
				xprogressvideo = inflater.inflate(R.layout.video_loading_progress, null);
			}
			return xprogressvideo;
		}
		
		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Each page title reported by the WebView replaces the activity's title.
			Main_Pages_Video_Content.this.setTitle(title);
		}
	}
	
	public class xWebViewClientent extends WebViewClient {
		
		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            Log.i("webviewtest", "shouldOverrideUrlLoading: " + url);
           
            // Returning false lets the WebView load every link itself, including those clicked
            // inside the player page.
            return false;
        }
	}
	
}
