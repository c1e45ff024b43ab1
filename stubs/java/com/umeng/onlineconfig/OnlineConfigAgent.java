// Stand-in for the Umeng online settings service: no setting is served.
package com.umeng.onlineconfig;

import android.content.Context;

public class OnlineConfigAgent {
	private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

	public static OnlineConfigAgent getInstance() {
		return INSTANCE;
	}

	public void updateOnlineConfig(Context context) {
	}

	/** No setting is served, so every key reads as empty. */
	public String getConfigParams(Context context, String key) {
		return "";
	}

	public void setDebugMode(boolean debug) {
	}
}
