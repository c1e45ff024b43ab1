/*
 * Shows a pull-to-refresh list of articles scraped from category pages and opens a tapped one in
 * Frame_Gonglve_zslp_Content. onCreate takes the category address from the Intent, and ThreadStart
 * fetches page one through getData on a background thread. Its Handler from getHandler then builds
 * the list in initListview. Pulling the footer runs GetDataTask, which waits a second and then has
 * ThreadStart1 fetch the next page, whose rows getHandler1 appends to the shared data list. The
 * handler field is switched to getHandler1 before the first extra page, and each thread sends to
 * whatever Handler the field holds at that moment.
 */
package com.telriro.clans;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.telriro.adapter.gonglveAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Activity_ZhenXing_leixing_list extends Activity{
	private gonglveAdapter adapter;
	private Document doc;
	private ProgressDialog progressDialog;  
	 /**
	  * count totals the rows getData added. It is reset before each extra page, so each toast
	  * shows the size of the latest batch.
	  */
	 int count=0;
	 /**
	  * Number of the last page requested. Page one is the Intent's address; pages 2 to 9 are built
	  * by appending the number to it.
	  */
	 int urlpage=1;
	 String titlecontent;
	 ListView actualListView ;
	 Button back;
	 private PullToRefreshListView mPullRefreshListView;
	 String url = "http://blzz.gao7.com/diaosi/";
	 String CSDNURL = "";
	 String csdn = "http://blzz.gao7.com/diaosi/";
	
	 /**
	  * data backs the adapter. result holds the latest extra page until getHandler1 copies it into
	  * data.
	  */
	 List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
	 List<Map<String,Object>> result = new ArrayList<Map<String,Object>>();
	 private ArrayAdapter<String> mAdapter;
	 Handler handler;
	 Button home;
	 
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.zhenxing_leixing_list);
	  back = (Button)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				finish();
			}
		});
		home  = (Button)findViewById(R.id.home);
		home.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				Intent intent = new Intent();
				intent.setClass(Activity_ZhenXing_leixing_list.this, MainFrame.class);
				startActivity(intent);
				finish();
			}
		});
	  Intent intent = getIntent();
	  url = intent.getStringExtra("url");
	  handler = getHandler();
	  // The load starts before mPullRefreshListView is looked up below. This still works because
	  // the Handler runs on the UI thread after onCreate returns, and initListview needs that
	  // view.
	  ThreadStart();
	  
	  titlecontent = intent.getStringExtra("title");
	  Button titleButton = (Button)findViewById(R.id.webhtmltitle);
	  titleButton.setText(titlecontent);
	  // Set a listener to be invoked when the list should be refreshed.
	  mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.htmllistshow);
	  mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
	   public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	    String label = DateUtils.formatDateTime(Activity_ZhenXing_leixing_list.this,
	      System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
	        | DateUtils.FORMAT_SHOW_DATE
	        | DateUtils.FORMAT_ABBREV_ALL);
	    if (refreshView.isShownHeader()) {
	    	mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
	    	mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
	    	mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
	        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"
	          + label);
	        // A header pull loads nothing, so its refresh ends here.
	        mPullRefreshListView.onRefreshComplete();
	   }
	   // A footer pull loads the next page. The indicator is completed by getHandler1 after a good
	   // load, or by the end-of-list branch.
	   if (refreshView.isShownFooter()) {
		   mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
		   mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
		   mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
		    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
		      "最后加载时间:" + label);
		    new GetDataTask().execute();
	   }
	 }
	  });
	 }
	 

	 
	 private class GetDataTask extends
	   AsyncTask<Void, Void, List<Map<String, Object>>> {

	  @Override
	  protected List<Map<String, Object>> doInBackground(Void... params) {
	   // Simulates a background job.
	   try {
	    Thread.sleep(1000);
	   } catch (InterruptedException e) {
	   }
	   return result;
	  }

	  @Override
	  protected void onPostExecute(List<Map<String, Object>> result) {
		  // Example: the first footer pull raises urlpage from 1 to 2 and fetches the base address
		  // followed by 2. The ninth pull makes it 10 and shows the end toast instead, and later
		  // pulls keep raising it.
		  urlpage++;
		  if(urlpage<=9){
		  count = 0;
		  CSDNURL = url + "" + urlpage;
		  // From here on, messages from either thread go to the getHandler1 Handler.
		  handler = getHandler1();
		  ThreadStart1();
		  }else{
			  Toast.makeText(Activity_ZhenXing_leixing_list.this, "木有啦~~到底啦~~", Toast.LENGTH_SHORT).show();
			  mPullRefreshListView.onRefreshComplete();
		  }

	   super.onPostExecute(result);
	  }
	 }

	 private void initListview() {

	  // getHandler1 adds later pages to this same data list, then calls notifyDataSetChanged.
	  adapter = new gonglveAdapter(Activity_ZhenXing_leixing_list.this,data);//自定义的Adapter
	  Log.i("data", ""+data);
	  actualListView = mPullRefreshListView.getRefreshableView();
	  registerForContextMenu(actualListView);
	  actualListView.setAdapter(adapter);
	 
	  
	  
	  actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	   public void onItemClick(AdapterView<?> parent, View view,
	     int position, long id) {
	    ListView listView = (ListView) parent;
	    // Each row is a map built by getData, so its url and title keys are handed to the content
	    // screen.
	    Map<String ,Object> map = (Map<String ,Object>) listView.getItemAtPosition(position);
	    String url = (String) map.get("url");
	    String title = (String) map.get("title");
	    Log.i("url--page", "===" + url);
	    Intent intent = new Intent();
	    intent.putExtra("url", url);
	    intent.putExtra("title", title);
	    intent.setClass(Activity_ZhenXing_leixing_list.this, Frame_Gonglve_zslp_Content.class);
	    startActivity(intent);
	   }
	  });	  
	  
	  
	  // count is not reset before the first load, so here it is the number of first-page rows.
	  Toast.makeText(this, "数据获取"+count+"条", Toast.LENGTH_SHORT).show();
	 	
	 } 
		
	 /**
	  * Makes up to three attempts and retries only on IOException, with a one-second pause. A
	  * non-200 status returns the empty result at once. A 200 response with no entity bytes also
	  * leaves it empty.
	  */
	 private String http_get(String url) {
			String result = "";

				int requestCount = 0;
				while (requestCount < 3) {
					try {
						HttpClient client = getHttpClient();
						HttpGet get = new HttpGet(url);
						// A fresh client with the timeouts from getHttpClient is built for each
						// attempt.
						HttpResponse response = client.execute(get);
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							byte[] data = EntityUtils.toByteArray(response.getEntity());
							if (data != null) {
								result = new String(data, "utf-8");
								
							}
							// break leaves the retry loop carrying the decoded page.
							break;
						}
						return result;
					} catch (IOException ex) {
						if (++requestCount < 3) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
							}

						} else {
							ex.printStackTrace();
						}
					}
				}
			return result;
		}
	 
	 
	 private HttpClient getHttpClient() {
			HttpParams httpParams = new BasicHttpParams();
			// Allows 6 seconds to connect and 30 seconds of waiting between reads of the response.
			HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
			HttpConnectionParams.setSoTimeout(httpParams, 30000);
			return new DefaultHttpClient(httpParams);

		}

	 
	 /**
	  * Puts each parsed item in a new list of its own and returns it. An item
	  * missing any part throws inside the try and is skipped, so count includes only added rows.
	  */
	 private  List<Map<String, Object>> getData(String xcurl)
	  {
		 Log.i("url", "===" + xcurl);
		 List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		 String htmlstring = "";
		 htmlstring = http_get(xcurl);
		 doc = Jsoup.parse(htmlstring);
		 Elements listtiltes_ul = null;
		 // Each li under the list container is one article. A page without that container yields
		 // an empty list, not an error.
		 listtiltes_ul = doc.select("div.m-list.m-box.clearfix>ul>li");
		  //循环中获取到标题，正文和链接
		  for (Element ele : listtiltes_ul) {
		   String listtitle,listcontent,link,img,contenttime;
		   
		   try {

		    listtitle = ele.select("div.m-list-ct>h3").first().text();
		    Log.i("listtitle", "===" + listtitle);
		    
		    listcontent = ele.select("div.m-list-ct>p").last().text();//面板上的说明文字
		    Log.i("listcontent", "===" + listcontent);
		    
		    // The href is treated as a path on the site and prefixed with the site root. img below
		    // is stored exactly as the src attribute gives it.
		    link = "http://blzz.gao7.com" + ele.select("div.m-list-pic>a").first().attr("href");
			Log.i("link", "===" + link);
			
			img = ele.select("div.m-list-pic>a>img").first().attr("src");     
		    Log.i("imageurl", "===" + img);
		    
		    contenttime = ele.select("div.m-list-ct>p.author").first().text();
		    Log.i("date", "===" + contenttime);
		    
		    Map<String, Object> map = new HashMap<String, Object>();
		    map.put("title", listtitle);
		    map.put("content", listcontent);
		    map.put("img",img);
		    map.put("url",link); 
		    map.put("date",contenttime); 
		    // count rises only after every part of the item was read, so it matches the rows
		    // added.
		    count++;
		    result.add(map);
		   }catch(Exception e)
		   {
			   e.printStackTrace();
		   }
		  }
		  return result;
	  }
	
	 
	 private void ThreadStart()
	 	{
	 		progressDialog = ProgressDialog.show(this, "芝麻开门", "努力加载中……");
	 		progressDialog.setCancelable(true);
	 		new Thread(){
	 			public void run()
	 			{
	 				Message msg = new Message();
	 				
	 				try 
	 				{
	 					// data is replaced here, off the UI thread, before any adapter exists.
	 					// initListview builds the adapter on the new list afterwards.
	 					data = getData(url);
	 					
	 					// The number of rows of the first page. Any value of 0 or more counts as
	 					// success.
	 					msg.what = data.size();
	 					
	 				}
	 				catch (Exception e)
	 				{
	 					e.printStackTrace();
	 					msg.what = -1;
	 				}
	 				
	 				// Sent on success or failure, so the handler can dismiss the dialog either
	 				// way.
	 				handler.sendMessage(msg);
	 			
	 			}
	 		}.start();
	 		
	 	}
	 
	 private void ThreadStart1()
	 {

		 // No progress dialog is shown for extra pages; the pull-to-refresh footer shows loading
		 // instead.
		 new Thread(){
	 			public void run()
	 			{
	 				Message msg = new Message();
	 				
	 				try 
	 				{
	 					// The page waits in result until getHandler1 adds it to data on the UI thread.
	 					result = getData(CSDNURL);
	 					
	 					msg.what = result.size();
	 					
	 				}
	 				catch (Exception e)
	 				{
	 					e.printStackTrace();
	 					msg.what = -1;
	 				}
	 				
	 				handler.sendMessage(msg);
	 			
	 			}
	 		}.start();
}


	 private Handler getHandler()
		{
			return new Handler()
			{
				//重写handleMessage方法,根据msg中的what值判断是否执行后续操作
				public void handleMessage(Message msg)
				{
					progressDialog.dismiss();
					
					if(msg.what<0)
					{
						Toast.makeText(Activity_ZhenXing_leixing_list.this, "数据获取失败",Toast.LENGTH_SHORT).show();
					}else{
					
						// Builds the adapter on data and attaches the click listener. It runs only
						// for the first page, because later pages go to getHandler1.
						initListview();
					}
				}
			};
		}
		
	 private Handler getHandler1()
		{
			return new Handler()
			{
				//重写handleMessage方法,根据msg中的what值判断是否执行后续操作
				public void handleMessage(Message msg)
				{
					// No new dialog is made for extra pages, so this dismisses the one ThreadStart
					// showed.
					progressDialog.dismiss();
					
					if(msg.what<0)
					{
						Toast.makeText(Activity_ZhenXing_leixing_list.this, "网络不给力哇。。",Toast.LENGTH_SHORT).show();
					}else{
					
						// count was reset in onPostExecute, so this is the row count of the page
						// just fetched.
						Toast.makeText(Activity_ZhenXing_leixing_list.this, "再挖取"+count+"条", Toast.LENGTH_SHORT).show();
						// The new rows join the adapter's list here, so only a change
						// notification is needed.
						data.addAll(result);
						adapter.notifyDataSetChanged();
				        mPullRefreshListView.onRefreshComplete();
					}
				}
			};
		}

}
