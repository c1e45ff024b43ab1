package com.telriro.clans;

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
		TabHandle(findViewById(R.id.tab_home));
	}

	public void TabHandle(View v) {
		Fragment f;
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
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, f).commit();
		getSupportFragmentManager().executePendingTransactions();
	}
}
