/*
 * Shows a detail screen for one named entry: an image picked by resource name, up to ten numbers
 * from the local singlelevel table, a list filled by a query the caller supplies, and like and
 * comment counts from the Umeng social service. onCreate reads the intent extras and fills the
 * header from the database on the main thread. It then starts two worker threads. One runs getData
 * and posts the row count to a Handler, which closes the progress dialog and builds the list; the
 * other loads the social entity keyed by the entry name, and its result is kept in mystatus and
 * likecount for likehandler to toggle.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.adapter.DBManager;
import com.telriro.adapter.jscontentsysAdapter;
import com.umeng.socialize.bean.LIKESTATUS;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.nodes.Document;

public class Activity_Dialog_js_content_sys extends Activity{
	
	TextView team,txiv;
	ImageView img;
	String imgname;
	
	/**
	 * Holds the "number" values for the entry, one per row of the onCreate query, in cursor order;
	 * slots no row reached stay null, and the matching fynum view then shows no text.
	 */
	String []tmp = new String[10];
    /**
     * fynum01 to fynum10 show tmp[0] to tmp[9] in that order.
     */
    TextView fynum01,fynum02,fynum03,fynum04,fynum05,fynum06,fynum07,fynum08,fynum09,fynum10;

	private ProgressDialog pd;//进度条控件  
	
	//定义所需变量
    String sql,mysql,name;
	/**
	 * Opened and closed around each use: once in onCreate for the header numbers and again in
	 * getData on the worker thread.
	 */
	public DBManager dbHelper;
	
    Cursor cursor;
    
	Drawable drawable;
	
	/*计数*/
	int count=0;
	int urlpage=1;
	/*jsoup var*/
	private Document doc;
	
	ListView actualListView;
	
	private jscontentsysAdapter adapter;
	
	//数据结果
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	/**
	 * getData appends to this list and returns it, so after loading, data and result are the same
	 * list object.
	 */
	List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();

	//handler 句柄 
	Handler handler;
	
	Button back,home;
	
	int vid;
	
	/**
	 * Assigned only inside initLikeThread's worker; likehandler calls it, so it needs that thread
	 * to have run first.
	 */
	UMSocialService gsmcontroller;
	TextView ulikenumber;
	Button likebutton;
	Button ucommentnumber;
	LIKESTATUS likeStatus;
	int likecount = 0;
	/**
	 * This default is replaced in onCreate by the "name" extra, which serves both as the Umeng
	 * entity key and as the title button text.
	 */
	String likekey = "ar_btn1";
	int commentcount = 0;
	/**
	 * True when the current user likes the entity. It is set by initLikeThread's callback and
	 * flipped by likehandler's callbacks on status 200, and it decides whether the next tap sends
	 * postLike or postUnLike.
	 */
	boolean mystatus;
	TextView gstv;
	
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		   // requestWindowFeature must come before setContentView, or the framework rejects it.
		   requestWindowFeature(Window.FEATURE_NO_TITLE);		 
		   
		   setContentView(R.layout.js_content_list);
		   likebutton = (Button) findViewById(R.id.ulike);
		   ulikenumber = (TextView) findViewById(R.id.ulikecount);
		   
		   dbHelper = new DBManager(Activity_Dialog_js_content_sys.this);
		   dbHelper.openDatabase();
		   
		   /*get Intent*/
		   Intent intent = getIntent(); //获取启动此Activity的Intent  

			back=(Button)findViewById(R.id.back);
			home=(Button)findViewById(R.id.home);
			back.setOnClickListener(new Button.OnClickListener(){  
				@Override  
				public void onClick(View v) {  
						Activity_Dialog_js_content_sys.this.finish();
					}
				}
					
			);
		   
			home.setOnClickListener(new Button.OnClickListener(){  
				@Override  
				public void onClick(View v) {  
					
						Intent intent = new Intent();
						intent.setClass(Activity_Dialog_js_content_sys.this, MainFrame.class);
						startActivity(intent); 
						Activity_Dialog_js_content_sys.this.finish();
					}
				}
					
			);
		   // "sql" is a complete query that getData runs as is, with no bound arguments; "name"
		   // keys the singlelevel lookup, the like entity and the comment list.
		   mysql=intent.getStringExtra("sql");
		   likekey=intent.getStringExtra("name"); //for like button
		   name = intent.getStringExtra("name");
		   imgname=intent.getStringExtra("imgname");
		   
		   img=(ImageView)findViewById(R.id.image);
		   team=(TextView)findViewById(R.id.team);
		   // The team label is gone, so it takes no layout space.
		   team.setVisibility(View.GONE);
		   Class<R.drawable> respictures = R.drawable.class;

		   Field field;  
			try {
				// Reflection finds the static int on R.drawable whose name equals imgname; for a
				// static field getInt ignores its argument. A null or unknown name throws, which
				// is logged, and the image keeps its layout background.
				field = respictures.getField(imgname);
				int resId = field.getInt(field.getName());  
				  
	               img.setBackgroundResource(resId);
			} catch (Exception e) {
				Log.i("ERROR", "PICTURE NOT　FOUND！");
			}

			sql="select number from singlelevel where name = ?";

			// name is bound as a parameter; String.valueOf turns a null name into the text "null",
			// which then matches only a row with that literal name.
			cursor = dbHelper.getDatabase().rawQuery(sql,new String[]{String.valueOf(name)});     
			int i = 0;
				while(cursor.moveToNext()) {     
				      tmp[i]=cursor.getString(cursor.getColumnIndex("number"));
				      i++;
				} 
				cursor.close();
				
				fynum01= (TextView)findViewById(R.id.fynum01);
				fynum02= (TextView)findViewById(R.id.fynum02);
				fynum03= (TextView)findViewById(R.id.fynum03);
				fynum04= (TextView)findViewById(R.id.fynum04);
				fynum05= (TextView)findViewById(R.id.fynum05);
				fynum06= (TextView)findViewById(R.id.fynum06);
				fynum07= (TextView)findViewById(R.id.fynum07);
				fynum08= (TextView)findViewById(R.id.fynum08);
				fynum09= (TextView)findViewById(R.id.fynum09);
				fynum10= (TextView)findViewById(R.id.fynum10);
				
				fynum01.setText( tmp[0]);
				fynum02.setText( tmp[1]);
				fynum03.setText( tmp[2]);
				fynum04.setText( tmp[3]);
				fynum05.setText( tmp[4]);
				fynum06.setText( tmp[5]);
				fynum07.setText( tmp[6]);
				fynum08.setText( tmp[7]);
				fynum09.setText( tmp[8]);
				fynum10.setText( tmp[9]);
				
				// The database is closed here; getData reopens it on the worker thread.
				dbHelper.closeDatabase();

		   // getHandler runs on the UI thread, so the Handler binds to the main looper and
		   // handleMessage may touch views.
		   handler=getHandler();
		   // The worker's message is queued on the main looper, so initListview cannot run until
		   // onCreate returns, by which time actualListView below has been assigned.
		   ThreadStart();
		   actualListView = (ListView) findViewById(R.id.htmllistshow);
		   Button title = (Button)findViewById(R.id.webhtmltitle);
	        title.setText(likekey);
		   initLikeThread();

		   }

	/**
	 * Sets the list's height to the full height of all rows, so it shows every row without
	 * scrolling itself. measure(0,0) means an unspecified size in both directions. For example, 3
	 * rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px. It returns early when the list
	 * or its adapter is null.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) { 
		      	if (listView == null) {
		      	return;
		      	}
		      	ListAdapter listAdapter = listView.getAdapter();  
		      	if (listAdapter == null) {  
		      	Log.i("heitht", "==nullooo");
		      	return;  
		      	}  

		      	int totalHeight = 0; 
		      	Log.i(" listAdapter.getCount()", "=="+listAdapter.getCount());
		      	for (int i = 0; i < listAdapter.getCount(); i++) {  
		      	View listItem = listAdapter.getView(i, null, listView);  
		      	listItem.measure(0, 0);  //计算子项View 的宽高

		      	totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
		      	Log.i("listItem.getMeasuredHeight()", "=="+listItem.getMeasuredHeight());
		      	}

		      	ViewGroup.LayoutParams params = listView.getLayoutParams();  
		      	params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
		      	//listView.getDividerHeight()获取子项间分隔符占用的高度
		      	//params.height最后得到整个ListView完整显示需要的高度
		      	Log.i("heitht", "=="+params.height);
		      	listView.setLayoutParams(params); 

	}
	
	/**
	 * Must run on the main thread once data is loaded, since it attaches the adapter and resizes
	 * the list.
	 */
	private void initListview(){
		
		//实例化适配器
		
		adapter = new jscontentsysAdapter(Activity_Dialog_js_content_sys.this, data);
		Log.i("data",""+data);
		actualListView.setAdapter(adapter);
		//自动拓展、填充listview 进行整体展现
		setListViewHeightBasedOnChildren(actualListView);
		
		actualListView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				ListView listView = (ListView) arg0;
				Map<String, Object> map = (Map<String, Object>) listView
						.getItemAtPosition(arg2);
				// getData puts no content2 key, so content2 is null here; the click only logs
				// these values.
				String content1 = (String) (map.get("content1"));
				String content2 = (String) (map.get("content2"));

				Log.i("content1--page","==="+content1);
				Log.i("content2--page","==="+content2);
				
			}});
		
		Toast.makeText(this, "已加载", Toast.LENGTH_SHORT).show(); 
		
	}
	/**
	 * Runs mysql with no arguments. The query must return the columns level, life, source, uptime,
	 * exp and house, stored under content1 and content3 to content7 for the adapter. A failed
	 * query or column read throws, and ThreadStart's catch reports it as -1. Rows are appended to
	 * the result field, so a second call would keep the earlier rows.
	 */
	private List<Map<String, Object>> getData() {
		
		/*数据库*/
		
		String sql;
		
			  sql=mysql;
        dbHelper.openDatabase();

        Cursor cursor = dbHelper.getDatabase().rawQuery(sql,null);     
			while(cursor.moveToNext()) {       
			     Map<String, Object> map = new HashMap<String, Object>();
			     map.put("content1", cursor.getString(cursor.getColumnIndex("level")));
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
	
	/**
	 * Shows a cancelable progress dialog and loads data on a new thread. The loaded list is
	 * reported to handler through msg.what as a row count, or -1 on any exception.
	 */
	private void ThreadStart(){
		
		String msg="芝麻开门";
		pd = ProgressDialog.show(Activity_Dialog_js_content_sys.this, msg, "努力加载中……");  
		  pd.setCancelable(true);
		  //开启线程
		 new Thread(){			
			@Override
			public void run() {			    
			    //通知handler,数据获取完毕
			    Message msg = new Message();			     
				try {
					//从本地数据库获取数据
					data = getData();	
					
					//设置msg
					msg.what = data.size();
					
				} catch (Exception e) {
					e.printStackTrace();
					// -1 marks failure so it stays distinct from a successful load of 0 rows.
					msg.what = -1;
				}				
				handler.sendMessage(msg);				
			}
						  
		    }.start();
	}
	
	 /**
	  * A negative what shows a failure toast. Anything else, including 0, builds the list, so an
	  * empty result still shows an empty list and the loaded toast.
	  */
	 private Handler getHandler() {		 
	      return new Handler() {		    	  
	        @Override
	        public void handleMessage(Message msg) {
	                pd.dismiss();//关闭对话框
	                //数据发生异常时
	                if (msg.what < 0) {
	                  Toast.makeText(Activity_Dialog_js_content_sys.this, "加载失败", Toast.LENGTH_SHORT).show();                  
	                } 
	                else {                  
					initListview();

	                }
								
	        }
		 };	 
	 }
	 

      /**
       * Fetches the Umeng service for likekey on a new thread and loads its entity. Only a status
       * of 200 updates the like state, like count and comment count; any other status leaves the
       * views as laid out and mystatus false.
       */
      public void initLikeThread(){
    	  
            new Thread() {
                @Override
                public void run() {
                    try {
                            /* 赞 #START# */
                            gsmcontroller = UMServiceFactory.getUMSocialService(likekey);
                            gsmcontroller.initEntity(Activity_Dialog_js_content_sys.this,
                                            new SocializeClientListener() {

                                                    @Override
                                                    public void onStart() {

                                                    }

                                                    @Override
                                                    public void onComplete(int status,
                                                                    SocializeEntity entity) {
                                                            if (status == 200) {


                                                                    likeStatus = gsmcontroller.getEntity().getLikeStatus();
                                                        			likecount =  gsmcontroller.getEntity().getLikeCount();
                                                        			// The views are looked up again inside the callback
                                                        			// before their text and background are set.
                                                        			ulikenumber = (TextView)findViewById(R.id.ulikecount);
                                                        			likebutton = (Button)findViewById(R.id.ulike);
                                                                                  //加载评论并显示
                                                        			commentcount=gsmcontroller.getEntity().getCommentCount();
                                                        			ucommentnumber = (Button)findViewById(R.id.ucommentnumber);
                                                        			ucommentnumber.setText("当前已有"+commentcount+"条评论");
                                                        			
                                                        			// The like icon and mystatus follow the server's
                                                        			// status, and the count is shown in either case.
                                                        			if(likeStatus==LIKESTATUS.LIKE){
                                                        				likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_like);
                                                        				ulikenumber.setText(""+likecount); 
                                                        				mystatus=true;	
                                                        			}else {
                                                        				likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
                                                        				ulikenumber.setText(""+likecount); 
                                                        				mystatus=false;
                                                        				
                                                        			}
                                                        			
                                                            }

                                                    }

                                            });

                    } catch (Exception e) {
                            e.printStackTrace();
                    }

                }
              }.start();
      }
      
  	 /**
  	 * 喜欢按钮点击处理
  	 * 
  	 * @param v
  	 */
  	public void likehandler(View v) {

  		// The public (View) signature fits a layout onClick attribute. The network call runs on a
  		// new thread, and on success the callback reads the new count back from the entity.
  		new Thread() {
  			@Override
  			public void run() {
  				try {
  					/* 取消赞 */
  					if (mystatus) {
  						// mystatus true means already liked, so this tap removes the like; on 200
  						// mystatus becomes false and the unlike icon is shown.
  						gsmcontroller.postUnLike(Activity_Dialog_js_content_sys.this,
  								new SocializeClientListener() {

  									@Override
  									public void onStart() {

  									}

  									@Override
  									public void onComplete(int status,
  											SocializeEntity entity) {
  										if (status == 200) {
  											Toast.makeText(Activity_Dialog_js_content_sys.this, "赞-1.",
  													Toast.LENGTH_SHORT).show();		
  											Log.i("status1","==="+status);
  											mystatus=false;
  											likecount =  gsmcontroller.getEntity().getLikeCount();
  											likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
  											ulikenumber.setText(""+likecount); 
  										} else {
  		  									// On failure the toast is shown while mystatus and the
  		  									// icon stay as they were, so the next tap tries the
  		  									// same action again.
  		  									Toast.makeText(Activity_Dialog_js_content_sys.this, "取消失败T_T",
  		  											Toast.LENGTH_SHORT).show();		
  											Log.i("status2","==="+status);
  											
  										 }

  									}
  								});
  					} else {
  						/* 赞 */
  						gsmcontroller.postLike(Activity_Dialog_js_content_sys.this,
  								new SocializeClientListener() {

  									@Override
  									public void onStart() {

  									}

  									@Override
  									public void onComplete(int status,
  											SocializeEntity entity) {
  										// After a successful like, mystatus becomes true, so the
  										// next tap sends postUnLike.
  										if (status == 200) {
  											Toast.makeText(Activity_Dialog_js_content_sys.this, "赞+1",
  													Toast.LENGTH_SHORT).show();
  											Log.i("status3","==="+status);
  											mystatus=true;
  											likecount =  gsmcontroller.getEntity().getLikeCount();
  	    									likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_like);
  	  										ulikenumber.setText(""+likecount); 
  										} else {
  		  									Toast.makeText(Activity_Dialog_js_content_sys.this, "没赞成功T_T",
  		  											Toast.LENGTH_SHORT).show();		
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
  	 * 点击评论，打开评论列表
  	 * 
  	 * @param v
  	 */
  	public void CommentHandle(View v) {
	
			Intent intent = new Intent();
			// The comment list receives the entry name under "key", the same name used as the like
			// entity key.
			intent.putExtra("key",name);
			intent.setClass(Activity_Dialog_js_content_sys.this, comment_MainList.class);
			startActivity(intent); 
  	}
	
}
