/*
 * Binds each row map to a recycled layout by pairing keys[i] with the view ids[i]. A view that is
 * an ImageView gets the value as an image URL, and any other view gets it as text. Each image URL
 * not seen before is downloaded on its own thread. The result is handed back through a main-looper
 * handler, so getView and the cache updates all run on the main thread.
 */
package com.telriro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The list adapters' common part: rows are the caller's maps, kept by reference (paging appends
 * to the list and calls notifyDataSetChanged). Each key is shown in the view of the same index;
 * the key "img" is an image URL, loaded in the background into an ImageView.
 */
class MapAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> data;
	private int layout;
	private String[] keys;
	private int[] ids;
	/**
	 * URL to bitmap. A null value means the download has started, failed or decoded nothing, and
	 * because the key stays, that URL is not fetched again.
	 */
	private Map<String, Bitmap> images = new HashMap<String, Bitmap>();
	private Handler handler = new Handler(Looper.getMainLooper());

	MapAdapter(Context context, List<Map<String, Object>> data, int layout, String[] keys, int[] ids) {
		this.context = context;
		this.data = data;
		this.layout = layout;
		this.keys = keys;
		this.ids = ids;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		Map<String, Object> row = data.get(position);
		for (int i = 0; i < keys.length; i++) {
			Object value = row.get(keys[i]);
			View v = convertView.findViewById(ids[i]);
			// keys and ids must have equal length. Any view that is not an ImageView must be a
			// TextView, and a null value is shown as empty.
			if (v instanceof ImageView) {
				loadImage((ImageView) v, value == null ? "" : value.toString());
			} else {
				((TextView) v).setText(value == null ? "" : value.toString());
			}
		}
		return convertView;
	}

	private void loadImage(final ImageView iv, final String url) {
		// The tag records which URL this recycled view now wants, so a late download for an
		// earlier row is not drawn into it.
		iv.setTag(url);
		// get returns null when nothing is cached yet, which also clears the image left over from
		// the view's previous row.
		iv.setImageBitmap(images.get(url));
		if (url.length() == 0 || images.containsKey(url)) {
			return;
		}
		// The placeholder is put in before the thread starts, so scrolling back to the same URL
		// does not start a second download.
		images.put(url, null);
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					final Bitmap bm = BitmapFactory.decodeStream(conn.getInputStream());
					conn.disconnect();
					handler.post(new Runnable() {
						public void run() {
							images.put(url, bm);
							// The view may have been rebound to another row while the bitmap
							// loaded; only a matching tag gets it.
							if (url.equals(iv.getTag())) {
								iv.setImageBitmap(bm);
							}
						}
					});
				} catch (Exception e) {
					Log.e("loadImage", url, e);
				}
			}
		}.start();
	}
}
