// Stand-in for the Umeng social SDK (in-memory likes and comments): one service per key for the life of the process.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
	private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String key) {
		UMSocialService service = SERVICES.get(key);
		if (service == null) {
			service = new UMSocialService();
			SERVICES.put(key, service);
		}
		return service;
	}
}
