/*
 * Holds the interstitial ad unit ids and one static flag: SettingsActivity sets it when its ad
 * loads, and HomeActivity.onDestroy clears it.
 */
package com.smart.fanremote.remote;

public class AppUtility {

    public static final String SETTINGS_INTERSTATIAL_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    public static final String HOME_INTERSTATIAL_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";


    public static boolean isSettingAdLoaded = false;

}
