/*
 * Shows one article page full screen. A worker thread downloads the page's HTML and uses Jsoup to
 * cut it down to the main content block, then a Handler on the UI thread renders that block in a
 * WebView. A second thread loads the like and comment counts for the article title from the social
 * service. Taps then toggle the like, open the comment list, or add or remove the title in the
 * local clans_fav table. The WebView's chrome client swaps in a full-screen view for video and
 * forces landscape while it shows; Back leaves that view before closing the activity.
 */
package com.telriro.adapter;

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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.clans.R;
import com.telriro.clans.comment_MainList;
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

import org.apache.http.HttpStatus;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MainActivity_Video_Activity extends Activity {
	
	private FrameLayout videoview;
	private WebView videowebview;
	private Button videolandport;
	/**
	 * Saved while a full-screen custom view is shown, and called last in onHideCustomView so the
	 * WebView learns the view is gone.
	 */
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private Context contx;
	private Document doc;
	/**
	 * Written by GetContent on the worker thread and read by the Handler only after the message
	 * arrives, so the UI never sees a half-built body.
	 */
	private String body="";
	private String title="";
	private String image=null;
	private String nextpageurl="";
	private String lastpageurl="";
	String name;
	TextView webtitle;
	WebView mWebView;
	Button refresh;
	Cursor cursor;
	public DBManager dbHelper;
	LIKESTATUS likeStatus;// 点赞状态
	UMSocialService gsmcontroller;
	String likekey;
	String commkey;
	/**
	 * True when the current user has liked this entity; likehandler uses it to pick unlike or
	 * like, and it is set from the initEntity result and after each successful post.
	 */
	boolean mystatus;
	int likecount=0;//赞的总数
	int commentcount=0;//评论条数
	TextView ulikenumber;//赞的总数
	Button likebutton;//赞
	Button ucommentnumber;//评论按钮
	Handler handler;
	/**
	 * True means the screen is portrait; the orientation button requests the opposite orientation.
	 */
	private Boolean islandport = true;
	/**
	 * Replaced in onCreate by the intent's "url" extra, which can be null.
	 */
	private String url="http://blzz.gao7.com/detail-570556.shtm";
	private String html;
	private ProgressDialog pd;
	private xWebChromeClient xwebchromeclient;
    ViewGroup bannerContainer;
    BannerView bv;
	String encoding="UTF-8";
	String mimeType="text/html";
	/**
	 * Order matters here: initBanner must run before bv.loadAD, and initwidget and the Handler
	 * must both exist before HtmlThreadStart, because the thread posts to handler and the Handler
	 * draws into videowebview.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow()
		.setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main_video);	
		likebutton = (Button) findViewById(R.id.ulike);
		ulikenumber = (TextView) findViewById(R.id.ulikecount);
		bannerContainer = (ViewGroup)this.findViewById(R.id.bannerContainer);
        this.initBanner();
        bv.loadAD();
		Intent intent = getIntent();
		name = intent.getStringExtra("title");
		refresh = (Button)findViewById(R.id.refresh);
		dbHelper = new DBManager(MainActivity_Video_Activity.this);
		dbHelper.openDatabase();
		// Any matching row means the title is already a favorite, so the first row found switches
		// the icon and the loop stops; a null name is queried as the literal text "null" by
		// String.valueOf.
		String queryslq = "select * from clans_fav where name = ?";
		Cursor cursor1 = dbHelper.getDatabase().rawQuery(queryslq, new String[]{String.valueOf(name)});
		while(cursor1.moveToNext()){// 判断游标是否为空
				refresh.setBackgroundResource(R.drawable.scok);
				break;
			}
		cursor1.close();
		dbHelper.closeDatabase();
		webtitle = (TextView)findViewById(R.id.webtitle);
	    webtitle.setText(name);
	    url = intent.getStringExtra("url");
	    
	    Log.i("url in video", ""+url);

	    // The title doubles as the key of the social entity that holds likes and comments.
	    likekey = intent.getStringExtra("title"); 
	    Log.i("url in video", ""+likekey);
		initwidget();
		handler = getHtmlHandler();
		HtmlThreadStart(); 
		initLikeThread(); 
	}
    
	/**
	 * Only called after content has loaded, so the orientation button does nothing until then.
	 */
	private void initListener(){
		videolandport.setOnClickListener(new Listener());
	}
	
	/**
	 * Binds the video views and configures the WebView that renders the trimmed HTML, with
	 * JavaScript and DOM storage on for embedded players.
	 */
	private void initwidget(){
		videoview = (FrameLayout) findViewById(R.id.video_view);
		videolandport = (Button) findViewById(R.id.video_landport);
		videowebview = (WebView) findViewById(R.id.video_webview);
		WebSettings ws = videowebview.getSettings();
		ws.setLoadWithOverviewMode(true);
		ws.setSavePassword(true);
		ws.setSaveFormData(true);
		ws.setJavaScriptEnabled(true);
		ws.setGeolocationEnabled(true);
		ws.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
		ws.setDomStorageEnabled(true);
		
		xwebchromeclient = new xWebChromeClient();
		videowebview.setWebChromeClient(xwebchromeclient);
		videowebview.setWebViewClient(new xWebViewClientent());	
	}
	
	private View xCustomView;
	public boolean inCustomView(){	
		return (xCustomView != null);
	}
	public void hideCustomView(){
		xwebchromeclient.onHideCustomView();
	}
	
	/**
	 * Keeps islandport in step with the real orientation so the next button tap requests the other
	 * one; any orientation other than landscape or portrait leaves it unchanged.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		Log.i("testwebview", "=====<<<  onConfigurationChanged  >>>=====");
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i("webview", "   现在是横屏1");
			islandport = false;
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.i("webview", "   现在是竖屏1");
			islandport = true;
		}
	}
	
	
   	/**
   	 * Shows a cancelable progress dialog, then fetches and trims the page off the UI thread.
   	 */
   	private void HtmlThreadStart(){
   		pd = ProgressDialog.show(MainActivity_Video_Activity.this, "芝麻开门", "努力加载中...");
   		pd.setCancelable(true);
   		   new Thread(){
   			 public void run(){
   				// A new Message has what 0, which the Handler treats as success; any exception
   				// from GetContent turns it into -1.
   				Message msg = new Message();
   				try {
   					GetContent();
   				} catch (Exception e) {
   					e.printStackTrace();
   	    			msg.what= -1;
				}
   				handler.sendMessage(msg);
   			 }
   		}.start();
   	}
   	
    /**
     * The Handler is created in onCreate on the UI thread, so handleMessage runs there and may
     * touch views; it dismisses the dialog on both success and failure.
     */
    private Handler getHtmlHandler() {
        return new Handler() {
        public void handleMessage(Message msg) {
        	pd.dismiss();
    		if (msg.what < 0){
    			Toast.makeText(MainActivity_Video_Activity.this,"网络被堵啦，或者页面已经不存在了。。。", Toast.LENGTH_SHORT).show();
    		}else {
            	initListener();
    		    // An empty base URL with "about:blank" as the history URL renders body directly
    		    // without fetching anything.
    		    videowebview.loadDataWithBaseURL("", body, mimeType, encoding, "about:blank");
             }	 
          }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
   	
	/**
	 * The img and iframe width rules are applied to the whole document before the content block is
	 * picked, so they carry over into body. For example, with no url extra getHtmlString returns
	 * "", Jsoup parses an empty page, the select below finds no div, and the null block throws;
	 * the thread catches this and the user sees the error toast.
	 */
	public void GetContent(){
		
		String htmlstring = getHtmlString(url);
		Log.i("htmlstring", htmlstring+"");
		Log.i("url in content", ""+url);
		doc = Jsoup.parse(htmlstring);
		
        Elements ele_Img = doc.getElementsByTag("img");
        if (ele_Img.size() != 0) {
            for (Element e_Img : ele_Img) {
                e_Img.attr("style", "width:100%");
                e_Img.attr("height", "auto");
            }
        }
        Elements ele_Img1 = doc.getElementsByTag("iframe");
        if (ele_Img1.size() != 0) {
            for (Element e_Img1 : ele_Img1) {
                e_Img1.attr("width", "100%");
                e_Img1.attr("height", "auto");
            }
        }
		
		// Only the first div.info-main-c is kept; everything outside it is dropped from the
		// rendered page.
		Element elebody = doc.select("div.info-main-c").first();
		// Each select finds the current first matching table, so these five repeated calls remove
		// up to five such tables; a sixth would stay.
		Element rev3 = elebody.select("table.seveneditortable").first();   //包含这段码的elementobject删掉
		if (rev3!=null)rev3.remove();
		Element rev4 = elebody.select("table.seveneditortable").first();   
		if (rev4!=null)rev4.remove();
		Element rev5 = elebody.select("table.seveneditortable").first();   
		if (rev5!=null)rev5.remove();
		Element rev6 = elebody.select("table.seveneditortable").first();   
		if (rev6!=null)rev6.remove();
		Element rev7 = elebody.select("table.seveneditortable").first();   
		if (rev7!=null)rev7.remove();
		// Removes the first paragraph containing each given phrase, one paragraph per phrase.
		Element rev8 = elebody.select("p:contains(部落冲突攻略推荐阅读)").first();   
		if (rev8!=null)rev8.remove();
		Element rev9 = elebody.select("p:contains(敬请关注搞趣网)").first();   
		if (rev9!=null)rev9.remove();
		Element rev10 = elebody.select("p:contains(责任编辑)").first();   
		if (rev10!=null)rev10.remove();
		// last() picks the final image inside the content block, not in the whole document.
		Element rev11 = elebody.select("img").last();   
		if (rev11!=null)rev11.remove();
		Element rev12 = elebody.select("div.ui-page").first();   
		if (rev12!=null)rev12.remove();
		Log.i("body=111111111111=", "="+elebody);
		// Two line breaks are appended after the block's inner HTML.
		body = elebody.html()+"<br/><br/>";
	}
	
	/**
	 * Sends a desktop browser user agent, reads the response one byte at a time into a buffer that
	 * starts at 500 bytes and grows, and always decodes it as UTF-8 whatever charset the server
	 * declares. s is only assigned after the whole stream is read, so any exception, including a
	 * null or malformed URL, returns an empty string.
	 */
	public  String getHtmlString(String urlString) {
		  String s="";
		try {
		    URL url = new URL(urlString);
		    URLConnection ucon = url.openConnection();
		    ucon.setRequestProperty("user-agent",
		    "Mozilla/4.0(compatible;MSIE 6.0;Windows NT 5.1;SV1)");
		    InputStream instr = ucon.getInputStream();
		    BufferedInputStream bis = new BufferedInputStream(instr);
		    ByteArrayBuffer baf = new ByteArrayBuffer(500);
		    int current = 0;
		    while ((current = bis.read()) != -1) {
		        baf.append((byte) current);
		    }
		    s = EncodingUtils.getString(baf.toByteArray(), "utf-8");
		    return s;
		} catch (Exception e) {
		    return s;
		}

	       }
	    
    /**
     * Looks up the entity keyed by the title; only an HTTP 200 result updates the like icon, like
     * count, comment count and mystatus, otherwise the defaults of zero and not-liked stay.
     */
    public void initLikeThread() {
		new Thread() { 
	         @Override
	            public void run() {
	             try {
		      gsmcontroller = UMServiceFactory.getUMSocialService(likekey);
			  // 获取点赞状态
			gsmcontroller.initEntity(MainActivity_Video_Activity.this, new SocializeListeners.SocializeClientListener() {
				@Override
				public void onStart() {
				}
				@Override
				public void onComplete(int status, SocializeEntity entity) {	
					
				if (status == HttpStatus.SC_OK) {
					likeStatus = gsmcontroller.getEntity().getLikeStatus();
					likecount = gsmcontroller.getEntity().getLikeCount();
					ulikenumber = (TextView)findViewById(R.id.ulikecount);
					likebutton = (Button)findViewById(R.id.ulike);
		            commentcount = gsmcontroller.getEntity().getCommentCount();
					ucommentnumber = (Button)findViewById(R.id.ucommentnumber);
					ucommentnumber.setText("当前已有"+commentcount+"条评论");
					if (likeStatus == LIKESTATUS.LIKE)  
						{
						  likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_like); 
						  ulikenumber.setText(""+likecount);
						  mystatus = true;
						}
					else {
						  likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
						  ulikenumber.setText(""+likecount);
						  mystatus = false;
					     }   			 
			     	} 
				}
	         });
 	     } catch(Exception e) {
			e.printStackTrace();
		}
      }
	}.start();		
  }
    
    /**
     * Toggles the like. For example, when mystatus is true it posts an unlike, and on HTTP 200
     * sets mystatus false, shows the unlike icon and rereads the count from the entity. A failed
     * post shows a toast and leaves the state unchanged.
     */
    public void likehandler(View v){
		new Thread() { 
	         @Override
	            public void run() {
	             try { 
	              
	           if (mystatus == true)
		       { //已经赞成功,点击取消，所以此处用false
		    	
				   gsmcontroller.postUnLike(MainActivity_Video_Activity.this, new SocializeListeners.SocializeClientListener() {
					@Override
					public void onStart() {

					}
					@Override
					public void onComplete(int status, SocializeEntity entity) {

					if (status == HttpStatus.SC_OK) {
							 Toast.makeText(MainActivity_Video_Activity.this,"赞-1.", Toast.LENGTH_SHORT).show();
							 Log.i("status1", "==="+status+"");
							 mystatus = false;
							 likecount =  gsmcontroller.getEntity().getLikeCount();
							 likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_unlike); 
							 ulikenumber.setText(""+likecount);
					}
					else {
							 Toast.makeText(MainActivity_Video_Activity.this,"取消失败T_T", Toast.LENGTH_SHORT).show();
							 Log.i("status2", "==="+status+"");
					     	}
				     	}  
		     		});
	       }
	        else 
	        { //没赞成功
		      gsmcontroller.postLike(MainActivity_Video_Activity.this,new SocializeListeners.SocializeClientListener() {
		            @Override
		            public void onStart() {

		            }

		            @Override
		     		public void onComplete(int status, SocializeEntity entity) {

		        	if (status == HttpStatus.SC_OK) {
		     		    Toast.makeText(MainActivity_Video_Activity.this,"赞+1", Toast.LENGTH_SHORT).show();
		     		   Log.i("status3", "==="+status+"");
		     		    mystatus = true;
		     	        likecount =  gsmcontroller.getEntity().getLikeCount();
		     	        likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_like);
		     	        ulikenumber.setText(""+likecount);
		     		} else {
		     			   Toast.makeText(MainActivity_Video_Activity.this,"没赞成功T_T", Toast.LENGTH_SHORT).show();
		     			   Log.i("status4", "==="+status+"");
		     			   }
		     			}
		             });
	            }
	        } catch(Exception e) {
			e.printStackTrace();
		}
      }
	}.start();		
 }

    /**
     * Opens the comment list for this article, passing the title under the "key" extra.
     */
    public void CommentHandle(View v){
		Intent intent=new Intent();
		intent.putExtra("key", name);
		intent.setClass(MainActivity_Video_Activity.this,
				comment_MainList.class);
		startActivity(intent);
	}
    
    
    /**
     * Toggles the favorite for this title. If a row exists, every row with that name is deleted
     * and the method returns early, so the cursor and database are closed inside the loop.
     * Otherwise a new row is inserted. With a null name or url nothing is written and only a toast
     * is shown.
     */
    public void refreshHandle(View v) {
    	     
    	     dbHelper = new DBManager(MainActivity_Video_Activity.this);
             dbHelper.openDatabase(); 
    	     String queryslq = "select * from clans_fav where name = ?";
    	     Cursor cursor1 = dbHelper.getDatabase().rawQuery(queryslq, new String[]{String.valueOf(name)});
    	     Log.i("sql", queryslq);
    	     if (name == null || url == null)
    	     {
    	    	 Toast.makeText(MainActivity_Video_Activity.this, "米有连接网络T_T", Toast.LENGTH_SHORT).show(); 
    	     }else {
    	    	    while(cursor1.moveToNext()){// 判断游标是否为空
    				String sql = "delete from clans_fav where name = ?";
    				Log.i("sql1", sql);
    				dbHelper.getDatabase().execSQL(sql, new Object[]{name});
    				refresh.setBackgroundResource(R.drawable.scadd);
    				Toast.makeText(MainActivity_Video_Activity.this, "已取消", Toast.LENGTH_SHORT).show(); 
    				cursor1.close();
    				dbHelper.closeDatabase();
    				return;
            	  } 

    			// The status column is always stored as the text '2'; name and url are bound as
    			// parameters.
    			String sql = "INSERT INTO clans_fav(name,url,status)" + " VALUES (?,?,'"+2+"')";
    			Log.i("sql2", sql);
    			dbHelper.getDatabase().execSQL(sql, new Object[]{name, url});
    			refresh.setBackgroundResource(R.drawable.scok);
    			Toast.makeText(MainActivity_Video_Activity.this, "已收藏", Toast.LENGTH_SHORT).show();  
    	     }
    	     cursor1.close();
    	     dbHelper.closeDatabase();
	}
    
    
    
	/**
	 * The first Back leaves full-screen video. Otherwise the page is blanked so playback stops,
	 * then the activity finishes.
	 */
	@Override
    public void onBackPressed() {
        if (inCustomView()) {
            hideCustomView();
        } else {
    		videowebview.loadUrl("about:blank");
    		videowebview.goBack();
    		finish();
    		}
       }
    
	
    /**
     * Requests the orientation opposite to islandport and relabels the button; islandport itself
     * is updated later in onConfigurationChanged.
     */
    class Listener implements View.OnClickListener{  
		@Override
		public void onClick(View v) {
		int id = v.getId();	 
			switch (id) {
			case R.id.video_landport:
				if(islandport){
                    Log.i("testwebview", "竖屏切换到横屏");
                    MainActivity_Video_Activity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    videolandport.setText("全屏不显示该按钮，点击切换竖屏");
                }else{
                    Log.i("testwebview", "横屏切换到竖屏");
                    MainActivity_Video_Activity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    videolandport.setText("全屏不显示该按钮，点击切换横屏");
                    }
				break;

			default:
				break;
			}
		}	
	}
    
	/**
	 * Moves the WebView's full-screen video view into videoview, hiding the WebView, and restores
	 * it on hide. xCustomView is what inCustomView checks.
	 */
	public class xWebChromeClient extends WebChromeClient{

		private Bitmap xdefaltvideo;
		private View xprogressvideo;
		
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
		    Log.i("onshow lailalala","88888888888888888888888888");
            // Landscape is forced and the WebView hidden before the check below, and a second
            // custom view while one is showing is refused through its own callback.
            MainActivity_Video_Activity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			videowebview.setVisibility(View.GONE);
            if (xCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
			videoview.addView(view);
			xCustomView = view;
        	xCustomViewCallback = callback;
        	videoview.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onHideCustomView() {
            if (xCustomView == null){
            	return;	
            }
            // Undoes onShowCustomView in reverse order: portrait, view removed and cleared,
            // container hidden, callback told, WebView shown again.
            MainActivity_Video_Activity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            xCustomView.setVisibility(View.GONE);
            videoview.removeView(xCustomView);
            xCustomView = null;
            videoview.setVisibility(View.GONE);
            xCustomViewCallback.onCustomViewHidden();
            videowebview.setVisibility(View.VISIBLE);			
		}
		
		/**
		 * Decoded once and cached for later calls.
		 */
		public Bitmap getDefaultVideoPoster() {
			if (xdefaltvideo == null) {				
				xdefaltvideo = BitmapFactory.decodeResource(getResources(), R.drawable.videoicon);
			}
			return xdefaltvideo;
		}
		
		/**
		 * Inflated once and reused each time the WebView asks for a loading view.
		 */
		public View getVideoLoadingProgressView() {
			if(xprogressvideo == null){
				xprogressvideo = LayoutInflater.from(MainActivity_Video_Activity.this).inflate(R.layout.video_loading_progress, null);
			}
			return xprogressvideo;

		}
		
		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Mirrors each page title into the activity title.
			MainActivity_Video_Activity.this.setTitle(title);
		}
	}
	
	
	/**
	 * Returning false lets the WebView load every link itself instead of handing it to another
	 * app.
	 */
	public class xWebViewClientent extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("webviewtest", "shouldOverrideUrlLoading: "+ url);
			return false;
		}
	}
	
    /**
     * 初始化广告条
     */
    private void initBanner(){
        // The banner is built with the app and slot IDs from Constants; setRefresh(30) is passed
        // to the ad SDK, and onCreate calls loadAD right after this returns.
        this.bv = new BannerView(this, ADSize.BANNER, Constants.APPID, Constants.BannerPosID);
        bv.setRefresh(30);
        bv.setADListener(new BannerADListener() {

            @Override
            public void onNoAD(int arg0) {
                Log.i("AD_DEMO", "BannerNoAD，eCode=" + arg0);
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
            }
            
			@Override
			public void onADExposure() {
			
			}
			
			@Override
			public void onADClosed() {
		
			}
			
           
            @Override
            public void onADClicked() {
            	// A click on the banner removes and destroys it, so no banner shows again for the
            	// rest of this activity's life.
            	doCloseBanner();
            	Toast.makeText(MainActivity_Video_Activity.this, "广告已关闭", Toast.LENGTH_SHORT).show();
            }

			@Override
			public void onADLeftApplication() {
			
           }

			@Override
			public void onADCloseOverlay() {
			
			}

			@Override
			public void onADOpenOverlay() {

			}
			
        });
        this.bannerContainer.addView(bv);
    }
    
    /**
     * Removes every view from the container, then destroys the banner and drops the reference; bv
     * is null afterwards.
     */
    private void doCloseBanner(){
        this.bannerContainer.removeAllViews();
        bv.destroy();
        bv = null ;
    }
	
}
