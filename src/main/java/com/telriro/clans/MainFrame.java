/*
 * Runs the main screen. One click handler swaps a new fragment into main_content, and another
 * opens a detail activity chosen by the clicked view's id. onCreate opens the home tab by passing
 * the home tab view itself to TabHandle, so the same switch handles both startup and clicks.
 */
package com.telriro.clans;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * The launcher: a bottom tab bar over one fragment at a time. The fragments look their views up
 * through this activity and share id names, so each switch replaces the shown fragment.
 */
public class MainFrame extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_frame);
		// tab_home is not one of the cases, so it reaches the default branch.
		TabHandle(findViewById(R.id.tab_home));
	}

	public void TabHandle(View v) {
		Fragment f;
		// Any id not listed, tab_home included, gets the home fragment.
		switch (v.getId()) {
		case R.id.tab_gonglve:
			f = new Frame_GongLve_zslp();
			break;
		case R.id.tab_buju:
			f = new Frame_zhenxing_buju();
			break;
		case R.id.tab_shiping:
			f = new Frame_ShiPing_list();
			break;
		case R.id.tab_chat:
			f = new clanscomment_MainList();
			break;
		default:
			f = new MainActivity_bak();
		}
		// A new fragment is built on every click, even for the tab already shown, so a tab's state
		// does not survive a switch.
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, f).commit();
		// Runs the commit right away instead of on a later loop pass, so the new fragment's views
		// exist when TabHandle returns.
		getSupportFragmentManager().executePendingTransactions();
	}

	/** The home tab's 数据 panel: opens the game data screens and those that no menu reaches, with the extras they read. */
	public void openData(View v) {
		// Each detail screen opens on one fixed item, given by the name and imgname extras, or on
		// a fixed page address and title.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.data_zy:
			intent.setClass(this, Activity_Dialog_zy.class);
			break;
		case R.id.data_js:
			intent.setClass(this, Activity_Dialog_js.class);
			break;
		case R.id.data_fy:
			intent.setClass(this, Activity_Dialog_fy_content.class).putExtra("name", "加农炮").putExtra("imgname", "jnp");
			break;
		case R.id.data_zd:
			intent.setClass(this, Activity_Dialog_fy_content_zd.class).putExtra("name", "骷髅陷阱").putExtra("imgname", "klxj");
			break;
		case R.id.data_dyzt:
			intent.setClass(this, Activity_Dialog_fy_content_dyzt.class).putExtra("name", "地狱之塔").putExtra("imgname", "dyzt");
			break;
		case R.id.data_bz:
			intent.setClass(this, Activity_Dialog_bz_content.class).putExtra("name", "野蛮人").putExtra("imgname", "ymr");
			break;
		case R.id.data_fs:
			intent.setClass(this, Activity_Dialog_fs_content.class).putExtra("name", "雷电法术").putExtra("imgname", "ldfs");
			break;
		case R.id.data_fs1:
			intent.setClass(this, Activity_Dialog_fs_content1.class).putExtra("name", "治疗法术").putExtra("imgname", "zlfs");
			break;
		case R.id.data_zxlist:
			intent.setClass(this, Activity_ZhenXing_leixing_list.class).putExtra("url", "http://blzz.gao7.com/shi/")
					.putExtra("title", "十本布局");
			break;
		case R.id.data_spcontent:
			intent.setClass(this, Activity_ShiPing_Content.class).putExtra("url", "http://blzz.gao7.com/detail-570556.shtm")
					.putExtra("title", "视频攻略");
			break;
		// Any id this switch does not name opens the common-questions content page.
		default:
			intent.setClass(this, Main_Pages_Content.class)
					.putExtra("url", "http://op.52pk.com/shtml/20150115/6303428.shtml").putExtra("title", "新手常见问题");
		}
		startActivity(intent);
	}
}
