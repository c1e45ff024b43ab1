/*
 * Shows the stats of one entry picked by the "name" extra, and lets the user like it or open its
 * comments. onCreate fills the title, a drawable found by reflection, the base stats from
 * peoplemain and the level-1 stats from peopledetail. It then hides level buttons above the number
 * of detail rows and starts initLikeThread, which fetches like and comment counts from a Umeng
 * social service keyed by the name. clickHandle reloads the detail fields for the level button
 * passed in. likehandler toggles the like through the controller that initLikeThread stored, using
 * mystatus and likecount, which both methods share. The database is opened and closed around each
 * batch of queries.
 */
package com.telriro.clans;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.adapter.DBManager;
import com.umeng.socialize.bean.LIKESTATUS;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.lang.reflect.Field;

public class Activity_Dialog_bz_content extends Activity {
	TextView maintitle;
	private String title;
	Button ucommentnumber;
	TextView ulikenumber;
	Button likebutton;
	int cataid = 1;
	int likecount = 0;
	/**
	 * True when the service reports the current like status as LIKE. likehandler reads it to
	 * choose between posting an unlike and posting a like.
	 */
	boolean mystatus;
	TextView gstv;
	int vvid;
	/**
	 * Replaced by the entry name in onCreate before initLikeThread uses it as the social service
	 * key.
	 */
	String likekey = "ar_btn1";
	LIKESTATUS likeStatus;
	int commentcount = 0;

	Button back;
	Button home;

	UMSocialService gsmcontroller;

	private String content;
	public DBManager dbHelper;
	String sql;
	String sql1;
	String imgname;	
	Cursor cursor;
	TextView  txiv;
	TextView  time;
	TextView  attackg;
	TextView  attacks;
	TextView  peoples;
	TextView  aspeed;
	TextView  mspeed;
	TextView  house;
	TextView  distance;
	TextView  timex;
	TextView  hurt;
	TextView  hurtsource;
	/**
	 * Number of peopledetail rows for this name, which is taken as the number of levels the entry
	 * has.
	 */
	int count = 0;
	TextView  createsource;
	TextView  upsource;
	TextView  hurtsecond;
	TextView  diehurt;
	TextView  hurtwall;
	TextView  treatment;
	TextView  treatmentsecond;
	TextView  life;
	TextView  uptime;
	TextView  dier;
	TextView  house1;
	TextView  lab;
	Button level01;
	Button level02;
	Button level03;
	Button level04;
	Button level05;
	Button level06;
	Button level07;
	Button level08;
	Button level09;
	Button level10;
	ImageView img;
	Drawable drawable; 
	String name = "hello";

	String[] tmp = new String[10];

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bz_content);
		likebutton = (Button) findViewById(R.id.ulike);
		ulikenumber = (TextView) findViewById(R.id.ulikecount);
		Intent intent = getIntent();
		// The name is the query parameter for every lookup, the title, the like key and the extra
		// passed on to the comment list.
		name = intent.getStringExtra("name");
		imgname = intent.getStringExtra("imgname");
		//为back绑定事件
		back = (Button) findViewById(R.id.back);
		home = (Button) findViewById(R.id.home);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//为home绑定事件
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing after starting MainFrame takes this screen off the back stack, so
				// pressing back from MainFrame does not return here.
				Intent intent = new Intent();
				intent.setClass(Activity_Dialog_bz_content.this, MainFrame.class);
				Activity_Dialog_bz_content.this.startActivity(intent);
				Activity_Dialog_bz_content.this.finish();
			}
		});
		// Must be set before initLikeThread runs at the end of onCreate, or the service would be
		// keyed by the field's initial value.
		likekey = name;
		Log.i("name000000", ""+name);
		//数据库
		dbHelper = new DBManager(this);
		dbHelper.openDatabase();
		//标题
		maintitle = (TextView) findViewById(R.id.title);
		maintitle.setText(name);
		//img
		img = (ImageView) findViewById(R.id.image);
		// Resolves imgname to a resource id by reading the static int field of R.drawable with
		// that name. Because the field is static, getInt ignores its argument. For example, an
		// imgname of "abc" yields the value of R.drawable.abc.
		Class<R.drawable> drawable = R.drawable.class;  
		Field field;
		int r_id;
		try {
			field = drawable.getField(imgname);
			r_id = field.getInt(field.getName());
			img.setBackgroundResource(r_id);
		} catch (Exception e) {
			Log.i("ERROR","PICTURE NOT　FOUND！");
		}

		attackg= (TextView) findViewById(R.id.attackg);
		attacks= (TextView) findViewById(R.id.attacks);
		peoples= (TextView) findViewById(R.id.peoples);
		time= (TextView) findViewById(R.id.time);
		mspeed= (TextView) findViewById(R.id.mspeed);
		aspeed= (TextView) findViewById(R.id.aspeed);
		house= (TextView) findViewById(R.id.house);
		distance= (TextView) findViewById(R.id.distance);
		timex= (TextView) findViewById(R.id.timex);
		hurt= (TextView) findViewById(R.id.hurt);
		hurtsource= (TextView) findViewById(R.id.hurtsource);
		life= (TextView) findViewById(R.id.life);
		createsource= (TextView) findViewById(R.id.createsource);
		upsource= (TextView) findViewById(R.id.upsource1);
		hurtsecond= (TextView) findViewById(R.id.hurtsecond);
		diehurt= (TextView) findViewById(R.id.diehurt);
		hurtwall= (TextView) findViewById(R.id.hurtwall);
		treatment= (TextView) findViewById(R.id.treatment);
		treatmentsecond= (TextView) findViewById(R.id.treatmentsecond);
		uptime= (TextView) findViewById(R.id.uptime);
		dier= (TextView) findViewById(R.id.dier);
		house1= (TextView) findViewById(R.id.house1);
		lab= (TextView) findViewById(R.id.lab);

		level01= (Button) findViewById(R.id.level01);
		level02= (Button) findViewById(R.id.level02);
		level03= (Button) findViewById(R.id.level03);
		level04= (Button) findViewById(R.id.level04);
		level05= (Button) findViewById(R.id.level05);
		level06= (Button) findViewById(R.id.level06);
		level07= (Button) findViewById(R.id.level07);
		level08= (Button) findViewById(R.id.level08);
		level09= (Button) findViewById(R.id.level09);
		level10= (Button) findViewById(R.id.level10);
		// Level 1 starts highlighted because the detail query below loads the level-1 row.
		level01.setBackgroundResource(R.drawable.roundshape04);

		// getString is called right after moveToNext, so a peoplemain row must exist for the name;
		// only its first row is used.
		sql = "select * from peoplemain where name = ?";
		cursor =dbHelper.getDatabase().rawQuery(sql, new String[]{ "" + name });
		cursor.moveToNext(); 
		attackg.setText(cursor.getString(cursor.getColumnIndex("attackg")));
		attacks.setText(cursor.getString(cursor.getColumnIndex("attacks")));
		peoples.setText(cursor.getString(cursor.getColumnIndex("peoples")));
		time.setText(cursor.getString(cursor.getColumnIndex("time")));
		mspeed.setText(cursor.getString(cursor.getColumnIndex("mspeed")));
		aspeed.setText(cursor.getString(cursor.getColumnIndex("aspeed")));
		house.setText(cursor.getString(cursor.getColumnIndex("house")));
		distance.setText(cursor.getString(cursor.getColumnIndex("distance")));
		timex.setText(cursor.getString(cursor.getColumnIndex("timex")));
		dier.setText(cursor.getString(cursor.getColumnIndex("dier")));
		cursor.close();
		
		// The level is compared as text, so rows must store it in a form that equals '1'.
		sql = "select * from peopledetail where name = ? and level = '1'";
		cursor =dbHelper.getDatabase().rawQuery(sql, new String[]{ "" + name });
		cursor.moveToNext(); 
		hurt.setText(cursor.getString(cursor.getColumnIndex("hurt")));
		hurtsource.setText(cursor.getString(cursor.getColumnIndex("hurtsource")));
		createsource.setText(cursor.getString(cursor.getColumnIndex("createsource")));
		Log.i("createresource==",""+cursor.getString(cursor.getColumnIndex("createsource")));
		upsource.setText(cursor.getString(cursor.getColumnIndex("upsource")));
		Log.i("upresource==",""+cursor.getString(cursor.getColumnIndex("upsource")));
		hurtsecond.setText(cursor.getString(cursor.getColumnIndex("hurtsecond")));
		diehurt.setText(cursor.getString(cursor.getColumnIndex("diehurt")));
		hurtwall.setText(cursor.getString(cursor.getColumnIndex("hurtwall")));
		treatment.setText(cursor.getString(cursor.getColumnIndex("treatment")));
		treatmentsecond.setText(cursor.getString(cursor.getColumnIndex("treatmentsecond")));
		life.setText(cursor.getString(cursor.getColumnIndex("life")));
		uptime.setText(cursor.getString(cursor.getColumnIndex("uptime")));
		house1.setText(cursor.getString(cursor.getColumnIndex("house")));
		lab.setText(cursor.getString(cursor.getColumnIndex("lab")));
		cursor.close();
		
		// Only getCount is used here; it reports all matching rows whatever the cursor position.
		sql = "select * from peopledetail where name = ? ";
		cursor =dbHelper.getDatabase().rawQuery(sql, new String[]{ "" + name });
		cursor.moveToNext(); 
		count = cursor.getCount();
		cursor.close();
		// 隐藏超出已有等级数的按钮
		if(Integer.parseInt(level04.getText().toString())>count){
			level04.setVisibility(View.GONE);
		}
		if(Integer.parseInt(level05.getText().toString())>count){
			level05.setVisibility(View.GONE);
		}
		if(Integer.parseInt(level06.getText().toString())>count){
			level06.setVisibility(View.GONE);
		}
		if(Integer.parseInt(level07.getText().toString())>count){
			level07.setVisibility(View.GONE);
		}
		if(Integer.parseInt(level08.getText().toString())>count){
			level08.setVisibility(View.GONE);
		}
		if(Integer.parseInt(level09.getText().toString())>count){
			level09.setVisibility(View.GONE);
		}
		if(Integer.parseInt(level10.getText().toString())>count){
			level10.setVisibility(View.GONE);
		}
		Log.i("count",""+count);

		// Closed here because clickHandle reopens the database for each click.
		dbHelper.closeDatabase();

		initLikeThread();
	} 
	/**
	 * Clears all ten highlights through setBackground first, then the switch picks the level query
	 * and highlights the clicked button; the reverse order would wipe out the new highlight. If
	 * the view id matches no case, sql keeps whatever query it held last. After onCreate that is
	 * the all-levels query, whose first row is then shown.
	 */
	public void clickHandle(View v){
		dbHelper.openDatabase();
		int vid = v.getId();
		setBackground(v);
		switch(vid){
		case R.id.level01:
			sql = "select * from peopledetail where name = ? and level = '1'";
			level01.setBackgroundResource(R.drawable.roundshape04);
			break;
		case R.id.level02:
			sql = "select * from peopledetail where name = ? and level = '2'";
			level02.setBackgroundResource(R.drawable.roundshape04);
			break;
		case R.id.level03:
			sql = "select * from peopledetail where name = ? and level = '3'";
			level03.setBackgroundResource(R.drawable.roundshape04);
			break;
		case R.id.level04:
			sql = "select * from peopledetail where name = ? and level = '4'";
			level04.setBackgroundResource(R.drawable.roundshape04);
			break;
		case R.id.level05:			
			sql = "select * from peopledetail where name = ? and level = '5'";
			level05.setBackgroundResource(R.drawable.roundshape04);
			break;
		case R.id.level06:
			sql = "select * from peopledetail where name = ? and level = '6'";
			level06.setBackgroundResource(R.drawable.roundshape04);
			break;
		case R.id.level07:
			sql = "select * from peopledetail where name = ? and level = '7'";
			level07.setBackgroundResource(R.drawable.roundshape04);
			break;
		case R.id.level08:
			sql = "select * from peopledetail where name = ? and level = '8'";
			level08.setBackgroundResource(R.drawable.roundshape04);
			break;
		case R.id.level09:
			sql = "select * from peopledetail where name = ? and level = '9'";
			level09.setBackgroundResource(R.drawable.roundshape04);
			break;
		case R.id.level10:
			sql = "select * from peopledetail where name = ? and level = '10'";
			level10.setBackgroundResource(R.drawable.roundshape04);
			break;
		}
		// As in onCreate, a row must exist for the chosen level, and only the first matching row
		// is displayed.
		cursor =dbHelper.getDatabase().rawQuery(sql, new String[]{ "" + name });
		cursor.moveToNext(); 
		hurt.setText(cursor.getString(cursor.getColumnIndex("hurt")));
		hurtsource.setText(cursor.getString(cursor.getColumnIndex("hurtsource")));
		createsource.setText(cursor.getString(cursor.getColumnIndex("createsource")));
		upsource.setText(cursor.getString(cursor.getColumnIndex("upsource")));
		hurtsecond.setText(cursor.getString(cursor.getColumnIndex("hurtsecond")));
		diehurt.setText(cursor.getString(cursor.getColumnIndex("diehurt")));
		hurtwall.setText(cursor.getString(cursor.getColumnIndex("hurtwall")));
		treatment.setText(cursor.getString(cursor.getColumnIndex("treatment")));
		treatmentsecond.setText(cursor.getString(cursor.getColumnIndex("treatmentsecond")));
		life.setText(cursor.getString(cursor.getColumnIndex("life")));
		uptime.setText(cursor.getString(cursor.getColumnIndex("uptime")));
		house1.setText(cursor.getString(cursor.getColumnIndex("house")));
		lab.setText(cursor.getString(cursor.getColumnIndex("lab")));
		cursor.close();
		dbHelper.closeDatabase();

		
	}
	/**
	 * Looks the ten buttons up again and sets the unselected shape on each; the loop bounds 0 to 9
	 * match the ten array entries.
	 */
	private void setBackground(View v) {
		level01= (Button) findViewById(R.id.level01);
		level02= (Button) findViewById(R.id.level02);
		level03= (Button) findViewById(R.id.level03);
		level04= (Button) findViewById(R.id.level04);
		level05= (Button) findViewById(R.id.level05);
		level06= (Button) findViewById(R.id.level06);
		level07= (Button) findViewById(R.id.level07);
		level08= (Button) findViewById(R.id.level08);
		level09= (Button) findViewById(R.id.level09);
		level10= (Button) findViewById(R.id.level10);
		final Button [] allBtn={level01,level02,level03,level04,level05,level06,level07,level08,level09,level10};
		for(int i =0 ;i<=9;i++){
			Log.i("btn", ""+allBtn[i]);
			allBtn[i].setBackgroundResource(R.drawable.roundshape03);
		}
	}
	/**
	 * Sets the ListView's height to the sum of every item's measured height plus one divider
	 * between each pair of items. For example, 3 items of 100 px with a 2 px divider give 300 + 2
	 * × 2 = 304. measure(0, 0) passes an UNSPECIFIED spec of size 0 in both directions, so each
	 * item reports its natural height. With zero items the result is minus one divider height.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		if (listView != null) {
			ListAdapter listAdapter = listView.getAdapter();
			if (listAdapter != null) {
				int totalHeight = 0;
				Log.i(" listAdapter.getCount()", "==" +  listAdapter.getCount());
				for (int i = 0; i < listAdapter.getCount(); i++) {
					View listItem = listAdapter.getView(i, null, listView);
					listItem.measure(0, 0); // 手动测量
					totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
					Log.i("listItem.getMeasuredHeight()", "==" +  listItem.getMeasuredHeight());
				}


				ViewGroup.LayoutParams params = listView.getLayoutParams();
				params.height = totalHeight
						+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
				// listView.getDividerHeight()获取子项间分隔符的高度
				// params.height设置ListView完全显示需要的高度
				Log.i("heitht", "==" + params.height);
				listView.setLayoutParams(params);

				return;
			}
			// Reached only when the list has no adapter; a null listView does nothing at all.
			Log.i("heitht","==nullooo");
		}
	}


	//以下是友盟实现

	//初始化likeURL
	public void initLikeThread(){

		//开启子线程
		new Thread(){
			public void run(){
				try{
				// Runs on a new thread. initEntity loads the entity for likekey, and its callback
				// fills the like and comment views only when the status is 200. On any other
				// status the views and mystatus keep their initial values, so mystatus stays
				// false.
				gsmcontroller = UMServiceFactory.getUMSocialService(likekey);
				//一开始创建controller 获取当前的资料 在回调中检测系统
				gsmcontroller.initEntity(	Activity_Dialog_bz_content.this ,
						new SocializeListeners.SocializeClientListener(){
					@Override
					public void onStart(){
					}
					@Override
					public void onComplete(int status,SocializeEntity entity){
						if(status == 200){
							likeStatus = gsmcontroller.getEntity().getLikeStatus();
							likecount = gsmcontroller.getEntity().getLikeCount();
							// The views are looked up again inside the callback before they are
							// updated.
							ulikenumber = (TextView)findViewById(R.id.ulikecount);
							likebutton =(Button)findViewById(R.id.ulike);

							commentcount = gsmcontroller.getEntity().getCommentCount();
							ucommentnumber=(Button)findViewById(R.id.ucommentnumber);
							// The label reads "there are currently N comments", with N taken from
							// the entity's comment count.
							ucommentnumber.setText("当前已有"+commentcount+"条评论");
							// The button image and mystatus are set together, so the next
							// likehandler call sends the opposite action.
							if(likeStatus == LIKESTATUS.LIKE){
								likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_like);
								ulikenumber.setText(""+likecount);
								mystatus = true;
							}else{
								likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
								ulikenumber.setText(""+likecount);
								mystatus = false;
							}
						}
					}
				});

			}catch(Exception e){
				e.printStackTrace();
			}
			}
		}.start();

	}
	public void likehandler(View v){
		//点赞和取消
		new Thread(){
			public void run(){	
				try{
					// Liked means post an unlike; otherwise post a like. Each callback flips
					// mystatus only on status 200, so a failed request leaves the next click
					// trying the same action again.
					if(mystatus){
						gsmcontroller.postUnLike
						(Activity_Dialog_bz_content.this, new SocializeListeners.SocializeClientListener() {
							@Override
							public void onStart() {
							}
							@Override
							public void onComplete(int status, SocializeEntity entity) {
							if(status==200){
								Toast.makeText(Activity_Dialog_bz_content.this, "赞-1.", Toast.LENGTH_SHORT).show();
								 Log.i("status1",""+"==="+status);
								 mystatus=false;
								// The count is read back from the entity after the request rather
								// than adjusted locally, so it reflects what the service returned.
								likecount = gsmcontroller.getEntity().getLikeCount(); 
								likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
								ulikenumber.setText(""+likecount);
							}else{
								// The toast means the cancel failed; the button and the count are
								// left unchanged.
								Toast.makeText(Activity_Dialog_bz_content.this, "取消失败T_T", Toast.LENGTH_SHORT).show();
								Log.i("status2",""+"==="+status);	
							}
							}	
						});
						}else{

							gsmcontroller.postLike
							(Activity_Dialog_bz_content.this, new SocializeListeners.SocializeClientListener() {
								@Override
								public void onStart() {
								}
								@Override
								public void onComplete(int status, SocializeEntity entity) {
								if(status==200){
									Toast.makeText(Activity_Dialog_bz_content.this, "赞+1", Toast.LENGTH_SHORT).show();
									 Log.i("status3",""+"==="+status);
									 mystatus=true;
									likecount = gsmcontroller.getEntity().getLikeCount(); 
									likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_like);
									ulikenumber.setText(""+likecount);
								}else{
									// The toast means the like did not go through; the button and
									// the count are left unchanged.
									Toast.makeText(Activity_Dialog_bz_content.this, "没赞成功T_T", Toast.LENGTH_SHORT).show();
									Log.i("status4",""+"==="+status);	
								}
								}	
							});
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
			}
		}.start();

		//点赞结束

	}
	//评论Handler
	public void CommentHandle(View v){
		// Passes the entry name under "key", the same name used as the like key, so the comment
		// list shows comments for this entry.
		Intent intent = new Intent();  
		intent.putExtra("key",name);
		intent.setClass(this,comment_MainList.class );  
		startActivity(intent);  
	}
}
