/*
 * Shows and posts chat comments for one Umeng social entity, chosen by key, in a pull-to-refresh
 * list with an ad banner above it. A newest-comments load runs through ThreadStart: its fetch
 * callback fills data and sends a message to the Handler from getHandler, which dismisses the
 * progress dialog and rebuilds the list adapter over data. Pulling the footer instead appends an
 * older batch, fetched from the adapter's last time, to the same list. Posting a comment is
 * followed at once by a fresh load. The fields data, testtime, mystr, count, pd and handler are
 * shared between these paths and their callbacks.
 */
package com.telriro.clans;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.adapter.Constants;
import com.telriro.adapter.DBManager;
import com.telriro.adapter.commentAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMComment;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;

import org.jsoup.nodes.Document;

public class clanscomment_MainList extends Fragment {
	int displaypage;
	private View view;

	private PullToRefreshListView mPullRefreshListView;

	private ArrayAdapter<String> mAdapter;
	private LinkedList<String> mListItems;

	ListView listview;
	Handler handler;
	String mystr; // 默认带名字
	public DBManager dbHelper;
	Drawable drawable;

	private Document doc;
	private String url = "http://news.4399.com/gonglue/zmxyol/zixun/7203-1.html";
	private String nextpageurl = "";
	private String lastpageurl = "";
	private String tmpurl = "";
	private String title = "";
	int pageid = 1;
	int fenxicata = 1; // 用于确定是哪个分类的内容。
	TableLayout table;
	private Activity mActivity = null;
	int page = 2;
	/**
	 * Size of the most recently fetched batch, shown in toasts; zero after a footer load means
	 * nothing older came back.
	 */
	int count = 0;
	// 列表
	private commentAdapter adapter;
	/**
	 * Time argument passed to getComments. Each refresh path resets it to -1 before loading the
	 * newest batch, onActivityCreated takes it from the "time" extra, and the footer path sets it
	 * to adapter.getLastTime() to reach earlier comments.
	 */
	long testtime;// 时间戳
	long ctime;
	/**
	 * The list the adapter displays. ThreadStart's callback replaces this reference with the
	 * fetched list, which is why getHandler builds a new adapter; the footer path appends in place
	 * and only notifies the adapter.
	 */
	List<UMComment> data = new ArrayList<UMComment>();
	List<UMComment> result = new ArrayList<UMComment>();
	TextView title2tv;

	TextView onlinetext;
	// BUTTON
	Button back;
	Button Btn;
	EditText et;
	Button clearbtn;
	Button sendbtn;
	Button username;
	Button refresh;
	Button login;
	private Matcher m;

	/**
	 * Each ThreadStart call replaces this with a new dialog, and the handlers dismiss whichever
	 * dialog the field holds when their message arrives.
	 */
	private ProgressDialog pd;

	String CSDNURL = "http://news.4399.com/gonglue/zmxyol/zixun/7203-1.html";
	private int urlpage = 2;

	/**
	 * Umeng entity key used by every service call here; onCreateView replaces it with the
	 * activity's "key" extra when one is present.
	 */
	String key = "com.telriro.clans";

	// ----------banner---------
	ViewGroup bannerContainer;
	BannerView bv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,

	Bundle savedInstanceState) {
		mActivity = getActivity();
		if (mActivity.getIntent().getStringExtra("key") != null) key = mActivity.getIntent().getStringExtra("key");

		// The view is inflated and the first load started only once; later calls reuse the cached
		// view.
		if (view == null) {
			view = inflater.inflate(R.layout.comment_main, null);
			testtime = -1;
			ThreadStart();
			handler = getHandler();
		}

		// A cached view may still be attached to its previous container, and Android rejects
		// adding a child that already has a parent, so it is detached before being returned again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;

	}

	@Override
	@SuppressLint("NewApi")
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		bannerContainer = (ViewGroup) mActivity
				.findViewById(R.id.bannerContainer);
		this.initBanner();
		// bv exists only after initBanner has run, so loadAD must follow it.
		this.bv.loadAD();

		Intent intent = mActivity.getIntent();
		dbHelper = new DBManager(mActivity);
		pageid = intent.getIntExtra("pageid", 1);
		// Replaces the -1 set in onCreateView with the launching intent's "time" extra, which also
		// defaults to -1.
		testtime = intent.getLongExtra("time", -1);
		UMSocialService controller = UMServiceFactory
				.getUMSocialService(this.key);

		// Initial count from the controller's entity; ThreadStart's callback later replaces it
		// with the fetched entity's count and shows it in the title.
		total = controller.getEntity().getCommentCount();
		Log.i("total", "" + total);
		this.title = "聊聊天";
		this.onlinetext = (TextView) mActivity.findViewById(R.id.onlinetext);
		OnlineConfigAgent.getInstance().updateOnlineConfig(mActivity);
		String value = OnlineConfigAgent.getInstance().getConfigParams(
				mActivity, "clans_online_text");
		OnlineConfigAgent.getInstance().setDebugMode(true);
		Log.i("value", "dfdsfdsf");
		Log.i("value", "" + value);
		this.onlinetext.setText(value);
		this.title2tv = (TextView) mActivity
				.findViewById(R.id.webhtmltitle);

		// 分析发送评论内容
		sendbtn = (Button) mActivity.findViewById(R.id.send_btn);
		clearbtn = (Button) mActivity.findViewById(R.id.home);
		refresh = (Button) mActivity.findViewById(R.id.refresh);
		login = (Button) mActivity.findViewById(R.id.login);
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进行登录
				Intent intent = new Intent();
				intent.setClass(mActivity, Activity_Dialog_Login.class);
				mActivity.startActivity(intent);

			}
		});
		sendbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UMSocialService controller = com.umeng.socialize.controller.UMServiceFactory
						.getUMSocialService(key);
				UMComment socializeComment = new UMComment();
				String commentStr = et.getText().toString();
				// Example: with mystr "@Tom" and input "@Tom hi", the plain mention is removed and
				// re-added as bold coloured HTML, giving "<font color=#A67324><b>@Tom</b></font>\n
				// hi".
				if (mystr != null) {
					commentStr = commentStr.replace(mystr, "");
					commentStr = "<font color=#A67324><b>" + mystr
							+ "</b></font>\n" + commentStr;
				}
				socializeComment.mText = commentStr;

				// The reload below starts right after postComment is issued and does not wait for
				// its listener.
				sentComment(mActivity, controller, socializeComment);
				testtime = -1;
				ThreadStart();
				handler = getHandler();
			}
		});
		clearbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 编辑框清除
				et.setText("");
				et.setFocusable(true);
				et.setFocusableInTouchMode(true);
				et.requestFocus();
			}
		});
		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				testtime = -1;
				ThreadStart();
				handler = getHandler();
			}
		});

		back = (Button) mActivity.findViewById(R.id.back);
		back.setVisibility(View.GONE);

		mPullRefreshListView = (PullToRefreshListView) mActivity
				.findViewById(R.id.htmllistshow);

		et = (EditText) mActivity.findViewById(R.id.edit);

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(mActivity,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Do work to refresh the list here.
						if (refreshView.isShownHeader()) {
							mPullRefreshListView.getLoadingLayoutProxy()
									.setRefreshingLabel("正在刷新");
							mPullRefreshListView.getLoadingLayoutProxy()
									.setPullLabel("下拉刷新");
							mPullRefreshListView.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始刷新");
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("最后更新时间:" + label);

							// Header pull: after DisplayDataTask's short delay, its onPostExecute
							// reloads the newest comments.
							new DisplayDataTask().execute();
						}
						if (refreshView.isShownFooter()) {
							mPullRefreshListView.getLoadingLayoutProxy()
									.setRefreshingLabel("正在加载");
							mPullRefreshListView.getLoadingLayoutProxy()
									.setPullLabel("上拉加载更多");
							mPullRefreshListView.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始加载");
							mPullRefreshListView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("最后加载时间:" + label);
							// Footer pull: GetDataTask fetches comments older than the last one
							// shown and appends them.
							new GetDataTask().execute();
						}
					}
				});
	}

	/**
	 * Waits 500 ms off the UI thread, then on the UI thread restarts the newest-comments load and
	 * closes the pull indicator; it returns the result field as is.
	 */
	private class DisplayDataTask extends
			AsyncTask<Void, Void, List<UMComment>> {

		@Override
		protected List<UMComment> doInBackground(Void... params) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}

			return result;

		}

		@Override
		protected void onPostExecute(List<UMComment> result) {

			Log.i("DisplayDataTask", "===0000000000000000000000000");

			// 重新获取原有基础基础上的新的评论，也就是最新的评论。并刷新视图，并通知刷新完毕
			testtime = -1;
			ThreadStart();
			handler = getHandler();
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}

	}

	/**
	 * Waits 1000 ms off the UI thread, then on the UI thread issues the fetch for the next older
	 * batch.
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, List<UMComment>> {

		@Override
		protected List<UMComment> doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}

			return result;

		}

		@Override
		protected void onPostExecute(List<UMComment> result) {

			// 加载最早时间之前的类容 最早时间 commenlist 里边得method return time 赋值
			// 做一次comment的动态更新操作

			testtime = adapter.getLastTime();
			// adapter must already exist, which holds once getHandler has run initListview;
			// testtime now carries its last time.
			UMSocialService controller = UMServiceFactory
					.getUMSocialService(key);
			controller.initEntity(mActivity, null);

			controller.getComments(mActivity,
					new SocializeListeners.FetchCommetsListener() {
						@Override
						public void onStart() {
						}

						@Override
						public void onComplete(int status,
								List<UMComment> comments,
								SocializeEntity entity) {
							Log.i("status", "" + status);
							Log.i("comments", "" + comments);
							if (status == 200 && comments != null) {

								// Example: with 20 rows shown and 10 returned, data grows to 30
								// rows and the toast reads "再挖取10条".
								data.addAll(comments);

								count = comments.size();

								adapter.notifyDataSetChanged();

								mPullRefreshListView.onRefreshComplete();

								// An empty batch means there is nothing older, so the "bottom
								// reached" toast is shown instead.
								if (clanscomment_MainList.this.count == 0) {

									Toast.makeText(mActivity, "到底了，木有啦",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(mActivity,
											"再挖取" + count + "条",
											Toast.LENGTH_SHORT).show();
								}

							} else {
								// On a non-200 status or null list, only the pull indicator is
								// closed and data is left unchanged.
								Log.i("get data else", "get data  else");
								mPullRefreshListView.onRefreshComplete();
							}
						}
					}, testtime);

			super.onPostExecute(result);
		}

	}

	/**
	 * Builds a new commentAdapter over the current data list and attaches it, which resets the
	 * list; it runs after every newest-comments load, not just once.
	 */
	private void initListview() {
		// 设置adapter
		adapter = new commentAdapter(mActivity, data);

		ListView actualListView = mPullRefreshListView.getRefreshableView();

		registerForContextMenu(actualListView);

		actualListView.setAdapter(adapter);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// 获取列表所点击内容 title 和 value
				ListView listview = (ListView) arg0;

				// 获得ListView中被点击的对象
				UMComment item = (UMComment) listview.getItemAtPosition(arg2);

				String name = item.mUname;
				String value = item.mText;

				// The mention stays in mystr so sendbtn can find and restyle it in the typed text.
				mystr = "@" + name;
				Spanned content = Html.fromHtml("<font color=#A67324><b>"
						+ mystr + "</b></font>");

				et.setText(content);

				et.setFocusable(true);
				et.setFocusableInTouchMode(true);
				et.requestFocus();

			}

		});

		// count still holds the size of the batch just loaded.
		Toast.makeText(mActivity, "最新数据获取" + count + "条", Toast.LENGTH_SHORT)
				.show();

	}

	// 访问数据
	private void ThreadStart() {

		// Shows a progress dialog and fetches comments at testtime on a new thread. The listener
		// sends one message to handler: what is the number fetched on status 200 and stays 0
		// otherwise, or it is -1 if the call throws. For example, status 500 leaves what at 0, so
		// getHandler rebuilds the list from the old data.
		Log.i("ThreadStart  start", "ThreadStart  start");
		pd = ProgressDialog.show(mActivity, "芝麻开门", "努力加载中……");
		new Thread() {
			public void run() {
				Log.i("ThreadStart  run", "ThreadStart  run");
				Message msg = new Message();
				try {
					UMSocialService controller = UMServiceFactory
							.getUMSocialService(key);

					controller.initEntity(mActivity, null);

					controller.getComments(mActivity,
							new SocializeListeners.FetchCommetsListener() {
								@Override
								public void onStart() {
								}

								@Override
								public void onComplete(int status,
										List<UMComment> comments,
										SocializeEntity entity) {
									Log.i("status================", "" + status);
									if (status == 200 && comments != null) {
										// Replaces the list reference rather than copying into it,
										// so the old adapter no longer sees data.
										data = comments;
										Log.i("comments", "====" + comments);
										count = comments.size();
										total = entity.getCommentCount();
										// The title shows the entity total, for example "聊聊天(35)".
										title2tv.setText(title + "(" + total
												+ ")");
										msg.what = data.size();
									} else {
										Log.i("get data else", "get data  else");
									}
									handler.sendMessage(msg);
								}
							}, testtime);
				} catch (Exception e) {

					e.printStackTrace();
					msg.what = -1;
					handler.sendMessage(msg);
				}
			}
		}.start();
		Log.i("ThreadStart  end", "ThreadStart  end");
	}

	/**
	 * Appends a batch fetched at testtime to data. Unlike ThreadStart, it sends its message right
	 * after getComments is called rather than from the listener, so what holds data.size() at that
	 * moment.
	 */
	private void ThreadStart1() {

		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					UMSocialService controller = UMServiceFactory
							.getUMSocialService(key);

					controller.initEntity(mActivity, null);

					controller.getComments(mActivity,
							new SocializeListeners.FetchCommetsListener() {
								@Override
								public void onStart() {
								}

								@Override
								public void onComplete(int status,
										List<UMComment> comments,
										SocializeEntity entity) {
									Log.i("status", "" + status);
									Log.i("comments", "" + comments);
									if (status == 200 && comments != null) {
										data.addAll(comments);
										count = comments.size();
									}

									else {
										Log.i("get data else", "get data  else");
									}
								}

							}, testtime);
					msg.what = data.size();
					handler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * A negative what means the fetch threw. Any other value, including 0 from a non-200 status,
	 * clears the mention and input and rebuilds the list.
	 */
	private Handler getHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.what < 0) {
					Toast.makeText(mActivity, "数据获取失败", Toast.LENGTH_SHORT)
							.show();
				}

				else {

					Log.i("getHandler", "getHandler" + msg.what);

					clanscomment_MainList.this.mystr = null;
					et.setText("");

					initListview();

				}

			}

		};
	}

	/**
	 * Counterpart for the append path: it refreshes the existing adapter and closes the pull
	 * indicator instead of rebuilding the list.
	 */
	private Handler getHandler1() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.what < 0) {
					Toast.makeText(mActivity, "网络不给力哇。。", Toast.LENGTH_SHORT)
							.show();
				}

				else {

					Log.i("getHandler1", "getHandler1" + msg.what);
					Toast.makeText(mActivity, "0000再挖取" + count + "条",
							Toast.LENGTH_SHORT).show();

					adapter.notifyDataSetChanged();

					mPullRefreshListView.onRefreshComplete();

				}

			}

		};
	}

	public void BackHandle(View v) {

	}

	/**
	 * Posts the edit text with the name and icon URL from the first row of login_user, if any;
	 * with no row, the comment is posted without them. Unlike sendbtn, it does not restyle a
	 * mention.
	 */
	public void SendHandle(View v) {

		UMSocialService controller = UMServiceFactory
				.getUMSocialService(this.key);
		UMComment socializeComment = new UMComment();

		dbHelper.openDatabase();
		String sql = "select * from login_user";
		Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
		if (cursor.moveToNext()) {
			Log.i("gwd", "in the comment  loginuser");
			/* 提取列的数据 */
			socializeComment.mUname = cursor.getString(cursor
					.getColumnIndex("name"));
			socializeComment.mUserIcon = cursor.getString(cursor
					.getColumnIndex("url"));

		}
		// The cursor and database are closed before the network call.
		cursor.close();
		dbHelper.closeDatabase();

		String commentStr = et.getText().toString();
		socializeComment.mText = commentStr;

		sentComment(mActivity, controller, socializeComment);
		testtime = -1;
		ThreadStart();
		handler = getHandler();
	}

	/**
	 * Posts asynchronously and reports the outcome only in a long toast, where status 200 is
	 * success and anything else is failure; reloading is left to the callers.
	 */
	private void sentComment(final Context mContext, UMSocialService controller,
			UMComment socializeComment) {

		controller.postComment(mContext, socializeComment,
				new SocializeListeners.MulStatusListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(MultiStatus multiStatus, int status,
							SocializeEntity entity) {

						if (status == 200) {
							Toast.makeText(mContext,

							"发送成功", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(mContext,

							"发送失败，检查下网络，亲", Toast.LENGTH_LONG).show();

						}
					}
				});

	}

	/**
	 * Same effect as clearbtn: it empties the input and gives it focus.
	 */
	public void ClearHandle(View v) {
		et.setText("");
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
	}

	/**
	 * Creates the banner from the ids in Constants, sets its refresh period to 30 and adds it to
	 * bannerContainer.
	 */
	private void initBanner() {

		this.bv = new BannerView(mActivity, ADSize.BANNER, Constants.APPID,
				Constants.BannerPosID);
		// 注意：如果开发者的banner不是始终展示在屏幕中的话，请关闭自动刷新，否则将导致曝光率过低。
		// 并且应该自行处理：当banner广告区域出现在屏幕后，再手动loadAD。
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
				// A click removes and destroys the banner, leaving bv null.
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
	 * Afterwards bv is null, so it must not be used again without a new initBanner.
	 */
	private void doCloseBanner() {
		bannerContainer.removeAllViews();
		bv.destroy();
		bv = null;
	}

	/**
	 * Comment count of the entity, shown in the title as title(total).
	 */
	int total;

}
