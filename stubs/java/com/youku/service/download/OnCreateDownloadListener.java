// Stand-in for the Youku download service: told whether a download request was newly created.
package com.youku.service.download;

public interface OnCreateDownloadListener {
	void onfinish(boolean created);
}
