/*
 * Shows a dialog-styled screen that lists the rows of the bomb table whose name matches the "name"
 * intent extra. onCreate sizes the window and sets two header labels from that name, then calls
 * ThreadStart. ThreadStart shows a progress dialog and runs getData on a background thread. The
 * thread posts the row count, or -1 on an exception, to the Handler from getHandler. That Handler
 * dismisses the dialog and either shows a failure toast or binds the rows through initListview.
 * The data field is written by the worker thread and is read only after that message arrives.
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
import com.telriro.adapter.gwcontent1Adapter;
import com.umeng.socialize.bean.LIKESTATUS;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity_Dialog_fy_content_zd_list extends Activity{
	
	private ProgressDialog pd;
	public DBManager dbHelper; 
	
	private String title;
	private String content;
	
	Drawable drawable;
	ImageView img;
	TextView hurt,rang;
	TextView txiv,jbqk;
	TextView gstv;
	Button likebutton,ucommentnumber;
	TextView ulikenumber;
	UMSocialService gsmcontroller;
	LIKESTATUS likeStatus;
	
	Cursor cursor;
	Handler handler;
	int cataid = 1;
	int likecount = 0;
	String likekey = "ar_btn1"; 
	boolean mystatus ;
	int commentcount = 0;
	int vid;
	int vvid; 
	
	ListView actualListView;
	
	
	/**
	 * Rows bound to the list; the worker thread replaces this list with getData's return value
	 * before it notifies the handler.
	 */
	List<Map<String,Object>> data = new ArrayList<Map<String, Object>>();
	/**
	 * getData appends to this list and returns it, so after loading, data and result refer to the
	 * same list.
	 */
	List<Map<String,Object>> result = new ArrayList<Map<String, Object>>();
 private gwcontent1Adapter adapter;
	
	 
	int count = 0;
	
	String sql,sql1;
	String imgname;
	
	String name="hello";
	
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		
		 
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.ft_content_zd_list); 
		Intent intent = getIntent();	
		
		dbHelper = new DBManager(this);
		// Serves both as the bomb.name query parameter and as the heading text.
		name = intent.getStringExtra("name");
	    Log.i("name", ""+name);
		
		/*获取wihdow管理器*/
	    WindowManager m = getWindowManager();
	    /*获取手机屏幕分辨率*/
	    Display d = m.getDefaultDisplay();
	    /*获取弹出窗口布局参数的设置对象*/  
	    WindowManager.LayoutParams p = getWindow().getAttributes();
	   
	    hurt = (TextView) findViewById(R.id.hurt);
	    rang = (TextView) findViewById(R.id.rang);
	    // This one name gets count and attack-type column headers; every other name gets damage
	    // and blast-radius headers.
	    if(name.equals("骷髅陷阱")){
	    	hurt.setText("骷髅数量：");
	    	rang.setText("攻击类型");
	    }
	    else{	    	
	    	hurt.setText("伤害：");
	    	rang.setText("爆炸半径");
	    }
	    // Only the width changes, to 95% of the display width truncated to an int: a 1080 px
	    // screen gives (int)1026.0 = 1026.
	    p.width = (int)(d.getWidth() * 0.95);//设置为手机屏幕的0.95
	    getWindow().setAttributes(p);
		  
	    actualListView = (ListView)findViewById(R.id.htmllistshow);
	    jbqk = (TextView) findViewById(R.id.jbqk);
	    jbqk.setText(name); 
	    // The handler must exist before ThreadStart runs, because the worker thread sends its
	    // result message to it.
	    handler = getHandler();
	    this.ThreadStart();     //准备显示数据

	} 	 
	 
	/**
	 * Runs on the main thread once loading has not failed, including when no rows matched and
	 * msg.what is 0.
	 */
	private void initListview(){ 
	        adapter = new gwcontent1Adapter(this, data);  //实例化Adapter 	        
	     	Log.i("data", ""+data);
	        actualListView.setAdapter(adapter);
	        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {   //为listItem标题建立监听器
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					           ListView listView = (ListView) arg0;
						       @SuppressWarnings("unchecked")
						       Map<String,Object> map =(Map<String,Object>)listView.getItemAtPosition(arg2);
						       
						      // Only the tapped row's level and hurt values are read, and they are
						      // only logged.
						      final  String content1 = (String) map.get("content1");
						      final  String content2 = (String) map.get("content2");
						      
						      Log.i("content1--page", "==="+content1);
						      Log.i("content2--page", "==="+content2);
						       
			}	
		});
	    Toast.makeText(Activity_Dialog_fy_content_zd_list.this, "已加载", Toast.LENGTH_SHORT).show();  
 }
	
	private List<Map<String,Object>> getData(){ 
		// The name is bound to the ? placeholder as a parameter rather than joined into the SQL
		// text.
		String sql = "select * from bomb where name = ?";
		dbHelper.openDatabase();
		Cursor cursor =  dbHelper.getDatabase().rawQuery(sql, new String[]{name});
		
		
		// Each row becomes one map with the columns level, hurt, rang, touchrang, createsource,
		// uptime, fee and house stored in that order under content1 to content8.
		while (cursor.moveToNext()) {
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("content1",cursor.getString(cursor.getColumnIndex("level")));
				map.put("content2",cursor.getString(cursor.getColumnIndex("hurt")));
				map.put("content3",cursor.getString(cursor.getColumnIndex("rang")));
				map.put("content4",cursor.getString(cursor.getColumnIndex("touchrang")));
				map.put("content5",cursor.getString(cursor.getColumnIndex("createsource")));
				map.put("content6",cursor.getString(cursor.getColumnIndex("uptime")));			
				map.put("content7",cursor.getString(cursor.getColumnIndex("fee")));				
				map.put("content8",cursor.getString(cursor.getColumnIndex("house")));
			
			result.add(map); 
		} 		 		 
		// An exception thrown in the loop skips these two lines and is caught in ThreadStart's
		// run.
		cursor.close();
		dbHelper.closeDatabase();		 
		return result;			
	 }
	
    private void ThreadStart(){  //启动加载数据线程
        // The dialog is shown before the thread starts, so handleMessage always has a pd to
        // dismiss. Being cancelable lets the user close it with the back key.
        pd = ProgressDialog.show(this, "芝麻开门", "努力加载中……");//初始化进度条 
       pd.setCancelable(true);
       
 	   	   new Thread(){
 			public void run(){	
 				Message msg = new Message();
				try {
					data = getData();  //实际加载
					// what carries the row count, so 3 matching rows send 3; -1 marks a failure.
					msg.what = data.size();
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);				
 			}
 		}.start();
	   } 	
	
	/* 加载完成后关闭进度条并显示列表 */
	private Handler getHandler(){
       // The handler is built in onCreate on the main thread, so handleMessage runs there and can
       // touch views.
       return new Handler(){
 		 @Override
		public void handleMessage(Message msg) {
			pd.dismiss();
			if(msg.what <0){
				Toast.makeText(Activity_Dialog_fy_content_zd_list.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
			else			
			   initListview();
		}
     	};
        }
    
}
