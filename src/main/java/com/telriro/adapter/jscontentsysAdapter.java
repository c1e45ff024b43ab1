/*
 * Shows six of a row map's content keys in item_jscontentsys, with each in row_cN; content2 has no
 * cell, so this adapter never shows it.
 */
package com.telriro.adapter;

import android.content.Context;

import com.telriro.clans.R;

import java.util.List;
import java.util.Map;

public class jscontentsysAdapter extends MapAdapter {
	public jscontentsysAdapter(Context context, List<Map<String, Object>> data) {
		super(context, data, R.layout.item_jscontentsys, new String[] { "content1", "content3", "content4", "content5", "content6", "content7" },
				new int[] { R.id.row_c1, R.id.row_c3, R.id.row_c4, R.id.row_c5, R.id.row_c6, R.id.row_c7 });
	}
}
