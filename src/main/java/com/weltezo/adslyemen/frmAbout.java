/*
 * Shows the about screen: it applies the app language before the layout is built, replaces the
 * toolbar's default title, and sets a shared typeface on the about texts, including a version
 * label.
 */
package com.weltezo.adslyemen;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

public class frmAbout extends AppCompatActivity {
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Applied before the superclass handles the new configuration, so a rotation or similar
        // change keeps the chosen language.
        clssFixed.setLang(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before setContentView so the layout's strings resolve in the chosen language.
        clssFixed.setLang(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_about);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The default title is hidden; textToolBar receives the custom font instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView textToolBar = (TextView) findViewById(R.id.textToolBar);
        clssFixed.setFonts(this, new View[]{textToolBar});

        funControlFont();
    }

    private void funControlFont() {
        TextView TextAbout1 = (TextView) findViewById(R.id.TextAbout1);
        TextView TextAbout2 = (TextView) findViewById(R.id.TextAbout2);
        TextView TextAbout3 = (TextView) findViewById(R.id.TextAbout3);
        TextView TextAbout4 = (TextView) findViewById(R.id.TextAbout4);
        TextView TextAbout5 = (TextView) findViewById(R.id.TextAbout5);
        TextView TextAbout6 = (TextView) findViewById(R.id.TextAbout6);
        TextView textResponsibility = (TextView) findViewById(R.id.textResponsibility);
        TextAbout1.setText(getResources().getString(R.string.LAbout1));

        // Version is fixed text rather than read from the package, giving e.g. the LAbout7 text
        // followed by " 2.1".
        String versionName = "2.1";
        String version = getResources().getString(R.string.LAbout7) + " " + versionName;
        TextAbout6.setText(version);

        // TextAbout2 to TextAbout5 keep the text from the layout and only get the typeface.
        TextAbout1.setTypeface(clssFixed.font1);
        TextAbout2.setTypeface(clssFixed.font1);
        TextAbout3.setTypeface(clssFixed.font1);
        TextAbout4.setTypeface(clssFixed.font1);
        TextAbout5.setTypeface(clssFixed.font1);
        TextAbout6.setTypeface(clssFixed.font1);
        textResponsibility.setTypeface(clssFixed.font1);
    }
}
