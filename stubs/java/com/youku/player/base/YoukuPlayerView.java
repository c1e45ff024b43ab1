// Stand-in for the Youku player SDK: an empty view; initialize hands the manager a new player at once.
package com.youku.player.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class YoukuPlayerView extends FrameLayout {
	private YoukuPlayer player;

	public YoukuPlayerView(Context context) {
		super(context);
	}

	public YoukuPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSmallScreenLayoutParams(ViewGroup.LayoutParams params) {
	}

	public void setFullScreenLayoutParams(ViewGroup.LayoutParams params) {
	}

	public void initialize(YoukuBasePlayerManager manager) {
		player = new YoukuPlayer();
		manager.player = player;
		manager.onInitializationSuccess(player);
	}

	public YoukuPlayer getPlayer() {
		return player;
	}
}
