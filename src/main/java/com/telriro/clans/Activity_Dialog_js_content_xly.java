/*
 * Shows a detail screen for one named item. onCreate reads the intent extras and sets an image
 * found by name through reflection on R.drawable. It fills ten text views from a local SQLite
 * query, then starts a worker thread that runs the SQL string passed in the intent and posts the
 * row count to a Handler, which builds the list on the UI thread. A second thread loads a Umeng
 * social entity keyed by the item name to show like and comment counts. likehandler toggles the
 * like through that entity and the shared mystatus flag, and CommentHandle opens the comments for
 * the same name.
 */
package com.telriro.clans;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.adapter.DBManager;
import com.telriro.adapter.jscontentAdapter;
import com.umeng.socialize.bean.LIKESTATUS;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.nodes.Document;

public class Activity_Dialog_js_content_xly extends Activity {
	int vid;
	Cursor cursor;
	private Document doc;
	String sql;
	private jscontentAdapter adapter;
	int count = 0;
	int urlpage = 1;
	private ProgressDialog pd;
	Handler handler;
	Button back,home;
	Drawable drawable;
	ListView actualListView;
	UMSocialService gsmcontroller;
	TextView ulikenumber;
	LIKESTATUS likeStatus;
	/**
	 * True when the social entity reports LIKE; likehandler reads it to choose between unlike and
	 * like, and each successful post flips it.
	 */
	boolean mystatus;
	Button likebutton;
	int likecount = 0;
	/**
	 * The default is replaced in onCreate by the "name" extra, which keys the social service and
	 * becomes the title text.
	 */
	String likekey = "ar_btn1";
	int commentcount = 0;
	Button ucommentnumber;
	public DBManager dbHelper;
	TextView team;
     String name;
	 String imgname;
	 TextView fynum01;
	 TextView fynum02;
	 TextView fynum03;
	 TextView fynum04;
	 TextView fynum05;
	 TextView fynum06;
	 TextView fynum07;
	 TextView fynum08;
	 TextView fynum09;
	 TextView fynum10;
	 ImageView img;
	 TextView txiv;
	 TextView gstv;
	 /**
	  * One slot per row of the singlelevel query, in cursor order; slots stay null when fewer than
	  * ten rows come back.
	  */
	 String[] tmp=new String[10];
	 /**
	  * Raw SQL taken from the "sql" extra and run by getData with no bound arguments.
	  */
	 String mysql;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.js_content_list);
		likebutton = (Button) findViewById(R.id.ulike);
		ulikenumber = (TextView) findViewById(R.id.ulikecount);
		// The database is closed again after the singlelevel query below, and getData reopens it
		// on the worker thread.
		dbHelper = new DBManager(Activity_Dialog_js_content_xly.this);//建立数据库连接
		dbHelper.openDatabase();
		Intent intent = getIntent();
		back = (Button) findViewById(R.id.back);
		home= (Button) findViewById(R.id.home);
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
				intent.setClass(Activity_Dialog_js_content_xly.this, MainFrame.class);
				startActivity(intent);
				finish();
			}
		});

		// The statement must return the columns level, team, life, source, uptime, exp and house,
		// because getData reads each one by name.
		mysql=intent.getStringExtra("sql");
		likekey = intent.getStringExtra("name");
		name = intent.getStringExtra("name");
		imgname=intent.getStringExtra("imgname");
		img=(ImageView) findViewById(R.id.image);
		team = (TextView) findViewById(R.id.team);
		team.setText("队列");
		// Reflection looks up the static int field named imgname in R.drawable; for a static field
		// getInt ignores its object argument. A null or unknown name throws, and the catch leaves
		// the layout's own background.
		Field field;
		Class drawable = R.drawable.class;
		try {
			field = drawable.getField(imgname);
			int r_id = field.getInt(field.getName());
			img.setBackgroundResource(r_id);
		} catch (Exception e) {
			Log.i("ERROR", "PICTURE NOT　FOUND！");
		}
		sql = "select number from singlelevel where name = ?";
		// String.valueOf turns a missing "name" extra into the text "null", so the query then
		// looks for that literal.
		cursor = dbHelper.getDatabase().rawQuery(sql, new String[] { String.valueOf(name) });
		int i =0;
		// For example, three rows fill tmp[0] to tmp[2], so fynum04 to fynum10 are set from null
		// slots.
		while (cursor.moveToNext()) {
			tmp[i] = cursor.getString(cursor
					.getColumnIndex("number"));
			i++;
		}
		cursor.close();

		fynum01 = (TextView) findViewById(R.id.fynum01);
		fynum02 = (TextView) findViewById(R.id.fynum02);
		fynum03 = (TextView) findViewById(R.id.fynum03);
		fynum04 = (TextView) findViewById(R.id.fynum04);
		fynum05 = (TextView) findViewById(R.id.fynum05);
		fynum06 = (TextView) findViewById(R.id.fynum06);
		fynum07 = (TextView) findViewById(R.id.fynum07);
		fynum08 = (TextView) findViewById(R.id.fynum08);
		fynum09 = (TextView) findViewById(R.id.fynum09);
		fynum10 = (TextView) findViewById(R.id.fynum10);
		fynum01.setText(tmp[0]);
		fynum02.setText(tmp[1]);
		fynum03.setText(tmp[2]);
		fynum04.setText(tmp[3]);
		fynum05.setText(tmp[4]);
		fynum06.setText(tmp[5]);
		fynum07.setText(tmp[6]);
		fynum08.setText(tmp[7]);
		fynum09.setText(tmp[8]);
		fynum10.setText(tmp[9]);
		dbHelper.closeDatabase();

		// The handler must exist before ThreadStart, because the worker thread sends to it; it is
		// built here on the main thread, so its messages are handled there.
		handler = getHandler();
		ThreadStart();
		// This assignment still happens before initListview reads the view, since the worker's
		// message waits in the main queue until onCreate returns.
		actualListView = (ListView) findViewById(R.id.htmllistshow);
		Button title = (Button) findViewById(R.id.webhtmltitle);
		title.setText(likekey);

		initLikeThread();
	}

	/*
	 * 根据数据初始化列表
	 */
	private void initListview() {
		// Runs on the UI thread once getData has succeeded; data then holds one map per row.
		adapter = new jscontentAdapter(Activity_Dialog_js_content_xly.this, data);
		Log.i("data", data + "");
		actualListView.setAdapter(adapter);
		// Sizes the list to the summed height of all its rows.
		setListViewHeightBasedOnChildren(actualListView);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				ListView listView = (ListView) arg0;
				@SuppressWarnings("unchecked")
				Map<String, Object> data = (Map<String, Object>) listView
						.getItemAtPosition(arg2);
				// The click only reads and logs the first two values of the tapped row.
				String content1 = (String) data.get("content1");
				String content2 = (String) data.get("content2");

				Log.i("content1--page", "===" + content1);
				Log.i("content2--page", "===" + content2);
			}
		});

		Toast.makeText(Activity_Dialog_js_content_xly.this, "已加载", Toast.LENGTH_SHORT)
				.show();
	}
	/**
	 * Builds each row with getView and no recycled view, measures it unconstrained with measure(0,
	 * 0) and adds the heights plus one divider between each pair of rows. For example, three rows
	 * of 100 px with a 2 px divider give 300 + 2 × 2 = 304. A null adapter only logs and leaves
	 * the height unchanged.
	 */
	public static void setListViewHeightBasedOnChildren(
			 ListView listView) {

			 if(listView == null) return;

			 ListAdapter listAdapter = listView.getAdapter();
			 if(listAdapter==null) {
			 Log.i("heitht","==nullooo");

			 }
			 else{
			     int totalHeight = 0;

				 Log.i(" listAdapter.getCount()","=="+ listAdapter.getCount());
				 for(int i = 0; i < listAdapter.getCount(); i++) {
				 View listItem = listAdapter.getView(i, null, listView);
				 listItem.measure(0, 0);
				 totalHeight += listItem.getMeasuredHeight();

				 Log.i("listItem.getMeasuredHeight()","=="+ listItem.getMeasuredHeight());

				 }
					 ViewGroup.LayoutParams params = listView.getLayoutParams();
				 params.height = totalHeight + (listView.getDividerHeight()* (listAdapter.getCount() - 1));
				 Log.i("heitht","=="+ params.height);
				 listView.setLayoutParams(params);

				}
		 }

		/**
		 * getData appends to result and returns it, so once the worker thread has run, data and
		 * result are the same list.
		 */
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();

	/**
	 * 得到具体的项目列表值
	 * 
	 * @return
	 */
	private List<Map<String, Object>> getData() {
		// Runs on the worker thread. Each cursor row becomes a map whose keys content1 to content7
		// follow the column order level, team, life, source, uptime, exp, house. A missing column
		// gives index -1, and the exception that follows reaches the catch in ThreadStart.
		final String sql = mysql;
		dbHelper.openDatabase();
		Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("content1", cursor.getString(cursor.getColumnIndex("level")));
			map.put("content2", cursor.getString(cursor.getColumnIndex("team")));
			map.put("content3", cursor.getString(cursor.getColumnIndex("life")));
			map.put("content4", cursor.getString(cursor.getColumnIndex("source")));
			map.put("content5", cursor.getString(cursor.getColumnIndex("uptime")));
			map.put("content6", cursor.getString(cursor.getColumnIndex("exp")));
			map.put("content7", cursor.getString(cursor.getColumnIndex("house")));
			result.add(map);
		}
		cursor.close();
		dbHelper.closeDatabase();
		return result;
	}

	/*
	 * 开始在后台线程加载列表
	 */
	private void ThreadStart() {

		// The dialog is cancelable, so the user can dismiss it before loading ends; the handler
		// dismisses it in every case.
		pd = ProgressDialog.show(Activity_Dialog_js_content_xly.this, "芝麻开门",
				"努力加载中……");
		pd.setCancelable(true);
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					data = getData();
					// A row count of zero still counts as success, and the handler then shows an
					// empty list.
					msg.what = data.size();
				} catch (Exception e) {
					e.printStackTrace();
					// A negative value tells the handler to show the failure toast instead of
					// building the list.
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/*
	 * 得到handler对象
	 */
	private Handler getHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The dialog is dismissed before the result is checked, so it closes on both
				// success and failure.
				pd.dismiss();
				if (msg.what < 0) {
					Toast.makeText(Activity_Dialog_js_content_xly.this, "加载失败",
							Toast.LENGTH_SHORT).show();
				} else {
					initListview();
				}
			}
		};
	}

	public void initLikeThread() {
		new Thread() {
			@Override
			public void run() {
				try {
					// The service is keyed by likekey, the item name, so the like and comment
					// counts belong to that item; initEntity reports back through onComplete.
					gsmcontroller = UMServiceFactory
							.getUMSocialService(likekey);
					gsmcontroller.initEntity(Activity_Dialog_js_content_xly.this,
							new SocializeListeners.SocializeClientListener() {
								@Override
								public void onStart() {

								}

								@SuppressWarnings("deprecation")
								@Override
								public void onComplete(int status,
													   SocializeEntity entity) {
									// Only status 200 updates the views. On any other status the
									// like button, count and comment views keep what the layout shows.
									if (status == 200) {
										likeStatus = gsmcontroller.getEntity()
												.getLikeStatus();
										likecount = gsmcontroller.getEntity()
												.getLikeCount();

										// The views are looked up again here, and the like and
										// comment views are refreshed only after a successful
										// load.
										ulikenumber = (TextView) findViewById(R.id.ulikecount);
										likebutton = (Button) findViewById(R.id.ulike);
										commentcount = gsmcontroller
												.getEntity().getCommentCount();
										ucommentnumber = (Button) findViewById(R.id.ucommentnumber);
										ucommentnumber.setText("当前已有"
												+ commentcount + "条评论");

										// Any status other than LIKE is treated as not liked, and
										// shows the unlike drawable.
										if (likeStatus == LIKESTATUS.LIKE) {
											likebutton
													.setBackgroundResource(R.drawable.umeng_socialize_action_like);
											ulikenumber.setText("" + likecount);
											mystatus = true;
										} else {
											likebutton
													.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
											ulikenumber.setText("" + likecount);
											mystatus = false;
										}

									}
								}
							});
				} catch (Exception e) {
					// A failure here is only printed, so gsmcontroller may stay null and mystatus
					// false.
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Toggles the like state. It relies on initLikeThread having assigned gsmcontroller; likebutton
	 * and ulikenumber are looked up in onCreate.
	 */
	public void likehandler(View v) {
		new Thread() {
			@Override
			public void run() {
				try {

					// On success, each branch flips mystatus and reads the new count back from the
					// entity instead of adjusting likecount locally. On failure, mystatus and the
					// views are unchanged and only a toast is shown.
					if (mystatus) {
						gsmcontroller.postUnLike(
								Activity_Dialog_js_content_xly.this,
								new SocializeListeners.SocializeClientListener() {
									@Override
									public void onStart() {

									}

									@Override
									public void onComplete(int status,
														   SocializeEntity entity) {
										if (status == 200) {
											Toast.makeText(
													Activity_Dialog_js_content_xly.this,
													"赞-1.", Toast.LENGTH_SHORT)
													.show();
											Log.i("status1", "===" + status);
											mystatus = false;
											likecount = gsmcontroller
													.getEntity()
													.getLikeCount();
											likebutton
													.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
											ulikenumber.setText("" + likecount);
										} else {
											Toast.makeText(
													Activity_Dialog_js_content_xly.this,
													"取消失败T_T",
													Toast.LENGTH_SHORT).show();
											Log.i("status2", "===" + status);
										}
									}
								});

					} else {
						gsmcontroller.postLike(
								Activity_Dialog_js_content_xly.this,
								new SocializeListeners.SocializeClientListener() {
									@Override
									public void onStart() {

									}

									@Override
									public void onComplete(int status,
														   SocializeEntity entity) {
										if (status == 200) {
											Toast.makeText(
													Activity_Dialog_js_content_xly.this,
													"赞+1", Toast.LENGTH_SHORT)
													.show();
											Log.i("status3", "===" + status);
											mystatus = true;
											likecount = gsmcontroller
													.getEntity()
													.getLikeCount();
											likebutton
													.setBackgroundResource(R.drawable.umeng_socialize_action_like);
											ulikenumber.setText("" + likecount);
										} else {
											Toast.makeText(
													Activity_Dialog_js_content_xly.this,
													"没赞成功T_T",
													Toast.LENGTH_SHORT).show();
											Log.i("status4", "===" + status);
										}

									}
								});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void CommentHandle(View v) {
		Intent intent = new Intent();
		// The comment screen receives the item name under the "key" extra.
		intent.putExtra("key", name);
		intent.setClass(this, comment_MainList.class);
		this.startActivity(intent);
	}

}
