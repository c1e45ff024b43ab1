// Stand-in for the Youku player SDK: plays nothing, but keeps the video and quality it was asked for.
package com.youku.player.base;

import com.youku.player.VideoQuality;

public class YoukuPlayer {
	private String videoId;
	private boolean local;
	private VideoQuality quality = VideoQuality.STANDARD;

	YoukuPlayer() {
	}

	public void playVideo(String vid) {
		videoId = vid;
		local = false;
	}

	public void playLocalVideo(String vid) {
		videoId = vid;
		local = true;
	}

	public String getVideoId() {
		return videoId;
	}

	public boolean isLocalVideo() {
		return local;
	}

	public VideoQuality getVideoQuality() {
		return quality;
	}

	public void setVideoQuality(VideoQuality quality) {
		this.quality = quality;
	}
}
