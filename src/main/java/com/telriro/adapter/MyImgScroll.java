/*
 * A ViewPager that pages a caller's list of views and turns the page on a main-looper timer. start
 * must come first: restart only posts a tick when views is set and not empty. Each tick moves one
 * page forward, wraps past the end and posts itself again. Selecting a page repaints one dot per
 * view. Attaching to a window restarts the timer and detaching cancels it.
 */
package com.telriro.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** Image banner: pages the given views, advances every ms milliseconds and marks the page with dots. */
public class MyImgScroll extends ViewPager {
	private List<View> views;
	private List<View> dots = new ArrayList<View>();
	private int ms, focusedRes, normalRes;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable next = new Runnable() {
		public void run() {
			// Wraps to the first page, e.g. with 3 views, page 2 becomes (2 + 1) % 3 = 0.
			setCurrentItem((getCurrentItem() + 1) % views.size());
			handler.postDelayed(this, ms);
		}
	};

	public MyImgScroll(Context context) {
		super(context);
	}

	public MyImgScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Inflates one dotLayout per view into ovalLayout and keeps the child with dotViewId as that
	 * page's dot.
	 */
	public void start(Activity activity, List<View> list, int ms, LinearLayout ovalLayout,
			int dotLayout, int dotViewId, int focusedRes, int normalRes) {
		this.views = list;
		this.ms = ms;
		this.focusedRes = focusedRes;
		this.normalRes = normalRes;
		// Cleared first so a second start does not leave dots from the earlier list.
		ovalLayout.removeAllViews();
		dots.clear();
		for (int i = 0; i < list.size(); i++) {
			View item = activity.getLayoutInflater().inflate(dotLayout, ovalLayout, false);
			ovalLayout.addView(item);
			dots.add(item.findViewById(dotViewId));
		}
		setAdapter(new PagerAdapter() {
			public int getCount() {
				return views.size();
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			// Each page is the caller's view itself, so it must not have another parent when it is
			// added.
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
		// The listener only fires on later changes, so the first dot is painted here.
		showDot(getCurrentItem());
		restart();
	}

	public int getCurIndex() {
		return getCurrentItem();
	}

	private void showDot(int position) {
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setBackgroundResource(i == position ? focusedRes : normalRes);
		}
	}

	/**
	 * Removing first keeps at most one tick pending, so repeated starts or attaches do not speed
	 * up the paging.
	 */
	private void restart() {
		handler.removeCallbacks(next);
		if (views != null && views.size() > 0) {
			handler.postDelayed(next, ms);
		}
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		restart();
	}

	/**
	 * Cancelled before detaching so no tick pages a view that is off screen.
	 */
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
