/*
 * Shows the detail screen for one name. It reads the name and an image name from the launching
 * Intent, sets the title, and looks up the drawable by reflection. It then fills ten number views
 * and two groups of stat views from three queries against the database that DBManager opens. Once
 * the database is closed, initLikeThread loads like and comment counts for that name from the
 * social SDK on a background thread. likehandler toggles the like using the mystatus flag that
 * this load sets. moreHandle opens the per-level list screen, and CommentHandle opens the comment
 * list keyed by the same name.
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
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;

import java.lang.reflect.Field;

public class Activity_Dialog_fy_content_dyzt extends Activity {

	public DBManager dbHelper;
	Cursor cursor;
	String sql;
	String sql1;
	int vvid;
	Button back;
	Button home;

	ImageView img;
	TextView maintitle;
	TextView fynum01, fynum02, fynum03, fynum04, fynum05, fynum06, fynum07,
			fynum08, fynum09, fynum10, shecheng, gjsd, shlx, gjdw, zdmj, gjcs,
			yxgj, level, inithurt, twohurt, fivehurt, life, fee, createsource,
			uptime, house;

	TextView gstv;
	/** 图片名称 */
	String imgname, imgname1;

	/** 选中图片 */
	Drawable drawable;

	TextView txiv, ulikenumber, mmsh, mcsh,sxzy,smz,sxdj,hdjy,color,sjsj;

	/** 赞-UMSocialService引用 */
	UMSocialService gsmcontroller;

	/** 文章对应的类型 */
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

	int count = 0;

	String name = "hello";
	/**
	 * Filled in row order by the singlelevel query and shown one slot per fynum view, so that
	 * query is expected to yield at most ten rows; any slot not filled stays null.
	 */
	String[] tmp = new String[10];
	private String content;
	private String title;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fy_content_dyzt);
		likebutton = (Button) findViewById(R.id.ulike);
		ulikenumber = (TextView) findViewById(R.id.ulikecount);

		back = (Button) findViewById(R.id.back);
		home = (Button) findViewById(R.id.home);
		
		// Back only finishes this screen and returns to whatever launched it.
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Activity_Dialog_fy_content_dyzt.this.finish();
			}
		});
		
		// Finishing after starting MainFrame keeps this screen off the back stack.
		home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Activity_Dialog_fy_content_dyzt.this, MainFrame.class);
				startActivity(intent);
				finish();
			}
		});
		
		
		 Intent intent = getIntent();
		 name = intent.getStringExtra("name");
		 imgname = intent.getStringExtra("imgname");
		 
		 // The social entity is keyed by the display name, so every screen opened with the same
		 // name shares its likes, and CommentHandle passes this same key on.
		 likekey = name;
		 Log.i("likekey", ""+likekey);
		
				
		// The database stays open for the three queries below and is closed before the like thread
		// starts.
		dbHelper = new DBManager(this);
		dbHelper.openDatabase();
		
		maintitle = (TextView) findViewById(R.id.title);
		maintitle.setText(name);

		img = (ImageView) findViewById(R.id.image);
		// The image name is resolved as a static field of R.drawable. getInt ignores its argument
		// for a static field. A name that matches no field only logs, and the image view keeps no
		// background.
		Class<R.drawable> res = R.drawable.class; // R.drawable类名
		
		 //通过name动态得到资源ID
		 try {
		 Field field = res.getField(imgname);
		 int r_id = field.getInt(field.getName());
		 img.setBackgroundResource(r_id);
		 } catch (Exception e) {
		 Log.i("ERROR", "PICTURE NOT　FOUND！");
		 }
		

		 Log.i("name---","=="+name);

		sql = "select number from singlelevel where name = ?";

		// Each matching row's number column goes into tmp in cursor order; with no matching rows
		// all ten views get null text.
		cursor = dbHelper.getDatabase().rawQuery(sql, new String[] { String.valueOf(name) });
		int i = 0;
		while (cursor.moveToNext()) {
			tmp[i] = cursor.getString(cursor.getColumnIndex("number"));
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
		shecheng = (TextView) findViewById(R.id.shecheng);
		gjsd = (TextView) findViewById(R.id.gjsd);
		shlx = (TextView) findViewById(R.id.shlx);
		gjdw = (TextView) findViewById(R.id.gjdw);
		zdmj = (TextView) findViewById(R.id.zdmj);
		gjcs = (TextView) findViewById(R.id.gjcs);
		yxgj = (TextView) findViewById(R.id.yxgj);
		level = (TextView) findViewById(R.id.level);
		inithurt = (TextView) findViewById(R.id.inithurt);
		twohurt = (TextView) findViewById(R.id.twohurt);
		fivehurt = (TextView) findViewById(R.id.fivehurt);
		life = (TextView) findViewById(R.id.life);
		fee = (TextView) findViewById(R.id.fee);
		createsource = (TextView) findViewById(R.id.createsource);
		uptime = (TextView) findViewById(R.id.uptime);
		house = (TextView) findViewById(R.id.house);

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

		// Only the first matching row is read, so a singledetail row must exist for the name
		// before the getString calls run.
		sql = "select * from singledetail where name = ?";
		cursor = dbHelper.getDatabase().rawQuery(sql, new String[] { String.valueOf(name) });
		cursor.moveToNext();
		shecheng.setText(cursor.getString(cursor.getColumnIndex("range")));
		gjsd.setText(cursor.getString(cursor.getColumnIndex("aspeed")));
		shlx.setText(cursor.getString(cursor.getColumnIndex("astyle")));
		gjdw.setText(cursor.getString(cursor.getColumnIndex("aunit")));
		zdmj.setText(cursor.getString(cursor.getColumnIndex("area")));
		gjcs.setText(cursor.getString(cursor.getColumnIndex("anumber")));
		yxgj.setText(cursor.getString(cursor.getColumnIndex("fattack")));
		cursor.close();

		// The level is fixed to '1' here; the full set of levels is shown by the list screen that
		// moreHandle opens.
		sql = "select * from dietower where name = ? and level = '1'";
		Log.i("sql", ""+sql);
		cursor = dbHelper.getDatabase().rawQuery(sql, new String[] { String.valueOf(name) });
		cursor.moveToNext();
		
		level.setText(cursor.getString(cursor.getColumnIndex("level")));
		inithurt.setText(cursor.getString(cursor.getColumnIndex("inithurt")));
		twohurt.setText(cursor.getString(cursor.getColumnIndex("twohurt")));
		fivehurt.setText(cursor.getString(cursor.getColumnIndex("fivehurt")));
		life.setText(cursor.getString(cursor.getColumnIndex("life")));
		fee.setText(cursor.getString(cursor.getColumnIndex("fee")));
		createsource.setText(cursor.getString(cursor.getColumnIndex("createsource")));
		uptime.setText(cursor.getString(cursor.getColumnIndex("uptime")));
		house.setText(cursor.getString(cursor.getColumnIndex("house")));
		cursor.close();

		dbHelper.closeDatabase();

		// Runs after all database work; the SDK calls happen on a new thread so onCreate does not
		// wait on the network.
		initLikeThread();

	}
	
	/**
	 * Passes a fixed name literal rather than this.name, so the list screen queries dietower for
	 * that literal.
	 */
	public void moreHandle(View v){
		Intent intent = new Intent();
		intent.putExtra("name", "地狱之塔");
		intent.setClass(this, Activity_Dialog_fy_content_dyzt_list.class);
		startActivity(intent);
	}
	

	/** 赞初始化 */
	public void initLikeThread() {
		new Thread() {
			public void run() {
				try {
					// Gets the service for likekey and asks it to load the entity; the results
					// arrive in onComplete.
					gsmcontroller = UMServiceFactory.getUMSocialService(likekey);
					gsmcontroller.initEntity(Activity_Dialog_fy_content_dyzt.this,new SocializeClientListener() {
						@Override
						public void onStart() {
						}

						@Override
						public void onComplete(int status, SocializeEntity entity) {
							// Only status 200 updates state. Any other status leaves likecount,
							// commentcount and mystatus at 0, 0 and false, so the first tap on
							// like then posts a like.
							if (status == 200) {
								likeStatus = gsmcontroller.getEntity().getLikeStatus();
								likecount = gsmcontroller.getEntity().getLikeCount();
								ulikenumber = (TextView) findViewById(R.id.ulikecount);
								likebutton = (Button) findViewById(R.id.ulike);

								commentcount = gsmcontroller.getEntity().getCommentCount();
								ucommentnumber = (Button) findViewById(R.id.ucommentnumber);
								ucommentnumber.setText("当前已有" + commentcount + "条评论");

								// The button drawable and mystatus follow the server's like state.
								// For example, LIKE with a count of 5 shows the like drawable and
								// the text "5", and makes the next tap an unlike.
								if (likeStatus == LIKESTATUS.LIKE) {
									likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_like);
									ulikenumber.setText(likecount + "");
									mystatus = true;
								} else {
									likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
									ulikenumber.setText(likecount + "");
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

	/** 赞 */
	public void likehandler(View v) {

		// Toggles on mystatus: true posts an unlike and false posts a like. gsmcontroller is
		// assigned inside initLikeThread's thread, so this depends on that thread having run
		// first.
		new Thread() {
			public void run() {
				try {
					if (mystatus) {
						gsmcontroller.postUnLike(Activity_Dialog_fy_content_dyzt.this,
								new SocializeClientListener() {

									@Override
									public void onStart() {

									}

									@Override
									public void onComplete(int status, SocializeEntity entity) {
										// On success mystatus flips to false and the count is read
										// back from the entity, so the shown number is whatever
										// the entity reports, not a local likecount minus one.
										if (status == 200) {
											// 取消赞获取取消赞后赞的数值
											Toast.makeText(Activity_Dialog_fy_content_dyzt.this, "赞-1.", Toast.LENGTH_SHORT).show();
											Log.i("status1", "===" + status);
											mystatus = false;
											likecount = gsmcontroller.getEntity().getLikeCount();
											likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
											ulikenumber.setText(likecount + "");
										} else {
											Toast.makeText(Activity_Dialog_fy_content_dyzt.this, "取消失败T_T",Toast.LENGTH_SHORT).show();
											Log.i("status2", "===" + status);
										}
									}
								});
					} else {

						gsmcontroller.postLike(Activity_Dialog_fy_content_dyzt.this,
								new SocializeClientListener() {


									@Override
									public void onStart() {
									}

									@Override
									public void onComplete(int status,SocializeEntity entity) {
										// Mirrors the unlike branch. Success sets mystatus to true
										// and shows the entity's count; failure leaves the state
										// as it was, so the next tap retries.
										if (status == 200) {

											// 赞获取赞后赞的数值
											Toast.makeText(Activity_Dialog_fy_content_dyzt.this,"赞+1", Toast.LENGTH_SHORT).show();
											Log.i("status3", "===" + status);
											mystatus = true;
											likecount = gsmcontroller.getEntity().getLikeCount();
											likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_like);
											ulikenumber.setText(likecount + "");
										} else {
											Toast.makeText(Activity_Dialog_fy_content_dyzt.this,"没赞成功T_T", Toast.LENGTH_SHORT).show();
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

	/** 评论 */
	public void CommentHandle(View v) {
		// The comment list receives the same name used as likekey, so comments attach to the same
		// entity as the likes.
		Intent intent = new Intent();
		intent.putExtra("key", name);
		intent.setClass(this, comment_MainList.class);
		startActivity(intent);
	}
}
