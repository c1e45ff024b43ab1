// Stand-in for the Youku player SDK: the activity's player manager; it takes the activity's lifecycle calls and keys, and handles none.
package com.youku.player.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.KeyEvent;

public abstract class YoukuBasePlayerManager {
	YoukuPlayer player;

	public YoukuBasePlayerManager(Activity activity) {
	}

	public abstract void onInitializationSuccess(YoukuPlayer player);

	public abstract void setPadHorizontalLayout();

	public abstract void onFullscreenListener();

	public abstract void onSmallscreenListener();

	public YoukuPlayer getYoukuPlayer() {
		return player;
	}

	public void addPlugins() {
	}

	public void onCreate() {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onLowMemory() {
	}

	public void onBackPressed() {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	/** The player takes no key, so the activity's own handling runs. */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean shouldCallSuperKeyDown() {
		return true;
	}

	public boolean onSearchRequested() {
		return false;
	}
}
