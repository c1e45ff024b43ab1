// Stand-in for the Umeng online settings service: serves the key=value lines (UTF-8) of stubs/onlineconfig.txt,
// the file that the operator edits, read from the folder the app runs in.
package com.umeng.onlineconfig;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class OnlineConfigAgent {
	private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();
	private Map<String, String> params = new HashMap<String, String>();

	public static OnlineConfigAgent getInstance() {
		return INSTANCE;
	}

	/** Reads the settings file anew; without one, no setting is served. */
	public void updateOnlineConfig(Context context) {
		Map<String, String> read = new HashMap<String, String>();
		try {
			for (String line : Files.readAllLines(Paths.get(System.getProperty("user.dir"), "stubs", "onlineconfig.txt"),
					StandardCharsets.UTF_8)) {
				int eq = line.indexOf('=');
				if (eq > 0) {
					read.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				}
			}
		} catch (IOException e) {
			Log.i("OnlineConfigAgent", "no settings file: " + e);
		}
		params = read;
	}

	/** The value of the key, or "" for a key that the settings do not hold. */
	public String getConfigParams(Context context, String key) {
		String value = params.get(key);
		return value == null ? "" : value;
	}

	public void setDebugMode(boolean debug) {
	}
}
