// Stand-in for the Youku player SDK: the picture qualities a video can be played in.
package com.youku.player;

public enum VideoQuality {
	STANDARD, HIGHT, SUPER, P1080
}
