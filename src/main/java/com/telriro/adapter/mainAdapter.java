/*
 * Shows one text per row: the map's content key in the item_main layout's row_content view.
 */
package com.telriro.adapter;

import android.content.Context;

import com.telriro.clans.R;

import java.util.List;
import java.util.Map;

public class mainAdapter extends MapAdapter {
	public mainAdapter(Context context, List<Map<String, Object>> data) {
		super(context, data, R.layout.item_main, new String[] { "content" },
				new int[] { R.id.row_content });
	}
}
