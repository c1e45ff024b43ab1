/*
 * Shows the details of one entry whose name arrives in the launching Intent. The entry's rows are
 * read from the fashu_single and fashu_more tables through DBManager, and an image is picked by
 * looking up a drawable by name. onCreate fills the base fields and the level-1 fields, then hides
 * level buttons past the number of fashu_more rows for that name. clickHandle reloads the level
 * fields and image for a tapped level button. Like and comment counts come from a UMeng social
 * service keyed by the entry name; initLikeThread must have assigned gsmcontroller before
 * likehandler can post a like or unlike.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.adapter.DBManager;
import com.umeng.socialize.bean.LIKESTATUS;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.lang.reflect.Field;

public class Activity_Dialog_fs_content1 extends Activity{
	
	/**
	 * Opened before each batch of queries and closed after it, both in onCreate and in
	 * clickHandle, so no connection stays open between taps.
	 */
	public DBManager dbHelper;					// 数据查询工具类

	/**
	 * Reused for every query; each use ends with close() before the field is reassigned.
	 */
	Cursor cursor;							//数据

	/**
	 * Holds the query to run next; clickHandle sets it in its switch, and an unmatched view id
	 * leaves whatever value it held before.
	 */
	String sql;                             // sql语句
	
	String sql1;
	
	TextView maintitle;						//标题名字
	
	TextView round;                         //一级目录数据
	
	TextView goal;
	
	TextView stype;
	
	TextView time;
	
	TextView space;
	
	TextView house;
	
	TextView level;                         //二级目录
	
	TextView time1;
	
	TextView source;
	
	TextView upsource;
	
	TextView uptime;
	
	TextView syslevel;
	
	TextView blood;
	
	TextView upspeed;
	
	TextView care;
	
	TextView careper;
	
	TextView totalhurt;
	
	TextView hurt;
	
	TextView hurtadd;
	
	TextView addspeed;

	/**
	 * 回退、主页按钮
	 * **/
	Button back,home;                
	
	ImageView img;
	
	/**
	 * Base drawable name from the "imgname" extra; level images use this name plus the level
	 * number, e.g. "x" for level 3 becomes "x3".
	 */
	String imgname;
	
	/**
	 * Rebuilt from imgname on every click, so suffixes never pile up (level 3 then level 4 gives
	 * "x4", not "x34").
	 */
	String imgname1;
	
	int cataid=1;
	
	/**
	 * 点赞按钮需要
	 * **/
	TextView txiv;
	
	UMSocialService gsmcontroller;
	
	int likecount=0;
	
	LIKESTATUS likeStatus;
	
	Button likebutton;
	
	TextView ulikenumber;
	
	/**
	 * Replaced by the entry name in onCreate before initLikeThread runs, so each entry gets its
	 * own social entity.
	 */
	String likekey="ar_btn1";
	
	int commentcount=0;
	
	Button ucommentnumber;
	
	/**
	 * True when the server reported LIKE for the current user; likehandler reads it to choose
	 * between postUnLike and postLike.
	 */
	boolean mystatus;
	
	Button level01,level02,level03,level04,level05,level06,level07,level08,level09,level10,level11,level12;
	
	private String title; 
	
	private String content;
	
	/**
	 * Number of fashu_more rows for the current name, used as the highest level whose button stays
	 * visible.
	 */
	int count=0;
	
	Drawable drawable;  
	
	/**
	 * Overwritten by the "name" extra in onCreate; if the extra is missing, name is null and
	 * String.valueOf turns it into the text "null" for the queries.
	 */
	String name = "hello";
	
	int vvid;
	
	String[] tmp=new String[10];
	
	/**
	 * Order matters here: views are bound first, the database is opened before any query and
	 * closed only after the row count is taken, and the social setup starts last.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fs_content1);
		likebutton = (Button) findViewById(R.id.ulike);
		ulikenumber = (TextView) findViewById(R.id.ulikecount);
		//抬头
		Intent intent = getIntent();
		// The same name serves as the title, the query parameter for both tables, the social
		// entity key and the comment screen key.
		name = intent.getStringExtra("name");
		
		back=(Button)findViewById(R.id.back);
		home=(Button)findViewById(R.id.home);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity_Dialog_fs_content1.this.finish();
			}
		});
		
		// Finishing after starting MainFrame removes this screen from the back stack, so back from
		// MainFrame does not return here.
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Activity_Dialog_fs_content1.this,MainFrame.class);
				startActivity(intent);				
				Activity_Dialog_fs_content1.this.finish();
			}
		});
		
		imgname = intent.getStringExtra("imgname");
		
		likekey = name;
		
		dbHelper = new DBManager(this); 
		
		// Must come before any getDatabase() call below; the matching closeDatabase() follows the
		// last query.
		dbHelper.openDatabase();
		
		maintitle=(TextView)findViewById(R.id.title);
		
		maintitle.setText(name);
		
		//图片
		img = (ImageView) findViewById(R.id.image);

		// Reads the static int field of R.drawable named imgname; for a static field getInt
		// ignores its argument. A missing name or a null imgname throws, is caught and logged, and
		// the image view keeps its layout background.
		Class drawable = R.drawable.class;
		try {
			Field field = drawable.getField(imgname);
			int r_id = field.getInt(field.getName());
			img.setBackgroundResource(r_id);
		} catch (Exception e) {
			Log.i("ERROR", "PICTURE NOT　FOUND！");
		} 
		round=(TextView)findViewById(R.id.round);
		
		goal=(TextView)findViewById(R.id.goal);
		
		stype=(TextView)findViewById(R.id.stype);
		
		time=(TextView)findViewById(R.id.time);
	
		space=(TextView)findViewById(R.id.space);
		
		house=(TextView)findViewById(R.id.house);
		
		level=(TextView)findViewById(R.id.level);
		
		time1=(TextView)findViewById(R.id.time1);
		
		source=(TextView)findViewById(R.id.source);
		
		upsource=(TextView)findViewById(R.id.upsource);
		
		uptime=(TextView)findViewById(R.id.uptime);
		
		syslevel=(TextView)findViewById(R.id.syslevel);
		
		blood=(TextView)findViewById(R.id.blood);
		
		upspeed=(TextView)findViewById(R.id.upspeed);
		
		care=(TextView)findViewById(R.id.care);
		
		careper=(TextView)findViewById(R.id.careper);
		
		totalhurt=(TextView)findViewById(R.id.totalhurt);
		
		hurt=(TextView)findViewById(R.id.hurt);
		
		hurtadd=(TextView)findViewById(R.id.hurtadd);
		
		addspeed=(TextView)findViewById(R.id.addspeed);
		
		// A matching row must exist: the getString calls read whatever row moveToNext lands on,
		// and there is no check of its result.
		sql = "select * from fashu_single where name = ?";
		
		cursor = dbHelper.getDatabase().rawQuery(sql, new String[] { String.valueOf(name) });
		
		cursor.moveToNext();
		
		round.setText(cursor.getString(cursor.getColumnIndex("round")));
		
		goal.setText(cursor.getString(cursor.getColumnIndex("goal")));
		
		stype.setText(cursor.getString(cursor.getColumnIndex("stype")));
		
		time.setText(cursor.getString(cursor.getColumnIndex("time")));
		
		space.setText(cursor.getString(cursor.getColumnIndex("space")));
		
		house.setText(cursor.getString(cursor.getColumnIndex("house")));
		
		cursor.close();
		
		// Level 1 is shown first, which is why level01 is the button highlighted further down.
		sql = "select * from fashu_more where name = ? and level = '1'";
		
		cursor = dbHelper.getDatabase().rawQuery(sql, new String[] { String.valueOf(name) });
		
		cursor.moveToNext();
		
		level.setText(cursor.getString(cursor.getColumnIndex("level")));
		
		time1.setText(cursor.getString(cursor.getColumnIndex("time")));
		
		source.setText(cursor.getString(cursor.getColumnIndex("source")));
		
		upsource.setText(cursor.getString(cursor.getColumnIndex("upsource")));
		
		uptime.setText(cursor.getString(cursor.getColumnIndex("uptime")));
		
		syslevel.setText(cursor.getString(cursor.getColumnIndex("syslevel")));
		
		blood.setText(cursor.getString(cursor.getColumnIndex("blood")));
		
		upspeed.setText(cursor.getString(cursor.getColumnIndex("upspeed")));
		
		care.setText(cursor.getString(cursor.getColumnIndex("care")));
		
		careper.setText(cursor.getString(cursor.getColumnIndex("careper")));
		
		totalhurt.setText(cursor.getString(cursor.getColumnIndex("totalhurt")));
		
		hurt.setText(cursor.getString(cursor.getColumnIndex("hurt")));
		
		hurtadd.setText(cursor.getString(cursor.getColumnIndex("hurtadd")));
		
		addspeed.setText(cursor.getString(cursor.getColumnIndex("addspeed")));
		
		cursor.close();
		
		/**
		 * 等级分割
		 * */
		
		sql = "select * from fashu_more where name = ? ";
		
		// Only the row count is needed here; with five rows for the name, count becomes 5.
		cursor = dbHelper.getDatabase().rawQuery(sql, new String[] { String.valueOf(name) });
		
		count = cursor.getCount();
		
		cursor.close();
		
		level01 = (Button) findViewById(R.id.level01);
		
		level02 = (Button) findViewById(R.id.level02);
		
		level03 = (Button) findViewById(R.id.level03);
		
		level04 = (Button) findViewById(R.id.level04);
		
		level05 = (Button) findViewById(R.id.level05);
		
		level06 = (Button) findViewById(R.id.level06);
		
		level07 = (Button) findViewById(R.id.level07);
		
		level08 = (Button) findViewById(R.id.level08);
		
		level09 = (Button) findViewById(R.id.level09);
		
		level10 = (Button) findViewById(R.id.level10);
		
		level11 = (Button) findViewById(R.id.level11);
		
		level12 = (Button) findViewById(R.id.level12);
		
		// Marks level 1 as selected to match the level-1 data already shown; the other buttons
		// keep their layout background.
		level01.setBackgroundResource(R.drawable.roundshape04);
		
		// Each button's label text must parse as an integer. With count 5, the buttons labelled 6
		// through 12 are hidden. level01 and level02 are not checked, so they stay visible even
		// when fewer rows exist.
		if(Integer.parseInt(level03.getText().toString()) > count)
		{
			level03.setVisibility(View.GONE);
		}
		
		if(Integer.parseInt(level04.getText().toString()) > count)
		{
			level04.setVisibility(View.GONE);
		}
		
		if(Integer.parseInt(level05.getText().toString()) > count)
		{
			level05.setVisibility(View.GONE);
		}
		
		if(Integer.parseInt(level06.getText().toString()) > count)
		{
			level06.setVisibility(View.GONE);
		}
		
		if(Integer.parseInt(level07.getText().toString()) > count)
		{
			level07.setVisibility(View.GONE);
		}
		
		if(Integer.parseInt(level08.getText().toString()) > count)
		{
			level08.setVisibility(View.GONE);
		}
		if(Integer.parseInt(level09.getText().toString()) > count)
		{
			level09.setVisibility(View.GONE);
		}
		if(Integer.parseInt(level10.getText().toString()) > count)
		{
			level10.setVisibility(View.GONE);
		}
		if(Integer.parseInt(level11.getText().toString()) > count)
		{
			level11.setVisibility(View.GONE);
		}
		if(Integer.parseInt(level12.getText().toString()) > count)
		{
			level12.setVisibility(View.GONE);
		}
		Log.i("count",""+count);

		// All queries in onCreate are done; clickHandle reopens the database for its own query.
		dbHelper.closeDatabase();
		
		// Runs on its own thread and does not need the database, so it is started after the
		// database is closed.
		initLikeThread();
		
	}

	
	//等级orz
	public void clickHandle(View v) {
		// Reopened because onCreate closed it; closed again at the end of this method.
		dbHelper.openDatabase();
		
		//图片
		img = (ImageView) findViewById(R.id.image);
		Class drawable = R.drawable.class;
		
		// Reset to the base name before the switch appends the level number for this click.
		imgname1 = imgname;

		int vid = v.getId();
		
		// Resets every level button to the unselected shape first, so after the switch only the
		// tapped button carries roundshape04.
		setBackground(v);
		
		// Each case sets the query for its level, highlights its button and appends its number to
		// the image name. Tapping level03, for example, queries level '3' and looks up imgname
		// plus "3".
		switch (vid) {
		
		case R.id.level01:
			
			sql = "select * from fashu_more where name = ? and level = '1'";
			
			level01.setBackgroundResource(R.drawable.roundshape04);
			
			imgname1 = imgname1 + "1";
			
			break;	
		case R.id.level02:
			
			sql = "select * from fashu_more where name = ? and level = '2'";
			
			level02.setBackgroundResource(R.drawable.roundshape04);
			
			imgname1 = imgname1 + "2";
			
			break;
		case R.id.level03:
			
			sql = "select * from fashu_more where name = ? and level = '3'";
			
			level03.setBackgroundResource(R.drawable.roundshape04);
			
			imgname1 = imgname1 + "3";
			
			break;
		case R.id.level04:
			
			sql = "select * from fashu_more where name = ? and level = '4'";
			
			level04.setBackgroundResource(R.drawable.roundshape04);
			
			imgname1 = imgname1 + "4";
			
			break;
		case R.id.level05:
			
			sql = "select * from fashu_more where name = ? and level = '5'";
			
			level05.setBackgroundResource(R.drawable.roundshape04);
			
			imgname1 = imgname1 + "5";
			
			break;
		case R.id.level06:
			
			sql = "select * from fashu_more where name = ? and level = '6'";
			
			level06.setBackgroundResource(R.drawable.roundshape04);
			
			imgname1 = imgname1 + "6";
			
			break;
		case R.id.level07:
			
			sql = "select * from fashu_more where name = ? and level = '7'";
			
			level07.setBackgroundResource(R.drawable.roundshape04);
			
			imgname1 = imgname1 + "7";
			
			break;
		case R.id.level08:
			
			sql = "select * from fashu_more where name = ? and level = '8'";
			
			level08.setBackgroundResource(R.drawable.roundshape04);
			
			imgname1 = imgname1 + "8";
			
			break;
		case R.id.level09:
			
			sql = "select * from fashu_more where name = ? and level = '9'";
			
			level09.setBackgroundResource(R.drawable.roundshape04);
			
			imgname1 = imgname1 + "9";
			
			break;
		case R.id.level10:
			
			sql = "select * from fashu_more where name = ? and level = '10'";
			
			level10.setBackgroundResource(R.drawable.roundshape04);
			
			imgname1 = imgname1 + "10";
			
			break;
		case R.id.level11:
			
			sql = "select * from fashu_more where name = ? and level = '11'";
			
			level11.setBackgroundResource(R.drawable.roundshape04);
			
			imgname1 = imgname1 + "11";
			
			break;
		case R.id.level12:
			
			sql = "select * from fashu_more where name = ? and level = '12'";
			
			level12.setBackgroundResource(R.drawable.roundshape04);
			
			imgname1 = imgname1 + "12";
			
			break;
		// For any other view, sql keeps its previous query and imgname1 stays the bare base name.
		default:
			break;

		}
		
		// Same reflective lookup as in onCreate; if no drawable has this name, the message is
		// logged and the previous image stays.
		try {
			Field field = drawable.getField(imgname1);
			int r_id = field.getInt(field.getName());
			img.setBackgroundResource(r_id);
		} catch (Exception e) {
			Log.i("ERROR", "PICTURE NOT　FOUND！");
		} 
		
		// The row for the chosen level must exist, since the fields are read without checking
		// moveToNext; levels are matched as text such as '10'.
		cursor = dbHelper.getDatabase().rawQuery(sql, new String[] { String.valueOf(name) });
		
		cursor.moveToNext();
		
		level.setText(cursor.getString(cursor.getColumnIndex("level")));
		
		time1.setText(cursor.getString(cursor.getColumnIndex("time")));
		
		source.setText(cursor.getString(cursor.getColumnIndex("source")));
		
		upsource.setText(cursor.getString(cursor.getColumnIndex("upsource")));
		
		uptime.setText(cursor.getString(cursor.getColumnIndex("uptime")));
		
		syslevel.setText(cursor.getString(cursor.getColumnIndex("syslevel")));
		
		blood.setText(cursor.getString(cursor.getColumnIndex("blood")));
		
		upspeed.setText(cursor.getString(cursor.getColumnIndex("upspeed")));
		
		care.setText(cursor.getString(cursor.getColumnIndex("care")));
		
		careper.setText(cursor.getString(cursor.getColumnIndex("careper")));
		
		totalhurt.setText(cursor.getString(cursor.getColumnIndex("totalhurt")));
		
		hurt.setText(cursor.getString(cursor.getColumnIndex("hurt")));
		
		hurtadd.setText(cursor.getString(cursor.getColumnIndex("hurtadd")));
		
		addspeed.setText(cursor.getString(cursor.getColumnIndex("addspeed")));
		
		cursor.close();

		dbHelper.closeDatabase();
		
	}
		
	// 所有等级按钮恢复未选中背景
	private void setBackground(View v) {
		// Looks up all twelve buttons again and sets roundshape03 on each, hidden ones included;
		// the loop from 0 to 11 covers every array entry.
		level01 = (Button) findViewById(R.id.level01);
		
		level02 = (Button) findViewById(R.id.level02);
		
		level03 = (Button) findViewById(R.id.level03);
		
		level04 = (Button) findViewById(R.id.level04);
		
		level05 = (Button) findViewById(R.id.level05);
		
		level06 = (Button) findViewById(R.id.level06);
		
		level07 = (Button) findViewById(R.id.level07);
		
		level08 = (Button) findViewById(R.id.level08);
		
		level09 = (Button) findViewById(R.id.level09);
		
		level10 = (Button) findViewById(R.id.level10);
		
		level11 = (Button) findViewById(R.id.level11);
		
		level12 = (Button) findViewById(R.id.level12);
		
		Button[] allBtn={level01,level02,level03,level04,level05,level06,level07,level08,level09,level10,level11,level12};
		
		for(int i = 0;i<=11;i++)
		{	
			Log.i("btn",""+allBtn[i]);
			allBtn[i].setBackgroundResource(R.drawable.roundshape03);
		}
		
		
	}	
	
	/**
	 * 点赞部分
	 * */
	public void initLikeThread() {
		
		// The social entity is set up off the main thread. gsmcontroller is assigned here, and
		// likehandler uses it.
		new Thread() {
			public void run() {
				try {				
					
					// likekey equals the entry name at this point, so the like and comment counts
					// belong to this entry.
					gsmcontroller = UMServiceFactory.getUMSocialService(likekey);
					
					// The counts and like status are read only after the entity has loaded, inside
					// this listener.
					gsmcontroller.initEntity(Activity_Dialog_fs_content1.this, new SocializeListeners.SocializeClientListener() {
						
						public void onStart() {
			
						}

						public void onComplete(int status, SocializeEntity entity) {
							
							// Only a 200 status updates the views and mystatus; any other status
							// leaves the layout defaults and mystatus false.
							if (status == 200) {
								
								likeStatus = gsmcontroller.getEntity().getLikeStatus();
								
								likecount = gsmcontroller.getEntity().getLikeCount();
								
								ulikenumber=(TextView)findViewById(R.id.ulikecount);
								
								likebutton=(Button)findViewById(R.id.ulike);
								
								commentcount = gsmcontroller.getEntity().getCommentCount();
								
								// The comment total is shown as the label of the comment button,
								// as "当前已有N条评论".
								ucommentnumber=(Button)findViewById(R.id.ucommentnumber);
								
								ucommentnumber.setText("当前已有"+commentcount+"条评论");
								
								// LIKE sets the liked icon and mystatus true; any other status
								// sets the unliked icon and false. Both branches show the same
								// count.
								if (likeStatus == LIKESTATUS.LIKE) {
									
									likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_like);
									
									ulikenumber.setText(""+likecount);
									
									mystatus=true;
								}
								else
								{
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
	 * Toggles the user's like: when mystatus is true it posts an unlike, otherwise a like. If
	 * initLikeThread has not yet assigned gsmcontroller, the call throws, the exception is printed
	 * and nothing changes.
	 */
	public void likehandler(View v) {
	
		new Thread() {
			public void run() {
				try {			
					if(mystatus)
	
					{
					
					
						gsmcontroller.postUnLike(Activity_Dialog_fs_content1.this, new SocializeListeners.SocializeClientListener() {
							
							public void onStart() {
								
							}
		
							public void onComplete(int status, SocializeEntity entity) {
		
								// On success mystatus flips to false and the count is re-read from
								// the entity rather than decremented locally, then the icon
								// switches to unliked.
								if (status == 200) {
									
									Toast.makeText(Activity_Dialog_fs_content1.this, "赞-1.", Toast.LENGTH_SHORT).show();
									
									Log.i("status1", "===" + status);				
									
									mystatus=false;
									
									likecount = gsmcontroller.getEntity().getLikeCount();
									
									likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
									
									ulikenumber.setText(""+likecount);
	
								} else {
									
									// On failure mystatus, the icon and the count stay as they
									// were, so the next tap tries the unlike again.
									Toast.makeText(Activity_Dialog_fs_content1.this, "取消失败T_T", Toast.LENGTH_SHORT).show();
									
									Log.i("status2", "===" + status);
		
								}
		
							}
		
						});
		
					} 
					
					else
					
					{
		
						gsmcontroller.postLike(Activity_Dialog_fs_content1.this, new SocializeListeners.SocializeClientListener() {
							
							public void onStart() {

							}
							
		
							public void onComplete(int status, SocializeEntity entity) {
		
								// On success mystatus flips to true, the count is re-read from the
								// entity and the icon switches to liked; any other status only
								// shows a toast and logs it.
								if (status == 200) {
									
		
									Toast.makeText(Activity_Dialog_fs_content1.this, "赞+1", Toast.LENGTH_SHORT).show();
		
									Log.i("status3", "===" + status);	
									
									mystatus=true;
									
									likecount = gsmcontroller.getEntity().getLikeCount();
									
									likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_like);
									
									ulikenumber.setText(""+likecount);
									
								} else {
		
									Toast.makeText(Activity_Dialog_fs_content1.this, "没赞成功T_T", Toast.LENGTH_SHORT).show();			
									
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
	
	/**
	 * Opens the comment list with "key" set to the entry name, the same key the social entity
	 * uses.
	 */
	public void CommentHandle(View v){
		
		Intent intent = new Intent();
		
		intent.putExtra("key", name);
		
		intent.setClass(Activity_Dialog_fs_content1.this, comment_MainList.class);
		
		startActivity(intent);
		
	}

}
