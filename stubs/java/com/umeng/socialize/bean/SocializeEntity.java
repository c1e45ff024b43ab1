// Stand-in for the Umeng social SDK (in-memory likes and comments): the like and comment counts of one key.
package com.umeng.socialize.bean;

public abstract class SocializeEntity {
	public abstract int getLikeCount();

	public abstract LIKESTATUS getLikeStatus();

	public abstract int getCommentCount();
}
