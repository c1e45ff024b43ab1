/*
 * Plays one video and shows its comment list, with a box for posting new comments. Every
 * lifecycle, key and configuration callback is forwarded to basePlayerManager. Playback starts
 * only after the manager reports that initialization succeeded, because goPlay needs the player it
 * hands over. Comments are keyed by "clansvideo" plus vid. ThreadStart fetches them on a worker
 * thread and posts the outcome to whichever Handler sits in the shared handler field, which
 * rebuilds the list. Pulling down reloads from the newest comment, pulling up appends an older
 * page from the adapter's last time, and a successful post triggers a full reload.
 */
package com.telriro.youku;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.adapter.commentAdapter;
import com.telriro.clans.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.bean.LIKESTATUS;
import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMComment;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.youku.player.ApiManager;
import com.youku.player.VideoQuality;
import com.youku.player.base.YoukuBasePlayerManager;
import com.youku.player.base.YoukuPlayer;
import com.youku.player.base.YoukuPlayerView;
import com.youku.service.download.DownloadManager;
import com.youku.service.download.OnCreateDownloadListener;

import java.util.ArrayList;
import java.util.List;

public class PlayerActivity extends Activity {

	/**
	 * Created in onCreate before any callback below reaches it, so every forwarding method assumes
	 * it is non-null.
	 */
	private YoukuBasePlayerManager basePlayerManager;
	private YoukuPlayerView mYoukuPlayerView;
	/**
	 * Stays null until onInitializationSuccess runs, and goPlay dereferences it, so playback
	 * cannot be started any earlier.
	 */
	private YoukuPlayer youkuPlayer;
	private String vid;
	/**
	 * Read only when isFromLocal is true; otherwise vid drives playback, comments and downloads.
	 */
	private String local_vid;
	private Button btn_standard;
	private Button btn_hight;
	private Button btn_super;
	private Button btn_1080;
	private Button btn_download;
	Button btn_send; //发送评论的button
	private PullToRefreshListView mPullRefreshListView;
	private commentAdapter adapter;
	
	EditText et;
	Button likebutton;
	Button ucommentnumber;
	TextView ulikenumber;
	TextView hint;
	/**
	 * The list handed to each new adapter. A full fetch replaces it and GetDataTask appends to it
	 * in place, so the adapter sees the appended rows.
	 */
	List<UMComment> data = new ArrayList<UMComment>();;
	/**
	 * Returned unchanged by both tasks' doInBackground and passed on to onPostExecute.
	 */
	List<UMComment> result = new ArrayList<UMComment>();
	UMSocialService gsmcontroller;
	String key;
	/**
	 * Read by the fetch callback only when the fetch completes, so the handler assigned last
	 * before ThreadStart decides whether a "sent" toast accompanies the reload.
	 */
	Handler handler;
	Handler handler1;
	/**
	 * Cursor passed to getComments: -1 for the newest page, or the adapter's last time for a
	 * pull-up page.
	 */
	long testtime;
	/**
	 * Size of the most recent page, shown in the toasts.
	 */
	int count = 0;
	/**
	 * Entity-wide comment count, shown in the hint header.
	 */
	int total = 0;
	int likecount = 0;
	int commentcount = 0;
	boolean mystatus;
	String likekey;
	String commkey;
	LIKESTATUS likeStatus;
	/** 是否来自本地播放 */
	private boolean isFromLocal = false;
	/**
	 * Starts as "", so without a "url" extra TextUtils.isEmpty chooses the default vid.
	 */
	private String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yk_player);

		// Binds the buttons and wires the shared click listener before the quality highlight is
		// applied.
		iniView();

		// Standard quality is highlighted on entry, matching a first play that has not changed
		// quality.
		setBackground(btn_standard);

		// goPlay runs inside onInitializationSuccess because it needs the player this callback
		// delivers; the three other overrides are intentionally empty.
		basePlayerManager = new YoukuBasePlayerManager(this) {
			@Override
			public void onInitializationSuccess(YoukuPlayer player) {
				// 可以加载YK Plugin，也可以加载自定义Plugin。
				addPlugins();
				youkuPlayer = player;
				goPlay();
			}

			@Override
			public void setPadHorizontalLayout() {
			}


			@Override
			public void onFullscreenListener() {
			}

			@Override
			public void onSmallscreenListener() {
			}
		};
		basePlayerManager.onCreate();
		// Must run before vid is derived. With no "url" extra, getStringExtra gives null,
		// isEmpty(null) is true, and the fixed literal becomes vid. A local play leaves id as "",
		// so comments and downloads also use that literal.
		getIntentData(getIntent());
		if(TextUtils.isEmpty(id)){
			vid = "XMTQzMzA4MjYzMg==";
		}else vid = id;
		// Example: vid "abc" gives the key "clansvideoabc". The same key is used for fetching,
		// paging and posting, so all of them address one comment entity.
		key = "clansvideo" + vid;
		testtime = -1;
		// The handler is assigned before the fetch starts, so its result always has a handler.
		handler = getHandler();
		ThreadStart();
		mYoukuPlayerView = (YoukuPlayerView) findViewById(R.id.full_holder);
		mYoukuPlayerView.setSmallScreenLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		mYoukuPlayerView.setFullScreenLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));

		mYoukuPlayerView.initialize(basePlayerManager);

		
		mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.htmllistshow);

		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Update the LastUpdatedLabel
				String label = DateUtils.formatDateTime(PlayerActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Header and footer are checked separately. A pull from the top reloads the newest
				// page through DisplayDataTask. A pull from the bottom appends older comments
				// through GetDataTask.
				if(refreshView.isShownHeader()){
					mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");// 刷新时
					mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");// 刚下拉时，显示的提示
					mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");// 下来达到一定距离时，显示的提示
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"+label);
					new DisplayDataTask().execute();
				}

				if (refreshView.isShownFooter()) {
					mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
					mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
					mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
					mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:"+label);
					new GetDataTask().execute();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		Log.i("sgh", "onBackPressed before super");
		// The activity's own back handling runs first, then the manager's.
		super.onBackPressed();
		Log.i("sgh", "onBackPressed");
		basePlayerManager.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		basePlayerManager.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		basePlayerManager.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The manager sees every key first. super runs only when the manager allows it, and its
		// return value then replaces the manager's.
		boolean flag = basePlayerManager.onKeyDown(keyCode, event);
		if (basePlayerManager.shouldCallSuperKeyDown()) {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		basePlayerManager.onLowMemory();
	}

	@Override
	protected void onPause() {
		super.onPause();
		basePlayerManager.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		basePlayerManager.onResume();
	}

	@Override
	public boolean onSearchRequested() {
		return basePlayerManager.onSearchRequested();
	}

	@Override
	protected void onStart() {
		super.onStart();
		basePlayerManager.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		basePlayerManager.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so that later getIntent calls, such as the title lookup in doDownload, read the
		// new intent.
		setIntent(intent);
		getIntentData(intent);
		// vid and key are derived from id as in onCreate, and the new video's comments are fetched.
		vid = TextUtils.isEmpty(id) ? "XMTQzMzA4MjYzMg==" : id;
		key = "clansvideo" + vid;
		testtime = -1;
		handler = getHandler();
		ThreadStart();
		// Uses the player kept from the first initialization; the video is switched without
		// recreating the player.
		goPlay();
	}

	/**
	 * 获取从其他方式传入的intent的数据
	 */
	private void getIntentData(Intent intent) {
		// A null intent keeps the previous values. For a local play only local_vid changes, so id
		// keeps its earlier value.
		if (intent != null) {
			isFromLocal = intent.getBooleanExtra("isFromLocal", false);
			if (isFromLocal) {
				local_vid = intent.getStringExtra("video_id");
			} else {
				id = intent.getStringExtra("url");
			}
		}
	}

	private void goPlay() {
		if (isFromLocal) {
			youkuPlayer.playLocalVideo(local_vid);
		} else {
			youkuPlayer.playVideo(vid);
		}
	}

	private void iniView() { //声明视图控件
		btn_standard = (Button) findViewById(R.id.biaoqing);
		btn_hight = (Button) findViewById(R.id.gaoqing);
		btn_super = (Button) findViewById(R.id.chaoqing);
		btn_1080 = (Button) findViewById(R.id.most);
		btn_download =(Button) findViewById(R.id.download);
		btn_send = (Button) findViewById(R.id.send_btn);
		et = (EditText) findViewById(R.id.edit);
		hint = (TextView)findViewById(R.id.hint);

		// All six buttons share one listener, which dispatches on the view id.
		btn_send.setOnClickListener(listener);
		btn_standard.setOnClickListener(listener);
		btn_hight.setOnClickListener(listener);
		btn_super.setOnClickListener(listener);
		btn_1080.setOnClickListener(listener);
		btn_download.setOnClickListener(listener);
	}

	public View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.biaoqing:
				// The highlight moves before change runs, so it moves even when the quality turns
				// out to be unsupported.
				setBackground(btn_standard);
				change(VideoQuality.STANDARD);
				break;
			case R.id.gaoqing:
				setBackground(btn_hight);
				change(VideoQuality.HIGHT);
				break;
			case R.id.chaoqing:
				setBackground(btn_super);
				change(VideoQuality.SUPER);
				break;
			case R.id.most:
				setBackground(btn_1080);
				change(VideoQuality.P1080);
				break;
			case R.id.download:
				doDownload();
				break;
			case R.id.send_btn:
				SendHandle(v);
				break;
			default:
				break;
			}
		}
	};

	private void change(VideoQuality quality) {
		try {
			// A return of 0 is reported as an unsupported quality. Any exception is shown as its
			// message, and the player is left as it was.
			int result = ApiManager.getInstance().changeVideoQuality(quality,
					basePlayerManager);
			Log.i("result", "" + result);
			if (result == 0) {
				Toast.makeText(getApplicationContext(), "不支持此清晰度",
						2000).show();
			}
		} catch (Exception e) {
			Toast.makeText(PlayerActivity.this, e.getMessage(), 2000).show();
		}
	}

	/** 下载调用方法 */
	private void doDownload() {
		DownloadManager d = DownloadManager.getInstance();
		// The current intent's title names the download, falling back to vid when the title is
		// null or empty. The completion listener does nothing, so the user gets no result
		// feedback.
		String title = getIntent().getStringExtra("title");
		d.createDownload(vid, TextUtils.isEmpty(title) ? vid : title, new OnCreateDownloadListener() {

			@Override
			public void onfinish(boolean arg0) {
			}
		});

	}
	int counter = 0;
	/**
	 * Each call starts a new thread. It reads key and testtime when the thread runs and handler
	 * when the fetch completes, so calls made close together can reach whichever handler was set
	 * last.
	 */
	private void ThreadStart() {
		Log.i("ThreadStart  start", "ThreadStart  start");
		Thread thread = new Thread() {
			public void run() {
				Log.i("ThreadStart  run", "ThreadStart  run");
				// what carries the outcome. It is the comment count on status 200, and -1 on any
				// other status or when an exception is thrown. The handlers treat only negative
				// values as failure.
				Message msg = new Message();
				try {
					UMSocialService controller = UMServiceFactory.getUMSocialService(key);
					controller.initEntity(PlayerActivity.this, null);
					controller.getComments(PlayerActivity.this,
							new SocializeListeners.FetchCommetsListener() {
						@Override
						public void onStart() {
						}
						@Override
						public void onComplete(int status, List<UMComment> comments, SocializeEntity entity) {
							Log.i("status================", "" + status);
							if (status == 200 && comments != null) {
								// Replaces the list reference rather than filling the old list, so
								// the adapter built next by initListview is bound to the new
								// comments.
								data = comments;
								count = comments.size();
								total = entity.getCommentCount();
								Log.i("data", "data"+data);
								hint.setText("用户留言("+total+")：");
								msg.what = data.size();
							} else {
								Log.i("get data else", "get data  else");
								msg.what = -1;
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
		};
		thread.start();
		Log.i("ThreadStart  end", "ThreadStart  end");
}

	private Handler getHandler() {
		return new Handler() {
			public void handleMessage(Message msg) {
				// Negative values mean failure. Any other value rebuilds the list from data and
				// clears the input box.
				if (msg.what < 0) {
					Toast.makeText(PlayerActivity.this, "数据获取失败", Toast.LENGTH_SHORT).show();
				} else {
					Log.i("getHandler", "getHandler" + msg.what);
					initListview();
					et.setText("");

				}
			}
		};
	}
	/**
	 * Identical to getHandler except for an extra "sent" toast, and installed only after a
	 * successful post.
	 */
	private Handler getHandler1() {
		return new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what < 0) {
					Toast.makeText(PlayerActivity.this, "数据获取失败", Toast.LENGTH_SHORT).show();
				} else {
					Log.i("getHandler", "getHandler" + msg.what);
					Toast.makeText(PlayerActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
					initListview();
					et.setText("");
				}
			}
		};
	}

	private void initListview() { 
		Log.i("initListview", "initListview" + data);
		// A new adapter is built on every full load. Because it holds the data list itself, later
		// in-place appends need only notifyDataSetChanged.
		adapter = new commentAdapter(this, data);
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		this.registerForContextMenu(actualListView);
		actualListView.setAdapter(adapter);
		Log.i("actualListView() data", "actualListView()" + adapter.getComments());
		// Tapping a comment prefills the input with a quote such as "@name【text】" and focuses it
		// so the reply can be typed after it.
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListView listView = (ListView) parent;  
				UMComment comment = (UMComment) listView.getItemAtPosition(position); 
				String name = comment.mUname;
				String text = comment.mText;
				et.setText("@"+name+"【"+text+"】");
				et.setFocusable(true);
				et.setFocusableInTouchMode(true);
				et.requestFocus(); 
			}
		});

		Toast.makeText(this, "最新数据获取"+count+"条", Toast.LENGTH_SHORT).show();
	}

	public void SendHandle(View v) {
		// Uses the same key as the fetches, so the post goes to the entity this screen lists.
		UMSocialService controller = UMServiceFactory.getUMSocialService(key);
		String commentStr = et.getText().toString();
		UMComment socializeComment = new UMComment();
		socializeComment.mText = commentStr;

		// The text is posted as typed, even when it is empty. The list is refetched once the post
		// has succeeded (see sentComment).
		sentComment(this, controller, socializeComment);
	}

	private void sentComment(final Context mContext, UMSocialService controller, UMComment socializeComment) {
		controller.postComment(mContext, socializeComment,
				new SocializeListeners.MulStatusListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onComplete(MultiStatus stslist, int status, SocializeEntity entity) {
				// On 200 the cursor is reset to -1 and handler is switched to getHandler1 before
				// the reload, so the list returns to the newest page and the box is cleared. Any
				// other status only shows a failure toast.
				if (status == 200) { 
					Toast.makeText(mContext, "发送成功", Toast.LENGTH_LONG).show();
					testtime = -1;
					handler = getHandler1();
					ThreadStart();
				} else {
					Toast.makeText(mContext, "发送失败，检查下网络，亲", Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	public void ClearHandle(View v) {
		// Hides the glmj_id container and leaves everything else in place.
		LinearLayout mlinearLayout = (LinearLayout) findViewById(R.id.glmj_id);
		mlinearLayout.setVisibility(View.GONE);
	}
	
	private void setBackground(Button btn) {
		// The four quality buttons are looked up again, all painted #2E8B57, then the chosen one
		// #7CCD7C. Example: tapping gaoqing leaves three buttons at #2E8B57 and btn_hight at
		// #7CCD7C.
		btn_standard = (Button) findViewById(R.id.biaoqing);
		btn_hight = (Button) findViewById(R.id.gaoqing);
		btn_super = (Button) findViewById(R.id.chaoqing);
		btn_1080 = (Button) findViewById(R.id.most);
		Button bt[] = { btn_standard, btn_hight, btn_super,
				btn_1080 };
		for (int i = 0; i <= 3; i++) {
			Log.i("btn", "" + bt[i]);
			bt[i].setBackgroundColor(Color.parseColor("#2E8B57"));
		}
		btn.setBackgroundColor(Color.parseColor("#7CCD7C"));
	}
	/**
	 * Pull-down refresh: waits about 500 ms, then starts a full reload from the newest comment.
	 */
	private class DisplayDataTask extends AsyncTask<Void, Void, List<UMComment>>{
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
			Log.i("DisplayDataTask","===0000000000000000000000000");
		    testtime = -1;
            handler = getHandler();
            ThreadStart();
			// Closes the refresh indicator at once; the list itself is rebuilt later, when the
			// fetch's message reaches the handler.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

    /**
     * Pull-up paging: waits about 1000 ms, then fetches one more page and appends it to data.
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<UMComment>> {
		@Override
		protected List<UMComment> doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return result;
		}
		@Override
		protected void onPostExecute(List<UMComment> result) { 
			// An empty list has no last item, so -1 is sent and the newest page is requested
			// instead of a later one.
			if(data.size() == 0) {
				testtime = -1;
			}else {
				// The adapter's last time becomes the cursor for the next page.
				testtime = adapter.getLastTime();
			}
			UMSocialService controller = UMServiceFactory.getUMSocialService(key);
			controller.initEntity(PlayerActivity.this, null);
			controller.getComments(PlayerActivity.this, new SocializeListeners.FetchCommetsListener() {
				@Override
				public void onStart() {
				}
				@Override
				public void onComplete(int status, List<UMComment> comments, SocializeEntity entity) {
					Log.i("status", "" + status);
					Log.i("comments", "" + comments);
					if (status == 200 && comments != null) { 
						// Appends to the same list the adapter already holds, so
						// notifyDataSetChanged is enough to show the new page. With no adapter yet
						// (the first fetch failed), one is built. An empty page means the end was
						// reached.
						data.addAll(comments);
						count = comments.size();
						if (adapter == null) initListview();
						else adapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
						if(count == 0)
							Toast.makeText(PlayerActivity.this, "到底了，木有啦", Toast.LENGTH_SHORT).show();
						else Toast.makeText(PlayerActivity.this, "再挖取"+count+"条", Toast.LENGTH_SHORT).show();
					} else {
						Log.i("get data else", "get data  else"); 
						// On failure the indicator is closed and data is left as it was, so the
						// next pull-up sends the same cursor again.
						mPullRefreshListView.onRefreshComplete();
					}
				}
			},testtime);
			super.onPostExecute(result);
		}
	}
}
