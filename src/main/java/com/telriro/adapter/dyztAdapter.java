/*
 * Shows a row map's keys content1 to content8 in the item_dyzt layout's text cells, with content1
 * in row_c1 and so on up to content8 in row_c8.
 */
package com.telriro.adapter;

import android.content.Context;

import com.telriro.clans.R;

import java.util.List;
import java.util.Map;

public class dyztAdapter extends MapAdapter {
	public dyztAdapter(Context context, List<Map<String, Object>> data) {
		super(context, data, R.layout.item_dyzt, new String[] { "content1", "content2", "content3", "content4", "content5", "content6", "content7", "content8" },
				new int[] { R.id.row_c1, R.id.row_c2, R.id.row_c3, R.id.row_c4, R.id.row_c5, R.id.row_c6, R.id.row_c7, R.id.row_c8 });
	}
}
