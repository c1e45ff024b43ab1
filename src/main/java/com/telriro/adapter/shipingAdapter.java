/*
 * Shows each row map's content key as text and loads its img key as a picture in item_shiping.
 */
package com.telriro.adapter;

import android.content.Context;

import com.telriro.clans.R;

import java.util.List;
import java.util.Map;

public class shipingAdapter extends MapAdapter {
	public shipingAdapter(Context context, List<Map<String, Object>> data) {
		super(context, data, R.layout.item_shiping, new String[] { "content", "img" },
				new int[] { R.id.row_content, R.id.row_img });
	}
}
