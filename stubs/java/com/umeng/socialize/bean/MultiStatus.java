// Stand-in for the Umeng social SDK (in-memory likes and comments): the per-platform result of a post; nothing is shared to other platforms.
package com.umeng.socialize.bean;

public class MultiStatus {
}
