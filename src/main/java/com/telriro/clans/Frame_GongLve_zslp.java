/*
 * Shows a pull-to-refresh list of articles scraped from one of eight category pages on a website,
 * with a banner ad above it. onCreateView starts the first load once; each category button resets
 * the page counters, empties data and calls ThreadStart, whose worker thread runs getData
 * (http_get plus Jsoup parsing) and posts to the handler from getHandler, which builds a new
 * gonglveAdapter over data. A footer pull runs GetDataTask, which after a one-second pause builds
 * the next page URL and calls ThreadStart1; its rows reach the shown list through getHandler1.
 * Each load sets handler first, since the worker posts its message to whatever handler holds when
 * it finishes.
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

public class Frame_GongLve_zslp extends Fragment {
	private Activity mActivity = null;
	private View view;
	private Document doc;
	private Button btn1, btn2,btn3,btn4,btn5,btn6,btn7,btn8;
	/**
	 * Rows parsed since the last reset; getData adds one per parsed item, and the toasts show it,
	 * so clicks and page loads set it to zero first.
	 */
	int count = 0;
	/**
	 * Page of the current category last loaded; 1 is the category's base URL, and footer pulls
	 * advance it up to 9.
	 */
	int urlpage = 1;
	/**
	 * Base URL of the selected category; page URLs are built by appending the page number to it.
	 */
	String url = "http://blzz.gao7.com/diaosi/";
	/**
	 * URL of the next page, set by GetDataTask just before ThreadStart1 reads it.
	 */
	String CSDNURL = "";
	String csdn = "http://blzz.gao7.com/diaosi/";
	/**
	 * Opened by ThreadStart and dismissed by both handlers.
	 */
	private ProgressDialog pd;
	BannerView bv;
	ViewGroup bannerContainer;
	/**
	 * The list the shown adapter holds. A category load replaces it with the list getData
	 * returns; a page load's rows wait in result until getHandler1 adds them here.
	 */
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();

	private PullToRefreshListView mPullRefreshListView;
	ListView actualListView;
	private ArrayAdapter<String> mAdapter;
	private gonglveAdapter adapter;
	// 创建Handler消息处理对象
	Handler handler;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		/*****************
		 * 广点通ad
		 ******************************/
		bannerContainer = (ViewGroup) this.mActivity.findViewById(R.id.bannerContainer);
		// Must run before loadAD, because initBanner is what creates bv.
		initBanner(); // 加载广告
		bv.loadAD();

		mPullRefreshListView = (PullToRefreshListView) mActivity
				.findViewById(R.id.htmllistshow);

		WindowManager wm = (WindowManager) mActivity.getBaseContext()
				.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		int height = wm.getDefaultDisplay().getHeight();
		Log.i("height", height + "");
		/** 初始化按钮 **/
		btn1 = (Button) mActivity.findViewById(R.id.diaoshiliu);
		btn2 = (Button) mActivity.findViewById(R.id.tianpangliu);
		btn3 = (Button) mActivity.findViewById(R.id.yezhuliu);
		btn4 = (Button) mActivity.findViewById(R.id.pangfaliu);
		btn5 = (Button) mActivity.findViewById(R.id.feilongliu);
		btn6 = (Button) mActivity.findViewById(R.id.hunheliu);
		btn7 = (Button) mActivity.findViewById(R.id.shifaliu);
		btn8 = (Button) mActivity.findViewById(R.id.kongjunliu);
		// Marks the first category as selected, matching the URL loaded by onCreateView.
		setBackground(btn1, "#ABB442");
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackground(btn1, "#ABB442");
				url = "http://blzz.gao7.com/diaosi/";
				count = 0;
				// Restarting at page 1 makes the next footer pull load page 2 of the new category.
				urlpage = 1;
				// Empties the list shown until the new category's rows arrive.
				data.clear();
				// Replaces any getHandler1 left by a page load, so the result goes to the handler
				// that rebuilds the list.
				handler = getHandler();
				ThreadStart();
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackground(btn2, "#ABB442");
				url = "http://blzz.gao7.com/tianpang/";
				count = 0;
				urlpage = 1;
				data.clear();
				handler = getHandler();
				ThreadStart();
			}
		});
		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackground(btn3, "#ABB442");
				url = "http://blzz.gao7.com/yezhu/";
				count = 0;
				urlpage = 1;
				data.clear();
				handler = getHandler();
				ThreadStart();
			}
		});
		btn4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackground(btn4, "#ABB442");
				url = "http://blzz.gao7.com/pangfa/";
				count = 0;
				urlpage = 1;
				data.clear();
				handler = getHandler();
				ThreadStart();
			}
		});
		btn5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackground(btn5, "#ABB442");
				url = "http://blzz.gao7.com/feilong/";
				count = 0;
				urlpage = 1;
				data.clear();
				handler = getHandler();
				ThreadStart();
			}
		});
		btn6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackground(btn6, "#ABB442");
				url = "http://blzz.gao7.com/hunhe/";
				count = 0;
				urlpage = 1;
				data.clear();
				handler = getHandler();
				ThreadStart();
			}
		});
		btn7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackground(btn7, "#ABB442");
				url = "http://blzz.gao7.com/shifa/";
				count = 0;
				urlpage = 1;
				data.clear();
				handler = getHandler();
				ThreadStart();
			}
		});
		btn8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackground(btn8, "#ABB442");
				url = "http://blzz.gao7.com/kongjun/";
				count = 0;
				urlpage = 1;
				data.clear();
				handler = getHandler();
				ThreadStart();
			}
		});
		Log.i("mPullRefreshListView.getHeight()",
				mPullRefreshListView.getHeight() + "");
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Current date and time, abbreviated, shown in the "last updated" labels
						// below.
						String label = DateUtils.formatDateTime(mActivity,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// A pull on the header only updates the labels and ends its refresh. Only a
						// pull on the footer loads another page.
						if (refreshView.isShownHeader()) {
							mPullRefreshListView.getLoadingLayoutProxy()
									.setRefreshingLabel("正在刷新");// 刷新时
							mPullRefreshListView.getLoadingLayoutProxy()
									.setPullLabel("下拉刷新");// 下啦的时候
							mPullRefreshListView.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始刷新");// 释放的时候
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("最后更新时间:" + label);
							mPullRefreshListView.onRefreshComplete();
						}

						if (refreshView.isShownFooter()) {
							mPullRefreshListView.getLoadingLayoutProxy()
									.setRefreshingLabel("正在加载");// 刷新时
							mPullRefreshListView.getLoadingLayoutProxy()
									.setPullLabel("上拉加载更多");// 下啦的时候
							mPullRefreshListView.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始加载");// 释放的时候
							mPullRefreshListView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("最后加载时间:" + label);
							// Loads nothing itself; its onPostExecute picks the next page and
							// starts ThreadStart1.
							new GetDataTask().execute();

						}
					}
				});
	}

	/*** 按钮点击变色 ********************************************/
	private void setBackground(Button btn, String color) {
		// Looks the eight buttons up again, so the loop below colours every button even if the
		// fields were not yet set.
		btn1 = (Button) mActivity.findViewById(R.id.diaoshiliu);
		btn2 = (Button) mActivity.findViewById(R.id.tianpangliu);
		btn3 = (Button) mActivity.findViewById(R.id.yezhuliu);
		btn4 = (Button) mActivity.findViewById(R.id.pangfaliu);
		btn5 = (Button) mActivity.findViewById(R.id.feilongliu);
		btn6 = (Button) mActivity.findViewById(R.id.hunheliu);
		btn7 = (Button) mActivity.findViewById(R.id.shifaliu);
		btn8 = (Button) mActivity.findViewById(R.id.kongjunliu);
		Button arr[] = { btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8 };
		// Resets all eight buttons to the unselected colour; the chosen one is then given the
		// selected colour, so exactly one stands out.
		for (int b = 0; b <= 7; b++) {
			Log.i("btn", arr[b] + "");
			arr[b].setBackgroundColor(Color.parseColor("#CDC9C9"));
		}
		btn.setBackgroundColor(Color.parseColor("#EEE9E9"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		// The view is inflated and the first load started only once; later calls reuse the same
		// view and its list.
		if (view == null) {
			view = inflater.inflate(R.layout.gonglve_zslp, null);
			handler = getHandler();
			ThreadStart();
		}
		// A view can have only one parent, so the cached view is detached from its old container
		// before it is returned again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void initListview() {
		// A new adapter over the current data list, which the worker thread has just replaced.
		adapter = new gonglveAdapter(mActivity, data);
		// ListView 设置数据
		Log.i("data", data + "");
		actualListView = mPullRefreshListView.getRefreshableView();

		// Makes the list's items able to open a context menu for this fragment.
		this.registerForContextMenu(actualListView);
		actualListView.setAdapter(adapter);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ListView listView = (ListView) parent;
				Map<String, Object> data = (Map<String, Object>) listView
						.getItemAtPosition(position);
				// The keys "url" and "title" are those getData puts in each row map.
				String url = (String) data.get("url");
				String title = (String) data.get("title");
				Log.i("url--page", "===" + url);
				Intent intent = new Intent();
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				intent.setClass(mActivity, Gonglve_Content_include_video.class);
				mActivity.startActivity(intent);
			}
		});
		Toast.makeText(mActivity, "数据获取" + count + "条", Toast.LENGTH_SHORT)
				.show();
	}

	/*****************************************************
	 * 获取网页数据HTML，IO异常时最多尝试3次
	 ********************************************/
	private String http_get(String url) {
		// Counts failed attempts: with three IOExceptions in a row, attempts one and two each
		// sleep a second and loop, and the third prints the trace and returns the empty string.
		int iRetry = 0;
		String strResult = "";
		while (true) {
			try {
				// instantiates httpclient to make request
				HttpClient httpclient = getHttpClient();
				// define the url to hit

				HttpGet httpget = new HttpGet(url);

				HttpResponse httpresponse;
				httpresponse = httpclient.execute(httpget);
				// A reply other than 200 is not retried and yields the empty string.
				if (httpresponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					byte[] bResult = EntityUtils.toByteArray(httpresponse
							.getEntity());
					if (null != bResult) {
						strResult = new String(bResult, "utf-8");
					}
				}
				// Returns on the first attempt that gets any reply, whatever its status.
				return strResult;
			} catch (IOException e) {
				iRetry++;
				if (iRetry < 3) {

					try {
						Thread.sleep(1000);
					} catch (InterruptedException ie) {

					}
				} else {
					e.printStackTrace();
				}
				if (iRetry < 3) {
					continue;
				}
				return strResult;
			}
		}
	}

	private HttpClient getHttpClient() {
		HttpParams httpParams = new BasicHttpParams();
		// Gives up connecting after 6 seconds and waiting for data after 30; a timeout is an
		// IOException, so http_get retries it.
		HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		HttpClient client = new DefaultHttpClient(httpParams);

		return client;
	}

	/************************************************
	 * 解析列表页，提取标题、摘要、链接、图片和日期
	 ******************************************/

	private List<Map<String, Object>> getData(String url) {

		Log.i("url", "===" + url);
		// Each call fills a list of its own, so a worker never touches the list an adapter shows.
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();

		String htmlstring = http_get(url);

		doc = Jsoup.parse(htmlstring);
		// Each li under the list box is one article; an empty or failed page gives no matches and
		// an empty result.
		Elements listtitles = doc.select("div.m-list.m-box.clearfix>ul>li");

		for (Element list : listtitles) {
			try {
				// When an item lacks one of these elements, first() or last() returns null and the
				// NullPointerException is caught below, so only that item is skipped.
				String listtitle = list.select("div.m-list-ct>h3").first()
						.text();
				Log.i("listtitle", "===" + listtitle);
				String listcontent = list.select("div.m-list-ct>p").last()
						.text();
				Log.i("listcontent", "===" + listcontent);
				// 获取超链接
				String link = "http://blzz.gao7.com"
						+ list.select("div.m-list-pic>a").first().attr("href");
				Log.i("link", "===" + link);
				// 获取网页图片
				String imageurl = list.select("div.m-list-pic>a>img").first()
						.attr("src");
				Log.i("imageurl", "===" + imageurl);
				// 获取网页作者、时间、评论次数
				String date = list.select("div.m-list-ct>p.author").first()
						.text();
				// The key "date" holds the whole author line, not only a date.
				Log.i("date", "===" + date);

				// One row per article, keyed by title, content, img, url and date.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("title", listtitle);
				map.put("content", listcontent);
				map.put("img", imageurl);
				map.put("url", link);
				map.put("date", date);
				count++;
				result.add(map);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.i("CSDNURLlalalalllalalalal", "===99999" + url);
		return result;

	}

	private void ThreadStart() {
		// The category buttons have just emptied data, which the shown list still holds.
		if (adapter != null) adapter.notifyDataSetChanged();
		// Cancelable, so the user can close it before the load ends.
		pd = ProgressDialog.show(mActivity, "芝麻开门", "努力加载中……");
		pd.setCancelable(true);
		// The network and parsing run off the UI thread.
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// A new list with the category's first page; the handler builds a new adapter
					// over it.
					data = getData(url);
					// The handlers only check the sign of this size.
					msg.what = data.size();
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				// The handler was created on the UI thread, so handleMessage runs there and may
				// touch views.
				handler.sendMessage(msg);
			}

		}.start();
	}

	/**
	 * Unlike ThreadStart it opens no progress dialog; the pull-to-refresh footer shows the loading
	 * state.
	 */
	private void ThreadStart1() {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// The page waits in result until getHandler1 adds it to data on the UI thread.
					result = getData(CSDNURL);
					// Zero rows still count as success; only an exception gives -1.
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
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Closes the dialog opened by ThreadStart in both the success and the failure
				// case.
				pd.dismiss();
				// http_get returns an empty string instead of throwing, so a network failure
				// usually arrives here as 0 and builds an empty list.
				if (msg.what < 0) {
					Toast.makeText(mActivity, "数据获取失败", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Builds a new adapter over data, which now holds the new category's first
					// page.
					initListview();
				}
			}
		};
	}

	private Handler getHandler1() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();
				// Negative only when getData threw; an empty page still takes the success branch.
				if (msg.what < 0) {
					Toast.makeText(mActivity, "网络不给力哇。。", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(mActivity, "再挖取" + count + "条",
							Toast.LENGTH_SHORT).show();
					// The page joins the list the adapter was built on, so notifying it is enough
					// to show the new rows.
					data.addAll(result);
					adapter.notifyDataSetChanged();
					// Ends the footer's refreshing state started by the pull.
					mPullRefreshListView.onRefreshComplete();
				}
			}
		};
	}

	// 初始化广点通 广告插件
	private void initBanner() {
		// The app and position IDs come from Constants.
		this.bv = new BannerView(mActivity, ADSize.BANNER, Constants.APPID,
				Constants.BannerPosID);
		// The banner reloads its ad on an interval of 30.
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
				// A click on the ad removes the banner for the rest of this fragment's life.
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
	 * 
	 * 在容器中关闭广告条
	 */
	private void doCloseBanner() {
		bannerContainer.removeAllViews();
		bv.destroy();
		// After this bv is null; nothing in this file touches it again once it is closed.
		bv = null;
	}

	private class GetDataTask extends
			AsyncTask<Void, Void, List<Map<String, Object>>> {

		@Override
		protected List<Map<String, Object>> doInBackground(Void... params) {
			// Simulates a background job.
			try {
				// Only a one-second pause; the list it returns is not used by onPostExecute.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> resultList) {
			// 得到最新更新的数据
			urlpage++;
			// Pages 2 to 9 are loaded; for example, urlpage 9 becomes 10 on the next pull and
			// shows the end-of-list toast instead.
			if (urlpage <= 9) {
				count = 0;
				CSDNURL = url + urlpage;

				handler = getHandler1();
				ThreadStart1();

			} else {
				Toast.makeText(mActivity, "木有啦~~到底啦~~",
						Toast.LENGTH_SHORT).show();
				mPullRefreshListView.onRefreshComplete();
			}
			super.onPostExecute(resultList);
		}
	}

}
