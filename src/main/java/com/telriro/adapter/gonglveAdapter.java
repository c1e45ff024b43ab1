/*
 * Shows each row map's title, content and date as text and loads its img key as a picture, all in
 * item_gonglve.
 */
package com.telriro.adapter;

import android.content.Context;

import com.telriro.clans.R;

import java.util.List;
import java.util.Map;

public class gonglveAdapter extends MapAdapter {
	public gonglveAdapter(Context context, List<Map<String, Object>> data) {
		super(context, data, R.layout.item_gonglve, new String[] { "title", "content", "img", "date" },
				new int[] { R.id.row_title, R.id.row_content, R.id.row_img, R.id.row_date });
	}
}
