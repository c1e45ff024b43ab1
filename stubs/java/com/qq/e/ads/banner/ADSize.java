// Stand-in for the GDT ad SDK: banner sizes (ads load nothing).
package com.qq.e.ads.banner;

public enum ADSize {
	BANNER
}
