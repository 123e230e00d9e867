/*
 * Shows a settings screen with one checkbox tied to the stored auto-load flag, plus a banner ad
 * added at runtime. The language is applied before the layout is inflated, and again on
 * configuration changes. funAds swaps in a fresh banner on each call, and the lifecycle callbacks
 * pause, resume and destroy whichever banner is current.
 */
package com.weltezo.adslyemen;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class frmSetting extends AppCompatActivity {
    CheckBox checkAutoLoad;
    LinearLayout layout;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // The language is set again so the new configuration keeps the chosen one, and funAds
        // replaces the banner with a newly built view rather than reusing the old one.
        clssFixed.setLang(this);
        funAds();

        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        clssFixed.setLang(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_setting);

        // toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView textToolBar = (TextView) findViewById(R.id.textToolBar);
        clssFixed.setFonts(this, new View[]{textToolBar});


        checkAutoLoad = (CheckBox) findViewById(R.id.checkAutoLoad);
        // The box takes the stored value before its listener is attached, so this initial check
        // does not write the value back.
        checkAutoLoad.setChecked(clssQueryGlobal.globAutoLoad.getValue());
        checkAutoLoad.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is written straight to the stored setting, with no separate save
                // step.
                clssQueryGlobal.globAutoLoad.setValue(isChecked);
            }
        });


        clssFixed.setFonts(this, new View[]{checkAutoLoad});

        funAds();
    }


    private AdView adView;

    private void funAds() {

        // On the first call both fields are null and nothing is removed; later calls take the old
        // banner out of the layout and destroy it, so only one is attached. Any exception is
        // printed and ignored, so a new banner is still built.
        try {
            if (layout != null && adView != null)
                layout.removeView(adView);
            if (adView != null)
                adView.destroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // ads
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(clssFixed.AD_UNIT_ID_BANNER);
        adView.setBackgroundColor(getResources().getColor(R.color.clrAdsBackground));

        // The layout is kept in a field so the next funAds call can remove this banner from it.
        layout = (LinearLayout) findViewById(R.id.linearMain);
        layout.addView(adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }

    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }
}
