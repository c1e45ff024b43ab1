// Stand-in for the Youku download service: downloads nothing, but keeps the requests (video id to title) it was given.
package com.youku.service.download;

import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadManager {
	private static final DownloadManager INSTANCE = new DownloadManager();
	private final Map<String, String> downloads = new LinkedHashMap<String, String>();

	public static DownloadManager getInstance() {
		return INSTANCE;
	}

	/** Tells the listener true for a new video id, false for one already requested. */
	public void createDownload(String vid, String title, OnCreateDownloadListener listener) {
		boolean created = !downloads.containsKey(vid);
		if (created) {
			downloads.put(vid, title);
		}
		if (listener != null) {
			listener.onfinish(created);
		}
	}

	public Map<String, String> getDownloads() {
		return downloads;
	}
}
