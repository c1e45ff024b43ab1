/*
 * Holds static app, banner and interstitial position identifiers that other classes read.
 */
package com.telriro.adapter;

public class Constants {
	//  这些常量将作为应用中其它类里取用的依据
	public static String APPID = "YOUR_APP_ID";
	public static String BannerPosID = "YOUR_BANNER_POS_ID";
	public static String InterteristalPosID = "YOUR_INTERSTITIAL_POS_ID";

}
