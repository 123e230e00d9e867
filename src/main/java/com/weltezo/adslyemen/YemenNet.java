/*
 * Application subclass run once per process start. It keeps the application context for static
 * getAppContext callers, applies the saved language, loads the shared font and site address into
 * clssFixed, and calls funSet_AM_PM.
 */
package com.weltezo.adslyemen;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import java.util.Locale;

public class YemenNet extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this.getApplicationContext();

        //اللغة الرئيسية الأصلية الموجودة على الهاتف
        clssFixed.CultureLangOrg = Locale.getDefault();

        funLang();

        //جلب الخطوط
        clssFixed.font1 = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.LFont2));

        clssFixed.siteUrl = getResources().getString(R.string.LMainUrl);//رابط الموقع الرئيسي الذي يوفر الخدمة

        clssFixed.funSet_AM_PM();

        // Test mode overrides intTimeOut with 30000 and intTick with 2000.
        if (clssFixed.isTestMode) {
            clssFixed.intTimeOut = 30000;
            clssFixed.intTick = 2000;
        }
    }

    public static Context getAppContext() {
        return context;
    }

    public void funLang() {
        clssFixed.CultureLangUsed = clssQueryGlobal.globLang.getValue();
        clssFixed.setLang(this);
    }
}
