/*
 * Shows a dialog-sized menu of seven buttons that all get the same pressed look: a gray-bordered
 * rectangle while the finger is down, and R.drawable.normal on release or cancel. btn7 opens
 * Activity_Dialog_zy_gf with the image name "gf". clickHandle maps six other button ids to a
 * display name and an image name, then opens Activity_Dialog_zy_content with both as extras.
 * onCreate also reads the title and content extras and widens the window to 95% of the screen
 * width.
 */
package com.telriro.clans;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.socialize.bean.LIKESTATUS;
import com.umeng.socialize.controller.UMSocialService;

public class Activity_Dialog_zy extends Activity {
	int vid;
	Drawable drawable;
	UMSocialService gsmcontroller;
	TextView txiv;
	TextView ulikenumber;
	LIKESTATUS likeStatus;
	boolean mystatus;
	Button likebutton;
	int cataid = 1;
	int likecount = 0;
	String likekey = "ar_btn1";
	int commentcount = 0;
	Button ucommentnumber;
	TextView gstv;
	String name;
	String imgname;
	private String title;

	Button btn1, btn2, btn3, btn4, btn5, btn6, btn7;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shuju_yxsj_zy);

		// One drawable is shared by all seven buttons as their pressed background, with a 2 px
		// gray border.
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setStroke(2, Color.GRAY); // 边框的粗细和颜色

		btn1 = (Button) findViewById(R.id.jk);
		btn2 = (Button) findViewById(R.id.cjg);
		btn3 = (Button) findViewById(R.id.sssjq);
		btn4 = (Button) findViewById(R.id.ssp);
		btn5 = (Button) findViewById(R.id.ahsyg);
		btn6 = (Button) findViewById(R.id.ahsyzj);
		btn7 = (Button) findViewById(R.id.gf);

		// Returning false leaves the event unconsumed, so the button still handles it and its
		// click listeners still fire.
		btn1.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					arg0.setBackgroundDrawable(drawable);
				} else if (arg1.getAction() == MotionEvent.ACTION_UP
						|| arg1.getAction() == MotionEvent.ACTION_CANCEL) {
					arg0.setBackgroundResource(R.drawable.normal);
				}
				return false;
			}
		});

		btn2.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					arg0.setBackgroundDrawable(drawable);
				} else if (arg1.getAction() == MotionEvent.ACTION_UP
						|| arg1.getAction() == MotionEvent.ACTION_CANCEL) {
					arg0.setBackgroundResource(R.drawable.normal);
				}
				return false;
			}
		});
		btn3.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					arg0.setBackgroundDrawable(drawable);
				} else if (arg1.getAction() == MotionEvent.ACTION_UP
						|| arg1.getAction() == MotionEvent.ACTION_CANCEL) {
					arg0.setBackgroundResource(R.drawable.normal);
				}
				return false;
			}
		});

		btn4.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					arg0.setBackgroundDrawable(drawable);
				} else if (arg1.getAction() == MotionEvent.ACTION_UP
						|| arg1.getAction() == MotionEvent.ACTION_CANCEL) {
					arg0.setBackgroundResource(R.drawable.normal);
				}
				return false;
			}
		});

		btn5.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					arg0.setBackgroundDrawable(drawable);
				} else if (arg1.getAction() == MotionEvent.ACTION_UP
						|| arg1.getAction() == MotionEvent.ACTION_CANCEL) {
					arg0.setBackgroundResource(R.drawable.normal);
				}
				return false;
			}
		});

		btn6.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					arg0.setBackgroundDrawable(drawable);
				} else if (arg1.getAction() == MotionEvent.ACTION_UP
						|| arg1.getAction() == MotionEvent.ACTION_CANCEL) {
					arg0.setBackgroundResource(R.drawable.normal);
				}
				return false;
			}
		});
		btn7.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					arg0.setBackgroundDrawable(drawable);
				} else if (arg1.getAction() == MotionEvent.ACTION_UP
						|| arg1.getAction() == MotionEvent.ACTION_CANCEL) {
					arg0.setBackgroundResource(R.drawable.normal);
				}
				return false;
			}
		});

		// Only this button has a click listener set in code, and it sends the fixed image name
		// "gf".
		btn7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("imgname", "gf");

				intent.setClass(Activity_Dialog_zy.this,
						Activity_Dialog_zy_gf.class);
				startActivity(intent);
			}
		});

		Intent intent = getIntent();
		// likekey is replaced by the "title" extra, and content keeps the "content" extra.
		likekey = intent.getStringExtra("title");
		content = intent.getStringExtra("content");

		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// For example, a display 1080 px wide gives a window width of (int)(1080 × 0.95) = 1026
		// px.
		p.width = (int) (d.getWidth() * 0.95); // 宽度设置为屏幕的0.95
		getWindow().setAttributes(p); // 设置生效
	}

	/**
	 * Declared after onCreate but still an ordinary instance field, assigned there from the
	 * intent.
	 */
	private String content;

	public void clickHandle(View view) {
		// This default name remains for any id the switch does not list, and imgname is not reset,
		// so that case reuses the previous image name, or null on the first call.
		name = "加农炮1";
		vid = view.getId();
		// Six ids are handled; R.id.gf has no case here and would keep the defaults above.
		switch (vid) {
		case R.id.jk:
			name = "金矿";
			imgname = "jk";
			break;
		case R.id.cjg:
			name = "储金罐";
			imgname = "cjg";
			break;
		case R.id.sssjq:
			name = "圣水收集器";
			imgname = "sssjq";
			break;
		case R.id.ssp:
			name = "圣水瓶";
			imgname = "ssp";
			break;
		case R.id.ahsyzj:
			name = "暗黑石油钻井";
			imgname = "ahsyzj";
			break;
		case R.id.ahsyg:
			name = "暗黑石油罐";
			imgname = "ahsyg";
			break;
		}
		Log.i("name", "=" + name);
		// The target activity receives the chosen name and image name, and uses them as its "name"
		// and "imgname" extras.
		Intent intent = new Intent();
		intent.putExtra("name", name);
		intent.putExtra("imgname", imgname);
		intent.setClass(this, Activity_Dialog_zy_content.class);
		startActivity(intent);
	}
}
