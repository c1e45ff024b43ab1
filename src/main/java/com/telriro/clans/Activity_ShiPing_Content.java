/*
 * Shows one article page inside a WebView. onCreate reads the page address and title from the
 * launching Intent, then HtmlThreadStart fetches and trims the page on a background thread while a
 * progress dialog is up. GetContent downloads the HTML through getHtmlString, widens images and
 * iframes, cuts the article container down with Jsoup and stores the cleaned markup in body. The
 * thread then posts a message to the Handler from getHtmlHandler, which dismisses the dialog and,
 * on success, loads body into the WebView. handler is assigned before the thread starts, because
 * the thread sends to it when it finishes.
 */
package com.telriro.clans;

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
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.adapter.DBManager;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

public class Activity_ShiPing_Content extends Activity{
	 WebView mWebView;
	 private Document doc;
	 private String html;
	 private String body = "";
	 private String title = "";
	 private String image = null;
	 private String nextpageurl = "";
	 private String lastpageurl = "";
	 private String url = "http://op.52pk.com/shtml/20150115/6303428.shtml";
	 private ProgressDialog progressDialog;  
	 private Context contx;
	 public DBManager dbHelper;
	 Handler handler;
	 Cursor cursor;
	 String likekey;
	 String commkey;
	 int pageid;
	 Button likebutton;
	 Button ucommentnumber;
	 TextView ulikenumber;
	 boolean mystatus;
	 int likecount = 0;
	 int commentcount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gonglve_zslp_content);
		findViewById(R.id.ulike).setVisibility(View.GONE);
		findViewById(R.id.ulikecount).setVisibility(View.GONE);
		findViewById(R.id.ucommentnumber).setVisibility(View.GONE);
		findViewById(R.id.refresh).setVisibility(View.GONE);
		 Intent intent = getIntent();
		 // The url field's initial value is replaced here. If the extra is absent, url becomes
		 // null, getHtmlString returns an empty string and GetContent then fails, so the failure
		 // toast is shown.
		 url = intent.getStringExtra("url");
		 Log.i("url in video", ""+url);
		 likekey = intent.getStringExtra("title");
		 title = likekey;
		 handler = getHtmlHandler();
		 HtmlThreadStart();
		 
		 TextView titleView = (TextView)findViewById(R.id.webtitle);
		 Log.i("title1==", "=="+likekey);
		 titleView.setText(likekey + "");
		 
	}
	
	private void HtmlThreadStart()
	{
		progressDialog = ProgressDialog.show(this, "\u829d\u9ebb\ufffd?\ufffd\ufffd", "\u52aa\u529b\u52a0\u8f7d\ufffd?..");
		progressDialog.setCancelable(true);
		new Thread(){
			public void run()
			{
				// msg.what keeps its default of 0 when GetContent returns normally, and the
				// handler treats that as success. An exception sets it to -1.
				Message msg = new Message();
				
				try 
				{
					GetContent();
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					msg.what = -1;
				}
				
				// The message is sent in both cases, so the handler can dismiss the dialog whether
				// the load worked or not.
				handler.sendMessage(msg);
			
			}
		}.start();
		
	}
	
	private Handler getHtmlHandler()
	{
		return new Handler(){
			@Override
			public void handleMessage(Message msg)
			{
				// The Handler is built in onCreate, so this runs on the UI thread and may touch
				// views and the dialog.
				progressDialog.dismiss();
				if(msg.what<0)
				{
					Toast.makeText(Activity_ShiPing_Content.this, "网络被堵啦，或页面已经不存在", Toast.LENGTH_SHORT).show();
				}else
				{
					Toast.makeText(Activity_ShiPing_Content.this, "已加载", Toast.LENGTH_SHORT).show();
					mWebView = (WebView) findViewById(R.id.webcontent);
					 String encoding = "UTF-8";
					 String mimeType = "text/html";
					 // body was written by GetContent on the loading thread and is read only after
					 // the message arrives.
					 mWebView.loadDataWithBaseURL("", body, mimeType, encoding,"about:blank");
					 mWebView.setBackgroundColor(2);
					 WebSettings mWebSettings = mWebView.getSettings(); //　　获取配置
				        mWebSettings.setJavaScriptEnabled(true);
				        mWebSettings.setPluginState(WebSettings.PluginState.ON);
				        mWebView.setWebChromeClient(new WebChromeClient());
				        //block navigation from links inside the page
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
    
    @Override   
   	 public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Only the first Back event of a press is consumed: it steps the WebView back if it
    	// exists, then closes the activity. Other keys return false without calling super.
    	boolean handled = false;
              	 if ((keyCode == KeyEvent.KEYCODE_BACK) &&(event.getRepeatCount() == 0)) {
              		 if (mWebView != null)
              			 mWebView.goBack();   
                   finish();
                   handled = true;
               }  
   
             return handled;
   	 }
	
	 @Override
	 protected void onPause() {
		  // mWebView stays null until the first successful load, so a pause before that only calls
		  // super.
		  if (mWebView != null)
			  mWebView.reload();
		  super.onPause();
	 }
	 
	 public void GetContent() {
	    	String htmlstring = "";
	   	    htmlstring = getHtmlString(url);
	   	 Log.i("htmlstring", ""+htmlstring);
	   	 
	   	 Log.i("url in content", ""+url);
	     // The whole document is parsed, so images and iframes anywhere are resized before the
	     // article container is picked out.
	     doc = Jsoup.parse(htmlstring);
	     Element elebody = null;
	     
	         Elements ele_Img = doc.getElementsByTag("img");
	         if (ele_Img.size() != 0) {
	             for (Element e_Img : ele_Img) {
	                 e_Img.attr("style", "width:100%");
	                 // The width:100% style survives cleaning because getContentWhitelist allows
	                 // style on img.
	                 e_Img.attr("height", "auto");
	             }
	         }
	         
	         Elements ele_Img1 = doc.getElementsByTag("iframe");
	         if (ele_Img1.size() != 0) {
	             for (Element e_Img1 : ele_Img1) {
	            	 // The whitelist allows width and height on iframe, so these values reach the
	            	 // WebView.
	            	 e_Img1.attr("width", "100%");
	            	 e_Img1.attr("height", "auto");
	             }
	         }

	     // If the page has no div.info-main-c, elebody is null and the next select throws, which
	     // the loading thread reports as a failed load.
	     elebody = doc.select("div.info-main-c").first();
	     
	     //去除正文中多余的内容
	     Element rev3 = elebody.select("table.seveneditortable").first();
		 if(rev3!=null)
		     rev3.remove();
		 // Each lookup takes the first seveneditortable still present, so these five steps remove
		 // up to five such tables in turn; a sixth would stay.
		 Element rev4 = elebody.select("table.seveneditortable").first();
		 if(rev4!=null)
		     rev4.remove();
		 Element rev5 = elebody.select("table.seveneditortable").first();
		 if(rev5!=null)
		     rev5.remove();
		 Element rev6 = elebody.select("table.seveneditortable").first();
		 if(rev6!=null)
		     rev6.remove();
		 Element rev7 = elebody.select("table.seveneditortable").first();
		 if(rev7!=null)
		     rev7.remove();
		 // Paragraphs are matched by the text they contain, and only the first match for each
		 // phrase is removed.
		 Element rev8 = elebody.select("p:contains(部落冲突攻略推荐阅读)").first();
		 if(rev8!=null)
		     rev8.remove();
		 Element rev9 = elebody.select("p:contains(敬请关注搞趣)").first();//敬请关注搞趣
		 if(rev9!=null)
		     rev9.remove();
		 
		 Element rev10 = elebody.select("p:contains(责任编辑)").first();
		 if(rev10!=null)
		     rev10.remove();
		 
		 // The last image left in the article is removed whatever it shows, so an article with a
		 // single image loses it.
		 Element rev11 = elebody.select("img").last();
		 if(rev11!=null)
		     rev11.remove();
			 
		 Element rev12 = elebody.select("div.ui-page").first();  //去掉分页栏
		 if(rev12!=null)
		 	rev12.remove();
	 
	    
	     Log.i("body=111111111111=", "="+elebody);
	     // Jsoup.clean keeps only whitelisted tags and attributes and resolves relative links
	     // against url. The result is the markup the handler loads.
	     body = Jsoup.clean(elebody.html(), url, getContentWhitelist());     	 
	
	      
	 }
		 
	 /**
	  * Extends the relaxed whitelist with iframe and embed, allowing only http and https sources,
	  * and adds the style attribute that GetContent puts on images.
	  */
	 private Whitelist getContentWhitelist() {
		 return Whitelist.relaxed()
				 .addTags("iframe", "embed")
				 .addAttributes("img", "style")
				 .addAttributes("iframe", "src", "width", "height", "frameborder", "allowfullscreen")
				 .addAttributes("embed", "src", "width", "height", "type", "allowfullscreen", "quality", "flashvars")
				 .addProtocols("iframe", "src", "http", "https")
				 .addProtocols("embed", "src", "http", "https");
	 }
		 
	 public String getHtmlString(String urlString) {
	      // Any failure, from a malformed address to a read error, returns an empty string instead
	      // of throwing.
	      try {
	     URL url;

	         url = new URL(urlString);

	     URLConnection connection;

	         connection = url.openConnection();
	     

	      connection.setRequestProperty("user-agent",
	     "Mozilla/4.0(compatible;MSIE 6.0;Windows NT 5.1;SV1)");
	     
	     InputStream in = null;

	         in = connection.getInputStream();

	     BufferedInputStream bufferedInputStream = new BufferedInputStream(in);

	     ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(500);

	     int current = 0;

	     // Bytes are read one at a time into a buffer that starts at 500 bytes and grows. They are
	     // then decoded as UTF-8, whatever charset the server declares.
	     while ((current = bufferedInputStream.read()) != -1) {
	         byteArrayBuffer.append((byte) current);
		    }
	     bufferedInputStream.close();
		     return EncodingUtils.getString(byteArrayBuffer.toByteArray(), "utf-8");
	    	} catch (Exception e) {
		    	return "";
	    	}
	    }
	 
	public void onBackProgess(View v)
	 {
		 finish();
	 }
	 

	 public void BackHandle(View v)
	 {
		 finish();
	 }
	 
	 public void HomeHandle(View v)
	 {
		 // Starts MainFrame, then finishes this screen so it does not stay in the back stack
		 // behind it.
		 Intent intent = new Intent();
		 intent.setClass(this, MainFrame.class);
		 startActivity(intent);
		 finish();
	 }

}
