/*
 * Shows the detail page for one entry whose name and picture prefix arrive as Intent extras.
 * onCreate loads a level-1 picture through a reflective drawable-field lookup. It fills ten
 * numbers, base stats and level-1 stats from three SQLite tables through DBManager, and hides
 * level buttons whose number exceeds the stored level count. clickHandle reloads the picture and
 * per-level stats for a tapped level button. Both methods open the database before querying and
 * close it afterwards. A background thread loads a social entity keyed by the entry name, whose
 * like state in mystatus drives likehandler, and CommentHandle opens a comment list for the same
 * key.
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

public class Activity_Dialog_fy_content extends Activity {
	/**
	 * Shared by every query in this class; each query path closes it before the next rawQuery
	 * reassigns it.
	 */
	Cursor cursor;
	public DBManager dbHelper;
	/**
	 * sql holds the query text that clickHandle picks in its switch and then runs; imgname is the
	 * picture prefix from the Intent, and imgname1 is that prefix with a level number appended.
	 */
	String sql, imgname, imgname1, sql1;
	private String title, content;

	int cataid = 1;
	int vvid;

	Button ucommentnumber;
	/**
	 * Filled from the social entity once initLikeThread's callback succeeds.
	 */
	int commentcount = 0;

	LIKESTATUS likeStatus;
	int likecount = 0;
	/**
	 * Replaced by the entry name in onCreate before initLikeThread reads it, so each entry gets
	 * its own like and comment entity.
	 */
	String likekey = "ar_btn1";
	TextView ulikenumber;
	UMSocialService gsmcontroller;
	Button likebutton;
	/**
	 * True when the current user has liked this entry; likehandler reads it to choose between
	 * unlike and like. It starts false, so a tap before the entity loads posts a like.
	 */
	boolean mystatus;

	TextView maintitle; 

	ImageView img;

	Button level01, level02, level03, level04, level05, level06, level07,
			level08, level09, level10, level11, level12;
	Button home, back;
	Drawable drawable;
	
	/**
	 * Overwritten by the "name" extra in onCreate; it is the bind parameter for every query and
	 * the comment key.
	 */
	String name = "hello";

	TextView fynum01, fynum02, fynum03, fynum04, fynum05, fynum06, fynum07,
			fynum08, fynum09, fynum10;

	TextView shecheng, gjsd, shlx, gjdw, zdmj, gjcs, yxgj;

	TextView mmsh, mcsh, smz, sxzy, sjsj, hdjy, sxdj, txiv, gstv, color,fee;

	/**
	 * Number of singlemore rows for this name, taken as the number of levels that exist.
	 */
	int count = 0;

	/**
	 * Receives singlelevel "number" values in the order the query returns them, one per fynum
	 * view.
	 */
	String[] tmp = new String[10];

	/**
	 * Setup runs in a fixed order: wire navigation, read extras, open the database, run four
	 * queries, hide unused level buttons, close the database, then start the social load.
	 */
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fy_content);
		likebutton = (Button) findViewById(R.id.ulike);
		ulikenumber = (TextView) findViewById(R.id.ulikecount);

		back = (Button) findViewById(R.id.back);
		home = (Button) findViewById(R.id.home);

		back.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity_Dialog_fy_content.this.finish();
			}
		});
		home.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Activity_Dialog_fy_content.this,
						com.telriro.clans.MainFrame.class);
				Activity_Dialog_fy_content.this.startActivity(intent);
				Activity_Dialog_fy_content.this.finish();
			}
		});
		
		
		// The "name" and "imgname" extras must be set by the caller; every later lookup depends on
		// them.
		Intent intent = this.getIntent();  

		name = intent.getStringExtra("name"); 
		imgname = intent.getStringExtra("imgname");
		
		// Must come before initLikeThread at the end of onCreate, which builds the social service
		// from likekey.
		likekey = name;

		// The database stays open across all four queries below until closeDatabase near the end
		// of onCreate.
		this.dbHelper = new DBManager(this);
		this.dbHelper.openDatabase();

		maintitle = (TextView) findViewById(R.id.title);
		maintitle.setText(name);
		
		
		
		img = (ImageView) findViewById(R.id.image); 
		// look up the level-1 picture by its resource field name
		Class<R.drawable> res = R.drawable.class;
		try {
			// The field name is the prefix plus "1", e.g. prefix "abc" looks up R.drawable.abc1;
			// getInt reads a static field, so the object argument plays no part.
			Field field = res.getField(imgname + "1");
			int drawableId = field.getInt(field.getName());
			img.setBackgroundResource(drawableId);
		} catch (Exception e) {
			Log.i("ERROR", "PICTURE NOT\u3000FOUND\uff01"); 
		}
		
		
		
		Log.i("name---", "==" + name);
		sql = "select number from singlelevel where name = ?";

		// The name is passed as a bind argument rather than concatenated into the SQL text.
		this.cursor = this.dbHelper.getDatabase().rawQuery(sql, new String[] { String.valueOf(name) });

		int i = 0;
		// Rows fill tmp from index 0 upward; slots past the last row keep null, so their fynum
		// views get null text.
		while (cursor.moveToNext()) {
			tmp[i] = cursor.getString(cursor.getColumnIndex("number"));
			i++;
		}
		cursor.close();

		// set finding number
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

		// set baseinfo text
		shecheng = (TextView) findViewById(R.id.shecheng);
		gjsd = (TextView) findViewById(R.id.gjsd);
		shlx = (TextView) findViewById(R.id.shlx);
		gjdw = (TextView) findViewById(R.id.gjdw);
		zdmj = (TextView) findViewById(R.id.zdmj);
		gjcs = (TextView) findViewById(R.id.gjcs);
		yxgj = (TextView) findViewById(R.id.yxgj);

		// set odcinfo text
		mmsh = (TextView) findViewById(R.id.mmsh);
		mcsh = (TextView) findViewById(R.id.mcsh);
		smz = (TextView) findViewById(R.id.smz);
		sxzy = (TextView) findViewById(R.id.sxzy);
		sjsj = (TextView) findViewById(R.id.sjsj);
		hdjy = (TextView) findViewById(R.id.hdjy);
		sxdj = (TextView) findViewById(R.id.sxdj);
		color = (TextView)findViewById(R.id.color);
		fee = (TextView)findViewById(R.id.fee);
		
		// set level text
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

		// Level 1 starts highlighted because the stats loaded below are the level-1 row.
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

		sql = "select * from singledetail where name = ?";
		this.cursor = this.dbHelper.getDatabase().rawQuery(sql, new String[] { String.valueOf(name) });
		// Only the first singledetail row for the name is read.
		cursor.moveToNext();

		shecheng.setText(cursor.getString(cursor.getColumnIndex("range")));
		gjsd.setText(cursor.getString(cursor.getColumnIndex("aspeed")));
		shlx.setText(cursor.getString(cursor.getColumnIndex("astyle")));
		gjdw.setText(cursor.getString(cursor.getColumnIndex("aunit")));
		zdmj.setText(cursor.getString(cursor.getColumnIndex("area")));
		gjcs.setText(cursor.getString(cursor.getColumnIndex("anumber")));
		yxgj.setText(cursor.getString(cursor.getColumnIndex("fattack")));
		cursor.close();

		// The level is compared as the text '1', the same form clickHandle uses for levels 1 to
		// 12.
		sql = "select * from singlemore where name = ?"
				+ " and level = '1'";
		this.cursor = this.dbHelper.getDatabase().rawQuery(sql, new String[] { String.valueOf(name) });
		cursor.moveToNext();
		mmsh.setText(cursor.getString(cursor.getColumnIndex("attackpersec")));
		mcsh.setText(cursor.getString(cursor.getColumnIndex("attackper")));
		smz.setText(cursor.getString(cursor.getColumnIndex("life")));
		sxzy.setText(cursor.getString(cursor.getColumnIndex("source")));
		sjsj.setText(cursor.getString(cursor.getColumnIndex("upsource")));
		hdjy.setText(cursor.getString(cursor.getColumnIndex("exp")));
		sxdj.setText(cursor.getString(cursor.getColumnIndex("house")));
		color.setText(cursor.getString(cursor.getColumnIndex("color")));
		fee.setText(cursor.getString(cursor.getColumnIndex("fee")));
		cursor.close();
		
		sql = "select * from singlemore where name = ? ";

		this.cursor = this.dbHelper.getDatabase().rawQuery(sql, new String[] { String.valueOf(name) });

		// hide the level buttons beyond the number of stored levels
		count = this.cursor.getCount();
		cursor.close();

		// Each button's own label is parsed as its level number. With count 5, level06 through
		// level12 (labels 6 to 12) are hidden and level04 and level05 stay. Levels 1 to 3 are
		// never checked, so they always stay visible. A label that is not an integer makes
		// parseInt throw.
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

		// Closed here; clickHandle reopens it on every tap.
		this.dbHelper.closeDatabase();
		
		this.initLikeThread();
	}

	/**
	 * Reopens the database, resets all twelve buttons through setBackground, then the switch
	 * highlights the tapped button, appends its level to the picture prefix and picks that level's
	 * singlemore query. setBackground must run before the switch, or the reset would overwrite the
	 * new highlight.
	 */
	public void clickHandle(View view) {

		this.dbHelper.openDatabase();
		img = (ImageView) findViewById(R.id.image);
		Class<R.drawable> res1 = R.drawable.class;
		// Reset from imgname on every tap so level suffixes do not pile up across taps.
		imgname1 = imgname; 
		int id = view.getId();
		setBackground(view);
		switch (id) {
		case R.id.level01:
			sql = "select * from singlemore where name = ?"
					+ " and level = '1'";
			level01.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1 + "1";
			break;
		case R.id.level02:
			sql = "select * from singlemore where name = ?"
					+ " and level = '2'";
			level02.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1 + "2";
			break;
		case R.id.level03:
			sql = "select * from singlemore where name = ?"
					+ " and level = '3'";
			level03.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1 + "3";
			break;
		case R.id.level04:
			sql = "select * from singlemore where name = ?"
					+ " and level = '4'";
			level04.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1 + "4";
			break;

		case R.id.level05:
			sql = "select * from singlemore where name = ?"
					+ " and level = '5'";
			level05.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1 + "5";
			break;
		case R.id.level06:
			sql = "select * from singlemore where name = ?"
					+ " and level = '6'";
			level06.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1 + "6";
			break;

		case R.id.level07:
			sql = "select * from singlemore where name = ?"
					+ " and level = '7'";
			level07.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1 + "7";
			break;
		case R.id.level08:
			sql = "select * from singlemore where name = ?"
					+ " and level = '8'";
			level08.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1 + "8";
			break;
		case R.id.level09:
			sql = "select * from singlemore where name = ?"
					+ " and level = '9'";
			level09.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1 + "9";
			break;
		case R.id.level10:
			// Two-digit levels append two characters, e.g. prefix "abc" becomes field name
			// "abc10".
			sql = "select * from singlemore where name = ?"
					+ " and level = '10'";
			level10.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1 + "10";
			break;
		case R.id.level11:
			sql = "select * from singlemore where name = ?"
					+ " and level = '11'";
			level11.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1 + "11";
			break;
		case R.id.level12:
			sql = "select * from singlemore where name = ?"
					+ " and level = '12'";
			level12.setBackgroundResource(R.drawable.roundshape04);
			imgname1 = imgname1 + "12";
			break;
		}
		
		
		
		try {
			// Same reflective lookup as in onCreate; a missing field only logs and keeps the
			// previous picture.
			Field field = res1.getField(imgname1);
			int drawableId = field.getInt(field.getName());
			img.setBackgroundResource(drawableId);
		} catch (Exception e) {
			Log.i("ERROR", "PICTURE NOT\u3000FOUND\uff01");
		}

		// Reads the same nine columns as onCreate's level-1 load, taking the first matching row.
		this.cursor = this.dbHelper.getDatabase().rawQuery(sql, new String[] { String.valueOf(name) });
		cursor.moveToNext();
		mmsh.setText(cursor.getString(cursor.getColumnIndex("attackpersec")));
		mcsh.setText(cursor.getString(cursor.getColumnIndex("attackper")));
		smz.setText(cursor.getString(cursor.getColumnIndex("life")));
		sxzy.setText(cursor.getString(cursor.getColumnIndex("source")));
		sjsj.setText(cursor.getString(cursor.getColumnIndex("upsource")));
		hdjy.setText(cursor.getString(cursor.getColumnIndex("exp")));
		sxdj.setText(cursor.getString(cursor.getColumnIndex("house")));
		color.setText(cursor.getString(cursor.getColumnIndex("color")));
		fee.setText(cursor.getString(cursor.getColumnIndex("fee")));
		cursor.close();
		this.dbHelper.closeDatabase();
	}

	/**
	 * Re-finds all twelve level buttons and gives each the unselected roundshape03 background; the
	 * loop bound 11 covers indexes 0 to 11 of the twelve-element array.
	 */
	private void setBackground(View view) {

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

		Button[] btn = { level01, level02, level03, level04, level05, level06,
				level07, level08, level09, level10, level11, level12 };
		for (int i = 0; i <= 11; i++) {
			Log.i("btn", btn[i] + "");
			btn[i].setBackgroundResource(R.drawable.roundshape03);
		}
	}

	/**
	 * Builds the social service for likekey on a new thread and calls initEntity. Only a status of
	 * 200 updates likeStatus, likecount, commentcount, the like button, the count text and
	 * mystatus. Any other status leaves all of them unchanged, and exceptions are only printed.
	 */
	public void initLikeThread() {
		new Thread() {
			@Override
			public void run() {
				try {
					gsmcontroller = UMServiceFactory
							.getUMSocialService(likekey);
					gsmcontroller.initEntity(
							Activity_Dialog_fy_content.this,
							new SocializeListeners.SocializeClientListener() {

								@Override
								public void onStart() {

								}

								@Override
								public void onComplete(int status,
										SocializeEntity entity) {

									if (status == 200) {

										// Like status and like count are read from the service's
										// entity after initEntity completes, not from the
										// callback's entity argument.
										likeStatus = gsmcontroller.getEntity()
												.getLikeStatus();
										likecount = gsmcontroller.getEntity()
												.getLikeCount();

										ulikenumber = (TextView) findViewById(R.id.ulikecount);
										likebutton = (Button) findViewById(R.id.ulike);
										
										commentcount = gsmcontroller.getEntity()
												.getCommentCount();
										ucommentnumber = (Button) findViewById(R.id.ucommentnumber);
										
										// The comment button text embeds commentcount between two
										// fixed string parts.
										ucommentnumber.setText("\u5f53\u524d\u5df2\u6709"+commentcount+"\u6761\u8bc4\u8bba");
										// LIKE shows the liked drawable and sets mystatus true;
										// every other status shows the unliked drawable and sets
										// it false.
										if (likeStatus == LIKESTATUS.LIKE) {
											likebutton
													.setBackgroundResource(R.drawable.umeng_socialize_action_like);
											ulikenumber
													.setText(likecount + "");
											mystatus = true;
										} else {

											likebutton
													.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);

											ulikenumber
													.setText(likecount + "");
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
	 * Toggles the like on a new thread: when mystatus is true it posts an unlike, otherwise a
	 * like. On status 200 it flips mystatus, re-reads the like count from the entity and swaps the
	 * drawable. On any other status it shows a toast and logs the status, leaving mystatus and the
	 * views unchanged.
	 */
	public void likehandler(View v) {
		new Thread() {
			@Override
			public void run() {
				try {
					if (mystatus == true) {

						gsmcontroller.postUnLike(
								Activity_Dialog_fy_content.this,
								new SocializeListeners.SocializeClientListener() {

									@Override
									public void onStart() {

									}

									@Override
									public void onComplete(int status,
											SocializeEntity entity) {

										if (status == 200) {
											Toast.makeText(
													Activity_Dialog_fy_content.this,
													"\u8d5e-1.", Toast.LENGTH_SHORT).show();
											Log.i("status1", "===" + status);
											mystatus = false;

											// The count shown comes from the service entity after
											// the post, not from a local increment or decrement.
											likecount = gsmcontroller
													.getEntity().getLikeCount();
											likebutton
													.setBackgroundResource(R.drawable.umeng_socialize_action_unlike);

											ulikenumber
													.setText(likecount + "");
										} else {
											Toast.makeText(
													Activity_Dialog_fy_content.this,
													"\u53d6\u6d88\u5931\u8d25T_T", Toast.LENGTH_SHORT).show();
											Log.i("status2", "===" + status);

										}

									}

								});

					} else {

						gsmcontroller.postLike(
								Activity_Dialog_fy_content.this,
								new SocializeListeners.SocializeClientListener() {

									@Override
									public void onStart() {

									}

									@Override
									public void onComplete(int status,
											SocializeEntity entity) {

										if (status == 200) {
											Toast.makeText(
													Activity_Dialog_fy_content.this,
													"\u8d5e+1", Toast.LENGTH_SHORT).show();
											Log.i("status3", "===" + status);
											mystatus = true;

											likecount = gsmcontroller
													.getEntity().getLikeCount();

											likebutton
													.setBackgroundResource(R.drawable.umeng_socialize_action_like);

											ulikenumber
													.setText(likecount + "");
										} else {
											Toast.makeText(
													Activity_Dialog_fy_content.this,
													"\u6ca1\u8d5e\u6210\u529fT_T", Toast.LENGTH_SHORT).show();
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
	 * Passes the entry name under "key", the same string initLikeThread uses as the social key, so
	 * the comment list and the comment count refer to one entity.
	 */
	public void CommentHandle(View v){
		Intent in = new Intent();
		in.putExtra("key", name);
		in.setClass(this, com.telriro.clans.comment_MainList.class);
		startActivity(in);
	}
}
