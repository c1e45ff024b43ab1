// Stand-in for the Youku player SDK: switches the quality of the manager's player (every quality is offered).
package com.youku.player;

import com.youku.player.base.YoukuBasePlayerManager;
import com.youku.player.base.YoukuPlayer;

public class ApiManager {
	private static final ApiManager INSTANCE = new ApiManager();

	public static ApiManager getInstance() {
		return INSTANCE;
	}

	/** Returns 1 when the quality was switched, 0 when there is no player yet. */
	public int changeVideoQuality(VideoQuality quality, YoukuBasePlayerManager manager) {
		YoukuPlayer player = manager.getYoukuPlayer();
		if (player == null) {
			return 0;
		}
		player.setVideoQuality(quality);
		return 1;
	}
}
