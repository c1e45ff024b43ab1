/*
 * Lists every level row for a name in a window sized to 95% of the screen width. onCreate reads
 * the name from the Intent and calls ThreadStart, which shows a progress dialog and runs getData
 * on a background thread. That thread posts a Message to the Handler built by getHandler; its what
 * is the row count, or -1 on an exception. The handler dismisses the dialog, then either shows a
 * failure toast or builds the adapter over data through initListview.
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
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.adapter.DBManager;
import com.telriro.adapter.dyztAdapter;
import com.umeng.socialize.bean.LIKESTATUS;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity_Dialog_fy_content_dyzt_list extends Activity {

	public DBManager dbHelper;
	Cursor cursor;
	String sql;
	String sql1;
	int vid, vvid;

	private dyztAdapter adapter;
	ListView actualListView;
	ImageView img;
	TextView hurt,rang;
	/** 图片名称 */
	String imgname;

	/** 选中图片 */
	Drawable drawable;

	TextView txiv, ulikenumber;
	TextView gstv;

	/** 赞-UMSocialService引用 */
	UMSocialService gsmcontroller;

	int cataid = 1;

	/** 赞标识 */
	LIKESTATUS likeStatus;

	/** 赞的个数 */
	int likecount = 0;
	/** 赞的key */
	String likekey = "ar_btn1";

	/** 赞按钮与评论数按钮 */
	Button likebutton;
	Button ucommentnumber;

	/** 评论标识 */
	int commentcount = 0;

	/** 个人是否点赞标识 */
	boolean mystatus;

	private ProgressDialog pd;
	Handler handler;

	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();

	int count = 0;

	String name = "hello";
	private String content;
	private String title;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fy_content_dyzt_list);
		
		 Intent intent = getIntent();
		 dbHelper = new DBManager(this);
		 name = intent.getStringExtra("name");
		 
		//获得窗口对象 
		 WindowManager m = getWindowManager(); 	
		//获得屏幕对象 
		 Display d = m.getDefaultDisplay(); 
		 //获得窗口属性  
		 WindowManager.LayoutParams p = getWindow().getAttributes(); 
		
		 hurt = (TextView) findViewById(R.id.hurt);
		 rang = (TextView) findViewById(R.id.rang);
		 
		 // For example, a display 1080 pixels wide gives a window width of (int)(1080 * 0.95) =
		 // 1026.
		 p.width = (int)(d.getWidth() * 0.95); //宽度设置为屏幕的0.95  
		 getWindow().setAttributes(p);
		 actualListView = (ListView) findViewById(R.id.htmllistshow);
		 
		 // The handler must exist before ThreadStart, because the worker thread sends its message
		 // to it.
		 handler = getHandler();
		 ThreadStart();
		
		
	}

	/** 初始化Listview */
	private void initListview() {
		// data is the list returned by getData, and the adapter reads the content1 to content8
		// keys set there.
		adapter = new dyztAdapter(this, data);
		Log.i("data", ""+data);
		actualListView.setAdapter(adapter);
		// 设置list的点击事件
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 通过listview获得被选中的item内容
				ListView listView = (ListView) parent;
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) listView
						.getItemAtPosition(position);
				// A tap only logs the level and inithurt values of the row; it starts nothing.
				String content1 = (String) map.get("content1");
				String content2 = (String) map.get("content2");
				Log.i("content1--page", "==="+content1);
				Log.i("content2--page", "==="+content2);

				 
			} 

		});

		Toast.makeText(Activity_Dialog_fy_content_dyzt_list.this, "已加载", Toast.LENGTH_SHORT).show();
	}

	/** 获取数据 */
	private List<Map<String, Object>> getData() {
		// This query has no level filter, so every level row for the name becomes one list item.
		String sql = "select * from dietower where name = ?";
		Log.i("sqlss", ""+sql);
		dbHelper.openDatabase();
		Cursor cursor = dbHelper.getDatabase().rawQuery(sql, new String[] { String.valueOf(name) });
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("content1", cursor.getString(cursor.getColumnIndex("level")));
			map.put("content2", cursor.getString(cursor.getColumnIndex("inithurt")));
			map.put("content3", cursor.getString(cursor.getColumnIndex("twohurt")));
			map.put("content4", cursor.getString(cursor.getColumnIndex("fivehurt")));
			map.put("content5", cursor.getString(cursor.getColumnIndex("life")));
			map.put("content6", cursor.getString(cursor.getColumnIndex("fee")));
			map.put("content7", cursor.getString(cursor.getColumnIndex("createsource")));
			map.put("content8", cursor.getString(cursor.getColumnIndex("uptime")));
			// Rows are appended to the result field, which is what getData returns, so data and
			// result end up as the same list.
			result.add(map);

		}
		cursor.close();
		dbHelper.closeDatabase();

		return result;
	}

	// 需要进度条的操作放在新线程中进行
	private void ThreadStart() {
		pd = ProgressDialog.show(this, "芝麻开门", "努力加载中……");
		// Cancelable, so the user can close the dialog with back; the worker thread still
		// finishes, and its message still reaches the handler.
		pd.setCancelable(true);

		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					data = getData();
					// what carries the row count. Zero rows is not negative, so an empty list is
					// shown rather than the failure toast.
					msg.what = data.size();

				} catch (Exception e) {

					e.printStackTrace();
					// -1 marks failure, and handleMessage treats any negative what as an error.
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}

		}.start();
	}
	
	/** 初始化Handler */
	private Handler getHandler() {
		// Created with no Looper argument from onCreate, so it runs on the main thread, where the
		// dialog and the list view may be touched.
		return new Handler() {

			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.what < 0){
					Toast.makeText(Activity_Dialog_fy_content_dyzt_list.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
				else {
					initListview();
				}
			}
		};

	}
	
}
