/*
 * Shows the details of one entry named by the "name" intent extra and lets the user step through
 * up to twelve levels of it, with like and comment counts from the Umeng social SDK. onCreate
 * opens the local database through DBManager, fills the fixed fields from fashu_detail and the
 * level fields from the level-1 row of fashu_more, then hides level buttons beyond the number of
 * rows. clickHandle reloads the level fields and image for the pressed level button.
 * initLikeThread loads the like state on a background thread, and likehandler reads that state to
 * choose between like and unlike. The entry name is the shared key: it is the query parameter, the
 * social entity key and the extra passed to the comment list.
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

public class Activity_Dialog_fs_content extends Activity {

	TextView radom;
	TextView number;
	TextView mdspan;
	TextView time;

	TextView maketime;
	TextView fashulevel;
	TextView carnumber;
	TextView attackspan;

	TextView attacknumber;
	TextView level;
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
	TextView maintitle;
 
	TextView ulikenumber;
	
	Button ucommentnumber;

	Button back;
	Button home;
	Button likebutton;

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
	Button level11;
	Button level12;

	ImageView img;	
	public DBManager dbHelper;
	Cursor cursor;
	
	Drawable drawable;
	private String title;
	private String content;
	
	int vvid;
	int cataid = 1;
	int likecount = 0;
	/**
	 * Replaced by the entry name in onCreate, so each entry gets its own social entity and like
	 * count.
	 */
	String likekey = "ar_btn1";
	int commentcount = 0;
	/**
	 * Number of fashu_more rows for this name; onCreate compares it with each level button's label
	 * to decide visibility.
	 */
	int count=0;
	/**
	 * Reused by every query; in clickHandle the switch sets it to the pressed level's query before
	 * the cursor runs it.
	 */
	String sql;
	String sql1;
	String name="hello";
	String[] tmp=new String[10];
	/**
	 * Base drawable field name from the intent; imgname1 is built from it by appending the chosen
	 * level number.
	 */
	String imgname;
	String imgname1;
	/**
	 * True when the current user has liked this entry. initLikeThread sets it, and each successful
	 * post in likehandler flips it.
	 */
	boolean mystatus;
	/**
	 * Assigned only inside initLikeThread's background thread, so it stays null until that thread
	 * has run.
	 */
	UMSocialService gsmcontroller;
	LIKESTATUS likeStatus;
	TextView gstv;	

	@SuppressLint("NewApi")

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fs_content);
		likebutton = (Button) findViewById(R.id.ulike);
		ulikenumber = (TextView) findViewById(R.id.ulikecount);

		back = (Button) findViewById(R.id.back);
		home = (Button) findViewById(R.id.home);
	
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		home.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Activity_Dialog_fs_content.this, MainFrame.class);
				startActivity(intent);
				finish();
			}
		});
		
		Intent intent = getIntent();
		// String.valueOf in the queries below turns a missing extra into the text "null" rather
		// than passing null to rawQuery.
		name = intent.getStringExtra("name");
		imgname = intent.getStringExtra("imgname");
		likekey = name;
		dbHelper = new DBManager(this); 
		// The database stays open from here until closeDatabase near the end of onCreate; every
		// query in between depends on it.
		dbHelper.openDatabase();
				
		maintitle =(TextView)findViewById(R.id.title);
		maintitle.setText(name);
		
		img = (ImageView)findViewById(R.id.image);
		// look up the drawable resource id by its field name
		Class drawable = R.drawable.class;
		Field field;
	    int r_id;
	    try{
	    	// getField finds the public static int on R.drawable, and getInt ignores its argument
	    	// because the field is static. For example, imgname "abc" resolves R.drawable.abc; an
	    	// unknown name throws, is logged, and the layout's own background stays.
	    	field = drawable.getField(imgname);
	        r_id = field.getInt(field.getName());
	        img.setBackgroundResource(r_id);
	    }catch(Exception e){
	    	Log.i("ERROR", "PICTURE NOT　FOUND！");
	    }
		
		radom = (TextView)findViewById(R.id.radom);
		number =(TextView)findViewById(R.id.number);
		mdspan =(TextView)findViewById(R.id.mdspan);
		time = (TextView)findViewById(R.id.time);
		
		maketime = (TextView)findViewById(R.id.maketime);
		fashulevel=(TextView)findViewById(R.id.fashulevel);
		carnumber=(TextView)findViewById(R.id.carnumber);
		attackspan=(TextView)findViewById(R.id.attackspan);
		
		attacknumber=(TextView)findViewById(R.id.attacknumber);
		level = (TextView)findViewById(R.id.level);
		time1 = (TextView)findViewById(R.id.time1);
		source = (TextView)findViewById(R.id.source);
		
		upsource = (TextView)findViewById(R.id.upsource);
		uptime = (TextView)findViewById(R.id.uptime);
		syslevel= (TextView)findViewById(R.id.syslevel);
		blood=(TextView)findViewById(R.id.blood);
		
		upspeed=(TextView)findViewById(R.id.upspeed);
		care=(TextView)findViewById(R.id.care);
		careper=(TextView)findViewById(R.id.careper);
		totalhurt=(TextView)findViewById(R.id.totalhurt);
		
		hurt=(TextView)findViewById(R.id.hurt);
		hurtadd=(TextView)findViewById(R.id.hurtadd);
		addspeed=(TextView)findViewById(R.id.addspeed);
		
		sql = "select * from fashu_detail where name = ?";
		cursor = dbHelper.getDatabase().rawQuery(sql, new String[]{String.valueOf(name)});
		// Moves to the first matching row; the reads below assume at least one row exists, and any
		// further rows are ignored.
		cursor.moveToNext();

		radom.setText(cursor.getString(cursor.getColumnIndex("radom")));
		number.setText(cursor.getString(cursor.getColumnIndex("number")));
		mdspan.setText(cursor.getString(cursor.getColumnIndex("mdspan")));
		time.setText(cursor.getString(cursor.getColumnIndex("time")));
		
		maketime.setText(cursor.getString(cursor.getColumnIndex("maketime")));
		fashulevel.setText(cursor.getString(cursor.getColumnIndex("fashulevel")));
		carnumber.setText(cursor.getString(cursor.getColumnIndex("carnumber")));
		attackspan.setText(cursor.getString(cursor.getColumnIndex("attackspan")));
		
		attacknumber.setText(cursor.getString(cursor.getColumnIndex("attacknumber")));
		// Closed before the same cursor variable is reused for the next query.
		cursor.close();
		
		// The level is matched as the text '1', the same form clickHandle uses for '1' through
		// '12'.
		sql = "select * from fashu_more where name = ? and level = '1'";
		cursor = dbHelper.getDatabase().rawQuery(sql, new String[]{String.valueOf(name)});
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

		sql = "select * from fashu_more where name = ? ";
		cursor = dbHelper.getDatabase().rawQuery(sql, new String[]{String.valueOf(name)});
		// Only the row count is needed here. For example, 7 rows for this name means seven levels
		// exist.
		count = cursor.getCount();
		cursor.close();
		
		level01 = (Button)findViewById(R.id.level01);
		level02 = (Button)findViewById(R.id.level02);
		level03 = (Button)findViewById(R.id.level03);
		level04 = (Button)findViewById(R.id.level04);
		level05 = (Button)findViewById(R.id.level05);
		level06 = (Button)findViewById(R.id.level06);
		level07 = (Button)findViewById(R.id.level07);
		level08 = (Button)findViewById(R.id.level08);
		level09 = (Button)findViewById(R.id.level09);
		level10 = (Button)findViewById(R.id.level10);
		level11 = (Button)findViewById(R.id.level11);
		level12 = (Button)findViewById(R.id.level12);

		// Level 1 is highlighted because its row is what the fields above show.
		level01.setBackgroundResource(R.drawable.roundshape04);
		// Each button's label text is parsed as an integer, so labels must be plain numbers. The
		// first two buttons are never checked and stay visible. With count 5, the buttons labelled
		// 6 to 12 are hidden.
		if(Integer.parseInt(level03.getText().toString()) > count)level03.setVisibility(View.GONE);
		if(Integer.parseInt(level04.getText().toString()) > count)level04.setVisibility(View.GONE);
		if(Integer.parseInt(level05.getText().toString()) > count)level05.setVisibility(View.GONE);
		if(Integer.parseInt(level06.getText().toString()) > count)level06.setVisibility(View.GONE);
		if(Integer.parseInt(level07.getText().toString()) > count)level07.setVisibility(View.GONE);
		if(Integer.parseInt(level08.getText().toString()) > count)level08.setVisibility(View.GONE);
		if(Integer.parseInt(level09.getText().toString()) > count)level09.setVisibility(View.GONE);
		if(Integer.parseInt(level10.getText().toString()) > count)level10.setVisibility(View.GONE);
		if(Integer.parseInt(level11.getText().toString()) > count)level11.setVisibility(View.GONE);
		if(Integer.parseInt(level12.getText().toString()) > count)level12.setVisibility(View.GONE);

		Log.i("count",""+count);
		
		// The database is closed before the like thread starts; initLikeThread only uses the
		// social service.
		dbHelper.closeDatabase();
		initLikeThread(); 
	}

	/**
	 * Click handler taking the pressed level button. It reopens the database, resets every button
	 * background, highlights the pressed one, builds that level's query and image name, then loads
	 * the image and the row into the level fields before closing the database again.
	 */
	public void clickHandle(View v){

		dbHelper.openDatabase();
		img = (ImageView)findViewById(R.id.image);
		Class drawable = R.drawable.class;
		Field field;
	    int r_id;
	    
	    // Reset to the base name on each click so level suffixes don't pile up: base "abc" and
	    // level 3 give "abc3", not "abc23" after an earlier level 2.
	    imgname1 = imgname;
	    
	    // Run before the switch so every other button returns to the plain shape and only the
	    // pressed one ends up highlighted.
	    setBackground(v);
		// If the view's id matches no case, sql keeps the previous query and imgname1 stays the
		// bare base name.
		switch(v.getId()){
		case R.id.level01:
			sql = "select * from fashu_more where name = ? and level = '1'";
			level01.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1+"1";
			break;
		case R.id.level02:
			sql = "select * from fashu_more where name = ? and level = '2'";
			level02.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1+"2";
			break;
		case R.id.level03:
			sql = "select * from fashu_more where name = ? and level = '3'";
			level03.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1+"3";
			break;
		case R.id.level04:
			sql = "select * from fashu_more where name = ? and level = '4'";
			level04.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1+"4";
			break;
		case R.id.level05:
			sql = "select * from fashu_more where name = ? and level = '5'";
			level05.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1+"5";
			break;
		case R.id.level06:
			sql = "select * from fashu_more where name = ? and level = '6'";
			level06.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1+"6";
			break;
		case R.id.level07:
			sql = "select * from fashu_more where name = ? and level = '7'";
			level07.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1+"7";
			break;
		case R.id.level08:
			sql = "select * from fashu_more where name = ? and level = '8'";
			level08.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1+"8";
			break;
		case R.id.level09:
			sql = "select * from fashu_more where name = ? and level = '9'";
			level09.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1+"9";
			break;
		case R.id.level10:
			sql = "select * from fashu_more where name = ? and level = '10'";
			level10.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1+"10";
			break;
		case R.id.level11:
			sql = "select * from fashu_more where name = ? and level = '11'";
			level11.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1+"11";
			break;
		case R.id.level12:
			sql = "select * from fashu_more where name = ? and level = '12'";
			level12.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1+"12";
			break;
		}
		
	    // Same reflection lookup as in onCreate; a missing level image is only logged and the
	    // previous background stays.
	    try{
	    	field = drawable.getField(imgname1);
	        r_id = field.getInt(field.getName());
	        img.setBackgroundResource(r_id);
	    }catch(Exception e){
	    	Log.i("ERROR", "PICTURE NOT　FOUND！");
	    }
		
		cursor = dbHelper.getDatabase().rawQuery(sql, new String[]{String.valueOf(name)});
		// As in onCreate, the reads assume the chosen level has a row for this name.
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
	
	private  void setBackground(View v)   
    {  
		// The buttons are looked up again by id, so this works on its own without relying on the
		// fields set in onCreate.
		level01 = (Button)findViewById(R.id.level01);
		level02 = (Button)findViewById(R.id.level02);
		level03 = (Button)findViewById(R.id.level03);
		level04 = (Button)findViewById(R.id.level04);
		level05 = (Button)findViewById(R.id.level05);
		level06 = (Button)findViewById(R.id.level06);
		level07 = (Button)findViewById(R.id.level07);
		level08 = (Button)findViewById(R.id.level08);
		level09 = (Button)findViewById(R.id.level09);
		level10 = (Button)findViewById(R.id.level10);
		level11 = (Button)findViewById(R.id.level11);
		level12 = (Button)findViewById(R.id.level12);
		
		// Twelve buttons in label order; the loop's bound of 11 covers every index of this array.
		Button[] allBtn = {level01,level02,level03,level04,level05,level06,level07,level08,level09,level10,level11,level12};
		 
        for(int i=0;i<=11;i++){
        	Log.i("btn",""+allBtn[i]);
        	allBtn[i].setBackgroundResource(R.drawable.roundshape03);
        }

    } 

	/**
	 * Starts a background thread that gets the social service for likekey and loads its entity. On
	 * status 200 the callback copies the like status, like count and comment count into fields and
	 * views. mystatus decides the next action in likehandler.
	 */
	public void initLikeThread() {
		new Thread() {

			public void run() {
				try {
					gsmcontroller = UMServiceFactory
							.getUMSocialService(likekey);
					gsmcontroller.initEntity(Activity_Dialog_fs_content.this,
							new SocializeListeners.SocializeClientListener() {

								public void onStart() {
								}

								public void onComplete(int status,
										SocializeEntity entity) {
									// On any other status, mystatus stays false, the counts stay
									// 0, and the like views keep what the layout shows.
									if (status == 200) {
										likeStatus = gsmcontroller.getEntity()
												.getLikeStatus();
										likecount = gsmcontroller.getEntity()
												.getLikeCount();							
										ulikenumber=(TextView)findViewById(R.id.ulikecount);
										likebutton=(Button)findViewById(R.id.ulike);	
										
										commentcount = gsmcontroller.getEntity().getCommentCount();
										ucommentnumber=(Button)findViewById(R.id.ucommentnumber);
										// The label embeds commentcount, so 3 comments show the
										// number 3 inside the fixed text.
										ucommentnumber.setText("当前已有"+commentcount+"条评论");
										
										// The button image and mystatus both follow the server's
										// like state, so the first tap of likehandler does the
										// opposite of this state.
										if (likeStatus == LIKESTATUS.LIKE) {
											likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_like);
											ulikenumber.setText(""+likecount);
											mystatus = true;
										} else {
											likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
											ulikenumber.setText(""+likecount);
											mystatus = false;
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
	 * Toggles the current user's like on a background thread: when mystatus is true it posts an
	 * unlike, otherwise a like. If it runs before initLikeThread has set gsmcontroller, the
	 * resulting NullPointerException is caught and only its stack trace is printed.
	 */
	public void likehandler(View v) {
		new Thread() {
			public void run() {
				try{
					if (mystatus) {
						gsmcontroller.postUnLike(Activity_Dialog_fs_content.this,
							new SocializeListeners.SocializeClientListener() {

								public void onStart() {
								}

								public void onComplete(int status, SocializeEntity entity) {
									if (status == 200) {
										Toast.makeText(Activity_Dialog_fs_content.this, "赞-1.", Toast.LENGTH_SHORT).show();
										Log.i("status1", "==="+status );
										mystatus = false;
										// The count is re-read from the entity after the post, not
										// computed locally, so it matches what the SDK holds.
										likecount = gsmcontroller.getEntity().getLikeCount();
										likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
										ulikenumber.setText(""+likecount);
									} else {
										Toast.makeText(Activity_Dialog_fs_content.this, "取消失败T_T", Toast.LENGTH_SHORT).show();
										Log.i("status2", "==="+status );
									}
								}

							});
					} else {
						gsmcontroller.postLike(Activity_Dialog_fs_content.this,
							new SocializeListeners.SocializeClientListener() {

								public void onStart() {
								}

								public void onComplete(int status, SocializeEntity entity) {
									if (status == 200) {
										Toast.makeText(Activity_Dialog_fs_content.this, "赞+1",Toast.LENGTH_SHORT).show();
										Log.i("status3", "==="+status );
											mystatus = true;
											// Re-read from the entity, as in the unlike branch,
											// rather than incremented here.
											likecount = gsmcontroller.getEntity().getLikeCount();
											likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_like);
											ulikenumber.setText(""+likecount);
									} else {
											Toast.makeText(Activity_Dialog_fs_content.this, "没赞成功T_T",Toast.LENGTH_SHORT).show();
											Log.i("status4", "==="+status );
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
	 * Opens the comment list for this entry, passing the entry name as the "key" extra. This is
	 * the same name used as the social entity key.
	 */
	public void CommentHandle(View v)  
    {   
		Intent intent = new Intent();
		intent.putExtra("key",name);
		intent.setClass(Activity_Dialog_fs_content.this, comment_MainList.class);
		startActivity(intent);
    }
	
}
