/*
 * Shows the detail page for one bomb. Its name and main image come from the launching Intent, its
 * level-1 stats from the bomb table, and up to ten numbers from the singlelevel table fill the
 * fynum views. The five tab buttons call clickHandle, which switches name and imgname, reruns the
 * same queries and re-keys the social data. initLikeThread and likehandler run Umeng social calls
 * on new threads. The first loads like and comment counts for likekey into gsmcontroller,
 * likeStatus and mystatus, and the second reads mystatus to choose between like and unlike.
 * moreHandle and CommentHandle pass the current name on to other screens.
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

public class Activity_Dialog_fy_content_zd extends Activity {

	/**
	 * klbtn through skbtn are the five tabs handled by clickHandle, and setBackground looks them
	 * up again on each click.
	 */
	Button home, back, more, likebutton,ucommentnumber,
			klbtn, ysbtn, jxbtn, kzbtn, skbtn;// 声明按钮
	TextView fynum01, fynum02, fynum03, fynum04, fynum05, fynum06, fynum07,fynum08, fynum09,
			fynum10,level, hurt, rang, touchrang, createsource, uptime, fee, house,kl01,kl02;
	TextView  ulikenumber, maintitle, gstv, txiv;
	// 炸弹详情页
	ImageView img, img1, img2;
	Drawable drawable;
	// 显示相关内容
	com.umeng.socialize.controller.UMSocialService gsmcontroller;
	com.umeng.socialize.bean.LIKESTATUS likeStatus;
	public DBManager dbHelper;
	Cursor cursor;
	int vvid;
	int cataid = 1;
	private String title, content;
	/**
	 * Holds the last like count read from gsmcontroller's entity, which is shown in ulikenumber.
	 */
	int likecount = 0;
	/**
	 * Key passed to UMServiceFactory; onCreate and clickHandle replace it with name before
	 * initLikeThread reads it.
	 */
	String likekey = "ar_btn1";
	int commentcount = 0;
	/**
	 * True when the loaded entity reports LIKE. likehandler posts an unlike when it is true and a
	 * like when it is false, and each successful post flips it.
	 */
	boolean mystatus;
	String name = "hello";
	int count = 0;
	String imgname, imgname1;
	String sql;// sql查询指令
	String sql1;
	/**
	 * Holds the singlelevel numbers for the current name in row order, so row i fills the (i+1)-th
	 * fynum view.
	 */
	String[] tmp = new String[10];

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fy_content_zd);
		likebutton = (Button) findViewById(R.id.ulike);
		ulikenumber = (TextView) findViewById(R.id.ulikecount);
		// 返回键 主页键
		back = (Button) findViewById(R.id.back);
		home = (Button) findViewById(R.id.home);

		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Opens MainFrame and finishes this screen, so going back from MainFrame does not return
		// here.
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Activity_Dialog_fy_content_zd.this,
						MainFrame.class);
				startActivity(intent);
				finish();
			}
		});

		// 页面初始化
		Intent intent = getIntent();
		// name is the key for both queries, the title and the social entity, and imgname is looked
		// up as a field name in R.drawable.
		name = intent.getStringExtra("name");
		imgname = intent.getStringExtra("imgname");
		// The social entity is keyed by the name shown. clickHandle sets likekey to the name it
		// switches to and calls initLikeThread again, as CommentHandle and moreHandle use that name.
		likekey = name;// 获取炸弹名作为页面参数
		// Opened here and closed at the end of onCreate; clickHandle reopens it for its own
		// queries.
		dbHelper = new DBManager(this);
		dbHelper.openDatabase();

		maintitle = (TextView) findViewById(R.id.title);
		maintitle.setText(name);

		img = (ImageView) findViewById(R.id.image);
		img1 = (ImageView) findViewById(R.id.thimage);
		img2 = (ImageView) findViewById(R.id.ngimage);
		// Resource ids are found by field name on R.drawable, and getInt ignores its argument
		// because the fields are static. All three lookups share one try block, so a missing
		// imgname field or a null imgname leaves all three images unset and only logs.
		Class drawable = R.drawable.class;
		try {
			Field field = drawable.getField(imgname);
			Field field1 = drawable.getField("ngzd");
			Field field2 = drawable.getField("thzd");
			int r_id = field.getInt(field.getName());
			int r_id1 = field1.getInt(field.getName());
			int r_id2 = field2.getInt(field.getName());
			img.setBackgroundResource(r_id);
			img1.setBackgroundResource(r_id1);
			img2.setBackgroundResource(r_id2);
		} catch (Exception e2) {
			Log.i("ERROR", "PICTURE NOT　FOUND！");
		}

		Log.i("name---", "==" + name);
		sql = "select number from singlelevel where name = ?";
		cursor = dbHelper.getDatabase().rawQuery(sql, new String[] { name });
		int i = 0;
		// At most ten rows per name fit in tmp; an eleventh row throws
		// ArrayIndexOutOfBoundsException. If fewer rows come back, the remaining fynum fields get
		// null.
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

		level = (TextView) findViewById(R.id.level);
		hurt = (TextView) findViewById(R.id.hurt);
		rang = (TextView) findViewById(R.id.rang);
		touchrang = (TextView) findViewById(R.id.touchrang);
		createsource = (TextView) findViewById(R.id.createsource);
		uptime = (TextView) findViewById(R.id.uptime);
		fee = (TextView) findViewById(R.id.fee);
		house = (TextView) findViewById(R.id.house);
		kl01=(TextView)findViewById(R.id.kl01);
		kl02=(TextView)findViewById(R.id.kl02);

		// 按钮初始化
		klbtn = (Button) findViewById(R.id.klbtn);
		ysbtn = (Button) findViewById(R.id.ysbtn);
		jxbtn = (Button) findViewById(R.id.jxbtn);
		kzbtn = (Button) findViewById(R.id.kzbtn);
		skbtn = (Button) findViewById(R.id.skbtn);
		// klbtn starts highlighted with roundshape04, and the other tabs keep their layout
		// background until setBackground runs.
		klbtn.setBackgroundResource(R.drawable.roundshape04);
		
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
		
		// The name 骷髅陷阱 gets its own pair of stat captions, and every other name uses the default
		// pair. clickHandle repeats this check after switching names.
		if (name.equals("骷髅陷阱")) {
			kl01.setText("骷髅数量：");
			kl02.setText("攻击类型");
		}else{
			kl01.setText("伤害：");
			kl02.setText("爆炸半径");
		}
		
		// Only level 1 is read, and only the first matching row fills the stat views.
		sql = "select * from bomb where name = ? and level = '1'";
		cursor = dbHelper.getDatabase().rawQuery(sql, new String[] { name });
		cursor.moveToNext();
		level.setText(cursor.getString(cursor.getColumnIndex("level")));
		hurt.setText(cursor.getString(cursor.getColumnIndex("hurt")));
		rang.setText(cursor.getString(cursor.getColumnIndex("rang")));
		touchrang.setText(cursor.getString(cursor
				.getColumnIndex("touchrang")));
		createsource.setText(cursor.getString(cursor
				.getColumnIndex("createsource")));
		uptime.setText(cursor.getString(cursor.getColumnIndex("uptime")));
		fee.setText(cursor.getString(cursor.getColumnIndex("fee")));
		house.setText(cursor.getString(cursor.getColumnIndex("house")));
		cursor.close();

		// Closed before initLikeThread, which does not touch the database.
		dbHelper.closeDatabase();
		initLikeThread();
	}

	/**
	 * Tab click handler wired from the layout. setBackground first resets all five tabs, then the
	 * matching case highlights the clicked tab and sets name and imgname. Any other view keeps the
	 * current name and leaves no tab highlighted.
	 */
	public void clickHandle(View v) {
		dbHelper.openDatabase();
		img = (ImageView) findViewById(R.id.image);
		Class drawable = R.drawable.class;

		int vid = v.getId();
		setBackground(v);
		switch (vid) {
		case R.id.klbtn:
			klbtn.setBackgroundResource(R.drawable.roundshape04);
			name = "骷髅陷阱";
			imgname = "klxj";
			maintitle.setText(name);
			break;
		case R.id.ysbtn:
			ysbtn.setBackgroundResource(R.drawable.roundshape04);
			name = "隐身炸弹";
			imgname = "yxzd";
			maintitle.setText(name);
			break;
		case R.id.jxbtn:
			jxbtn.setBackgroundResource(R.drawable.roundshape04);
			name = "巨型炸弹";
			imgname = "jxzd";
			maintitle.setText(name);
			break;
		case R.id.kzbtn:
			kzbtn.setBackgroundResource(R.drawable.roundshape04);
			name = "空中炸弹";
			imgname = "kzzd";
			maintitle.setText(name);
			break;
		case R.id.skbtn:
			skbtn.setBackgroundResource(R.drawable.roundshape04);
			name = "搜空地雷";
			imgname = "skzd";
			maintitle.setText(name);
			break;
		default:
			maintitle.setText(name);			
		}
		// likekey must change before initLikeThread runs so that the new thread builds the social
		// service for the name now shown.
		likekey = name;
		initLikeThread();
		if (name.equals("骷髅陷阱")) {
			kl01.setText("骷髅数量：");
			kl02.setText("攻击类型");
		}else{
			kl01.setText("伤害：");
			kl02.setText("爆炸半径");
		}
		sql = "select * from bomb where name = ? and level = '1'";

		// Only the main image changes here; img1 and img2 keep what onCreate set.
		try {
			Field field = drawable.getField(imgname);
			int r_id = field.getInt(field.getName());
			img.setBackgroundResource(r_id);
		} catch (Exception e1) {
			Log.i("ERROR", "PICTURE NOT　FOUND！");
		}

		cursor = dbHelper.getDatabase().rawQuery(sql, new String[] { name });
		cursor.moveToNext();
		level.setText(cursor.getString(cursor.getColumnIndex("level")));
		hurt.setText(cursor.getString(cursor.getColumnIndex("hurt")));
		rang.setText(cursor.getString(cursor.getColumnIndex("rang")));
		touchrang.setText(cursor.getString(cursor
				.getColumnIndex("touchrang")));
		createsource.setText(cursor.getString(cursor
				.getColumnIndex("createsource")));
		uptime.setText(cursor.getString(cursor.getColumnIndex("uptime")));
		fee.setText(cursor.getString(cursor.getColumnIndex("fee")));
		house.setText(cursor.getString(cursor.getColumnIndex("house")));
		cursor.close();
		
		sql = "select number from singlelevel where name = ?";
		cursor = dbHelper.getDatabase().rawQuery(sql, new String[] { name });
		// A fresh array is needed so that a shorter result shows nulls rather than the previous
		// name's leftover values. For example, eight rows after ten leave fynum09 and fynum10
		// empty.
		tmp = new String[10];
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
		// The database stays open across both queries and is closed only at the end of the
		// handler.
		dbHelper.closeDatabase();
	}

	private void setBackground(View v) {
		klbtn = (Button) findViewById(R.id.klbtn);
		ysbtn = (Button) findViewById(R.id.ysbtn);
		jxbtn = (Button) findViewById(R.id.jxbtn);
		kzbtn = (Button) findViewById(R.id.kzbtn);
		skbtn = (Button) findViewById(R.id.skbtn);
		Button[] allBtn = { klbtn, ysbtn, jxbtn, kzbtn, skbtn };
		// The bound 4 covers the five buttons in allBtn, and each gets the unselected roundshape03
		// background.
		for (int i = 0; i <= 4; i++) {
			Log.i("btn", "" + allBtn[i]);
			allBtn[i].setBackgroundResource(R.drawable.roundshape03);
		}
	}

	/**
	 * Opens the list screen with the current name under "name". This screen is not finished, so
	 * back returns to it.
	 */
	public void moreHandle(View v) {
		maintitle.setText(name);
		Intent intent = new Intent();
		intent.putExtra("name", name);
		intent.setClass(this, com.telriro.clans.Activity_Dialog_fy_content_zd_list.class);
		startActivity(intent);			
	}

	
	/**
	 * Runs on a background thread. gsmcontroller is set before initEntity is called; likeStatus,
	 * likecount and mystatus are only set once initEntity reports status 200.
	 */
	public void initLikeThread() {
		new Thread() { // 启动线程
			public void run() {
				try {

					// Getting the service by likekey gives each name its own like and comment
					// counts.
					gsmcontroller = UMServiceFactory
							.getUMSocialService(likekey);
					gsmcontroller
							.initEntity(
									Activity_Dialog_fy_content_zd.this,
									new com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener() {

										@Override
										public void onStart() {

										}

										@Override
										public void onComplete(int status,
												SocializeEntity arg1) {
											// Only 200 counts as success. On any other status, the
											// like and comment views and mystatus keep what they
											// held before.
											if (status == 200) {
												likeStatus = gsmcontroller
														.getEntity()
														.getLikeStatus();
												likecount = gsmcontroller
														.getEntity()
														.getLikeCount();

												// The views are looked up again before use, and the
												// comment count is written onto the ucommentnumber
												// button.
												ulikenumber = (TextView) findViewById(R.id.ulikecount);
												likebutton = (Button) findViewById(R.id.ulike);

												commentcount=gsmcontroller.getEntity().getCommentCount();
												ucommentnumber=(Button) findViewById(R.id.ucommentnumber);							
												ucommentnumber.setText("当前已有"+ commentcount +"条评论");

												// LIKE shows the liked icon and sets mystatus to
												// true, while any other status shows the unliked
												// icon and sets it to false. The count is shown in
												// both cases.
												if (likeStatus == com.umeng.socialize.bean.LIKESTATUS.LIKE) {
													likebutton
															.setBackgroundResource(R.drawable.umeng_socialize_action_like);		
													ulikenumber.setText(""+ likecount);													
													mystatus = true;
												} else {
													likebutton
															.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
													ulikenumber.setText(""+ likecount);
													mystatus = false;
												}
											}
										}

									});
				} catch (Exception e) {
					// Exceptions from creating the service or starting initEntity are only
					// printed, and the like views keep their earlier state.
					e.printStackTrace();
				}
			}

		}.start();
	}
		
	public void likehandler(View v) {
		new Thread() {
			@Override
			public void run() {

				// Pressing before initLikeThread has assigned gsmcontroller throws
				// NullPointerException here, which is only printed.
				try {
					// mystatus chooses the action: true posts an unlike and false posts a like.
					if (mystatus) {
						gsmcontroller
								.postUnLike(
										Activity_Dialog_fy_content_zd.this,
										new com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener() {
											@Override
											public void onStart() {

											}

											@Override
											public void onComplete(int status,
													SocializeEntity arg1) {
												if (status == 200) {
													Toast.makeText(
															Activity_Dialog_fy_content_zd.this, "赞-1.",
															Toast.LENGTH_SHORT).show();
													Log.i("status1", "==="
															+ status);
													// On success mystatus flips and the count is read
													// again from the entity, so the next press does the
													// opposite action.
													mystatus = false;
													likecount = gsmcontroller
															.getEntity()
															.getLikeCount();
													likebutton
															.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
													ulikenumber
															.setText(""
																	+ likecount);
												} else {
													// On failure only a toast and a log appear;
													// mystatus, the icon and the count stay as they
													// were.
													Toast.makeText(
															Activity_Dialog_fy_content_zd.this, "取消失败T_T",
															Toast.LENGTH_SHORT).show();
													Log.i("status2", "==="
															+ status);
												}
											}

										});
					} else {
						gsmcontroller
								.postLike(
										Activity_Dialog_fy_content_zd.this,
										new com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener() {

									

												@Override
											public void onStart() {
							
											}	

											public void onComplete(
													int status,
													SocializeEntity
															arg1) {
												if (status == 200) {
													Toast.makeText(
															Activity_Dialog_fy_content_zd.this,
															"赞+1", Toast.LENGTH_SHORT).show();
													Log.i("status3", "==="
															+ status);
													// Mirrors the unlike branch: success sets mystatus
													// to true and shows the liked icon with the
													// refreshed count.
													mystatus = true;
													likecount = gsmcontroller
															.getEntity()
															.getLikeCount();
													likebutton
															.setBackgroundResource(R.drawable.umeng_socialize_action_like);
													ulikenumber
															.setText(""
																	+ likecount);

												} else {
													Toast.makeText(
															Activity_Dialog_fy_content_zd.this,
															"没赞成功T_T", Toast.LENGTH_SHORT)
															.show();
													Log.i("status4", "==="
															+ status);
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
	 * Opens comment_MainList for the current name while this screen stays in the back stack.
	 */
	public void CommentHandle(View v) {

		Intent intent = new Intent();
		// The comment list gets the current name under "key", the same name as likekey.
		intent.putExtra("key", name);
		intent.setClass(this, comment_MainList.class);
		startActivity(intent);
	}

}
