/*
 * Shows a pull-to-refresh list of videos scraped from HTML category pages, with category buttons
 * that switch both the page address and the parser. A category choice sets url and stype, empties
 * data and result, installs the first-load handler and starts a worker thread that fetches and
 * parses the page; that handler then builds a fresh adapter over data on the UI thread. Pulling
 * the footer runs GetDataTask, whose onPostExecute builds the next page address, swaps in the
 * paging handler and starts ThreadStart1, whose rows are appended to data. The UI thread and the
 * workers share url, stype, urlpage, count, handler, data and result, and handler must be set
 * before a worker sends to it.
 */
package com.telriro.clans;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.telriro.adapter.Constants;
import com.telriro.adapter.MainActivity_Video_Activity;
import com.telriro.adapter.SearchList;
import com.telriro.adapter.shipingAdapter;
import com.telriro.youku.sp_MainList;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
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

/**
 * Fragment that lists videos scraped from category pages, with pull-up paging. stype 0 and 4 use
 * getData, stype 1 to 3 use getDataSingle; all page by suffix.
 */
public class Frame_ShiPing_list extends Fragment {

	private PullToRefreshListView mPullRefreshListView;
	private shipingAdapter adapter;
	private ProgressDialog pd;
	private View view;
	ListView actualListView;
	Handler handler;

	/**
	 * Rows parsed by the current load only; it is reset to 0 before each load and shown in a toast
	 * afterwards, so it counts one page, not the whole list.
	 */
	int count=0;
	/**
	 * Number of the last page loaded; initListview sets it to 1 and each footer pull adds 1 before
	 * building the next address, so the first pull asks for url followed by 2.
	 */
	int urlpage=1;
	/**
	 * Selects the parser and the paging rule: 0 and 4 use getData and stop after page 9, while 1
	 * to 3 use getDataSingle with no limit.
	 */
	int stype=0;
	private Button all,blz,qzy,jgz,drf,more,btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8;

	private Spinner spinner;
	private ArrayAdapter<String> array;
	private Document doc;
	private Button ykvideo;
	private Button zxsp;
	private ArrayAdapter<String> mAdapter;
	private Activity mActivity = null;
	/**
	 * Base address of the current category; paging appends the page number to it.
	 */
	String url = "http://blzz.gao7.com/sp/";
	/**
	 * Address of the next page, set on the UI thread right before ThreadStart1 reads it on a
	 * worker.
	 */
	String CSDNURL = "";
	String csdn="http://blzz.gao7.com/sp/";
	/**
	 * Rows shown by the list; ThreadStart and ThreadStart2 replace it with a newly parsed list,
	 * and getHandler1 appends to it.
	 */
	List<Map<String, Object>> data=new ArrayList<Map<String, Object>>();
	/**
	 * Rows of the last page load, which getHandler1 adds to data on the UI thread. getData and
	 * getDataSingle each fill a new list; data is the list the shown adapter holds.
	 */
	List<Map<String, Object>> result=new ArrayList<Map<String, Object>>();
	private static final String[] categoryNames={"全  部","部落战","抢资源","进攻战","单人疯"};

	/*广告相关*/
	ViewGroup bannerContainer;
	BannerView bannerView;
	/**
	 * Set once a category other than the first is chosen; the spinner reloads the first category
	 * only after that.
	 */
	boolean initall = false;

	/**
	 * Looks up every view through the host activity, so the fragment's layout must already be
	 * attached; it wires the five category buttons, the two navigation buttons and the
	 * pull-to-refresh listener.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		more=(Button)mActivity.findViewById(R.id.more);
		ykvideo=(Button)mActivity.findViewById(R.id.ykvideo);

		all=(Button)mActivity.findViewById(R.id.all);
		blz=(Button)mActivity.findViewById(R.id.blz);
		qzy=(Button)mActivity.findViewById(R.id.qzy);
		jgz=(Button)mActivity.findViewById(R.id.jgz);
		drf=(Button)mActivity.findViewById(R.id.drf);
		// Highlights the first category to match the load that onCreateView already started.
		setBackground(all);
		all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackground(all);
				url = "http://blzz.gao7.com/sp/";
				// Both lists are cleared so old rows vanish and a stale page can't be appended
				// later; count restarts for the next toast, and the handler is replaced before the
				// worker starts so its message reaches the first-load handler.
				data.clear();result.clear();
				stype = 0;
				count=0;
				handler=getHandler();
				ThreadStart();
			}
		});
		blz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackground(blz);
				url = "http://blzz.gao7.com/buluo/";
				data.clear();result.clear();
				stype = 1;
				// Marks that a non-default category was chosen, which lets the spinner's first
				// entry reload.
				initall = true;
				count=0;
				handler=getHandler();
				// Categories 1 to 3 use the second page layout, so they load through ThreadStart2.
				ThreadStart2();
			}
		});
		qzy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackground(qzy);
				url = "http://blzz.gao7.com/ziyuan/";
				data.clear();result.clear();
				stype = 2;
				initall = true;
				count=0;
				handler=getHandler();
				ThreadStart2();
			}
		});
		jgz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackground(jgz);
				url = "http://blzz.gao7.com/liupai/";
				data.clear();result.clear();
				stype = 3;
				initall = true;
				count=0;
				handler=getHandler();
				ThreadStart2();
			}
		});
		drf.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackground(drf);
				url = "http://blzz.gao7.com/danren/";
				data.clear();result.clear();
				stype = 4;
				initall = true;
				count=0;
				handler=getHandler();
				// Category 4 shares the first layout with category 0, so it loads through
				// ThreadStart and pages only to 9.
				ThreadStart();
			}
		});
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// SearchList receives its query as an extra named sql.
				intent.putExtra("sql", "select * from  clans_wd");
				intent.setClass(mActivity.getApplicationContext(), SearchList.class);
				mActivity.startActivity(intent);
			}
		});
		ykvideo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity.getApplicationContext(),sp_MainList.class);
				mActivity.startActivity(intent);
			}
		});
		mPullRefreshListView=(PullToRefreshListView)mActivity.findViewById(R.id.htmllistshow);
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Timestamp used as the last-update label for both header and footer pulls.
				String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
				// Pulling the header only updates labels and ends its refresh. Only a footer pull starts a load.
				if (refreshView.isShownHeader()) {
					mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
					mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
					mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
					mPullRefreshListView.onRefreshComplete();
				}
				if (refreshView.isShownFooter()) {
					mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
					mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
					mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
					mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
					// GetDataTask only waits; its onPostExecute starts the real load of the next
					// page.
					new GetDataTask().execute();
				}
			}
		});
	}

	/**
	 * Paints all five category buttons one colour and the chosen one another, so a single button
	 * looks selected; the buttons are looked up again on each call and stored back into the
	 * fields.
	 */
	private void setBackground(Button btn) {
		all=(Button)mActivity.findViewById(R.id.all);
		jgz=(Button)mActivity.findViewById(R.id.jgz);
		blz=(Button)mActivity.findViewById(R.id.blz);
		drf=(Button)mActivity.findViewById(R.id.drf);
		qzy=(Button)mActivity.findViewById(R.id.qzy);
		Button[] allBtn = {all,jgz,blz,drf,qzy};
		for (int i = 0; i <=4; i++) {
			Log.i("btn",""+allBtn[i]);
			allBtn[i].setBackgroundColor(Color.parseColor("#CDC9C9"));
		}
		btn.setBackgroundColor(Color.parseColor("#EEE9E9"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		// Inflated without a parent; the list view inside is found later, in onActivityCreated,
		// through the activity.
		view = inflater.inflate(R.layout.shiping_list, null);
		count=0;
		handler=getHandler();
		// Starts the first load for the default category, stype 0, as soon as the view exists.
		ThreadStart();

		ViewGroup viewGroup = (ViewGroup) view.getParent();
		if(viewGroup != null){
			viewGroup.removeView(view);
		}

		return view;
	}

	/**
	 * Builds a new adapter over the current data, which is needed after each first load because
	 * data has just been replaced by a new list; paging restarts at page 1 and a toast reports
	 * count.
	 */
	private void initListview() {
		adapter=new shipingAdapter(mActivity, data);
		urlpage=1;
		Log.i("data", ""+data);
		actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
		actualListView.setAdapter(adapter);
		actualListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				ListView listView = (ListView) arg0; 
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) listView.getItemAtPosition(arg2);
				String url = (String) map.get("url");
				String content = (String) map.get("content");
				Log.i("url--page",  "==="+url);
				Intent it = new Intent();
				// The detail screen gets the row's link and its content text as the title.
				it.putExtra("url", url);
				it.putExtra("title", content);
				it.setClass(mActivity, MainActivity_Video_Activity.class);
				mActivity.startActivity(it);
			}
		});
		Toast.makeText(mActivity, "数据获取"+count+"条", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Fetches url and decodes the body as UTF-8, returning an empty string when the status isn't
	 * 200 or every attempt fails. Only IOException leads to a retry: the first and second failures
	 * sleep one second and try again, the third prints the trace and the loop ends with time at 3.
	 * Other exceptions reach the worker's catch, which reports -1.
	 */
	private String http_get(String url) {
		String body = "";
		int time = 0;
		HttpClient httpClient;
		do {
			try {
				httpClient = getHttpClient();
				HttpGet request = new HttpGet(url);
				HttpResponse response = httpClient.execute(request);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					byte[] bResult = EntityUtils.toByteArray(response.getEntity());
					if (bResult != null) {
						body = new String(bResult, "utf-8");
					}
				}
				// A completed request ends the loop whatever its status, so a non-200 answer is
				// not retried.
				break;
			} catch (IOException e) {
				// retry up to three attempts in total
				if (++time < 3) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
				}
				else{ 
					e.printStackTrace();
				}
			}
		} while (time < 3);
		return body;
	}

	/**
	 * A new client is made for each attempt, allowing 6000 ms to connect and 30000 ms of socket
	 * inactivity.
	 */
	private HttpClient getHttpClient() {

		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);

		return new DefaultHttpClient(httpParams);
	}

	/**
	 * Parses the layout used by stype 0 and 4: each li gives the text of its last a>em as content,
	 * its first link's href prefixed with the site host as url, and its first image src as img. An
	 * item missing any of these throws inside the try and is skipped, so count covers only
	 * complete rows; an empty body yields an empty list.
	 */
	private List<Map<String, Object>> getData(String url) {
		String imageurl,listcontent,link;
		Log.i("url",  "==="+url);
		// Each call fills a list of its own, so a worker never touches the list an adapter shows.
		List<Map<String, Object>> result=new ArrayList<Map<String, Object>>();
		String htmlstring=http_get(url);
		doc = Jsoup.parse(htmlstring);

		Elements listtitles = doc.select("div.m-list.pt5.clearfix>ul>li");
		for (Element list : listtitles) {
			try {
				listcontent=list.select("a>em").last().text();
				Log.i("listcontent",  "==="+listcontent);
				link = "http://blzz.gao7.com"+list.select("a").first().attr("href");
				Log.i("link",  "==="+link);
				imageurl = list.select("a>img").first().attr("src");
				Log.i("imageurl",  "==="+imageurl);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("content", listcontent);
				map.put("img", imageurl);
				map.put("url", link);
				count++;
				result.add(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.i("CSDNURLlalalalllalalalal",  "==="+"99999"+url);
		return result;
	}

	/**
	 * Parses the layout used by stype 1 to 3, storing the h3 title as content. The paragraph text
	 * and author line are only logged, but a row missing either still throws and is skipped.
	 */
	private List<Map<String, Object>> getDataSingle(String url) {
		String listtitle,imageurl,listcontent,date,link;
		Log.i("url",  "==="+url);
		List<Map<String, Object>> result=new ArrayList<Map<String, Object>>();
		String htmlstring=http_get(url);
		doc = Jsoup.parse(htmlstring);

		Elements listtitles = doc.select("div.m-list.m-box.clearfix>ul>li");
		for (Element list : listtitles) {
			try {
				listtitle=list.select("div.m-list-ct>h3").first().text();
				Log.i("listtitle",  "==="+listtitle  );
				listcontent=list.select("div.m-list-ct>p").last().text();
				Log.i("listcontent",  "==="+listcontent);
				link = "http://blzz.gao7.com"+list.select("div.m-list-pic>a").first().attr("href");
				Log.i("link",  "==="+link);
				imageurl = list.select("div.m-list-pic>a>img").first().attr("src");
				Log.i("imageurl",  "==="+imageurl);
				date = list.select("div.m-list-ct>p.author").first().text();
				Log.i("date",  "==="+date);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("content", listtitle);
				map.put("img", imageurl);
				map.put("url", link);
				count++;
				result.add(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Shows a cancelable progress dialog, then fetches on a new thread; the message's what carries
	 * the row count, or -1 when loading threw, and goes to whichever handler the caller set just
	 * before.
	 */
	private void ThreadStart() {
		// The category buttons have just emptied data, which the shown list still holds.
		if (adapter != null) adapter.notifyDataSetChanged();
		pd = ProgressDialog.show(mActivity, "芝麻开门", "努力加载中……");
		pd.setCancelable(true);
		new Thread()
		{
			@Override
			public void run() {
				Message msg=new Message();
				try {
					// data is replaced rather than filled, so the shown adapter keeps its old list
					// until the handler's initListview builds a new one.
					data=getData(url);
					msg.what = data.size();
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	private void ThreadStart2() {
		// The category buttons have just emptied data, which the shown list still holds.
		if (adapter != null) adapter.notifyDataSetChanged();
		pd = ProgressDialog.show(mActivity, "芝麻开门", "努力加载中……");
		pd.setCancelable(true);
		new Thread()
		{
			@Override
			public void run() {
				Message msg=new Message();
				try {
					data=getDataSingle(url);
					msg.what = data.size();
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Paging load for every stype. It reads CSDNURL, which onPostExecute sets before calling
	 * this, and leaves the page in result for getHandler1. There is no progress dialog here, unlike
	 * ThreadStart and ThreadStart2.
	 */
	private void ThreadStart1() {
		new Thread()
		{
			@Override
			public void run() {
				Message msg=new Message();
				try {
					// stype is read when the worker runs, so the parser matches the category
					// current at that moment.
					result=stype==0||stype==4?getData(CSDNURL):getDataSingle(CSDNURL);
					msg.what = result.size();
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Handler for a first load, created on the UI thread so handleMessage runs there. Any count of
	 * 0 or more rebuilds the list, so an empty page shows an empty list and a toast of 0.
	 */
	private Handler getHandler() {
		return new Handler(){
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.what < 0){ 
					Toast.makeText(mActivity, "数据获取失败", Toast.LENGTH_SHORT).show();	
				}
				else
				{
					initListview();
				}
			}
		};
	}
	/**
	 * Handler for a paging load; on failure only a toast is shown, while on success the page's
	 * count is reported and the footer refresh is closed.
	 */
	private Handler getHandler1() {
		return new Handler(){
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.what < 0)
				{ 
					Toast.makeText(mActivity, "网络不给力哇。。", Toast.LENGTH_SHORT).show();	
				}
				else
				{ 
					Toast.makeText(mActivity, "再挖取"+count+"条", Toast.LENGTH_SHORT).show();
					// The page joins the list the adapter already holds, so a refresh is enough
					// and no new adapter is needed.
					data.addAll(result);
					adapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
				}

			}
		};
	}
	/**
	 * Waits one second off the UI thread, then on the UI thread advances urlpage and starts the
	 * next page load.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {
		/**
		 * The system calls this to perform work in a worker thread and delivers it the parameters given to AsyncTask.execute()
		 */
		@Override
		protected List<Map<String, Object>> doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			// Returns the result field unchanged; onPostExecute only passes it on to super.
			return result;
		}
		/**
		 * The system calls this to perform work in the UI thread and delivers the result from doInBackground()
		 */
		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {

			// Example: after the first load urlpage is 1, so eight pulls load url plus 2 through
			// 9; the ninth pull makes it 10, which only shows the end toast and closes the footer.
			if (stype==0||stype==4)
			{
				
				urlpage++;
				if(urlpage<=9){
					count=0;
					
					// The page number is appended straight to the base address, which ends in a
					// slash.
					CSDNURL=url+urlpage;
					handler=getHandler1();
					ThreadStart1();
				}else{
					Toast.makeText(mActivity, "木有啦~~到底啦~~", Toast.LENGTH_SHORT).show();
					mPullRefreshListView.onRefreshComplete();
				}
			}
			else
			{
				// For stype 1 to 3 there is no page limit.
				count=0;
				urlpage++;
				CSDNURL=url+urlpage;
				handler=getHandler1();
				ThreadStart1();

			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Mirrors the category buttons for a spinner: positions 0 to 4 map to the same address and
	 * stype, without changing button colours. Position 0 reloads only when initall is set, while
	 * the button for it has no such check.
	 */
	class SpinnerSelectedListener implements OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			switch (arg2) {
			case 0:
				url = "http://blzz.gao7.com/sp/";

				data.clear();result.clear();
				stype = 0;
				if (initall){
					count=0;
					handler=getHandler();
					ThreadStart();
				}
				break;
			case 1:
				url = "http://blzz.gao7.com/buluo/";
				data.clear();result.clear();
				stype = 1;
				initall = true;
				count=0;
				handler=getHandler();
				ThreadStart2();
				break;
			case 2:
				url = "http://blzz.gao7.com/ziyuan/";
				data.clear();result.clear();
				stype = 2;
				initall = true;
				count=0;
				handler=getHandler();
				ThreadStart2();

				break;
			case 3:
				url = "http://blzz.gao7.com/liupai/";
				data.clear();result.clear();
				stype = 3;
				initall = true;
				count=0;
				handler=getHandler();
				ThreadStart2();

				break;
			case 4:
				url = "http://blzz.gao7.com/danren/";
				data.clear();result.clear();
				stype = 4;
				initall = true;
				count=0;
				handler=getHandler();
				ThreadStart();

				break;
			default:
				break;
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/**
	 * Creates a banner ad view with the app and placement ids from Constants, sets its rotation
	 * interval and adds it to bannerContainer, which must be set before this runs.
	 */
	private void initBanner() {
		this.bannerView = new BannerView(mActivity, ADSize.BANNER, Constants.APPID,Constants.BannerPosID);
		//设置广告轮播时间
		bannerView.setRefresh(30);
		bannerView.setADListener(new BannerADListener() {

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
				// Clicking the ad removes and destroys the banner, then tells the user it was
				// closed.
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
		bannerContainer.addView(bannerView);
	}

	/**
	 * Detaches the banner from its container first, then destroys it and drops the reference.
	 */
	private void doCloseBanner() {
		bannerContainer.removeAllViews();
		bannerView.destroy();
		bannerView = null;
	}
}
