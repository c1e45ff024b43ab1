/*
 * Shows the zy_content_gf layout with a single picture, chosen by the "imgname" Intent extra and
 * resolved by reflection on R.drawable.
 */
package com.telriro.clans;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telriro.adapter.DBManager;
import com.umeng.socialize.bean.LIKESTATUS;
import com.umeng.socialize.controller.UMSocialService;

import java.lang.reflect.Field;

/**
 * 产品内页
 */
public class Activity_Dialog_zy_gf  extends Activity{
	TextView ulikenumber;Button ucommentnumber;
	TextView maintitle,speed,level,capital,createsource,uptime,life,fulltime,fynum01,fynum02,fynum03,fynum04,fynum05,fynum06,fynum07,fynum08,fynum09,fynum10,house;
	
	Button likebutton,level01,level02,level03,level04,level05,level06,level07,level08,level09,level10,level11,level12;
	int cataid = 1;
	int likecount = 0;
	private String title;
	private String content;
	LIKESTATUS likeStatus;
	String likekey = "ar_btn1";
	UMSocialService gsmcontroller;
	ImageView img;
	int commentcount = 0;
	String name = "hello";
	public DBManager dbHelper ;
	String[] tmp = new String[10];
	Cursor cursor;
	Drawable drawable;
	TextView txiv,gstv;
	String imgname,imgname1;
	String sql,sql1;
	int count = 0;int vvid;
	
	
	boolean mystatus;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zy_content_gf);
		
		imgname = getIntent().getStringExtra("imgname");
			
		
		img = (ImageView) findViewById(R.id.image);
		Class<R.drawable> myclass = R.drawable.class;
		try {
			// Looks up the static int named imgname in R.drawable; for a static field getInt
			// ignores its argument, so the value is the resource id. A missing or null name throws
			// and is only logged, so the image keeps its layout background.
			Field field = myclass.getField(imgname);//获取到	
			
			int inthejpg = field.getInt(field.getName());
			
			img.setBackgroundResource(inthejpg);//设置图片。
		} catch (Exception n) {
			Log.i("ERROR", "PICTURE NOT　FOUND！");
		}	
	}
}
