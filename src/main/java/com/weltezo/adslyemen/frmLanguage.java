/*
 * Lets the user choose between Arabic and English and applies the choice. onCreate checks the
 * radio button that matches the stored global language and tags each button with its locale name.
 * funSave reads the chosen tag, saves it to clssQueryGlobal.globLang, updates the shared clssFixed
 * state for language, font, site URL and AM/PM, and then closes the screen. Each step uses the
 * same AdView banner handling as the other screens.
 */
package com.weltezo.adslyemen;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class frmLanguage extends AppCompatActivity {

    RadioButton radioEng, radioAr;
    TextView textEngHead, textArHead;
    Button btnSave;

    private AdView adView;
    LinearLayout layout;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The activity handles configuration changes itself, so the language is applied again and
        // the banner rebuilt.
        clssFixed.setLang(this);
        funAds(); //كود الإعلانات
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        clssFixed.setLang(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_language);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView textToolBar = (TextView) findViewById(R.id.textToolBar);
        textToolBar.setText(clssFixed.LLanguage);
        clssFixed.setFonts(this, textToolBar);

        textEngHead = (TextView) findViewById(R.id.textEngHead);
        textArHead = (TextView) findViewById(R.id.textArHead);
        radioAr = (RadioButton) findViewById(R.id.radioAr);
        radioEng = (RadioButton) findViewById(R.id.radioEng);
        btnSave = (Button) findViewById(R.id.btnSave);

        // Any stored value other than the Arabic locale name checks English.
        if (clssQueryGlobal.globLang.getValue().equals(clssFixed.strArLocalName)) {
            radioAr.setChecked(true);
        } else {
            radioEng.setChecked(true);
        }

        // The tags hold the locale names that funSave stores, so the button text can be localized
        // without affecting the saved value.
        radioAr.setTag(clssFixed.strArLocalName);
        radioEng.setTag(clssFixed.strEngLocalName);
        radioAr.setText(clssFixed.LArabic);
        radioEng.setText(clssFixed.LEnglish);

        clssFixed.setFonts(this, textEngHead, textArHead, radioAr, radioEng, btnSave);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                funSave();
            }
        });

        funAds(); //كود الإعلانات
    }

    void funSave() {
        // Arabic is the default if neither button is checked.
        String strLang = clssFixed.strArLocalName;
        if (radioEng.isChecked()) {
            strLang = String.valueOf(radioEng.getTag());
        } else if (radioAr.isChecked()) {
            strLang = String.valueOf(radioAr.getTag());
        }
        clssQueryGlobal.globLang.setValue(strLang);
        clssFixed.CultureLangUsed = strLang;
        // The flag and CultureLangUsed are set before setLang, so setLang runs with the new choice
        // already in shared state.
        clssFixed.isLangChange = true;
        clssFixed.setLang(this);
        // These resource reads come after setLang, so they use whatever configuration setLang
        // applied.
        clssFixed.font1 = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.LFont2));
        clssFixed.siteUrl = getResources().getString(R.string.LMainUrl);
        clssFixed.funSet_AM_PM();

        // Closes the screen right after saving; the previous screen receives no result.
        finish();
    }

    //Ads
    private void funAds() {
        // Removes and destroys the old banner first, so a call from onConfigurationChanged does
        // not leave two banners in linearMain.
        try {
            if (layout != null && adView != null) {
                layout.removeView(adView);
            }

            if (adView != null) {
                adView.destroy();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(clssFixed.AD_UNIT_ID_BANNER);
        adView.setBackgroundColor(getResources().getColor(R.color.clrAdsBackground));

        layout = (LinearLayout) findViewById(R.id.linearMain);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onResume() {
        super.onResume();

        //Ads
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        //Ads
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        //Ads
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

}
