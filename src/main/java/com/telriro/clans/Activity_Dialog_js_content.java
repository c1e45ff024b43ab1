/*
 * Shows a detail screen for one entry whose name, image name and list query arrive as intent
 * extras. onCreate sets the header image, fills ten number views from the singlelevel table, then
 * starts a worker thread that runs the passed query and posts the row count to a main-thread
 * Handler, which closes the progress dialog and builds the list. A second worker sets up the
 * social entity keyed by the name, and its callback shows the like and comment counts. mystatus
 * holds the current like state: that callback sets it, and likehandler flips it after each
 * successful like or unlike. The database is opened and closed around each query.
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

public class Activity_Dialog_js_content extends Activity
{
	private jscontentAdapter adapter;
	
	Handler handler;
	Button back, home, ucommentnumber, likebutton;
	Cursor cursor;
	public DBManager dbHelper;
	ListView actualListView;
	ImageView img;
	Drawable drawable;
	private ProgressDialog pd;
	int count = 0;
	int urlpage =1;
	int vid;
	String sql, mysql;
	String name, imgname;
	TextView txiv;
	UMSocialService gsmcontroller;
	TextView ulikenumber;
	int likecount=0;
	/**
	 * Overwritten in onCreate with the "name" extra, so the social entity and the title both use
	 * the entry name.
	 */
	String likekey="ar_btn1";
	int commentcount=0;
	TextView gstv;
	TextView fynum01, fynum02, fynum03, fynum04, fynum05, fynum06, fynum07, fynum08, fynum09, fynum10;
	
	/**
	 * Ten slots, one per fynum view, filled in cursor order; a slot with no matching row stays
	 * null, so its view shows empty text.
	 */
	String[] tmp = new String[10];

	LIKESTATUS likeStatus;
	/**
	 * True when the entry is currently liked; false until the like-state callback reports LIKE.
	 */
	boolean mystatus;
    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> result= new ArrayList<Map<String, Object>>();
    
    private Document doc;
    
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
		setContentView(R.layout.js_content_list);
		likebutton = (Button) findViewById(R.id.ulike);
		ulikenumber = (TextView) findViewById(R.id.ulikecount);
		
		back = (Button) findViewById(R.id.back);
		home = (Button) findViewById(R.id.home);		
		back.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v) {
				Activity_Dialog_js_content.this.finish();
			}
		});
		

		// Opens the main frame and finishes this screen, so going back from there does not return
		// here.
		home.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Activity_Dialog_js_content.this, MainFrame.class);
				Activity_Dialog_js_content.this.startActivity(intent);
				Activity_Dialog_js_content.this.finish();
			}
		});

			
		dbHelper = new DBManager(this);
		dbHelper.openDatabase();
		
		Intent intent = getIntent();
		mysql = intent.getStringExtra("sql");
		likekey = intent.getStringExtra("name");
		name = intent.getStringExtra("name");
		imgname = intent.getStringExtra("imgname");
		img = (ImageView) findViewById(R.id.image);

			// Looks up a public static int field named imgname on R.drawable; because the field is
			// static, getInt ignores its argument. A missing field or a null imgname throws, is
			// caught and logged, and leaves the image without a background.
			Class<R.drawable> drawable = R.drawable.class;
			try {
				Field field = drawable.getField(imgname);
				int r_id = field.getInt(field.getName());
				img.setBackgroundResource(r_id);
			} catch (Exception e) {
				Log.i("ERROR", "PICTURE NOT　FOUND！");
			}

		// The name is passed as a bound argument rather than concatenated into the SQL.
		sql = "select number from singlelevel where name = ?";
		cursor = dbHelper.getDatabase().rawQuery(sql, new String[] { String.valueOf(name) });
		int i =0;
		while (cursor.moveToNext()) {

			tmp[i]=cursor.getString(cursor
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
		      
		// Closed here because getData reopens the database on its own thread.
		dbHelper.closeDatabase();
			//直接定义成函数，将程序和界面分开。
		handler = getHandler();
		ThreadStart();
		actualListView = (ListView) this.findViewById(R.id.htmllistshow);
		// 设定标题	
		Button title = (Button) findViewById(R.id.webhtmltitle);
		title.setText(likekey);
	
	initLikeThread();}

	//算出ListView每一项的高度，并进行累加，设置ListView的高度
	public static void setListViewHeightBasedOnChildren(ListView listView) 
	{
		// Gives the list an explicit height equal to the sum of its rows plus dividers, so it does
		// not scroll on its own. measure(0,0) passes an UNSPECIFIED spec, so each row takes its
		// natural height. For example, three rows of 100px with a 2px divider give 300 + 2*2 =
		// 304.
		if(listView == null)
		{
			return;
		}
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
		{
			Log.i("heitht","==nullooo");
			return;
		}
			
		int totalHeight = 0;
		Log.i(" listAdapter.getCount()","=="+listAdapter.getCount());
		for (int i = 0; i < listAdapter.getCount(); i++) 
		{
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
			Log.i("listItem.getMeasuredHeight()","=="+listItem.getMeasuredHeight());
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() -1)) ;

		Log.i("heitht","=="+params.height);
		listView.setLayoutParams(params);;
	}

	private void initListview() {
		
		// Runs on the main thread after the worker has replaced data, so the adapter sees the full
		// row list.
		adapter = new jscontentAdapter(this, data);
		
		Log.i("data", data + "");
		
		actualListView.setAdapter(adapter);
		//算高度
		setListViewHeightBasedOnChildren(actualListView);
		// A click only reads content1 and content2 from the clicked row's map and logs them.
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				ListView listView = (ListView) arg0;
				Map<String, Object> map = (Map<String, Object>) listView
						.getItemAtPosition(arg2);
				String content1 = (String) map.get("content1");
				String content2 = (String) map.get("content2");
				Log.i("content1--page", "===" + content1);
				Log.i("content2--page", "===" + content2);
				
			}
		});
		Toast.makeText(this, "已加载", Toast.LENGTH_SHORT).show();
	}

	
	/**
	 * Runs on the worker thread. mysql comes from the intent and runs without arguments. It must
	 * return the columns level, capital, life, source, uptime, exp and country, which map in that
	 * order to content1 through content7. Rows are appended to the result field and that same list
	 * is returned.
	 */
	private List<Map<String, Object>> getData() {
		String sql=mysql;
    	dbHelper.openDatabase();
    	Cursor cursor = dbHelper.getDatabase().rawQuery(sql,null);
       
      
		while (cursor.moveToNext()){
	   	   Map<String, Object> map = new HashMap<String, Object>();
	   	   map.put("content1", cursor.getString(cursor.getColumnIndex("level"))); 
	   	   map.put("content2", cursor.getString(cursor.getColumnIndex("capital"))); 
	   	   map.put("content3", cursor.getString(cursor.getColumnIndex("life")));
	   	   map.put("content4", cursor.getString(cursor.getColumnIndex("source")));  
	   	   map.put("content5", cursor.getString(cursor.getColumnIndex("uptime")));  
	   	   map.put("content6", cursor.getString(cursor.getColumnIndex("exp")));    	   
	   	   map.put("content7", cursor.getString(cursor.getColumnIndex("country")));
	   	   result.add(map);
       }
         cursor.close();
         dbHelper.closeDatabase();
		return result;
	}
	// 用于为取得数据、创建适配器、设置适配器三项操作的线程提供支持
	private void ThreadStart() {
		
		
		// The dialog is cancelable, but the worker still runs and posts its message; handleMessage
		// then dismisses the dialog again.
		pd = ProgressDialog.show(Activity_Dialog_js_content.this, "芝麻开门",
				"努力加载中……");
		pd.setCancelable(true);
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					data = getData();
					// what carries the row count. Zero still counts as success and builds an empty
					// list; -1 marks an exception.
					msg.what = data.size();
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	// 用于关闭进度条、显示异常信息
	private Handler getHandler() {
		// A Handler created without a looper binds to the calling thread. getHandler is called
		// from onCreate, so handleMessage runs on the main thread, where it may touch views.
		return new Handler() {
			public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.what < 0) {
					Toast.makeText(Activity_Dialog_js_content.this, "加载失败", Toast.LENGTH_SHORT).show();
				} else {
					initListview();
				}
			}
		};
	}
	
	
	public void initLikeThread(){
		new Thread() {
			public void run() {
				try {
		     		// Each entry name gets its own social entity, so likes and comments are
		     		// tracked per name.
		     		gsmcontroller = UMServiceFactory.getUMSocialService(likekey);
		     		//加载后要确定是否处于赞处理的状态，进行相应操作，因此要有初始化整个对象的流程。：)
		     		gsmcontroller.initEntity(Activity_Dialog_js_content.this,
		     			new SocializeListeners.SocializeClientListener(){
							public void onComplete(int status, SocializeEntity entity) {

								// Only status 200 updates the views. Any other status leaves the
								// counts unset and mystatus false, so the next tap posts a like.
								if (status == 200)
								{
						     		//通过gsmcontroller来获取赞的状态
						    		likeStatus = gsmcontroller.getEntity().getLikeStatus();
						    		//获取点赞后的点赞数
									likecount = gsmcontroller.getEntity().getLikeCount();
									// The views are looked up again here, replacing the references
									// set in onCreate.
									ulikenumber=(TextView) findViewById(R.id.ulikecount);
									likebutton = (Button) findViewById(R.id.ulike);
					    		    //获取评论数
									commentcount = gsmcontroller.getEntity().getCommentCount();
									ucommentnumber=(Button) findViewById(R.id.ucommentnumber);
									ucommentnumber.setText("当前已有"+commentcount+"条评论");
						    		if(likeStatus == LIKESTATUS.LIKE){
						    			likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_like);
						    			ulikenumber.setText(likecount+"");
						    			mystatus = true;
						    		}else{
						    			likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
							    		ulikenumber.setText(likecount+"");
							    		mystatus = false;
						    		}
						    		
							     }
							}
							public void onStart() {

							}});
	     		
	     		
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		

	}

	/**
	 * Has the signature of a click callback. It toggles the like: when mystatus is true it posts
	 * an unlike, otherwise a like. If initLikeThread has not yet set gsmcontroller, the call
	 * throws inside the try and is only printed.
	 */
	public void likehandler(View v) {
		new Thread() {
			public void run() {
				try {
					if(mystatus){
						gsmcontroller.postUnLike(Activity_Dialog_js_content.this,
								new SocializeListeners.SocializeClientListener() {

									public void onStart() {
									}

									public void onComplete(int status, SocializeEntity entity) {
										if (status == 200)
										{
											Toast.makeText(Activity_Dialog_js_content.this, "赞-1.", Toast.LENGTH_SHORT).show();
											Log.i("status1","==="+status);
											// The state flips only on a 200 status, and the count
											// is re-read from the entity, not decremented locally.
											mystatus = false;
											likecount = gsmcontroller.getEntity().getLikeCount();
											likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
											ulikenumber.setText(likecount+"");
										}else{
											Toast.makeText(Activity_Dialog_js_content.this, "取消失败T_T", Toast.LENGTH_SHORT).show();
											Log.i("status2","==="+status);
										}
										
									}
								});
					}else{
						gsmcontroller.postLike(Activity_Dialog_js_content.this,
								new SocializeListeners.SocializeClientListener() {

									public void onStart() {
									}

									public void onComplete(int status, SocializeEntity entity) {
										if (status == 200)
										{
											Toast.makeText(Activity_Dialog_js_content.this, "赞+1", Toast.LENGTH_SHORT).show();
											Log.i("status3","==="+status);
											// Mirrors the unlike branch: mystatus is set and the
											// count is taken from the entity after the like
											// succeeds.
											mystatus = true;
											likecount = gsmcontroller.getEntity().getLikeCount();
											likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_like);
							    			ulikenumber.setText(likecount+"");
										}else{
											Toast.makeText(Activity_Dialog_js_content.this, "没赞成功T_T", Toast.LENGTH_SHORT).show();
											Log.i("status4","==="+status);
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

	/**
	 * Opens the comment list for this entry and passes the entry name under "key". This screen
	 * stays on the back stack.
	 */
	public void CommentHandle(View v) {
		Intent intent = new Intent();
		intent.putExtra("key", name);
		intent.setClass(Activity_Dialog_js_content.this,comment_MainList.class);
		startActivity(intent);
	}

	
}
