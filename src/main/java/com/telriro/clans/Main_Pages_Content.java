/*
 * Shows one article in a WebView. onCreate reads the "url" and "title" extras, shows the title and
 * starts a worker thread. The thread downloads the page, rewrites its media tags to fit the screen
 * width and keeps only the first div with class "body". When the thread ends it posts a Message to
 * a Handler made on the UI thread. The Handler closes the progress dialog and either shows an
 * error toast or loads the kept HTML into the WebView. The handler field must be set before the
 * thread starts, because the thread sends through it.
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
import org.jsoup.select.Elements;

public class Main_Pages_Content extends Activity {
	
	/**
	 * Overwritten in onCreate from the intent extra, so this default is only used if that
	 * assignment is removed.
	 */
	private String url = "http://op.52pk.com/shtml/20150115/6303428.shtml";
	/**
	 * Written by the worker thread in GetContent and read by the Handler after the thread's
	 * message arrives.
	 */
	private String body = "";
	private String title = "";
	private String image = null;
	private String nextpageurl= "";
	private String lastpageurl = "";
	private Context contx;
	
	Cursor cursor; 
	String likekey;
	WebView mWebView;
	TextView ulikenumber;
	Button ucommentnumber;
	Button likebutton;
	int likecount = 0;
	int commentcount = 0;
	boolean mystatus;
	String commkey;
	private Document doc;
	private String html;
	private ProgressDialog pd;
	Handler handler;
	
	public DBManager dbHelper;
	
	int pageid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gonglve_zslp_content);
		// The layout has like, like-count, comment and refresh controls; this screen hides all
		// four and only shows content.
		findViewById(R.id.ulike).setVisibility(View.GONE);
		findViewById(R.id.ulikecount).setVisibility(View.GONE);
		findViewById(R.id.ucommentnumber).setVisibility(View.GONE);
		findViewById(R.id.refresh).setVisibility(View.GONE);
		Intent intent = this.getIntent();		
		// If the extra is missing, url is null and new URL(null) throws inside getHtmlString,
		// which returns "". GetContent then finds no div.body and throws, so the user sees the
		// error toast.
		url = intent.getStringExtra("url");
		likekey = intent.getStringExtra("title");
		title = likekey;
		// Created here on the main thread and assigned before HtmlThreadStart, so handleMessage
		// runs on the UI thread and the worker never sends through a null handler.
		handler = getHtmlHandler();
		HtmlThreadStart();

		TextView title2tv = (TextView)findViewById(R.id.webtitle);
		Log.i("title1==", "==" + likekey);
		title2tv.setText(""+likekey);
	}
	
	private void HtmlThreadStart() {
		pd = ProgressDialog.show(this, "\u829d\u9ebb\ufffd?\ufffd\ufffd", "\u52aa\u529b\u52a0\u8f7d\ufffd?.." );
		// Cancelling only closes the dialog; the download thread keeps running and still posts its
		// message.
		pd.setCancelable(true);
		new Thread(){
			
			public void run()
			{
				// what defaults to 0, so a normal return takes the success branch; only an
				// exception from GetContent sets it to -1.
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
	
	private Handler getHtmlHandler()
	{
		return new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					// Dismissed first so the dialog closes on both success and failure.
					pd.dismiss();
					if(msg.what<0)
						{
						Toast.makeText(Main_Pages_Content.this, "\u7f51\u7edc\u88ab\u5835\u5566\uff0c\u6216\u9875\u9762\u5df2\u7ecf\u4e0d\u5b58\u5728\u4e86\ufffd?", Toast.LENGTH_SHORT).show();
						}
					else
						{
						Toast.makeText(Main_Pages_Content.this, "已加载", Toast.LENGTH_SHORT).show();
						mWebView = (WebView) findViewById(R.id.webcontent);
						String encoding = "UTF-8";
						String mimeType = "text/html";
						// The trimmed HTML string is loaded directly as UTF-8 text/html, so the
						// WebView never fetches the original page itself.
						mWebView.loadDataWithBaseURL("",body,mimeType,encoding,"about:blank");
						mWebView.setBackgroundColor(2); 
						WebSettings mWebSettings = mWebView.getSettings(); 
						mWebSettings.setPluginState(WebSettings.PluginState.ON);
						mWebSettings.setJavaScriptEnabled(true);
						mWebView.setWebViewClient(new MyWebViewClient());
						mWebView.setWebChromeClient(new WebChromeClient());
						
						}
								
			}
			};
		
	}
	
	public void GetContent(){
		String htmlstring = getHtmlString(url);
		Log.i("htmlstring", "" + htmlstring);
		Log.i("url in content", "" + url);
		doc = Jsoup.parse(htmlstring);
		Log.i("doc", "" + doc);
		
		
		// Every img gets an inline style of width 100% and a height attribute of auto. Iframes and
		// embeds below get width 100% attributes, so media scales to the WebView width.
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
		
		// If the page has no div with class "body", content is null and outerHtml throws. The
		// thread in HtmlThreadStart catches that and reports what = -1.
		Element content = doc.select("div.body").first();
		
		Log.i("content", "" + content);
		body = content.outerHtml();
		
		Log.i("body1==", "==" + body+"wowowowo");
	}
	
	 /**
	  * Reads the whole response one byte at a time into a growing buffer that starts at 500 bytes,
	  * then decodes it as UTF-8 whatever charset the server sends. Any exception is swallowed and
	  * "" is returned, so callers only see failure as a page with no content.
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

	public void onBackProgess(View view) {
		finish();
	}


	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 步骤1：判断按下的是否为返回键
		boolean blnRet = false;
		// Only the first press counts (repeat count 0). The WebView steps back in its history,
		// then the activity finishes, and true consumes the key. Other keys return false without
		// calling super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// 步骤3：将WebView的页面向Back回到Historyback
			if (mWebView != null) {
				mWebView.goBack();
			}
			// 步骤4、消耗该按键。
			finish();
			blnRet = true;
		}
		return blnRet;
	}
	
	public void BackHandle(View v) {
		
		finish();
		}
	
	/**
	 * Opens MainFrame and then closes this screen, so Back from MainFrame does not return here.
	 */
	public void HomeHandle(View v) {
		Intent intent = new Intent();
		intent.setClass(Main_Pages_Content.this, MainFrame.class);
		startActivity(intent);
		finish();

	}
	
	/**
	 * Defers to the default behaviour. Setting any WebViewClient keeps link clicks inside this
	 * WebView rather than handing them to an external browser.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}



	}

}
