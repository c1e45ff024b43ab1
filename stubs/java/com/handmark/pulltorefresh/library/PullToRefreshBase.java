// Working replacement of the pull-to-refresh library: a drag down at the top or up at the bottom, released past a threshold, fires onRefresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final TextView mHeader;
	private final TextView mFooter;
	private final int mThreshold;
	private OnRefreshListener<T> mListener;
	private CharSequence mPullLabel = "", mReleaseLabel = "", mRefreshingLabel = "", mLastUpdatedLabel = "";
	private float mDownY;
	private boolean mAtTop, mAtBottom, mShownHeader, mShownFooter;

	private final ILoadingLayout mLabels = new ILoadingLayout() {
		public void setPullLabel(CharSequence label) {
			mPullLabel = label;
		}

		public void setReleaseLabel(CharSequence label) {
			mReleaseLabel = label;
		}

		public void setRefreshingLabel(CharSequence label) {
			mRefreshingLabel = label;
		}

		public void setLastUpdatedLabel(CharSequence label) {
			mLastUpdatedLabel = label;
		}
	};

	/**
	 * Here both ends can always be pulled, and attrs reach only LinearLayout; the library reads
	 * its ptr attributes, such as ptrMode, from them and by default pulls only at the start.
	 */
	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mThreshold = (int) (30 * context.getResources().getDisplayMetrics().density);
		mHeader = newLabel(context);
		mFooter = newLabel(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooter);
	}

	private static TextView newLabel(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setVisibility(GONE);
		return tv;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return mLabels;
	}

	/** True while the current refresh came from a pull down at the top of the list. */
	public boolean isShownHeader() {
		return mShownHeader;
	}

	/** True while the current refresh came from a pull up at the bottom of the list. */
	public boolean isShownFooter() {
		return mShownFooter;
	}

	public void onRefreshComplete() {
		mShownHeader = mShownFooter = false;
		showRefreshing();
	}

	private boolean canScroll(int direction) {
		if (mRefreshableView instanceof AbsListView) {
			return ((AbsListView) mRefreshableView).canScrollList(direction);
		}
		return mRefreshableView.canScrollVertically(direction);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mAtTop = !canScroll(-1);
			mAtBottom = !canScroll(1);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mAtTop && dy > 0) {
				showLabel(mHeader, dy > mThreshold ? mReleaseLabel : mPullLabel);
			} else if (mAtBottom && dy < 0) {
				showLabel(mFooter, -dy > mThreshold ? mReleaseLabel : mPullLabel);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mAtTop && dy > mThreshold) {
				refresh(true);
			} else if (mAtBottom && -dy > mThreshold) {
				refresh(false);
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			mAtTop = mAtBottom = false;
			showRefreshing();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void refresh(boolean header) {
		mShownHeader = header;
		mShownFooter = !header;
		if (mListener != null) {
			mListener.onRefresh(this);
		}
	}

	/** Shows the refreshing label at the end that was pulled, until onRefreshComplete. */
	private void showRefreshing() {
		CharSequence text = mRefreshingLabel + "\n" + mLastUpdatedLabel;
		showLabel(mHeader, text);
		showLabel(mFooter, text);
		mHeader.setVisibility(mShownHeader ? VISIBLE : GONE);
		mFooter.setVisibility(mShownFooter ? VISIBLE : GONE);
	}

	private void showLabel(TextView label, CharSequence text) {
		label.setText(text);
		label.setVisibility(VISIBLE);
	}
}
