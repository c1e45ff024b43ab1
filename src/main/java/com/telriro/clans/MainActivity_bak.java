/*
 * Builds a home screen fragment: onCreateView inflates the layout and captures the host activity,
 * then onActivityCreated looks up every button and panel through that activity, starts an image
 * banner and wires each button to launch another screen. Four tab buttons switch between four
 * panels through setBackground, which recolours the tabs, and setgone, which changes panel
 * visibility. Buttons 1 to 6 pass a query string, a title and a numeric type to a list screen,
 * while buttons 7 to 21 pass a web address and title to content screens. mActivity is set only in
 * onCreateView, so onActivityCreated and every helper depend on that callback having run first.
 */
package com.telriro.clans;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.telriro.adapter.Info;
import com.telriro.adapter.MyImgScroll;
import com.telriro.adapter.SearchList;
import com.telriro.adapter.DLActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * All fields are filled in lifecycle callbacks rather than a constructor, so they stay null until
 * onCreateView and onActivityCreated have run.
 */
public class MainActivity_bak extends Fragment {
	/**
	 * Banner pages built by InitViewPager, one ImageView per drawable, handed to myPager.start in
	 * the same order, so a page's list position matches the index the banner click handler
	 * switches on.
	 */
	private List<View> listViews = null;
	/**
	 * Container handed to the banner in the start call, together with the indicator layout and
	 * drawable ids.
	 */
	private LinearLayout ovalLayout = null;
	private MyImgScroll myPager = null;
	/**
	 * Host activity captured in onCreateView; every findViewById, intent context and ImageView
	 * construction in this class goes through it.
	 */
	private Activity mActivity = null;
	/**
	 * btn1 to btn21 open detail screens, one to four are the tab switches, about opens Info and
	 * more opens SearchList.
	 */
	private Button btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn10,
			btn11, btn12, btn13, btn14, btn15, btn16, btn17, btn18, btn19,
			btn20, btn21, one, two, three, four, about, more;
	private View view;
	/**
	 * Tab panels; after any setgone call exactly one of these four is VISIBLE and the rest are
	 * GONE.
	 */
	private LinearLayout one_ll,two_ll,three_ll,four_ll;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Lookups go through the activity rather than the fragment's own view, which works because
		// by onActivityCreated the inflated layout is attached to the activity's hierarchy; a
		// lookup returning null would throw when its listener is set below.
		btn1 = (Button) mActivity.findViewById(R.id.zspj);
		btn2 = (Button) mActivity.findViewById(R.id.czfz);
		btn3 = (Button) mActivity.findViewById(R.id.bzdp);
		btn4 = (Button) mActivity.findViewById(R.id.xsbj);
		btn5 = (Button) mActivity.findViewById(R.id.blxz);
		btn6 = (Button) mActivity.findViewById(R.id.jgzs);
		btn7 = (Button) mActivity.findViewById(R.id.fsxj);
		btn8 = (Button) mActivity.findViewById(R.id.bzsj);
		btn9 = (Button) mActivity.findViewById(R.id.scgw);
		btn10 = (Button) mActivity.findViewById(R.id.qqsb);
		btn11 = (Button) mActivity.findViewById(R.id.szbj);
		btn12 = (Button) mActivity.findViewById(R.id.bbbz);
		btn13 = (Button) mActivity.findViewById(R.id.qbbz);
		btn14 = (Button) mActivity.findViewById(R.id.bdjc);
		btn15 = (Button) mActivity.findViewById(R.id.wjwq);
		btn16 = (Button) mActivity.findViewById(R.id.mbpd);
		btn17 = (Button) mActivity.findViewById(R.id.slwf);
		btn18 = (Button) mActivity.findViewById(R.id.sqfx);
		btn19 = (Button) mActivity.findViewById(R.id.fyjz);
		btn20 = (Button) mActivity.findViewById(R.id.fstt);
		btn21 = (Button) mActivity.findViewById(R.id.sjsx);
		one = (Button) mActivity.findViewById(R.id.one);
		two = (Button) mActivity.findViewById(R.id.two);
		three = (Button) mActivity.findViewById(R.id.three);
		four = (Button) mActivity.findViewById(R.id.four);
		one_ll = (LinearLayout) mActivity.findViewById(R.id.one_ll);
		two_ll = (LinearLayout) mActivity.findViewById(R.id.two_ll);
		three_ll = (LinearLayout) mActivity.findViewById(R.id.three_ll);
		four_ll = (LinearLayout) mActivity.findViewById(R.id.four_ll);
		// Selects the first tab before any click, so one is highlighted and only one_ll is shown
		// on start.
		setBackground(one);
		setgone(one_ll);
		 
		about = (Button) mActivity.findViewById(R.id.about);
		more = (Button) mActivity.findViewById(R.id.more);
		myPager = (MyImgScroll) mActivity.findViewById(R.id.myvp);
		ovalLayout = (LinearLayout) mActivity.findViewById(R.id.vb);
		// InitViewPager must run before start because it creates listViews; calling start first
		// would hand it a null page list.
		InitViewPager();
		myPager.start(mActivity, listViews, 4000, ovalLayout,
				R.layout.ad_bottom_item, R.id.ad_item_v,
				R.drawable.dot_focused, R.drawable.dot_normal);
		// Each tab listener repeats the same two steps: highlight the tapped button, then show its
		// matching panel, so tapping three recolours three and leaves only three_ll visible.
		one.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackground(one);
				setgone(one_ll);
			}
		});
		two.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackground(two);
				setgone(two_ll);
			}
		});
		three.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackground(three);
				setgone(three_ll);
			}
		});
		four.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackground(four);
				setgone(four_ll);
			}
		});
		
		// Buttons 1 to 6 differ only in the belong value of the query, the title and stype 1 to 6;
		// the extras are keyed mysql, title and stype, so renaming a key changes what
		// Activity_MainActivity_list receives.
		btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("mysql",
						"select * from clansmain where belong = 'first'");
				// The label is read when the button is clicked, not when the listener is created,
				// so a label changed after setup is what gets sent.
				intent.putExtra("title", btn1.getText().toString());
				intent.putExtra("stype", 1);
				// The application context only supplies the package for the component name;
				// startActivity is called on the activity itself, so no new-task flag is needed.
				intent.setClass(mActivity.getApplicationContext(),
						Activity_MainActivity_list.class);
				mActivity.startActivity(intent);
			}
		});
		btn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("mysql",
						"select * from clansmain where belong = 'second'");
				intent.putExtra("title", btn2.getText().toString());
				intent.putExtra("stype", 2);
				intent.setClass(mActivity.getApplicationContext(),
						Activity_MainActivity_list.class);
				mActivity.startActivity(intent);
			}
		});
		btn3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("mysql",
						"select * from clansmain where belong = 'third'");
				intent.putExtra("title", btn3.getText().toString());
				intent.putExtra("stype", 3);
				intent.setClass(mActivity.getApplicationContext(),
						Activity_MainActivity_list.class);
				mActivity.startActivity(intent);
			}
		});
		btn4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("mysql",
						"select * from clansmain where belong = 'four'");
				intent.putExtra("title", btn4.getText().toString());
				intent.putExtra("stype", 4);
				intent.setClass(mActivity.getApplicationContext(),
						Activity_MainActivity_list.class);
				mActivity.startActivity(intent);
			}
		});
		btn5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("mysql",
						"select * from clansmain where belong = 'five'");
				intent.putExtra("title", btn5.getText().toString());
				intent.putExtra("stype", 5);
				intent.setClass(mActivity.getApplicationContext(),
						Activity_MainActivity_list.class);
				mActivity.startActivity(intent);
			}
		});
		btn6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("mysql",
						"select * from clansmain where belong = 'six'");
				intent.putExtra("title", btn6.getText().toString());
				intent.putExtra("stype", 6);
				intent.setClass(mActivity.getApplicationContext(),
						Activity_MainActivity_list.class);
				mActivity.startActivity(intent);
			}
		});
		// Buttons 7 to 11 and 14 to 20 send a url and title to Activity_MainActivity_Content;
		// btn16 and btn19 send the same address, so they open the same page under different
		// titles.
		btn7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url",
						"http://news.4399.com/gonglue/buluozz/xinde/m/344962.html");
				intent.putExtra("title", btn7.getText().toString());
				intent.setClass(mActivity.getApplicationContext(),
						Activity_MainActivity_Content.class);
				mActivity.startActivity(intent);
			}
		});
		btn8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url",
						"http://news.4399.com/gonglue/buluozz/xinde/m/419199.html");
				intent.putExtra("title", btn8.getText().toString());
				intent.setClass(mActivity.getApplicationContext(),
						Activity_MainActivity_Content.class);
				mActivity.startActivity(intent);
			}
		});
		btn9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url",
						"http://news.4399.com/gonglue/buluozz/xinde/m/389826.html");
				intent.putExtra("title", btn9.getText().toString());
				intent.setClass(mActivity.getApplicationContext(),
						Activity_MainActivity_Content.class);
				mActivity.startActivity(intent);
			}
		});
		btn10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url",
						"http://news.4399.com/gonglue/buluozz/xinde/m/389899.html");
				intent.putExtra("title", btn10.getText().toString());
				intent.setClass(mActivity.getApplicationContext(),
						Activity_MainActivity_Content.class);
				mActivity.startActivity(intent);
			}
		});
		btn11.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url",
						"http://news.4399.com/gonglue/buluozz/xinde/m/327350.html");
				intent.putExtra("title", btn11.getText().toString());
				intent.setClass(mActivity.getApplicationContext(),
						Activity_MainActivity_Content.class);
				mActivity.startActivity(intent);
			}
		});
		// btn12 and btn13 go to Activity_MainActivity_Content_list instead, with a url ending in a
		// directory path rather than an .html page.
		btn12.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url",
						"http://news.4399.com/gonglue/buluozz/buju/8/");
				intent.putExtra("title", btn12.getText().toString());
				intent.setClass(mActivity.getApplicationContext(),
						Activity_MainActivity_Content_list.class);
				mActivity.startActivity(intent);
			}
		});
		btn13.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url",
						"http://news.4399.com/gonglue/buluozz/buju/7/");
				intent.putExtra("title", btn13.getText().toString());
				intent.setClass(mActivity.getApplicationContext(),
						Activity_MainActivity_Content_list.class);
				mActivity.startActivity(intent);
			}
		});
		btn14.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url",
						"http://news.4399.com/gonglue/buluozz/xinde/m/401151.html");
				intent.putExtra("title", btn14.getText().toString());
				intent.setClass(mActivity.getApplicationContext(),
						Activity_MainActivity_Content.class);
				mActivity.startActivity(intent);
			}
		});
		btn15.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url",
						"http://news.4399.com/gonglue/buluozz/xinde/m/375363.html");
				intent.putExtra("title", btn15.getText().toString());
				intent.setClass(mActivity.getApplicationContext(),
						Activity_MainActivity_Content.class);
				mActivity.startActivity(intent);
			}
		});
		btn16.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url",
						"http://news.4399.com/gonglue/buluozz/xinde/m/366532.html");
				intent.putExtra("title", btn16.getText().toString());
				intent.setClass(mActivity.getApplicationContext(),
						Activity_MainActivity_Content.class);
				mActivity.startActivity(intent);
			}
		});
		btn17.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url",
						"http://news.4399.com/gonglue/buluozz/xinde/m/366529.html");
				intent.putExtra("title", btn17.getText().toString());
				intent.setClass(mActivity.getApplicationContext(),
						Activity_MainActivity_Content.class);
				mActivity.startActivity(intent);
			}
		});
		btn18.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url",
						"http://news.4399.com/gonglue/buluozz/xinde/m/366510.html");
				intent.putExtra("title", btn18.getText().toString());
				intent.setClass(mActivity.getApplicationContext(),
						Activity_MainActivity_Content.class);
				mActivity.startActivity(intent);
			}
		});
		btn19.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url",
						"http://news.4399.com/gonglue/buluozz/xinde/m/366532.html");
				intent.putExtra("title", btn19.getText().toString());
				intent.setClass(mActivity.getApplicationContext(),
						Activity_MainActivity_Content.class);
				mActivity.startActivity(intent);
			}
		});
		btn20.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url",
						"http://news.4399.com/gonglue/buluozz/xinde/m/366269.html");
				intent.putExtra("title", btn20.getText().toString());
				intent.setClass(mActivity.getApplicationContext(),
						Activity_MainActivity_Content.class);
				mActivity.startActivity(intent);
			}
		});
		// btn21 is the only button routed to Activity_MainActivity_Content_special.
		btn21.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url",
						"http://news.4399.com/gonglue/buluozz/xinde/m/387056.html");
				intent.putExtra("title", btn21.getText().toString());
				intent.setClass(mActivity.getApplicationContext(),
						Activity_MainActivity_Content_special.class);
				mActivity.startActivity(intent);
			}
		});
		// about carries no extras, so Info is started with an empty intent apart from its target
		// class.
		about.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity.getApplicationContext(),
						Info.class);
				mActivity.startActivity(intent);
			}
		});
		// more passes its query under the key sql, not mysql as the list buttons do, and targets
		// SearchList.
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("sql",
						"select * from  clans_wd");
				intent.setClass(mActivity.getApplicationContext(),
						SearchList.class);
				mActivity.startActivity(intent);
			}
		});

	}

	/**
	 * Creates one CENTER_CROP ImageView per entry of imageResId, in array order, and stores them
	 * in a fresh listViews each call. Every image shares the same click logic, which asks myPager
	 * for its current index instead of capturing i, so the page on screen at tap time decides the
	 * target.
	 */
	private void InitViewPager() {
		listViews = new ArrayList<View>();
		// Four drawables, so this loop produces banner pages at indexes 0 to 3.
		int[] imageResId = new int[] { R.drawable.page_5_update,
				R.drawable.page_1_update, R.drawable.third, R.drawable.first };
		for (int i = 0; i< imageResId.length; i++) {
			ImageView imageView = new ImageView(mActivity );
			// Opens the page matching the currently shown banner
			imageView.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Index 1 opens DLActivity with only a title, while indexes 0, 2 and 3 open
					// Main_Pages_Video_Content with a url and title; here startActivity is the
					// fragment's own method, unlike the mActivity.startActivity calls in
					// onActivityCreated.
					switch (myPager.getCurIndex()) {
					case 0:
						intent.setClass(mActivity,Main_Pages_Video_Content.class);
						intent.putExtra("url", "http://coc.ptbus.com/579164/");
						intent.putExtra("title", "兵种配合哪家强?新手教学");
						startActivity(intent);
						break;
					case 1:
						intent.setClass(mActivity,DLActivity.class);
						intent.putExtra("title", "部落冲突 [8.67.3版]下载");
						startActivity(intent);
						break;
					case 2:
						intent.setClass(mActivity,Main_Pages_Video_Content.class);
						intent.putExtra("url", "http://coc.ptbus.com/529208_all/");
						intent.putExtra("title", "COC女武神养成Play 手把手教你调教武神流");
						startActivity(intent);
						break;
					case 3:
						intent.setClass(mActivity,Main_Pages_Video_Content.class);
						intent.putExtra("url", "http://coc.ptbus.com/538817/");
						intent.putExtra("title", "10本上泰坦II冲杯之路");
						startActivity(intent);
						break;
					case 4:
						intent.putExtra("url", "http://coc.ptbus.com/529208_all/");
						intent.putExtra("title", "COC女武神养成Play 手把手教你调教武神流");
						intent.setClass(mActivity,Main_Pages_Video_Content.class);
						startActivity(intent);
					default:
						break;
					}
					
				}
				
			});
			imageView.setImageResource(imageResId[i]);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			listViews.add(imageView);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Captured here because this is the first callback of the class that runs, and
		// onActivityCreated and both helpers read mActivity.
		mActivity = getActivity();
		// Inflating with a null root means no layout params are generated from a parent for the
		// root view.
		view = inflater.inflate(R.layout.activity_main, null);
		// A view inflated with a null root has no parent, so this removal only acts if a view with
		// a parent were returned; a view that keeps a parent cannot be added to another container.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	/**
	 * Resets all four tab buttons to #CDC9C9 and then paints btn #EEE9E9; reversing the order
	 * would leave no tab highlighted. The tab fields are re-read on each call. For example
	 * setBackground(two) leaves one, three and four at #CDC9C9 and two at #EEE9E9. btn must be
	 * non-null.
	 */
	private void setBackground(Button btn) {
		one = (Button) mActivity.findViewById(R.id.one);
		two = (Button) mActivity.findViewById(R.id.two);
		three = (Button) mActivity.findViewById(R.id.three);
		four = (Button) mActivity.findViewById(R.id.four);
		Button[] allBtn = new Button[] { one, two, three, four };
		// The fixed bound of 3 matches the four-element array, so adding a tab needs both the
		// array and the bound changed.
		for (int i = 0; i <= 3; i++) {
			// Logs each looked-up button under tag btn, so a null lookup shows up in the log just
			// before setBackgroundColor is called on it.
			Log.i("btn", "" + allBtn[i]);
			allBtn[i].setBackgroundColor(Color.parseColor("#CDC9C9"));
		}
		btn.setBackgroundColor(Color.parseColor("#EEE9E9"));
	}
	// Hides all four tab panels, then shows the given one
	private void setgone(LinearLayout panel) {
		// Re-looks up the panels on each call, as setBackground does for the buttons, so the
		// fields point at the views currently in the activity.
		one_ll = (LinearLayout)mActivity.findViewById(R.id.one_ll);
		two_ll = (LinearLayout)mActivity.findViewById(R.id.two_ll);
		three_ll = (LinearLayout)mActivity.findViewById(R.id.three_ll);
		four_ll = (LinearLayout)mActivity.findViewById(R.id.four_ll);
		LinearLayout[] allPanels = new LinearLayout[] { one_ll, two_ll, three_ll, four_ll };
		for (int i = 0; i <= 3; i++) {
			Log.i("btn", "" + allPanels[i]);
			allPanels[i].setVisibility(View.GONE);
		}
		// Showing the target after hiding all four is what leaves the passed panel as the only
		// visible one; setgone(three_ll) leaves one_ll, two_ll and four_ll GONE, which also frees
		// their layout space.
		panel.setVisibility(View.VISIBLE);
	}

	
}
