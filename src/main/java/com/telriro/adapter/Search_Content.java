/*
 * Shows one article page fetched over the network, with a like toggle and a comment count from the
 * Umeng social service. onCreate reads url and title from the intent, and HtmlThreadStart runs
 * GetContent on a worker thread. GetContent downloads the page with getHtmlString and trims it
 * with jsoup into body; the Handler from getHtmlHandler then loads body into the WebView on the
 * main thread. In parallel, initLikeThread sets up mcontroller keyed by the title and fills in the
 * like state, which likehandler then toggles using mystatus.
 */
package com.telriro.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.clans.MainFrame;
import com.telriro.clans.R;
import com.telriro.clans.comment_MainList;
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

public class Search_Content extends Activity {
			/**
			 * Default page, replaced in onCreate by the "url" intent extra.
			 */
			private String url="http://op.52pk.com/shtml/20150115/6303428.shtml";
			private String body = "";
			private String title= "";
			private String image = null;
			private String nextpageurl = "";
			private String lastpageurl = "";
			private String html;
			private Context contx;
			private Document doc;			
			int pageid;
			Handler handler;
			private ProgressDialog pd;
			UMSocialService mcontroller;
			Button likebutton,ucommentnumber;
			TextView ulikenumber;
			LIKESTATUS likeStatus;
			/**
			 * likekey holds the "title" extra and is the key passed to getUMSocialService, so
			 * likes and comments are grouped per title.
			 */
			String likekey,commkey;
			int likecount=0,commentcount=0;
			Button et;
		   	public DBManager dbHelper;
		   	Cursor cursor;
	   		/**
	   		 * True when the current user has liked this entity; set by initLikeThread, flipped in
	   		 * the likehandler callbacks, and used to choose between postLike and postUnLike.
	   		 */
	   		boolean mystatus; 
			@Override
			protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.search_content);
			likebutton = (Button) findViewById(R.id.ulike);
			ulikenumber = (TextView) findViewById(R.id.ulikecount);
			
 			Intent i = this.getIntent();
 			url= i.getStringExtra("url");
 			likekey= i.getStringExtra("title");
	  		et = (Button) findViewById(R.id.edit);		
			title=likekey;
			handler = getHtmlHandler();
	       	HtmlThreadStart();
			TextView title2tv=(TextView) findViewById(R.id.webtitle);
			 Log.i("title1==","=="+likekey);
			title2tv.setText(""+likekey);
			initLikeThread();
			}
			private void HtmlThreadStart(){
				pd = ProgressDialog.show(this, "芝麻开发", "努力加载中...");
				pd.setCancelable(true);

				new Thread(){
					public void run(){
						// what defaults to 0, so a successful GetContent takes the display branch
						// of the Handler; only a thrown exception sets -1.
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
			private Handler getHtmlHandler(){
				return new Handler(){
					@SuppressLint("NewApi")
					@Override
					public void handleMessage(Message msg) {
						pd.dismiss();
						if(msg.what < 0){
							Toast.makeText(Search_Content.this, "网络被堵啦，或者页面已经不存在了。。。",
									Toast.LENGTH_SHORT).show();
						}else{
					     	 Toast.makeText(Search_Content.this, "已加载", Toast.LENGTH_SHORT).show();					
					     	 WebView mWebView = (WebView) findViewById(R.id.webcontent);
					         String encoding = "UTF-8";
							 String mimeType = "text/html";
							// body is the HTML string built by GetContent, loaded with an empty
							// base URL and about:blank as the history URL.
							mWebView.loadDataWithBaseURL("", body, mimeType,  encoding, "about:blank");
					    	mWebView.setBackgroundColor(2);
							mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
							WebSettings mWebSettings = mWebView.getSettings();
							mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 设置排版自适应屏幕大小
							mWebSettings.setJavaScriptEnabled(true); 
							// MyWebViewClient returns true for every navigation, so links tapped
							// inside the page do not load.
							mWebView.setWebViewClient(new MyWebViewClient());
							// Zoom is chosen by screen density: 120 dpi gives CLOSE, 160 gives
							// MEDIUM and 240 gives FAR. Any other density, for example 320,
							// matches no case and keeps the MEDIUM default.
							int screenDensity = getResources().getDisplayMetrics().densityDpi ;
							WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM ;
						    switch (screenDensity){ 
				 		      case DisplayMetrics.DENSITY_LOW: //120   
				 		       	zoomDensity = WebSettings.ZoomDensity.CLOSE;   
				 		       	break;   
				 		      case DisplayMetrics.DENSITY_MEDIUM ://160    
				 		       	zoomDensity = WebSettings.ZoomDensity.MEDIUM;   
				 		       	break;   
		 		     	     case DisplayMetrics.DENSITY_HIGH://240       
				 		       	zoomDensity = WebSettings.ZoomDensity.FAR;   
				 		      	break;   
		 		    		}
						 	mWebView.getSettings().setDefaultZoom(zoomDensity);
							}
					}
				};
			}
		private class MyWebViewClient extends WebViewClient { 
			   @Override 
			   public boolean shouldOverrideUrlLoading(WebView view, String url) { 
			    // 拦截页面内的跳转
			    return true; 
				} 
		}
		  /**
		   * Sets every img to full width with auto height so images fit the single-column layout.
		   * It keeps only the first div.body, removes its last p and first iframe, and stores
		   * title followed by that element's HTML in body. A page without div.body leaves content
		   * null, and the exception reaches HtmlThreadStart, which reports failure.
		   */
		  public void GetContent(){
		 		String html = getHtmlString(url);
		 		doc = Jsoup.parse(html);
		        Elements ele_Img  = doc.getElementsByTag("img");						
		        if (ele_Img.size()!=0){
					for (Element e_Img : ele_Img){
						e_Img.attr("style","width:100%");
						e_Img.attr("height","auto");
					}
				}
		        Element content =doc.select("div.body").first();							//中间主体部分
		        Element rev1 = content.select("p").last();
		        if(rev1!=null){
					rev1.remove();
				}
		
				Element rev6 = content.select("iframe").first();
				if(rev6!=null){
					rev6.remove();  																		//去掉iframe的
				}
		        body=title+content+"<br><br>";	
		  }
		   	 /**
		   	  * Reads the stream one byte at a time into a growable buffer that starts at 500
		   	  * bytes, then decodes it as UTF-8. On any exception the empty string is returned, and
		   	  * GetContent then finds no div.body.
		   	  */
		   	 public String getHtmlString(String bUrl){
		      	 String html = "";
		      	 try{
		             URL url = new URL(bUrl);
		             URLConnection ucon = url.openConnection();
		             InputStream instr = ucon.getInputStream();
		             BufferedInputStream bis = new BufferedInputStream(instr);
		             ByteArrayBuffer baf = new ByteArrayBuffer(500);
		             int current = 0;
		             while((current = bis.read()) != -1 )
		            	 {
		                 baf.append((byte)current);
		            	 }
		             // Convert the Bytes read to a String.
		             html = EncodingUtils.getString(baf.toByteArray(), "utf-8");
		             return html;
		      	 }catch(Exception e){
		      	 }
				return html;
		  	}
		      
		 /**
		  * Runs on a new thread and calls postUnLike when mystatus is true, otherwise postLike.
		  * Only a status of 200 in the callback flips mystatus, rereads the like count from the
		  * entity and swaps the button drawable. Until initLikeThread has set mcontroller, the
		  * call throws and the exception is printed.
		  */
		 public void likehandler(View v){
			 new Thread(){																															
					public void run(){			
				  	try{
	  					if (mystatus) 
	  					{
	  						mcontroller.postUnLike(Search_Content.this,new SocializeListeners.SocializeClientListener(){		
	  							@Override
								public void onComplete(int status, SocializeEntity entity) {
	  								if (status==200) {																												//取消赞成功
	  									Toast.makeText(Search_Content.this, "赞-1", Toast.LENGTH_SHORT).show();
	  									Log.i("status1", "==="+status);	
	  									 mystatus = false;
	  									likecount= mcontroller.getEntity().getLikeCount();
	  									likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
	  									ulikenumber.setText(""+likecount);
	  								}else {																																//取消赞不成功
	  									Toast.makeText(Search_Content.this, "取消失败T_T,请确认下网络", Toast.LENGTH_SHORT).show();;	
	  									Log.i("status2", "==="+status);
	  								}
	  							}
								@Override
								public void onStart() {
									
								}	
	  						});
	  					}else {
							mcontroller.postLike(Search_Content.this,new SocializeListeners.SocializeClientListener(){
								@Override
								public void onComplete(int status, SocializeEntity entity) {								
									if (status==200) {
										Toast.makeText(Search_Content.this, "赞+1", Toast.LENGTH_SHORT).show();
										Log.i("status3", "==="+status);	
										mystatus = true;
										likecount= mcontroller.getEntity().getLikeCount();
										likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_like);
										ulikenumber.setText(""+likecount);
									}else {
										Toast.makeText(Search_Content.this, "T_T，网络不给力。", Toast.LENGTH_SHORT).show();
										Log.i("status4", "==="+status);
									}
								}
								
								@Override
								public void onStart() {
									
								}

							});
	  						
	  					}
					}catch(Exception e)
					{e.printStackTrace();}
				};
					}.start();																			
			    }
		 /**
		  * Gets the service for likekey and initializes its entity. On status 200 it reads the
		  * like status, like count and comment count, then shows them and sets mystatus to match
		  * the LIKE status.
		  */
		 public void initLikeThread(){																															//点赞的UI
					 new Thread(){																															//点赞的UI
								public void run(){																																	 
								try{
									mcontroller = UMServiceFactory.getUMSocialService(likekey);
									mcontroller.initEntity   (Search_Content.this,new SocializeListeners.SocializeClientListener(){	//初始化，拿到点赞响应的实体
										@Override
										public void onStart() {}
										@Override
										public void onComplete(int status, SocializeEntity entity) {
											if (status == 200){
												likeStatus = mcontroller.getEntity().getLikeStatus(); //赞=LIKE 没赞=UNLIKE
												likecount= mcontroller.getEntity().getLikeCount();		
												commentcount= mcontroller.getEntity().getCommentCount();		
												ulikenumber= (TextView) findViewById(R.id.ulikecount);
												likebutton=(Button)	findViewById(R.id.ulike);
												ucommentnumber=(Button)	findViewById(R.id.ucommentnumber);
												ucommentnumber.setText("当前已有"+commentcount+"条评论");
											 	if (likeStatus ==LIKESTATUS.LIKE) {	
												likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_like);
												ulikenumber.setText(""+likecount);
												mystatus = true;
												}else {
												likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
												ulikenumber.setText(""+likecount);
												mystatus = false;
												}																																											//实体还有评论数、分享数等信息
										
										}
									}});
								}catch(Exception e) {	e.printStackTrace();	}								                                                        }	}.start();								                                           
								}
		 /**
		  * Passes the same title under "key", so the comment list works on the entity this page
		  * shows.
		  */
		 public void CommentHandle(View v){
			 	Intent i = new Intent();
				i.putExtra("key", title);						
				i.setClass(this, comment_MainList.class);		
				startActivity(i);
		}
		 public void onBackProgess(View v) {
				finish();																		
			};
		 /**
		  * The back key finishes on release and reports the event handled; every other key goes to
		  * the default handling.
		  */
		 @Override
			public boolean onKeyUp(int keyCode, KeyEvent event) {
				if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyUp(keyCode, event);
				// 结束Activity&从栈中移除该Activity
				finish();
				return true;																	
			}
		 public void BackHandle(View v){
		   	finish();
		   } 
		    /**
		     * Starts MainFrame and then finishes, so this page is not left under it in the back
		     * stack.
		     */
		    public void HomeHandle(View v){
		   	 Intent intent = new Intent();
				intent.setClass(Search_Content.this, MainFrame.class);
				Search_Content.this.startActivity(intent);
				finish();
		   }
}
