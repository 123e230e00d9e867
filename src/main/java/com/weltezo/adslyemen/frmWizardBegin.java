/*
 * Runs a three-step wizard on one screen: language choice, welcome text and requirements.
 * intPosition holds the current step; Next and Prev change it and funMove shows the matching
 * panel, dot indicator and button label. Moving past the last step finishes the activity. Checking
 * a language radio stores the choice, updates the shared settings held in clssFixed and restarts
 * the activity so the screen reloads in that language.
 */
package com.weltezo.adslyemen;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

public class frmWizardBegin extends AppCompatActivity {
    LinearLayout linearLang, linearWelcom, linearRequirements;
    TextView textEngHead, textArHead, textWelcomeTitle, textWelcomeDescription, textResponsibility, textRequirementsTitle, textRequirementsDescription;
    RadioButton radioAr, radioEng;
    Button btnNext, btnPrev;
    ImageView img0, img1, img2;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        clssFixed.setLang(this);

        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        clssFixed.setLang(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_wizard_begin);

        // toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView textToolBar = (TextView) findViewById(R.id.textToolBar);
        clssFixed.setFonts(this, new View[]{textToolBar});


        linearLang = (LinearLayout) findViewById(R.id.linearLang);
        textEngHead = (TextView) findViewById(R.id.textEngHead);
        textArHead = (TextView) findViewById(R.id.textArHead);
        radioAr = (RadioButton) findViewById(R.id.radioAr);
        radioEng = (RadioButton) findViewById(R.id.radioEng);

        linearWelcom = (LinearLayout) findViewById(R.id.linearWelcom);
        textWelcomeTitle = (TextView) findViewById(R.id.textWelcomeTitle);
        textWelcomeDescription = (TextView) findViewById(R.id.textWelcomeDescription);
        textResponsibility = (TextView) findViewById(R.id.textResponsibility);

        linearRequirements = (LinearLayout) findViewById(R.id.linearRequirements);
        textRequirementsTitle = (TextView) findViewById(R.id.textRequirementsTitle);
        textRequirementsDescription = (TextView) findViewById(R.id.textRequirementsDescription);


        btnNext = (Button) findViewById(R.id.btnNext);
        btnPrev = (Button) findViewById(R.id.btnPrev);

        img0 = (ImageView) findViewById(R.id.img0);
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);


        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No upper bound is checked here; pressing Next on step 2 makes intPosition 3, and
                // funMove then finishes the activity.
                intPosition++;
                funMove();
            }
        });
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // funMove hides Prev on step 0, so through the buttons the position does not drop
                // below 0.
                intPosition--;
                funMove();
            }
        });

        // The initial check is made before the listeners are attached, so it does not call
        // funSetLanguage and restart the activity. Any stored value other than "ar" selects
        // English.
        if (clssQueryGlobal.globLang.getValue().equals(clssFixed.strArLocalName))
            radioAr.setChecked(true);
        else
            radioEng.setChecked(true);

        radioAr.setText(clssFixed.LArabic);
        radioEng.setText(clssFixed.LEnglish);

        // The shared listener is attached only after the initial selection, so only a user's
        // choice triggers a language change.
        radioAr.setOnCheckedChangeListener(onCheckedChange);
        radioEng.setOnCheckedChangeListener(onCheckedChange);

        // الخطوط  linearLang
        clssFixed.setFonts(this, new View[]{textEngHead, textArHead, radioAr, radioEng, textWelcomeTitle, textWelcomeDescription, btnNext, btnPrev, textResponsibility, textRequirementsTitle, textRequirementsDescription});

        funMove();


    }

    /**
     * Current wizard step: 0 is language, 1 is welcome, 2 is requirements; any other value makes
     * funMove finish the activity.
     */
    int intPosition = 0;

    CompoundButton.OnCheckedChangeListener onCheckedChange = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            RadioButton con = (RadioButton) buttonView;
            // Only the event for the button becoming checked acts; a callback with isChecked false
            // is ignored.
            if (isChecked) {
                if (con == radioAr) {
                    funSetLanguage(clssFixed.strArLocalName);
                } else if (con == radioEng) {
                    funSetLanguage(clssFixed.strEngLocalName);
                }
            }

        }
    };

    /**
     * The choice is stored, copied into clssFixed.CultureLangUsed and flagged with isLangChange
     * before setLang runs. The font, site URL and AM/PM setting are refreshed only after that, the
     * order these steps need if the resource values differ by language. The restart comes last,
     * once all shared state is updated.
     */
    void funSetLanguage(String strLang) {
        clssQueryGlobal.globLang.setValue(strLang);
        clssFixed.CultureLangUsed = strLang;

        // to make language changed
        clssFixed.isLangChange = true;
        clssFixed.setLang(this);

        // The font asset path is read from the LFont2 string resource, so which font loads follows
        // whatever that resource resolves to at this point.
        clssFixed.font1 = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.LFont2));

        clssFixed.siteUrl = getResources().getString(R.string.LMainUrl);

        clssFixed.funSet_AM_PM();

        // Restarting rebuilds the screen so every view picks up the new language and font.
        clssFixed.restartActivity(this);

    }

    /**
     * Each branch sets all three panels, the Prev visibility, the Next label and all three dots,
     * so nothing from the previous step stays on screen. For example, at position 2 Next reads
     * LStartApplication, and pressing it leads to the finish branch.
     */
    void funMove() {
        if (intPosition == 0) {
            linearLang.setVisibility(View.VISIBLE);
            linearWelcom.setVisibility(View.GONE);
            linearRequirements.setVisibility(View.GONE);

            // INVISIBLE rather than GONE keeps the button's space in the layout, so Next does not
            // shift position between steps.
            btnPrev.setVisibility(View.INVISIBLE);
            btnNext.setText(getResources().getString(R.string.LNext));


            img0.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_dot_dark));
            img1.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_dot_empty));
            img2.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_dot_empty));


        } else if (intPosition == 1) {
            linearLang.setVisibility(View.GONE);
            linearWelcom.setVisibility(View.VISIBLE);
            linearRequirements.setVisibility(View.GONE);
            btnPrev.setVisibility(View.VISIBLE);
            btnNext.setText(getResources().getString(R.string.LNext));


            img0.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_dot_empty));
            img1.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_dot_dark));
            img2.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_dot_empty));

        } else if (intPosition == 2) {
            linearLang.setVisibility(View.GONE);
            linearWelcom.setVisibility(View.GONE);
            linearRequirements.setVisibility(View.VISIBLE);

            btnPrev.setVisibility(View.VISIBLE);
            btnNext.setText(getResources().getString(R.string.LStartApplication));

            img0.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_dot_empty));
            img1.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_dot_empty));
            img2.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_dot_dark));
        } else
            finish();
    }


}
