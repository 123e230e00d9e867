/*
 * Holds app-wide settings as static values that are built once, when the class is first used, each
 * from the application context with a key name and a default. The two interstitial counters start
 * one below their clssFixed constants; the flags start true and the rate count starts at 0.
 */
package com.weltezo.adslyemen;

public class clssQueryGlobal {

    public static clssBringBoolean globFirstTime = new clssBringBoolean(YemenNet.getAppContext(), "globFirstTime", true);
    public static clssBringString globLang = new clssBringString(YemenNet.getAppContext(), "globLang", clssFixed.strArLocalName);
    public static clssBringInteger globAdIntersalCount = new clssBringInteger(YemenNet.getAppContext(), "globAdIntersalCount", clssFixed.intToShowInterstitialAd - 1);
    public static clssBringInteger globAdIntersalCount2 = new clssBringInteger(YemenNet.getAppContext(), "globAdIntersalCount2", clssFixed.intToShowInterstitialAd2 - 1);
    public static clssBringBoolean globRateShow = new clssBringBoolean(YemenNet.getAppContext(), "globRateShow", true);
    public static clssBringInteger globRateCount = new clssBringInteger(YemenNet.getAppContext(), "globRateCount", 0);
    public static clssBringBoolean globAutoLoad = new clssBringBoolean(YemenNet.getAppContext(), "globAutoLoad", true);

}
