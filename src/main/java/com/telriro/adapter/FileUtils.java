/*
 * Streams an HTTP resource into a named file under a folder of external storage, 4096 bytes at a
 * time, while keeping byte counters that another thread can poll through getReaded and getAllSize.
 * A callback, if set, gets onStart after the content length is read and onCompleted after the
 * streams are closed.
 */
package com.telriro.adapter;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a file into a folder of external storage, counting what it has read (in kb). */
public class FileUtils {
	public interface DownloadCallBack {
		void onStart();

		void onCompleted();
	}

	private DownloadCallBack callBack;
	/**
	 * Volatile so a polling thread sees each new total while getData is still running.
	 */
	private volatile long readed;
	private volatile long allSize;

	public void setDownloadCallBack(DownloadCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Integer division truncates, so 3000 bytes read reports 2.
	 */
	public long getReaded() {
		return readed / 1024;
	}

	public long getAllSize() {
		return allSize / 1024;
	}

	public File getData(String url, String dir, String name) throws IOException {
		File folder = new File(Environment.getExternalStorageDirectory(), dir);
		folder.mkdirs();
		File file = new File(folder, name);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		InputStream in = conn.getInputStream();
		// getContentLength is -1 when the server sends no length, and getAllSize then reports 0
		// because -1 / 1024 truncates to 0.
		allSize = conn.getContentLength();
		if (callBack != null) {
			callBack.onStart();
		}
		FileOutputStream out = new FileOutputStream(file);
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
			readed += n;
		}
		out.close();
		in.close();
		conn.disconnect();
		if (callBack != null) {
			callBack.onCompleted();
		}
		return file;
	}
}
