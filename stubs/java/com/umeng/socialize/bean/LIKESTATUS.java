// Stand-in for the Umeng social SDK (in-memory likes and comments): whether this user likes an entity.
package com.umeng.socialize.bean;

public enum LIKESTATUS {
	LIKE, UNLIKE
}
