/*
 * Reads every row of youku_video once in onCreate into row maps, releases its database hold and
 * lists the rows with mainAdapter, which shows only the content key. A tap reads the tapped map
 * back and starts PlayerActivity with its url and content as the url and title extras.
 */
package com.telriro.youku;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telriro.adapter.DBManager;
import com.telriro.adapter.mainAdapter;
import com.telriro.clans.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The Youku videos of table youku_video (name, url = video id); a tap plays one. */
public class sp_MainList extends Activity {
	/**
	 * The adapter's rows; mainAdapter keeps this same list.
	 */
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sp_mainlist);
		DBManager dbHelper = new DBManager(this);
		dbHelper.openDatabase();
		Cursor cursor = dbHelper.getDatabase().rawQuery("select * from youku_video", null);
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			// The name goes under content because that is the one key mainAdapter shows; url rides
			// along unseen for the click.
			map.put("content", cursor.getString(cursor.getColumnIndex("name")));
			map.put("url", cursor.getString(cursor.getColumnIndex("url")));
			data.add(map);
		}
		cursor.close();
		// Releases this screen's count in DBManager; the shared connection closes only when no
		// other user holds it.
		dbHelper.closeDatabase();
		ListView listView = (ListView) findViewById(R.id.sp_list);
		listView.setAdapter(new mainAdapter(this, data));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition returns the adapter's item, which is the row map itself.
				Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
				Intent intent = new Intent(sp_MainList.this, PlayerActivity.class);
				intent.putExtra("url", (String) map.get("url"));
				intent.putExtra("title", (String) map.get("content"));
				startActivity(intent);
			}
		});
	}
}
