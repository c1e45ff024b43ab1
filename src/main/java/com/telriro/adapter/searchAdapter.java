/*
 * Shows one text per row: the map's title key in the item_search layout's row_title view.
 */
package com.telriro.adapter;

import android.content.Context;

import com.telriro.clans.R;

import java.util.List;
import java.util.Map;

public class searchAdapter extends MapAdapter {
	public searchAdapter(Context context, List<Map<String, Object>> data) {
		super(context, data, R.layout.item_search, new String[] { "title" },
				new int[] { R.id.row_title });
	}
}
