// Stand-in for the Umeng social SDK (in-memory likes and comments): one comment; mDt is its post time in ms.
package com.umeng.socialize.bean;

public class UMComment {
	public String mText;
	public String mUname;
	public String mUserIcon;
	public long mDt;
}
