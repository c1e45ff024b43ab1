/*
 * Shows one guide article and its like and comment counts. A background thread downloads the page
 * named by the url extra, decodes it as GB2312, trims the div.wz_text block with Jsoup and stores
 * its HTML in body. It then posts a Message to a main-thread Handler, which renders body in a
 * WebView or shows a failure toast. Separately, initLikeThread loads the social entity keyed by
 * the title extra, fills in the counts and sets mystatus, which likehandler reads to choose
 * between posting a like or an unlike.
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

public class Activity_MainActivity_Content_special extends Activity {

	private Context contx;
	private String url = "http://news.4399.com/gonglue/buluozz/xinde/m/344962.html";
	private String body = "";
	private String title = "";
	private Document doc;
	private String html;
	private String image = null;
	private String nextpageurl = "";
	private String lastpageurl = "";
	private ProgressDialog progressDialog;
	Cursor cursor;
	UMSocialService mcontroller;
	LIKESTATUS likeStatus;
	/**
	 * True when the current user has liked the entity. initLikeThread sets it and the likehandler
	 * callbacks flip it. It starts false, so a tap before initialization finishes takes the like
	 * branch.
	 */
	boolean mystatus;
	TextView ulikenumber;
	Button likebutton,ucommentnumber,refresh;
	/**
	 * Holds the title extra, which is used both as the displayed heading and as the key of the
	 * social entity.
	 */
	String likekey,commkey;
	int likecount=0,commentcount=0;
	Handler handler;
	int pageid;
	public DBManager dbHelper;
	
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
		// The handler must exist before HtmlThreadStart starts the worker, because the worker
		// reads this field when it finishes.
		handler = getHtmlHandler();
		HtmlThreadStart();
		TextView title2tv = (TextView) findViewById(R.id.webtitle);
		Log.i("title1==","=="+likekey);
		title2tv.setText(""+likekey);
		initLikeThread();
	}

	/**
	 * Shows a cancelable progress dialog and runs GetContent off the main thread. A message with
	 * what 0 means success and -1 means GetContent threw. The handler dismisses the dialog in both
	 * cases.
	 */
	private void HtmlThreadStart() {
		progressDialog = ProgressDialog.show(Activity_MainActivity_Content_special.this, "COC Master",
				"加载中...");
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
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

	/**
	 * The Handler is created on the main thread in onCreate, so handleMessage runs there and may
	 * touch views. A negative what shows the error toast, and any other value loads body into the
	 * WebView.
	 */
	private Handler getHtmlHandler() {
		return new Handler() {
			@Override
			@SuppressLint("NewApi")
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				if (msg.what < 0) {
					Toast.makeText(Activity_MainActivity_Content_special.this, "网络被堵啦，或页面已经不存在",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(Activity_MainActivity_Content_special.this, "已加载",
							Toast.LENGTH_SHORT).show();
					WebView mWebView=(WebView)findViewById(R.id.webcontent);
					String encoding="UTF-8";
					String mimeType="text/html";
					
					// body is an HTML fragment, loaded directly as UTF-8 text rather than fetched
					// from a URL.
					mWebView.loadDataWithBaseURL( "", body, mimeType,
							encoding,"about:blank");
					mWebView.setBackgroundColor(2);
					mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);	
					WebSettings mWebSettings=mWebView.getSettings();
					mWebSettings.setJavaScriptEnabled(true);
					// Installs MyWebViewClient so taps on links inside the article do not navigate
					// the view.
					mWebView.setWebViewClient(new MyWebViewClient());
				}
			}
		};
	}

	/**
	 * Runs on the worker thread, and any exception here reaches HtmlThreadStart and is reported as
	 * failure. If the download fails, getHtmlString returns an empty string and the parsed
	 * document has no div.wz_text. The first select on the null content then throws, so the same
	 * failure path is taken.
	 */
	public void GetContent() {
		String htmlstring= getHtmlString(url);
		Log.i("htmlstring", ""+htmlstring);
		Log.i("url in content",""+url);
		doc = Jsoup.parse(htmlstring);
		Log.i("doc",""+doc);

		//图片宽高自适应
		Elements ele_Img = doc.getElementsByTag("img");
		if(ele_Img.size() != 0)
		{
			for(Element e_Img : ele_Img)
			{
				// Setting both dimensions to auto lets images scale in the WebView instead of
				// keeping the page's fixed sizes.
				e_Img.attr("width", "auto");
				e_Img.attr("height", "auto");
			}
		}
		
		//正文
		Element content = doc.select("div.wz_text").first();;
		Log.i("content", ""+content);
		// Drops the last table in the article body, then the first iframe that sits directly
		// inside a paragraph.
		Element rev1=content.select("table").last();
		if(rev1!=null){
			rev1.remove();
		}
		Element rev=content.select("p>iframe").first();
		if(rev!=null){
			rev.remove();
		}
		// Each select runs after the previous removal, so these five steps remove up to five
		// tables with class seveneditortable, first to last. If only two remain, rev3 and rev4
		// remove them and the later ones are null.
		Element rev3=content.select("table.seveneditortable").first();
		if(rev3!=null){
			rev3.remove();
		}
		final Element rev4 = content.select("table.seveneditortable").first();
		if(rev4 != null)
		{
			rev4.remove();
		}
		final Element rev5 = content.select("table.seveneditortable").first();
		if(rev5 != null)
		{
			rev5.remove();
		}
		final Element rev6 = content.select("table.seveneditortable").first();
		if(rev6 != null)
		{
			rev6.remove();
		}
		final Element rev7 = content.select("table.seveneditortable").first();
		if(rev7 != null)
		{
			rev7.remove();
		}
		// Removes the first paragraph containing each of these footer phrases, matching text
		// anywhere inside the paragraph.
		final Element rev8 = content.select("p:contains(部落冲突攻略推荐阅读)").first();
		if(rev8 != null)
		{
			rev8.remove();
		}
		final Element rev9 = content.select("p:contains(敬请关注搞趣)").first();
		if(rev9 != null)
		{
			rev9.remove();
		}
		final Element rev10 = content.select("p:contains(责任编辑)").first();
		if(rev10 != null)
		{
			rev10.remove();
		}

		// Stored in a field that the main-thread handler reads after the message is sent.
		body = ""+content;
		Log.i("body1==","=="+body+"wowowowo");
	}

	/**
	 * Reads the whole response one byte at a time into a growing buffer and decodes it as GB2312,
	 * regardless of any charset the server sends. Any failure, such as a malformed URL or an IO
	 * error, yields the empty string instead of throwing.
	 */
	public String getHtmlString(String urlString)  {
		String s = "";
		try {
			URL url = new URL(urlString);

			URLConnection ucon = url.openConnection();
			// Sends a desktop browser user-agent string with the request.
			ucon.setRequestProperty("user-agent","Mozilla/4.0(compatible;MSIE 6.0;Windows NT 5.1;SV1)");
			
			InputStream instr = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(instr);

			ByteArrayBuffer baf = new ByteArrayBuffer(500);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			bis.close();

			return EncodingUtils.getString(baf.toByteArray(), "gb2312");

		} catch (Exception e) {
		}

		return s;
	}
	
	/**
	 * Returning true for every URL tells the WebView the host handled it. Since nothing else is
	 * done, the link is simply ignored.
	 */
	private class MyWebViewClient extends WebViewClient{

		 public boolean shouldOverrideUrlLoading(WebView view, String url) {
		  return true; }
		}
	
	
	/**
	 * Click handler bound from the layout, where mystatus picks the branch: true posts an unlike
	 * and false posts a like. On status 200 the callback flips mystatus, rereads the count from
	 * the entity and updates the button image and number. Other statuses only show a toast, and
	 * exceptions thrown while posting are printed and otherwise ignored.
	 */
	public void likehandler(View v) {
		
		new Thread() {
			public void run() {
				try{
					if(mystatus){
						mcontroller.postUnLike(Activity_MainActivity_Content_special.this, new SocializeListeners.SocializeClientListener() {
							@Override
							public void onStart() {
								
							}
							@Override
							public void onComplete(int status, SocializeEntity entity) {
								if (status == 200) {
									Toast.makeText(Activity_MainActivity_Content_special.this, "赞-1",Toast.LENGTH_SHORT).show();
									Log.i("status1","==="+status);
									mystatus=false;
									likecount=mcontroller.getEntity().getLikeCount();
									likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
									ulikenumber.setText(""+likecount);
								} else {
									Toast.makeText(Activity_MainActivity_Content_special.this, "取消失败T_T,请确认下网络",Toast.LENGTH_SHORT).show();
									Log.i("status2","==="+status);
								}
							}
			            });
					}else{
						mcontroller.postLike(Activity_MainActivity_Content_special.this, new SocializeListeners.SocializeClientListener() {
							@Override
							public void onStart() {
								
							}
							@Override
							public void onComplete(int status, SocializeEntity entity) {
								if (status == 200) {
									Toast.makeText(Activity_MainActivity_Content_special.this, "赞+1",
											Toast.LENGTH_SHORT).show();
									Log.i("status3","==="+status);
									mystatus=true;
									likecount=mcontroller.getEntity().getLikeCount();
									likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_like);
									ulikenumber.setText(""+likecount);
								} else {
									Toast.makeText(Activity_MainActivity_Content_special.this, "T_T，网络繁忙",
											Toast.LENGTH_SHORT).show();
									Log.i("status4","==="+status);
								}
							}
			            });
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}.start();
	
	}
	
	/**
	 * Gets the social service for likekey and initializes its entity. Only a 200 status updates
	 * the views, reading the like status, like count and comment count. LIKESTATUS.LIKE selects
	 * the liked image and sets mystatus true, and any other status shows the unliked image.
	 */
	public void initLikeThread(){
		new Thread() {
			public void run() {
				try{
					mcontroller = UMServiceFactory.getUMSocialService(likekey);
			        mcontroller.initEntity(Activity_MainActivity_Content_special.this, new SocializeListeners.SocializeClientListener() {

						@Override
						public void onStart() {
							
						}

						@Override
						public void onComplete(int status, SocializeEntity entity) {
							if(status == 200) {
								likeStatus=mcontroller.getEntity().getLikeStatus();
								likecount=mcontroller.getEntity().getLikeCount();
								commentcount=mcontroller.getEntity().getCommentCount();
								ulikenumber = (TextView)findViewById(R.id.ulikecount);
								likebutton = (Button)findViewById(R.id.ulike);
								ucommentnumber = (Button)findViewById(R.id.ucommentnumber);
								ucommentnumber.setText("当前已有"+commentcount+"条评论");
								if(likeStatus ==  LIKESTATUS.LIKE ) {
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
	 * Opens the comment list for this article, passing the title under the key extra, the same
	 * value used as the social entity key.
	 */
	public void CommentHandle(View v){
		Intent intent=new Intent();
		intent.putExtra("key", title);
		intent.setClass(Activity_MainActivity_Content_special.this,comment_MainList.class);
		startActivity(intent);	
	}
	
	public void onBackProgess(View v){
		finish();
	}
	/**
	 * The back key finishes the activity and consumes the event, while other keys get the default
	 * handling.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event)
    {
            
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyUp(keyCode, event);
		finish();
        return true;
    }
	
	public void BackHandle(View v){
		finish();
	}
	/**
	 * Starts MainFrame and finishes this screen so it does not remain on the back stack.
	 */
	public void HomeHandle(View v){
		Intent intent = new Intent();
		intent.setClass(this, MainFrame.class);
		this.startActivity(intent);
		finish();
	}
}
