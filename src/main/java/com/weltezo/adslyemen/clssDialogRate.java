/*
 * Builds and shows a non-cancelable rating prompt in code: a title, a divider, a padded message
 * and three full-width buttons stacked vertically inside a ScrollView. The constructor resolves
 * the two pixel margins. funStartRate creates the views through the fun* helpers in display order,
 * then stores the dialog in alertDialog for the button handlers to dismiss. The rate-now and
 * reject buttons set clssQueryGlobal.globRateShow to false before closing. The later button only
 * closes the dialog and leaves that value unchanged.
 */
package com.weltezo.adslyemen;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class clssDialogRate{

    private Context m_context;
    /**
     * Set by funStartRate; each button handler dismisses it, so the buttons rely on funStartRate
     * having run.
     */
    AlertDialog alertDialog;

    /**
     * Start at 1 and are replaced by pixel sizes in the constructor.
     */
    private Integer  intMargin_5=1, intMargin_10=1;

    public clssDialogRate(Context context) {
        this.m_context = context;

        this.intMargin_5 = m_context.getResources().getDimensionPixelSize(R.dimen.bottom_margin_Five);
        this.intMargin_10 = m_context.getResources().getDimensionPixelSize(R.dimen.bottom_margin_small);
    }

    public void funStartRate() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(m_context);

        ScrollView scroll = new ScrollView(m_context);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Zero height with weight 1 asks a LinearLayout parent for leftover height instead of the
        // content height; the side margins are intMargin_5.
        params1.height = 0;
        params1.weight = Float.parseFloat("1");
        params1.setMargins(intMargin_5,0,intMargin_5,0);
        scroll.setLayoutParams(params1);
        LinearLayout titleLayout1 = new LinearLayout(m_context);
        titleLayout1.setOrientation(LinearLayout.VERTICAL);
        titleLayout1.setBackgroundColor(m_context.getResources().getColor(R.color.colorRateTitleBackground));
        // Each helper appends to the same vertical layout, so this call order is the on-screen
        // order from top to bottom.
        funLblTitle(titleLayout1);
        funLine(titleLayout1);
        funLblMsge(titleLayout1);
        funBtn1(titleLayout1);
        funBtn2(titleLayout1);
        funBtn3(titleLayout1);
        scroll.addView(titleLayout1);
        dialogBuilder.setView(scroll);
        // Not cancelable: back and outside touches do nothing, so one of the three buttons is the
        // only way to close it.
        dialogBuilder.setCancelable(false);
        alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    private void funLblTitle(LinearLayout titleLayout1) {
        TextView m_titleView1 = new TextView(m_context);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.setMargins(intMargin_5,intMargin_10,intMargin_5,intMargin_10);
        m_titleView1.setLayoutParams(params1);
        m_titleView1.setTextColor(m_context.getResources().getColor(R.color.colorRateTitleText));
        m_titleView1.setText(m_context.getResources().getString(R.string.LRate2));
        m_titleView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_context.getResources().getDimension(R.dimen.btn_text_size));
        m_titleView1.setTypeface(clssFixed.font1);
        titleLayout1.addView(m_titleView1);
    }
    private void funLine(LinearLayout titleLayout1) {
        View viewLine = new View(m_context);
        // A full-width divider 5 pixels tall.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5);
        params2.setMargins(0,0,0,intMargin_5);
        viewLine.setLayoutParams(params2);
        viewLine.setBackgroundColor(m_context.getResources().getColor(R.color.colorLine));
        titleLayout1.addView(viewLine);
    }
    private void funLblMsge(LinearLayout titleLayout1) {
        TextView m_titleView = new TextView(m_context);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.setMargins(intMargin_5,intMargin_10,intMargin_5,intMargin_10);
        m_titleView.setLayoutParams(params3);
        // Padding is 7.5 times intMargin_5, truncated to int: with a 5 px margin, 37.5 becomes 37
        // px above and below the text.
        int intMarginT= (int)(intMargin_5 * 7.5);
        m_titleView.setPadding(intMargin_5,intMarginT,intMargin_5,intMarginT);

        m_titleView.setBackgroundColor(m_context.getResources().getColor(R.color.colorRateBackgroundShow));
        m_titleView.setTextColor(m_context.getResources().getColor(R.color.colorRateTextShow));
        m_titleView.setGravity(Gravity.CENTER_VERTICAL);
        m_titleView.setText(m_context.getResources().getString(R.string.LRate1));
        m_titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_context.getResources().getDimension(R.dimen.btn_text_size));
        m_titleView.setTypeface(clssFixed.font1);
        titleLayout1.addView(m_titleView);
    }
    private void funBtn1(LinearLayout titleLayout1) {
        Button rateButton = new Button(m_context);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Large screens get a fixed height from btn_height; smaller ones wrap the text.
        if(clssFixed.isLargXlarg){
            params3.height = m_context.getResources().getDimensionPixelSize(R.dimen.btn_height);
        }
        // No top margin, so this button sits directly under the message, with intMargin_5 below it
        // before the next button.
        params3.setMargins(intMargin_10,0,intMargin_10,intMargin_5);
        rateButton.setLayoutParams(params3);

        clssFixed.SetBackGroundBtn(rateButton,m_context.getResources().getDrawable(R.drawable.selector_button));
        rateButton.setTextColor(m_context.getResources().getColor(R.color.colorBtnText));
        rateButton.setText(m_context.getResources().getString(R.string.LRateNow));
        rateButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_context.getResources().getDimension(R.dimen.btn_text_size));
        rateButton.setTypeface(clssFixed.font1);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears globRateShow before calling clssFixed.launchMarket with this context,
                // then closes the dialog.
                clssQueryGlobal.globRateShow.setValue(false);
                clssFixed.launchMarket(m_context);
                alertDialog.dismiss();
            }
        });
        titleLayout1.addView(rateButton);
    }
    private void funBtn2(LinearLayout titleLayout1) {
        Button remindButton = new Button(m_context);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if(clssFixed.isLargXlarg){
            params3.height = m_context.getResources().getDimensionPixelSize(R.dimen.btn_height);
        }
        params3.setMargins(intMargin_10,0,intMargin_10,0);
        remindButton.setLayoutParams(params3);

        clssFixed.SetBackGroundBtn(remindButton,m_context.getResources().getDrawable(R.drawable.selector_button));
        remindButton.setTextColor(m_context.getResources().getColor(R.color.colorBtnText));
        remindButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_context.getResources().getDimension(R.dimen.btn_text_size));
        remindButton.setTypeface(clssFixed.font1);
        remindButton.setText(m_context.getResources().getString(R.string.LRateLater));
        titleLayout1.addView(remindButton);
        // Only closes the dialog; globRateShow is not changed here, unlike with the other two
        // buttons.
        remindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
    private void funBtn3(LinearLayout titleLayout1) {
        Button noButton = new Button(m_context);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 3.5 times intMargin_5, truncated: a 4 px margin gives 14 px above and below this last
        // button.
        int intMarginT= (int)(intMargin_5 * 3.5);
        params3.setMargins(intMargin_10,intMarginT,intMargin_10,intMarginT);
        if(clssFixed.isLargXlarg){
            params3.height = m_context.getResources().getDimensionPixelSize(R.dimen.btn_height);
        }
        noButton.setLayoutParams(params3);

        clssFixed.SetBackGroundBtn(noButton,m_context.getResources().getDrawable(R.drawable.selector_button));
        noButton.setTextColor(m_context.getResources().getColor(R.color.colorBtnText));
        noButton.setText(m_context.getResources().getString(R.string.LRateReject));
        noButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_context.getResources().getDimension(R.dimen.btn_text_size));
        noButton.setTypeface(clssFixed.font1);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears globRateShow without calling launchMarket, then closes the dialog.
                clssQueryGlobal.globRateShow.setValue(false);
                alertDialog.dismiss();
            }
        });
        titleLayout1.addView(noButton);
    }
}
