/*
 * Shows social-SDK comments, one item_comment row each with the author, the text parsed as HTML
 * and the formatted time. The caller pages through the list with getLastTime.
 */
package com.telriro.adapter;

import android.content.Context;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telriro.clans.R;
import com.umeng.socialize.bean.UMComment;

import java.util.List;

/** Comments, newest first; the list is the caller's, kept by reference (paging appends to it). */
public class commentAdapter extends BaseAdapter {
	private Context context;
	private List<UMComment> comments;

	public commentAdapter(Context context, List<UMComment> comments) {
		this.context = context;
		this.comments = comments;
	}

	/**
	 * Returns the same list the adapter reads, so rows added through it appear after
	 * notifyDataSetChanged.
	 */
	public List<UMComment> getComments() {
		return comments;
	}

	/** Time of the oldest comment shown (the last row), for loading older ones; -1 when empty. */
	public long getLastTime() {
		// Reads the last element, so it depends on the caller keeping the list ordered newest
		// first.
		return comments.isEmpty() ? -1 : comments.get(comments.size() - 1).mDt;
	}

	public int getCount() {
		return comments.size();
	}

	public Object getItem(int position) {
		return comments.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent without attaching, so the row gets the list's layout
			// params.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
		}
		// Below, a null text becomes an empty string before HTML parsing, and the time uses kk,
		// the hour from 1 to 24, so midnight reads 24:00.
		UMComment c = comments.get(position);
		((TextView) convertView.findViewById(R.id.row_name)).setText(c.mUname);
		((TextView) convertView.findViewById(R.id.row_text)).setText(Html.fromHtml(c.mText == null ? "" : c.mText));
		((TextView) convertView.findViewById(R.id.row_date)).setText(DateFormat.format("yyyy-MM-dd kk:mm", c.mDt));
		return convertView;
	}
}
