/*
 * Lists the articles on a page. A worker thread fetches the intent's "url" with up to three tries
 * and decodes it as gb2312. Jsoup then turns each ul.clearfix.listTxt item into a map with the
 * keys title, content, img, url and date. The worker reports the item count or -1 through a
 * Handler, which on the main thread dismisses the progress dialog and either shows a failure toast
 * or binds the maps to gonglveAdapter. Tapping a row opens Activity_MainActivity_Content with that
 * row's url and title extras.
 */
package com.telriro.clans;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.telriro.adapter.DBManager;
import com.telriro.adapter.gonglveAdapter;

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

public class Activity_MainActivity_Content_list extends Activity {
	String url;
	/**
	 * Number of list items that getData turned into maps.
	 */
	int count = 0;
	private com.telriro.adapter.gonglveAdapter adapter;

	public DBManager dbHelper;

	ListView actualListView;
	Handler handler;

	private ProgressDialog pd;

	private Document doc;

	private ArrayAdapter<String> mAdapter;

	Button back;
	int urlpage = 1;
	private List listview;
	String titlecontent;
	Button home;
	String CSDNURL = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maincontent_list);
		dbHelper = new DBManager(this);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		back = (Button) findViewById(R.id.back);
		home = (Button) findViewById(R.id.home);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Activity_MainActivity_Content_list.this,
						MainFrame.class);
				startActivity(intent);
				finish();

			}
		});
		// Created before ThreadStart because the worker posts its result through this field.
		// Looking up the list view after the thread starts still works, since the message is
		// handled on the main thread only after onCreate returns.
		handler = getHandler();
		ThreadStart();
		actualListView = (ListView) findViewById(R.id.htmllistshow);

		titlecontent = intent.getStringExtra("title");
		Button title = (Button) findViewById(R.id.webhtmltitle);
		title.setText(titlecontent);

	}

	// 初始化listview
	private void initListview() {
		// data is the list filled by getData; binding happens only after the worker's non-negative
		// result message.
		adapter = new gonglveAdapter(this, data);
		Log.i("data", data + "");
		actualListView.setAdapter(adapter);

		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@SuppressWarnings("unchecked")
							// 返回itemclick，并传递相应的url
							public void onItemClick(AdapterView<?> arg0,View arg1, int arg2, long arg3)
							{
								ListView listView = (ListView) arg0;
								// Each row item is one of the maps built in getData, so "url" and
								// "title" are the keys stored there.
								Map<String, Object> map = (Map<String, Object>) listView.getItemAtPosition(arg2);
								String url = (String) map.get("url");
								String title = (String) map.get("title");
								Log.i("url--page", "===" + url);
								Log.i("content--page", "===" + title);
								Intent intent = new Intent();
								// These extra names match the ones the content screen reads in its
								// onCreate.
								intent.putExtra("url", url); // 把url和title一起传过去
								intent.putExtra("title", title);
								intent.setClass(Activity_MainActivity_Content_list.this,
										Activity_MainActivity_Content.class);
								startActivity(intent);

							}

						});

		
		Toast.makeText(this, "已加载", Toast.LENGTH_SHORT).show();

	}

	private String http_get(String url)
	{
		HttpClient httpClient = null;
		HttpGet httpGet = null;
		int time = 0;
		String responseBody = "";
		// Only an IOException triggers a retry: at most three attempts, a one-second pause after
		// the first and second failures, and the third failure printed. Any response breaks out of
		// the loop, and a non-200 status returns the empty string.
		do
		{
			try
			{
				httpClient = getHttpClient();
				
				httpGet = new HttpGet(url);
				
				HttpResponse httpResponse = httpClient.execute(httpGet);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				{
					byte[] bResult = EntityUtils.toByteArray(httpResponse
							.getEntity());
					if (bResult != null)
					{
						responseBody = new String(bResult, "gb2312");//网页为gb2312编码
					}
				}
				break;
			} catch (IOException e)
			{
				if (++time < 3)
					try
					{
						Thread.sleep(1000);
					} catch (InterruptedException e1)
					{

					}
				else
					e.printStackTrace();
			}
		} while (time < 3);
		return responseBody;
	}
	private HttpClient getHttpClient()
	{
		HttpParams httpParams = new BasicHttpParams();
		// A connection attempt gives up after 6 s and a stalled read after 30 s; both timeouts
		// surface as IOException for the retry loop.
		HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		return new DefaultHttpClient(httpParams);
	}
	String csdn = "http://blzz.gao7.com/diaosi/";
	// 获得列表数据，包括标题、简介、图片、链接、日期
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	
	/**
	 * getData appends to this field and returns it, so data ends up referring to the same list; a
	 * second call would add to the earlier items.
	 */
	List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
	
	@SuppressWarnings("deprecation")
	private List<Map<String, Object>> getData(String url)
	{
		Log.i("url", "===" + url);
		String htmlstring = http_get(url);
		// An empty body, from failed retries or a non-200 status, becomes an exception so
		// ThreadStart reports -1 instead of an empty list.
		if (htmlstring.length() == 0)
			throw new IllegalStateException("no page: " + url);
		doc = Jsoup.parse(htmlstring);
		Elements listtitles = doc.select("ul.clearfix.listTxt>li");
		for (Element list : listtitles)
		{
			// A row missing any selected element makes first() or last() return null and the next
			// call throw; the catch skips only that row and parsing continues.
			try
			{
				String listtitle = list.select("div.top_t>a").first().text();
				Log.i("listtitle", "===" + listtitle);
				String listcontent = list.select("div.r_info>div.wz_info")
						.last().text();
				Log.i("listcontent", "===" + listcontent);
				// The href is appended to a fixed site root, so it is treated as a path relative
				// to that root.
				String link = "http://news.4399.com/"
						+ list.select("div.top_t>a").first().attr("href");
				Log.i("link", "===" + link);
				String imageurl = list.select("div.l_li_img>a>img")
						.first().attr("src");
				Log.i("imageurl", "===" + imageurl);
				String date = list.select("div.top_t>span").first().text();
				Log.i("date", "===" + date);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("title", listtitle);
				map.put("content", listcontent);
				map.put("img", imageurl);
				map.put("url", link);
				map.put("date", date);
				count++;
				result.add(map);

			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}

		return result;

	}


	// 线程进行加载
	private void ThreadStart()
	{
		pd = ProgressDialog.show(this, "芝麻开门", "努力加载中……");
		pd.setCancelable(true);// 按返回键时 可取消显示
		new Thread()
		{
			public void run()
			{
				Message msg = new Message();
				try
				{
					
					data = getData(url);
					// The item count goes in msg.what; zero still counts as success, so an empty
					// list is shown rather than the failure toast.
					msg.what = data.size();

				} catch (Exception e)
				{
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);// 告诉主线程执行任务
			}
		}.start();
	}
	

	private Handler getHandler()
	{
		return new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{

				// The dialog is dismissed for both outcomes before branching.
				pd.dismiss();
				if (msg.what < 0)
				{
					Toast.makeText(Activity_MainActivity_Content_list.this,
							"加载失败", Toast.LENGTH_SHORT).show();
				} else
				{
					initListview();
				}
			}
		};
	}

	
	


}
