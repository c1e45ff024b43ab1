/*
 * Shows one item's detail page. It takes a name and an image base name from the launching Intent,
 * loads the picture by reflection on R.drawable, fills ten number fields from table singlelevel
 * and the stat fields from the first zy_all row for that name, then hides level buttons above the
 * zy_all row count. Tapping a level button (clickHandle) re-highlights the buttons, swaps the
 * picture and reloads the stats for that level. A background thread (initLikeThread) loads like
 * and comment counts into shared fields, and likehandler later reads mystatus and gsmcontroller
 * from them to choose between liking and unliking. onCreate and clickHandle each open the database
 * before querying and close it afterwards.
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

/**
 * 产品内页
 */
public class Activity_Dialog_zy_content extends Activity {
	TextView ulikenumber;
	Button back, ucommentnumber, home;
	TextView maintitle, speed, level, capital, createsource, uptime, life, fulltime, fynum01, fynum02, fynum03, fynum04,
			fynum05, fynum06, fynum07, fynum08, fynum09, fynum10, house;

	Button likebutton, level01, level02, level03, level04, level05, level06, level07, level08, level09,
			level10, level11, level12;
	int cataid = 1;
	int likecount = 0;
	private String title;
	private String content;
	LIKESTATUS likeStatus;
	/**
	 * Key for the social service entity; onCreate replaces this default with the item name, so
	 * likes and comments are tracked per item.
	 */
	String likekey = "ar_btn1";
	/**
	 * Assigned only by the thread started in initLikeThread; likehandler relies on it being set.
	 */
	UMSocialService gsmcontroller;
	ImageView img;
	int commentcount = 0;
	/**
	 * Replaced in onCreate by the Intent's "name" extra; it is the query parameter for every table
	 * lookup and is passed on to the comment screen.
	 */
	String name = "hello";
	public DBManager dbHelper;
	/**
	 * Holds the number column of the singlelevel rows in cursor order, one slot per fynum view.
	 */
	String[] tmp = new String[10];
	Cursor cursor;
	Drawable drawable;
	TextView txiv, gstv;
	/**
	 * imgname is the drawable base name from the Intent; imgname1 is that name with the selected
	 * level number appended.
	 */
	String imgname, imgname1;
	String sql, sql1;
	/**
	 * Number of zy_all rows for the current name, used as the highest level button left visible.
	 */
	int count = 0;
	int vvid;

	/**
	 * True when the last like response reported the item as liked; decides whether likehandler
	 * posts an unlike or a like.
	 */
	boolean mystatus;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zy_content);
		likebutton = (Button) findViewById(R.id.ulike);
		ulikenumber = (TextView) findViewById(R.id.ulikecount);

		back = (Button) findViewById(R.id.back);
		home = (Button) findViewById(R.id.home);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Back closes only this page.
				finish();
			}
		});
		home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Activity_Dialog_zy_content.this, MainFrame.class);
				startActivity(intent);
				// Ends this page after opening MainFrame, so it is not left underneath.
				finish();
			}
		});

		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		// Like data is keyed by the item name, so pages opened with the same name share one like
		// count.
		likekey = name;
		imgname = intent.getStringExtra("imgname");
		dbHelper = new DBManager(this);
		// Stays open through all queries below and is closed before the like thread starts.
		dbHelper.openDatabase();
		maintitle = (TextView) findViewById(R.id.title);
		maintitle.setText(name);

		img = (ImageView) findViewById(R.id.image);
		Class<R.drawable> myclass = R.drawable.class;
		try {
			// Looks up a static int field named imgname in R.drawable; for a static field getInt
			// ignores its argument, so the value is the resource id. A missing or null name throws
			// and is only logged, leaving the ImageView without that background.
			Field field = myclass.getField(imgname);// 获取到
			int inthejpg = field.getInt(field.getName());
			img.setBackgroundResource(inthejpg);// 设置图片。
		} catch (Exception n) {
			Log.i("ERROR", "PICTURE NOT　FOUND！");
		}

		Log.i("name---", "==" + name);
		sql = "select number from singlelevel where name = ?";
		cursor = dbHelper.getDatabase().rawQuery(sql, new String[] { String.valueOf(name) });
		int cursorcount = 0;
		// Each row's number fills the next tmp slot; with fewer than ten rows the remaining slots
		// stay null.
		while (cursor.moveToNext()) {
			tmp[cursorcount] = cursor.getString(cursor.getColumnIndex("number"));
			cursorcount++;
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
		capital = (TextView) findViewById(R.id.capital);
		speed = (TextView) findViewById(R.id.speed);
		createsource = (TextView) findViewById(R.id.createsource);
		uptime = (TextView) findViewById(R.id.uptime);
		life = (TextView) findViewById(R.id.life);
		fulltime = (TextView) findViewById(R.id.fulltime);
		house = (TextView) findViewById(R.id.house);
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
		// Level 1 starts highlighted to match the initial selection; the other buttons keep their
		// layout background.
		level01.setBackgroundResource(R.drawable.roundshape04);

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

		sql = "select * from zy_all where name = ?";
		cursor = dbHelper.getDatabase().rawQuery(sql, new String[] { String.valueOf(name) });
		// Positions on the first matching row, and the stats shown are that row's; if no row
		// matches, the getString calls below throw on the unpositioned cursor.
		cursor.moveToNext();
		level.setText(cursor.getString(cursor.getColumnIndex("level")));
		capital.setText(cursor.getString(cursor.getColumnIndex("capital")));
		speed.setText(cursor.getString(cursor.getColumnIndex("speed")));
		createsource.setText(cursor.getString(cursor.getColumnIndex("createsource")));
		uptime.setText(cursor.getString(cursor.getColumnIndex("uptime")));
		life.setText(cursor.getString(cursor.getColumnIndex("life")));
		fulltime.setText(cursor.getString(cursor.getColumnIndex("fulltime")));
		house.setText(cursor.getString(cursor.getColumnIndex("house")));
		cursor.close();

		sql = "select * from singlemore where name = ? and level = '1'";
		cursor = dbHelper.getDatabase().rawQuery(sql, new String[] { String.valueOf(name) });
		cursor.close();

		sql = "select * from zy_all where name = ? ";
		cursor = dbHelper.getDatabase().rawQuery(sql, new String[] { String.valueOf(name) });
		// The row count serves as the highest shown level: with 5 rows, buttons whose text parses
		// to 6 through 12 are hidden, while level01 and level02 are never checked and stay
		// visible.
		count = cursor.getCount();
		cursor.close();
		// Each button's text must parse as an integer, or parseInt throws and onCreate fails.
		if (Integer.parseInt(level03.getText().toString()) > count) {
			level03.setVisibility(View.GONE);
		}
		if (Integer.parseInt(level04.getText().toString()) > count) {
			level04.setVisibility(View.GONE);
		}
		if (Integer.parseInt(level05.getText().toString()) > count) {
			level05.setVisibility(View.GONE);
		}
		if (Integer.parseInt(level06.getText().toString()) > count) {
			level06.setVisibility(View.GONE);
		}
		if (Integer.parseInt(level07.getText().toString()) > count) {
			level07.setVisibility(View.GONE);
		}
		if (Integer.parseInt(level08.getText().toString()) > count) {
			level08.setVisibility(View.GONE);
		}
		if (Integer.parseInt(level09.getText().toString()) > count) {
			level09.setVisibility(View.GONE);
		}
		if (Integer.parseInt(level10.getText().toString()) > count) {
			level10.setVisibility(View.GONE);
		}
		if (Integer.parseInt(level11.getText().toString()) > count) {
			level11.setVisibility(View.GONE);
		}
		if (Integer.parseInt(level12.getText().toString()) > count) {
			level12.setVisibility(View.GONE);
		}

		Log.i("count", "" + count);

		// clickHandle reopens the database for each tap.
		dbHelper.closeDatabase();

		// Runs asynchronously, so the like and comment counts appear after onCreate returns.
		initLikeThread();// 喜欢

	}

	/**
	 * Handles a tap on any of the twelve level buttons: resets all highlights, highlights the
	 * tapped one, picks that level's query and image name, then shows the first matching row.
	 */
	public void clickHandle(View v) {
		dbHelper.openDatabase();
		img = (ImageView) findViewById(R.id.image);
		Class<R.drawable> myclass = R.drawable.class;
		// Starts from the base name on every tap so suffixes never pile up: with base x, tapping
		// level 3 then level 10 looks up x3 and then x10.
		imgname1 = imgname;
		int vvid = v.getId();

		// Must run before the switch, because it paints every button with roundshape03 and the
		// switch then paints only the tapped one with roundshape04.
		setBackground(v);
		// A view id outside the twelve cases leaves sql as last set, which after onCreate is the
		// all-levels zy_all query, and imgname1 as the bare base name.
		switch (vvid) {
		case R.id.level01:
			sql = "select * from zy_all where name = ? and level = '1'";
			level01.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1 + "1";
			break;

		case R.id.level02:
			sql = "select * from zy_all where name = ? and level = '2'";
			level02.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1 + "2";

			break;

		case R.id.level03:
			sql = "select * from zy_all where name = ? and level = '3'";
			level03.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1 + "3";

			break;

		case R.id.level04:
			sql = "select * from zy_all where name = ? and level = '4'";
			level04.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1 + "4";

			break;

		case R.id.level05:
			sql = "select * from zy_all where name = ? and level = '5'";
			level05.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1 + "5";

			break;

		case R.id.level06:
			sql = "select * from zy_all where name = ? and level = '6'";
			level06.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1 + "6";

			break;

		case R.id.level07:
			sql = "select * from zy_all where name = ? and level = '7'";
			level07.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1 + "7";

			break;

		case R.id.level08:
			sql = "select * from zy_all where name = ? and level = '8'";
			level08.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1 + "8";

			break;

		case R.id.level09:
			sql = "select * from zy_all where name = ? and level = '9'";
			level09.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1 + "9";

			break;

		case R.id.level10:
			sql = "select * from zy_all where name = ? and level = '10'";
			level10.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1 + "10";

			break;

		case R.id.level11:
			sql = "select * from zy_all where name = ? and level = '11'";
			level11.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1 + "11";

			break;

		case R.id.level12:
			sql = "select * from zy_all where name = ? and level = '12'";
			level12.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1 + "12";

			break;
		}

		try {
			// Same reflection lookup as in onCreate; a level with no drawable keeps the previous
			// picture and only logs.
			Field field = myclass.getField(imgname1);// 获取到

			int inthejpg = field.getInt(field.getName());

			img.setBackgroundResource(inthejpg);// 设置图片。

		} catch (Exception n) {
			Log.i("ERROR", "PICTURE NOT　FOUND！");
		}
		/**
		 * 内容展示模块
		 */

		cursor = dbHelper.getDatabase().rawQuery(sql, new String[] { String.valueOf(name) });
		// Shows the first row for this name and level; with no matching row the getString calls
		// below throw on the unpositioned cursor.
		cursor.moveToNext();
		level.setText(cursor.getString(cursor.getColumnIndex("level")));
		capital.setText(cursor.getString(cursor.getColumnIndex("capital")));
		speed.setText(cursor.getString(cursor.getColumnIndex("speed")));
		createsource.setText(cursor.getString(cursor.getColumnIndex("createsource")));
		uptime.setText(cursor.getString(cursor.getColumnIndex("uptime")));
		life.setText(cursor.getString(cursor.getColumnIndex("life")));
		fulltime.setText(cursor.getString(cursor.getColumnIndex("fulltime")));
		house.setText(cursor.getString(cursor.getColumnIndex("house")));
		cursor.close();
		dbHelper.closeDatabase();
	}

	/**
	 * Re-finds all twelve level buttons and gives each the unselected roundshape03 background;
	 * clickHandle relies on this reset so only one button looks selected.
	 */
	private void setBackground(View v) {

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
		Button btn_all[] = { level01, level02, level03, level04, level05, level06, level07, level08, level09, level10,
				level11, level12 };
		// Indexes 0 to 11 cover exactly the twelve entries of btn_all.
		for (int i = 0; i <= 11; i++) {
			Log.i("btn", "" + btn_all[i]);
			btn_all[i].setBackgroundResource(R.drawable.roundshape03);
		}
	}

	/**
	 * Fetches the social entity for likekey on a new thread and, when the response status is 200,
	 * copies the like status, like count and comment count into fields and views; any other status
	 * changes nothing.
	 */
	public void initLikeThread() {
		Thread myThread = new Thread() {

			@Override
			public void run() {
				try {
					gsmcontroller = UMServiceFactory.getUMSocialService(likekey);
					gsmcontroller.initEntity(Activity_Dialog_zy_content.this,
							new SocializeListeners.SocializeClientListener() {

								@Override
								public void onStart() {
								}

								public void onComplete(int status, SocializeEntity entity) {
									if (status == 200) {
										likeStatus = gsmcontroller.getEntity().getLikeStatus();

										likecount = gsmcontroller.getEntity().getLikeCount();
										ulikenumber = (TextView) findViewById(R.id.ulikecount);
										likebutton = (Button) findViewById(R.id.ulike);

										commentcount = gsmcontroller.getEntity().getCommentCount();
										ucommentnumber = (Button) findViewById(R.id.ucommentnumber);
										ucommentnumber.setText("当前已有" + commentcount + "条评论");

										// Sets mystatus to the server's like state, so the first
										// tap in likehandler toggles from the real state.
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
					// Exceptions in the thread are printed and otherwise ignored, so the counts
					// stay at their defaults.
					e.printStackTrace();
				}
			}
		};
		// start thread
		myThread.start();
	}

	/**
	 * Toggles the like on a new thread: if mystatus says liked it posts an unlike, otherwise a
	 * like. On status 200 it flips mystatus, reads the new count from the entity and updates the
	 * button image and number; any other status shows a failure toast and leaves state unchanged.
	 */
	public void likehandler(View v) {
		Thread myThread = new Thread() {
			@Override
			public void run() {
				try {
					// Depends on initLikeThread having set gsmcontroller; a tap before that makes
					// the call throw, and the exception is only printed.
					if (mystatus) {
						gsmcontroller.postUnLike(Activity_Dialog_zy_content.this,
								new SocializeListeners.SocializeClientListener() {

									@Override
									public void onStart() {
									}

									@Override
									public void onComplete(int status, SocializeEntity entity) {
										if (status == 200) {
											Toast.makeText(Activity_Dialog_zy_content.this, "赞-1.", Toast.LENGTH_SHORT)
													.show();
											Log.i("status1", "===" + status);
											mystatus = false;

											likecount = gsmcontroller.getEntity().getLikeCount();
											likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);
											ulikenumber.setText(likecount + "");
										} else {
											Toast.makeText(Activity_Dialog_zy_content.this, "取消失败T_T",
													Toast.LENGTH_SHORT).show();
											Log.i("status2", "===" + status);
										}
									}
								});
					} else {
						gsmcontroller.postLike(Activity_Dialog_zy_content.this,
								new SocializeListeners.SocializeClientListener() {

									@Override
									public void onStart() {
									}

									@Override
									public void onComplete(int status, SocializeEntity entity) {
										if (status == 200) {
											Toast.makeText(Activity_Dialog_zy_content.this, "赞+1", Toast.LENGTH_SHORT)
													.show();
											Log.i("status3", "===" + status);
											mystatus = true;

											likecount = gsmcontroller.getEntity().getLikeCount();
											likebutton.setBackgroundResource(R.drawable.umeng_socialize_action_like);
											ulikenumber.setText(likecount + "");
										} else {
											Toast.makeText(Activity_Dialog_zy_content.this, "没赞成功T_T",
													Toast.LENGTH_SHORT).show();
											Log.i("status4", "===" + status);
										}
									}
								});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		myThread.start();
	}

	/**
	 * Opens the comment list, passing the item name under "key", the same value used as likekey.
	 */
	public void CommentHandle(View v) {
		Intent intent = new Intent();
		intent.putExtra("key", name);
		intent.setClass(Activity_Dialog_zy_content.this, comment_MainList.class);
		startActivity(intent);

	}
}
