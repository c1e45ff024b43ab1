/*
 * Shows one article. A worker thread downloads the page named by the launching intent's "url"
 * extra and decodes it as gb2312. Jsoup then trims the div.wz_text block and stores the result in
 * body, and a Handler on the main thread dismisses the progress dialog and renders body in a
 * WebView. At the same time a second thread builds a Umeng social service keyed by the intent's
 * "title" extra and fills in the like count, like state and comment count. likehandler then
 * toggles the like through that same service and the flag mystatus.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.adapter.DBManager;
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

public class Activity_MainActivity_Content extends Activity {
	/**
	 * Overwritten in onCreate by the intent's "url" extra before the download thread starts, so
	 * this starting value is never fetched from onCreate.
	 */
	private String url = "http://news.4399.com/gonglue/buluozz/xinde/m/344962.html";
	/**
	 * Serves as the Umeng service descriptor in initLikeThread and as the title text; title gets
	 * the same value and is passed on as the comment key.
	 */
	String likekey;
	String commkey;
	int pageid;
	private String html;
	private Document doc;
	
	/**
	 * Filled by GetContent on the worker thread and read by the Handler only after the worker's
	 * message arrives, so the WebView never sees a half-built value.
	 */
	private String body="";
	private String title="";
	private String image=null;
	Handler handler;
	private ProgressDialog pd;
	
	Cursor cursor;
	private String nextpageurl = "";
	private String lastpageurl = "";
	private Context contx;
	Button refresh;
	public DBManager dbHelper;
	
	Button likebutton ;
	Button ucommentnumber;
	LIKESTATUS likeStatus;
	int likecount = 0;
	int commentcount = 0;
	
	TextView ulikenumber;
	//like flag
	boolean mystatus;
	
	/**
	 * Assigned only inside initLikeThread's worker thread; likehandler relies on it being set by
	 * then.
	 */
	UMSocialService mcontroller;
	
	
	
	
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gonglve_zslp_content);
		likebutton = (Button) findViewById(R.id.ulike);
		ulikenumber = (TextView) findViewById(R.id.ulikecount);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		likekey = intent.getStringExtra("title");
		title = likekey;
		
		refresh = (Button) findViewById(R.id.refresh);
		refresh.setVisibility(View.GONE);
		// The handler must exist before HtmlThreadStart, because the worker thread sends its
		// completion message through this field.
		handler = getHtmlHandler();
		HtmlThreadStart();
		Log.i("title", "=="+likekey);
		TextView title2tv = (TextView) findViewById(R.id.webtitle);
		Log.i("title1==", "=="+likekey);
		title2tv.setText(""+likekey);
		// Runs independently of the page download, so the two threads can finish in either order.
		initLikeThread();
	}
	
	//开启加载进程
	private void HtmlThreadStart() {
		// Shown before the worker starts and dismissed by the Handler on both success and failure;
		// being cancelable lets the user hide it without stopping the download.
		pd = ProgressDialog.show(Activity_MainActivity_Content.this, "COC Master", "加载中...");
		pd.setCancelable(true);
		new Thread() {
			public void run() {
				// msg.what stays 0 on success and becomes -1 on any exception from GetContent,
				// which the Handler tests with < 0.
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
	
	
	private Handler getHtmlHandler() {
		return new Handler() {
			@SuppressLint("NewApi") public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.what < 0)
					Toast.makeText(Activity_MainActivity_Content.this, "网络被堵啦，或页面已经不存在", Toast.LENGTH_SHORT).show();
				else {
					Toast.makeText(Activity_MainActivity_Content.this, "已加载", Toast.LENGTH_SHORT).show();
					WebView mWebView = (WebView)findViewById(R.id.webcontent);
					String encoding = "UTF-8";
					String mimeType = "text/html";
					// Renders the trimmed fragment from the in-memory string as UTF-8 HTML instead
					// of loading url again.
					mWebView.loadDataWithBaseURL("",body,mimeType,encoding,"about:blank");
					mWebView.setBackgroundColor(2); 
					WebSettings mWebSettings = mWebView.getSettings();
					mWebView.setBackgroundColor(2); 
					//使用软件层渲染
					mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					// JavaScript stays off and MyWebViewClient swallows link taps, so the view
					// shows only the static fragment.
					mWebSettings.setJavaScriptEnabled(false);
					mWebView.setWebViewClient(new MyWebViewClient());
				
				}
			}
		};
	}
	
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return true;
		}
	}
	
	
	
	//获得网页HTML
	@SuppressWarnings("deprecation")
	public void GetContent() {
		// getHtmlString returns an empty string on any network error; the parse then finds no
		// div.wz_text, the later select throws, and HtmlThreadStart turns that into a -1 message.
		String htmlstring = getHtmlString(url);
		Log.i("htmlstring", htmlstring+"");
		Log.i("url in content", ""+url);
		doc = Jsoup.parse(htmlstring);
		Log.i("doc", ""+doc);
		//img处理大小显示
		Elements ele_Img = doc.getElementsByTag("img");
		// Forcing 100% width and auto height scales every image to the WebView width while keeping
		// its aspect ratio.
		if (ele_Img.size() != 0) {
			for (Element e_img : ele_Img) {
				e_img.attr("width", "100%");
				e_img.attr("height", "auto");
			}
		} 
		
		
		//获得主体内容
		Element content = doc.select("div.wz_text").first();
		Log.i("content", content+"");
		// Removes the last table in the block first; each fixed selector below then strips at most
		// one further match per call.
		Element rev1 = content.select("table").last();
		
		if(rev1!= null){
			rev1.remove();
		}
		
		Element rev = content.select("p>iframe").first();
		
		if(rev!= null){
			rev.remove();
		}
		// Each of these five identical steps removes the first remaining table.seveneditortable,
		// so together they delete up to five; with seven such tables, none of them last in the
		// block, two stay in body.
		Element rev3 = content.select("table.seveneditortable").first();
		
		if(rev3!= null){
			rev3.remove();
		}
		Element rev4 = content.select("table.seveneditortable").first();
		
		if(rev4!= null){
			rev4.remove();
		}
		Element rev5 = content.select("table.seveneditortable").first();
		
		if(rev5!= null){
			rev5.remove();
		}
		Element rev6 = content.select("table.seveneditortable").first();
		
		if(rev6!= null){
			rev6.remove();
		}
		Element rev7 = content.select("table.seveneditortable").first();
		
		if(rev7!= null){
			rev7.remove();
		}
		// For each of these three marker texts, only the first paragraph containing it is removed.
		Element rev8 = content.select("p:contains(部落冲突攻略推荐阅读)").first();
		
		if(rev8!= null){
			rev8.remove();
		}
		Element rev9 = content.select("p:contains(敬请关注搞趣)").first();
		
		if(rev9!= null){
			rev9.remove();
		}
		Element rev10 = content.select("p:contains(责任编辑)").first();
		
		if(rev10!= null){
			rev10.remove();
		}
		// Concatenation serializes the element's outer HTML, and the two line breaks are added
		// after it.
		body= content+"<br/><br/>";
		Log.i("body1==",  "=="+body+"wowowowo");
		
	}
	
	
	//request html String
	public String getHtmlString(String urlString) {
		String s = "";
		try {
			URL url = new URL(urlString);
			URLConnection ucon = url.openConnection();
			// A fixed desktop-browser user-agent header is sent with the request.
			ucon.setRequestProperty("user-agent",
					"Mozilla/4.0(compatible;MSIE 6.0;Windows NT 5.1;SV1)");
			InputStream instr = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(instr);
			// 500 is only the starting capacity; the buffer grows as bytes are appended one per
			// read.
			ByteArrayBuffer baf = new ByteArrayBuffer(500);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			bis.close();
			// The whole body is decoded as gb2312 whatever charset the response declares; any
			// exception above leaves s as the empty string.
			s = EncodingUtils.getString(baf.toByteArray(), "gb2312");
		} catch (Exception e) {
		}
		return s;
	}
	/**
	 * Click handler: on a worker thread it posts an unlike when mystatus is true and a like
	 * otherwise. Only a 200 status flips mystatus, reloads the count from the service entity and
	 * swaps the button image; any other status just shows a toast and leaves the state as it was.
	 */
	public void likehandler(View v){
		new Thread() {
			public void run() {
				try {
					if(mystatus == true){
						mcontroller.postUnLike(Activity_MainActivity_Content.this, new SocializeListeners.SocializeClientListener() {

							@Override
							public void onStart() {
							
								
							}

							@Override
							public void onComplete(int status,
									SocializeEntity entity) {
								if(status == 200){
									Toast.makeText(Activity_MainActivity_Content.this, "赞-1", Toast.LENGTH_SHORT).show();
									Log.i("status1", "==="+status);
									mystatus = false;
									likecount = mcontroller.getEntity().getLikeCount();
                                    likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
                                    ulikenumber.setText(""+likecount);
									
								}else{
									Toast.makeText(Activity_MainActivity_Content.this, "取消失败T_T,请确认下网络", Toast.LENGTH_SHORT).show();
									Log.i("status2", "==="+status);
									
								}
							}
							
						});
					}else{
						mcontroller.postLike(Activity_MainActivity_Content.this, new SocializeListeners.SocializeClientListener() {

							@Override
							public void onStart() {
								
								
							}

							@Override
							public void onComplete(int status,
									SocializeEntity entity) {
								if(status == 200){
									Toast.makeText(Activity_MainActivity_Content.this, "赞+1", Toast.LENGTH_SHORT).show();
									Log.i("status3", "==="+status);
									mystatus = true;
									likecount = mcontroller.getEntity().getLikeCount();
                                    likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_like);
                                    ulikenumber.setText(""+likecount);
									
								}else{
									Toast.makeText(Activity_MainActivity_Content.this, "T_T，网络不给力", Toast.LENGTH_SHORT).show();
									Log.i("status4", "==="+status);
								}
							}
							
						});
						
					}
					

				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}.start();
		
		
	}
	
	//like线程处理
	public void initLikeThread(){
		
		// 读取点赞和评论数据，进行展示
		new Thread() {
			public void run() {
				try {
					// The descriptor is the article title, so likes and comments are grouped per
					// title, not per url.
					mcontroller = UMServiceFactory.getUMSocialService(likekey);
					mcontroller.initEntity( Activity_MainActivity_Content.this,new SocializeListeners.SocializeClientListener() {
						@Override
						public void onStart() {
						
						}
						@Override
						public void onComplete(int status, SocializeEntity entity) {
							// On a non-200 status the like and comment views are left untouched
							// and mystatus keeps its default false.
							if(status==200){
								likeStatus=mcontroller.getEntity().getLikeStatus();
								likecount = mcontroller.getEntity().getLikeCount();
								commentcount = mcontroller.getEntity().getCommentCount();
								ulikenumber = (TextView)findViewById(R.id.ulikecount);
								likebutton = (Button)findViewById(R.id.ulike);
								ucommentnumber = (Button)findViewById(R.id.ucommentnumber);
								ucommentnumber.setText("当前已有"+commentcount+"条评论");
								// The initial like state sets mystatus, which decides whether the
								// next tap in likehandler sends a like or an unlike.
								if(likeStatus == LIKESTATUS.LIKE){
									likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_like);
									ulikenumber.setText(""+likecount);
									mystatus = true;
								}else{
									likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
									ulikenumber.setText(""+likecount);
									mystatus = false;
								}
							}
							
							
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		
	}
	
	
	//返回监听
	public void onBackProgess(View v){
	    finish();		
	}
	
	
	//通用返回
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only the back key is consumed here; every other key goes to the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyUp(keyCode, event);
		finish();
		return true;
	}
	
	//调用评论界面CommentHandle
	public void CommentHandle(View v){
		Intent intent = new Intent();
		// The comment screen receives, under the "key" extra, the same title used as the Umeng
		// descriptor.
		intent.putExtra("key", title);
		intent.setClass(Activity_MainActivity_Content.this, comment_MainList.class);
		startActivity(intent);
	}
	
	//调用backHandle
	public void BackHandle(View v){
		finish();
	}
	
	//调用homeHandle
		public void HomeHandle(View v){
		    Intent intent = new Intent();
		    intent.setClass(Activity_MainActivity_Content.this, MainFrame.class);
		    startActivity(intent);
		    // Finishing after starting the main frame removes this screen from the back stack.
		    finish();
	    }
	
}
