/*
 * Shows a pull-to-refresh list of articles scraped from one of eight site sections, with a button
 * row that picks the section and a banner ad above. A section change resets the paging state and
 * calls ThreadStart, whose worker thread runs getData (http_get, then Jsoup parsing) and reports
 * the row count to the Handler from getHandler, which builds a new adapter over data. A footer
 * pull runs GetDataTask, which builds the next page address and calls ThreadStart1, whose handler
 * from getHandler1 appends that page to data. Both workers report through the single handler
 * field, so it is swapped to the right kind before each start.
 */
package com.telriro.clans;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.telriro.adapter.Constants;
import com.telriro.adapter.gonglveAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;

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

public class Frame_zhenxing_buju extends Fragment {

	private Activity mActivity = null;
	private View view;
	private ProgressDialog pd;
	private ArrayAdapter<String> mAdapter;
	private Document doc;
	private gonglveAdapter adapter;

	/**
	 * Rows parsed since the last reset. getData adds one per row, and the toasts show it.
	 */
	int count = 0;
	/**
	 * Page of the current section already loaded. Page 1 is url itself, and pages 2 to 9 are url
	 * followed by the number.
	 */
	int urlpage = 1;
	/** 以下是各个版块的URL **/
	String url = "http://blzz.gao7.com/shi/";
	/**
	 * Address of the next page, set by GetDataTask just before ThreadStart1 reads it.
	 */
	String CSDNURL = "";
	String csdn = "http://blzz.gao7.com/diaosi/";

	/**
	 * Rows the list shows. ThreadStart replaces it with a new list, and getHandler1 appends pages
	 * to it.
	 */
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	/**
	 * Next page handed from the ThreadStart1 worker to getHandler1.
	 */
	List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
	private Button btn1;
	private Button btn2;
	private Button btn3;
	private Button btn4;
	private Button btn5;
	private Button btn6;
	private Button btn7;
	private Button btn8;

	private PullToRefreshListView mPullRefreshListView;
	ListView actualListView;

	/**
	 * Receives whatever worker message comes next. Its kind decides whether the rows replace the
	 * list or are appended to it.
	 */
	Handler handler;

	BannerView bv;

	ViewGroup bannerContainer;

	/**
	 * 
	 * activity 创建的时候执行方法onActivityCreated ,在执行完成此方法后方可执行viewById 方法
	 * 
	 * */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// mActivity was set in onCreateView, which runs before this method, so the lookups below
		// can use it. The views are found through the activity, so the fragment's layout must
		// already be attached.
		super.onActivityCreated(savedInstanceState);
		mPullRefreshListView = (PullToRefreshListView) mActivity
				.findViewById(R.id.htmllistshow);
		
		WindowManager wm = (WindowManager) mActivity.getBaseContext()
		        .getSystemService(Context.WINDOW_SERVICE);

		int height = wm.getDefaultDisplay().getHeight();
		Log.i("height", ""+height);
		
		btn1 = (Button) mActivity.findViewById(R.id.shiben);
		btn2 = (Button) mActivity.findViewById(R.id.jiuben);
		btn3 = (Button) mActivity.findViewById(R.id.baben);
		btn4 = (Button) mActivity.findViewById(R.id.qiben);
		btn5 = (Button) mActivity.findViewById(R.id.liuben);
		btn6 = (Button) mActivity.findViewById(R.id.wuben);
		btn7 = (Button) mActivity.findViewById(R.id.siben);
		btn8 = (Button) mActivity.findViewById(R.id.sanben);

		// Marks the first section as selected, matching the url the field starts with.
		setBackground(btn1, "#ABB442");

		bannerContainer = (ViewGroup) mActivity
				.findViewById(R.id.bannerContainer);
		initBanner();
		// initBanner creates bv, so it must run before this call.
		bv.loadAD();

		// Each section button follows the same steps. It highlights itself, sets the section
		// address, restarts paging at page 1 with a zero count, empties data, and reloads through
		// a replace-type handler.
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setBackground(btn1, "#ABB442");
				url = "http://blzz.gao7.com/shi/";
				count = 0;
				urlpage = 1;
				data.clear();
				handler = getHandler();
				ThreadStart();
			}
		});
		
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setBackground(btn2, "#ABB442");
				url = "http://blzz.gao7.com/jiu/";
				count = 0;
				urlpage = 1;
				data.clear();
				handler = getHandler();
				ThreadStart();
			}
		});
		btn3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setBackground(btn3, "#ABB442");
				url = "http://blzz.gao7.com/ba/";

				count = 0;
				urlpage = 1;
				data.clear();
				handler = getHandler();
				ThreadStart();
			}
		});
		btn4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setBackground(btn4, "#ABB442");
				url = "http://blzz.gao7.com/qi/";
				count = 0;
				urlpage = 1;
				data.clear();
				handler = getHandler();
				ThreadStart();
			}
		});
		btn5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setBackground(btn5, "#ABB442");
				url = "http://blzz.gao7.com/liu/";
				count = 0;
				urlpage = 1;
				data.clear();
				handler = getHandler();
				ThreadStart();
			}
		});
		btn6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setBackground(btn6, "#ABB442");
				url = "http://blzz.gao7.com/wu/";
				count = 0;
				urlpage = 1;
				data.clear();
				handler = getHandler();
				ThreadStart();
			}
		});
		btn7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setBackground(btn7, "#ABB442");
				url = "http://blzz.gao7.com/si/";
				count = 0;
				urlpage = 1;
				data.clear();
				handler = getHandler();
				ThreadStart();
			}
		});
		btn8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setBackground(btn8, "#ABB442");
				url = "http://blzz.gao7.com/san/";
				count = 0;
				urlpage = 1;
				data.clear();
				handler = getHandler();
				ThreadStart();
			}
		});
		
		Log.i("mPullRefreshListView.getHeight()", ""+mPullRefreshListView.getHeight());
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mActivity,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				if (refreshView.isShownHeader()) {

					mPullRefreshListView.getLoadingLayoutProxy()
							.setRefreshingLabel("正在刷新");
					mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(
							"下拉刷新");
					mPullRefreshListView.getLoadingLayoutProxy()
							.setReleaseLabel("释放开始刷新");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后更新时间:" + label);
					// A header pull only refreshes its labels, so the spinner is stopped here at
					// once.
					mPullRefreshListView.onRefreshComplete();

				}

				// Only a pull from the footer loads more rows. A header pull just updates its
				// labels and ends its refresh.
				if (refreshView.isShownFooter()) {
					mPullRefreshListView.getLoadingLayoutProxy()
							.setRefreshingLabel("正在加载");
					mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(
							"上拉加载更多");
					mPullRefreshListView.getLoadingLayoutProxy()
							.setReleaseLabel("释放开始加载");
					mPullRefreshListView.getLoadingLayoutProxy()
							.setLastUpdatedLabel("最后加载时间:" + label);

					// The footer spinner keeps running until getHandler1 or the last-page branch
					// in GetDataTask ends it.
					new GetDataTask().execute();
				}
			}
		});

	}

	/**
	 * Finds all eight buttons again and paints each one gray, then paints the given button a
	 * lighter shade to mark it as selected.
	 */
	private void setBackground(Button btn, String value) {

		btn1 = (Button) mActivity.findViewById(R.id.shiben);
		btn2 = (Button) mActivity.findViewById(R.id.jiuben);
		btn3 = (Button) mActivity.findViewById(R.id.baben);
		btn4 = (Button) mActivity.findViewById(R.id.qiben);
		btn5 = (Button) mActivity.findViewById(R.id.liuben);
		btn6 = (Button) mActivity.findViewById(R.id.wuben);
		btn7 = (Button) mActivity.findViewById(R.id.siben);
		btn8 = (Button) mActivity.findViewById(R.id.sanben);

		Button[] allBtn = { btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8 };

		// Bounds 0 through 7 cover the eight entries of allBtn.
		for (int i = 0; i <= 7; i++) {
			Log.i("btn", "" + allBtn[i]);
			allBtn[i].setBackgroundColor(Color.parseColor("#CDC9C9"));
		}

		btn.setBackgroundColor(Color.parseColor("#EEE9E9"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// This runs before onActivityCreated and every other method here that needs a Context.
		mActivity = getActivity();

		// The view is inflated and the first load is started only once, so when the fragment is
		// recreated it keeps its existing list.
		if (view == null) {
			view = inflater.inflate(R.layout.zhenxing_buju, null);
			handler = getHandler();// 获取句柄
			ThreadStart();
		}

		// A reused view may still belong to its old container, and Android refuses to add a view
		// that already has a parent.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		return view;

	}

	/**
	 * Runs on the UI thread after each ThreadStart load. It builds a fresh adapter over the
	 * current data, so the list shows only the new section's rows.
	 */
	private void initListview() {

		adapter = new gonglveAdapter(mActivity, data);
		Log.i("data", "" + data);
		actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
		actualListView.setAdapter(adapter);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String url_page;
				String title;
				ListView listView = (ListView) arg0;
				// Each row is one of the maps made in getData, so "url" and "title" are set on
				// every row.
				Map<String, Object> map = (Map<String, Object>) listView
						.getItemAtPosition(arg2);
				url_page = (String) map.get("url");
				title = (String) map.get("title");
				Log.i("url--page", "===" + url_page);
				Intent intent = new Intent();
				intent.putExtra("url", url_page);
				intent.putExtra("title", title);
				intent.setClass(mActivity, Frame_Gonglve_zslp_Content.class);
				mActivity.startActivity(intent);
			}

		});

		Toast.makeText(mActivity, "数据获取" + count + "条", Toast.LENGTH_SHORT)
				.show();
	}

	// 通过http get返回重指网址的文本内容
	private String http_get(String url) {
		// Stays empty if the server answers with a status other than 200 or every attempt fails.
		// Jsoup then parses an empty page, and the caller gets zero rows, not an error.
		String result = "";
		int time = 0;
		while (true) {
			try {
				HttpClient httpClient = getHttpClient();
				HttpGet httpGet = new HttpGet(url);
				HttpResponse response = httpClient.execute(httpGet);

				// A non-200 answer is returned at once and is not retried. Only an IOException
				// leads to another attempt.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					byte[] bResult = EntityUtils.toByteArray(response
							.getEntity());
					if (bResult != null) {
						result = new String(bResult, "utf-8");
					}
				}

				return result;

			} catch (IOException e) {
				// Example: attempts 1 and 2 fail and each sleeps 1 s. Attempt 3 fails, time
				// becomes 3, the trace is printed, the loop breaks, and "" is returned.
				time++;
				if (time < 3) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
				} else {
					e.printStackTrace();
				}
			}

			// 最多尝试3次
			if (time >= 3) {
				break;
			}
		}

		return result;
	}

	// 返回HttpClient对象
	private HttpClient getHttpClient() {
		// Each call makes a new client. It waits up to 6 s to connect and up to 30 s for data.
		HttpParams httpParams = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(httpParams, 6 * 1000);

		HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);

		return new DefaultHttpClient(httpParams);
	}

	private List<Map<String, Object>> getData(String url) // 传递页面链接，解析链接数据
	{
		String htmlstring;
		String listtitle;
		String listcontent;
		String imageurl;
		String link;
		String date;

		Log.i("url", "===" + url);
		// Each call fills a list of its own, so a worker never touches the list an adapter shows.
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();

		htmlstring = http_get(url);// 获取网页html文字同时转换为document对象
		// Any exception other than an IOException from http_get is not caught here. It reaches the
		// worker thread, which reports -1.
		doc = Jsoup.parse(htmlstring);

		// Each list item under the section's list box becomes one row.
		Elements listtitles = doc
				.select("div.m-list.m-box.clearfix>ul>li");
		for (Element list : listtitles) {
			try {
				// first() or last() returns null when a part is missing, and the
				// NullPointerException that follows is caught below. The row is skipped and the
				// rest are still parsed.
				listtitle = list.select("div.m-list-ct>h3").first().text();
				Log.i("listtitle", "===" + listtitle);

				listcontent = list.select("div.m-list-ct>p").last().text();
				Log.i("listcontent", "===" + listcontent);

				// The page link is relative, so the site's host is put in front of it. The image
				// src is used as it stands.
				link = "http://blzz.gao7.com"
						+ list.select("div.m-list-pic>a").first().attr("href");
				Log.i("link", "===" + link);


				imageurl = list.select("div.m-list-pic>a>img").first()
						.attr("src");
				Log.i("imageurl", "===" + imageurl);

				date = list.select("div.m-list-ct>p.author").first().text();
				Log.i("date", "===" + date);

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("title", listtitle);
				map.put("content", listcontent);
				map.put("img", imageurl);
				map.put("url", link);
				map.put("date", date);
				// The counter only ever grows here. A caller that wants the count for one page
				// must reset it first.
				count++;
				result.add(map);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.i("CSDNURLlalalalllalalalal", "===99999" + url);
		return result;
	}

	/**
	 * Must run on the UI thread, because it shows a dialog and the handler it uses was created
	 * there.
	 */
	private void ThreadStart() { // 在这个函数中实现抓取数据
		// The section buttons have just emptied data, which the shown list still holds.
		if (adapter != null) adapter.notifyDataSetChanged();
		pd = ProgressDialog.show(mActivity, "芝麻开门", "努力加载中……");
		// The dialog can be cancelled, but the worker still runs and the handler later dismisses
		// the dialog.
		pd.setCancelable(true);
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// A new list with the section's first page; the handler builds a new adapter
					// over it.
					data = getData(url);
					// what carries the number of rows loaded. It is -1 only when parsing throws.
					msg.what = data.size();
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				// handler is read when the worker finishes, so it uses whichever handler the field
				// holds at that moment.
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Loads the page in CSDNURL without a progress dialog. The pull-to-refresh footer shows the
	 * progress.
	 */
	private void ThreadStart1() { // 在这个函数中实现抓取下一页数据
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// The page waits in result until getHandler1 adds it to data on the UI thread.
					result = getData(CSDNURL);
					msg.what = result.size();
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	private Handler getHandler() {
		return new Handler() // 在这里进行判断，如果读取数据失败，显示提示信息。只有读取了数据，才显示列表。
		{
			@Override
			public void handleMessage(Message msg) {
				// A negative what means the load threw. Zero rows still counts as success and
				// shows an empty list.
				pd.dismiss();
				if (msg.what < 0) {
					Toast.makeText(mActivity, "数据获取失败", Toast.LENGTH_SHORT)
							.show();
				} else {
					initListview();
				}
			}
		};
	}

	private Handler getHandler1() {
		return new Handler() // 在这里进行判断，如果读取数据失败，显示提示信息。只有读取了数据，才显示列表。
		{
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.what < 0) {
					Toast.makeText(mActivity, "网络不给力哇。。", Toast.LENGTH_SHORT)
							.show();
				} else {
					// count was reset before this page was fetched, so the number is the rows on
					// this page alone.
					Toast.makeText(mActivity, "再挖取" + count + "条",
							Toast.LENGTH_SHORT).show();
					// The page joins the list already shown, so the list grows in place and no new
					// adapter is built.
					data.addAll(result);
					adapter.notifyDataSetChanged(); // 动态更新数据
					// Ends the footer spinner that onRefresh left running.
					mPullRefreshListView.onRefreshComplete();
				}
			}
		};
	}

	/**
	 * Runs after a footer pull. Its background step only waits a second, and onPostExecute on the
	 * UI thread moves to the next page or reports the end.
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, List<Map<String, Object>>> {

		@Override
		protected List<Map<String, Object>> doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			// This hands back the previous page buffer, which onPostExecute does not use.
			return result;
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			urlpage++;

			// Example: the first pull turns urlpage 1 into 2, so CSDNURL is the section address
			// plus "2". The pull that would make it 10 gets the end toast instead.
			if (urlpage <= 9) {
				count  = 0;
				CSDNURL = url + urlpage;
				// The handler is swapped before the worker starts, so the new page is appended
				// rather than replacing the list.
				handler = getHandler1();
				ThreadStart1();
			} else {
				Toast.makeText(mActivity, "木有啦~~到底啦~~", Toast.LENGTH_SHORT)
						.show();
				mPullRefreshListView.onRefreshComplete();
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Creates the banner with the app and placement IDs from Constants, sets it to refresh with a
	 * value of 30, and adds it to bannerContainer.
	 */
	private void initBanner() {
		bv = new BannerView(mActivity, ADSize.BANNER, Constants.APPID,
				Constants.BannerPosID);
		bv.setRefresh(30);
		bv.setADListener(new BannerADListener() {

			@Override
			public void onADReceiv() {
				Log.i("AD_DEMO", "ONBannerReceive");
			}

			@Override
			public void onNoAD(int arg0) {
				Log.i("AD_DEMO", "BannerNoAD，eCode=" + arg0);
			}

			@Override
			public void onADClosed() {
			}

			@Override
			public void onADExposure() {

			}

			@Override
			public void onADClicked() {
				// After a click the banner is removed and destroyed, so it does not come back
				// while this fragment lives.
				doCloseBanner();
				Toast.makeText(mActivity, "广告已关闭", Toast.LENGTH_SHORT).show();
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
		bannerContainer.addView(bv);
	}

	/**
	 * Removes the banner from its container before destroying it. Clearing bv afterwards drops the
	 * fragment's reference to it.
	 */
	private void doCloseBanner() {
		bannerContainer.removeAllViews();
		bv.destroy();
		bv = null;
	}

}
