/*
 * Lists the guide entries of one category read from a local database. The SQL query, heading and
 * tab number arrive as intent extras, and onCreate highlights the matching tab. A background
 * thread runs the query through DBManager, turning each row's name and url columns into a map,
 * then messages a main-thread handler that builds a mainAdapter over those maps or shows a failure
 * toast. Tapping an entry opens Frame_Gonglve_zslp_Content with that row, and tapping a tab
 * relaunches this activity with that tab's query.
 */
package com.telriro.clans;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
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
import com.telriro.adapter.mainAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.nodes.Document;

public class Activity_MainActivity_list extends Activity {
	private ProgressDialog pd;
	String mysql,titlecontent;
	int stype;
	Button bupage,jipage,fupage,bingpage,jupage,zhanpage,home,back;
	int count=0;
	int urlpage = 1;
	String CSDNURL = "";
	String csdn = "http://blzz.gao7.com/diaosi/";
	Handler handler;
	private mainAdapter adapter;
	ListView actualListView;
	/**
	 * Rows shown in the list, replaced by the list that getData returns.
	 */
	List<Map<String,Object>> data = new ArrayList<Map<String,Object>>(); 
	/**
	 * Accumulator that getData appends to and returns, so after loading, data and result are the
	 * same list.
	 */
	List<Map<String,Object>> result = new ArrayList<Map<String, Object>>();
	private Document doc;
	private List listview;
	private ArrayAdapter<String> mAdapter;
	public DBManager dbHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainactivity_list);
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
				intent.setClass(Activity_MainActivity_list.this, MainFrame.class);
				startActivity(intent);
				finish();
			}
		});
		dbHelper = new DBManager(this);
		Intent intent = getIntent();
		mysql = intent.getStringExtra("mysql");
		// Defaults to 1 when the extra is missing, which highlights the jipage tab.
		stype = intent.getIntExtra("stype",1);
		Log.i("stype", ""+stype);
		bupage = (Button) findViewById(R.id.bupage);
		jipage = (Button) findViewById(R.id.jipage);
		fupage  = (Button) findViewById(R.id.fupage);
		bingpage  = (Button) findViewById(R.id.bingpage);
		jupage  = (Button) findViewById(R.id.jupage);
		zhanpage  = (Button) findViewById(R.id.zhanpage);
		// Resets all six tabs to the unselected shape before one is highlighted below.
		setBackground();
		// Mapping: 1 jipage, 2 fupage, 3 bingpage, 4 jupage, 5 bupage, 6 zhanpage; any other value
		// leaves no tab highlighted.
		switch (stype) {
		case 1:
			
			jipage.setBackgroundResource(R.drawable.roundshape02);
			jipage.setTextColor(R.drawable.listclick);
			break;
		case 2:
			
			fupage.setBackgroundResource(R.drawable.roundshape02);
			fupage.setTextColor(R.drawable.listclick);
			break;
		case 3:
			
			bingpage.setBackgroundResource(R.drawable.roundshape02);
			bingpage.setTextColor(R.drawable.listclick);
			break;
		case 4:
			
			jupage.setBackgroundResource(R.drawable.roundshape02);
			jupage.setTextColor(R.drawable.listclick);
			break;
		case 5:
			
			bupage.setBackgroundResource(R.drawable.roundshape02);
			bupage.setTextColor(R.drawable.listclick);
			break;
		case 6:
			
			zhanpage.setBackgroundResource(R.drawable.roundshape02);
			zhanpage.setTextColor(R.drawable.listclick);
			break;
		default:
			break;
		}
		handler = getHandler();
		// actualListView is assigned after this call. That works because the handler runs on the
		// main thread only after onCreate returns, so initListview always sees the field set.
		ThreadStart();
		actualListView = (ListView) findViewById(R.id.htmllistshow);
		titlecontent = intent.getStringExtra("title");
		Log.i("titlecontent","" + titlecontent);
		Button title = (Button)findViewById(R.id.webhtmltitle);
		title.setText(titlecontent);
	}
	
	/**
	 * Looks up the six tab buttons again and gives each the unselected background. allBtn holds
	 * exactly six entries, matching the loop bound of 0 to 5.
	 */
	private void setBackground(){
		bupage = (Button) findViewById(R.id.bupage);
		jipage = (Button) findViewById(R.id.jipage);
		fupage  = (Button) findViewById(R.id.fupage);
		bingpage  = (Button) findViewById(R.id.bingpage);
		jupage  = (Button) findViewById(R.id.jupage);
		zhanpage  = (Button) findViewById(R.id.zhanpage);
		Button[] allBtn = {bupage,jipage,fupage,bingpage,jupage,zhanpage};
		for (int i = 0; i <= 5; i++) {
			Log.i("btn", ""+allBtn[i]);
			allBtn[i].setBackgroundResource(R.drawable.roundshape01);
		}
	}
	
	/**
	 * Must run on the main thread after data is filled. Each item map is expected to carry the
	 * content and url keys that getData builds.
	 */
	private void initListview() {
		adapter = new mainAdapter(this,data);
		Log.i("data", ""+data);
		actualListView.setAdapter(adapter);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The clicked item is the map at that position. Its content becomes the title
				// extra of the article screen, and its url becomes the url extra.
				ListView listView = (ListView) arg0;
				Map<String, Object> map = (Map<String, Object>) listView
						.getItemAtPosition(arg2);
				String url = (String) map.get("url");
				String content = (String) map.get("content");
				Log.i("url--page", "===" + url);
				Log.i("content--page", "===" + content);
				Intent intent = new Intent();
				intent.putExtra("url", url);
				intent.putExtra("title", content);
				intent.setClass(Activity_MainActivity_list.this,
						Frame_Gonglve_zslp_Content.class);
				startActivity(intent);
			}

		});
		Toast.makeText(this, "已加载", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Runs the SQL from the mysql extra on the opened database, and the query must return name and
	 * url columns. Each row becomes a map with content taken from name and url taken from url,
	 * appended to result.
	 */
	private List<Map<String, Object>> getData(String url) {
		String sql = mysql;
		dbHelper.openDatabase();
		Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("content", cursor.getString(cursor.getColumnIndex("name")));
			map.put("url", cursor.getString(cursor.getColumnIndex("url")));
			result.add(map);
		}
		cursor.close();
		dbHelper.closeDatabase();
		return result;
	}
	
	/**
	 * On success, what carries the row count, so zero rows still count as success and show an
	 * empty list. A value of -1 marks an exception from the query.
	 */
	private void ThreadStart() {
		pd = ProgressDialog.show(Activity_MainActivity_list.this, "芝麻开门", "努力加载中……");
		pd.setCancelable(true);
		new Thread(){
			public void run(){
				Message msg=new Message();
				try{
					data = getData(csdn);
					msg.what = data.size();
				}catch(Exception e){
					e.printStackTrace();
					msg.what=-1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Each tab id maps to a query on clansmain filtered by its belong value, a heading, and the
	 * stype number that onCreate uses for highlighting. The current screen is finished and a fresh
	 * instance is started with those extras, so tapping the current tab reloads it.
	 */
	public void btnClickHandle(View v) {
		int vid = v.getId();
		Intent intent = new Intent();
		switch (vid) {
		case R.id.jipage:
			
			intent.putExtra("mysql", "select * from clansmain where belong = 'first'");
			intent.putExtra("title", "基础知识普及");
			intent.putExtra("stype", 1);
			intent.setClass(Activity_MainActivity_list.this,	Activity_MainActivity_list.class);
			finish();
			break;
		case R.id.fupage:
			intent.putExtra("mysql", "select * from clansmain where belong = 'second'");
			intent.putExtra("title", "成长辅助");
			intent.putExtra("stype", 2);
			intent.setClass(Activity_MainActivity_list.this,	Activity_MainActivity_list.class);
			finish();
			break;
		case R.id.bingpage:
			intent.putExtra("mysql", "select * from clansmain where belong = 'third'");
			intent.putExtra("title", "兵种搭配");
			intent.putExtra("stype", 3);
			intent.setClass(Activity_MainActivity_list.this,	Activity_MainActivity_list.class);
			finish();
			break;
		case R.id.jupage:
			intent.putExtra("mysql", "select * from clansmain where belong = 'four'");
			intent.putExtra("title", "新手布局");
			intent.putExtra("stype", 4);
			intent.setClass(Activity_MainActivity_list.this,	Activity_MainActivity_list.class);
			finish();
			break;
		case R.id.zhanpage:
			intent.putExtra("mysql", "select * from clansmain where belong = 'six'");
			intent.putExtra("title", "新手进攻战术");
			intent.putExtra("stype", 6);
			intent.setClass(Activity_MainActivity_list.this,	Activity_MainActivity_list.class);
			finish();
			break;
		case R.id.bupage:
			intent.putExtra("mysql", "select * from clansmain where belong = 'five'");
			intent.putExtra("title", "新手部落须知");
			intent.putExtra("stype", 5);
			intent.setClass(Activity_MainActivity_list.this,	Activity_MainActivity_list.class);
			finish();
			break;
		default:
			break;
		}
		startActivity(intent);
	}

	/**
	 * Dismisses the progress dialog first in every case. A negative what means the query failed.
	 */
	private Handler getHandler() {
		return new Handler() {
			public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.what < 0) {
					Toast.makeText(Activity_MainActivity_list.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
				else {
					initListview();
				}
			}
		};
	}
}
