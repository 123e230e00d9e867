/*
 * Builds and shows a confirmation dialog in code: a header, an image beside a message, a check
 * box, and two buttons, all stacked in a vertical layout inside a ScrollView. The constructor only
 * stores the texts, the image id, the listener and the pixel margins, and nothing is built until
 * startShow runs. startShow calls the fun* helpers in order, each adding one view. The two buttons
 * share the dialog and check box fields set during startShow. They report back through
 * ClickListener whether OK was chosen and, for OK only, the check box state.
 */
package com.weltezo.adslyemen;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class clssDialogMessageQuestionCheckBox {

    private Context m_context;
    /**
     * Assigned by startShow and dismissed by the button handlers, so the buttons only act on a
     * dialog that startShow has created.
     */
    AlertDialog alertDialog;
    String strHeadLoc,strMessageLoc,strOkLoc,strCancelLoc;
    int intImageIdLoc;
    /**
     * Created by funCheckBox during startShow and read by the OK handler when it reports the
     * don't-ask choice.
     */
    CheckBox checkDontAsk;

    // an interface for click listener
    public interface ClickListener
    {
        /**
         * isOk is true for the OK button; isDontAsk carries the check box state for OK and is
         * always false for Cancel.
         */
        void onClickBtn(Boolean isOk, Boolean isDontAsk);
    }

    private ClickListener m_ClickListener = null;

    /**
     * Placeholder values of 1 that the constructor overwrites with pixel sizes from the dimension
     * resources before any view is built.
     */
    private Integer intMargin_5=1,intMargin_10=1;

    /**
     * Only stores its arguments and resolves the two margins; intImageId must name a drawable,
     * because funImage loads it when the dialog is built.
     */
    public clssDialogMessageQuestionCheckBox(Context context, String strHead, String strMsg, String stOk, String stCancel, int intImageId, clssDialogMessageQuestionCheckBox.ClickListener clickListener) {
        this.m_context = context;
        this.m_ClickListener = clickListener;
        this.intMargin_5 = m_context.getResources().getDimensionPixelSize(R.dimen.bottom_margin_Five);
        this.intMargin_10 = m_context.getResources().getDimensionPixelSize(R.dimen.bottom_margin_small);
        this.strHeadLoc =strHead;
        this.strMessageLoc= strMsg;
        this.strOkLoc = stOk;
        this.strCancelLoc = stCancel;
        this.intImageIdLoc=intImageId;
    }

    public void startShow() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(m_context);
        ScrollView scroll = new ScrollView(m_context);
        LinearLayout.LayoutParams paramsS = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Zero height with weight 1 asks a LinearLayout parent to give the scroll view the
        // leftover height rather than its content height.
        paramsS.height = 0;
        paramsS.weight = Float.parseFloat("1");
        scroll.setLayoutParams(paramsS);
        LinearLayout mainLayout1 = new LinearLayout(m_context);
        LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mainLayout1.setLayoutParams(params0);
        mainLayout1.setOrientation(LinearLayout.VERTICAL);
        // title
        LinearLayout titLayout1 = new LinearLayout(m_context);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titLayout1.setLayoutParams(params1);
        titLayout1.setOrientation(LinearLayout.HORIZONTAL);
        clssFixed.SetBackGroundBtn(titLayout1,m_context.getResources().getDrawable(R.drawable.selector_head));
        // The header row is added before its title text and funLine follows it, so the order of
        // these calls is the top-to-bottom order of the dialog.
        mainLayout1.addView(titLayout1);
        funLblTitle(titLayout1);
        funLine(mainLayout1);
        LinearLayout msgLayout = new LinearLayout(m_context);
        LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        msgLayout.setLayoutParams(params11);
        msgLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout1.addView(msgLayout);
        // Image first, then message, so the image sits at the start of the row.
        funImage(msgLayout);
        funLblMsge(msgLayout);
        funCheckBox(mainLayout1);
        funLine(mainLayout1);
        LinearLayout btnLayout = new LinearLayout(m_context);
        LinearLayout.LayoutParams params12 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnLayout.setLayoutParams(params12);
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout1.addView(btnLayout);
        // buttons
        funBtn(btnLayout,strCancelLoc,false);
        funBtn(btnLayout,strOkLoc,true);
        scroll.addView(mainLayout1);
        dialogBuilder.setView(scroll);
        // Cancelable, so back or an outside touch closes the dialog without calling the listener,
        // which only the buttons invoke.
        dialogBuilder.setCancelable(true);
        alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    private void funLblTitle(LinearLayout titleLayout1) {
        TextView m_titleView1 = new TextView(m_context);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.setMargins(intMargin_10,intMargin_10,intMargin_10,intMargin_10);
        m_titleView1.setLayoutParams(params1);
        m_titleView1.setTextColor(m_context.getResources().getColor(R.color.colorHeadsText));
        m_titleView1.setText(strHeadLoc);
        m_titleView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_context.getResources().getDimension(R.dimen.btn_text_size));
        m_titleView1.setTypeface(clssFixed.font1);
        titleLayout1.addView(m_titleView1);
    }

    private void funLine(LinearLayout titleLayout1) {
        View viewLine = new View(m_context);
        // A full-width divider 5 pixels tall with a bottom gap of intMargin_10.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5);
        params2.setMargins(0,0,0,intMargin_10);
        viewLine.setLayoutParams(params2);
        viewLine.setBackgroundColor(m_context.getResources().getColor(R.color.colorLine));
        titleLayout1.addView(viewLine);
    }

    private void funImage(LinearLayout titleLayout1) {
        ImageView m_titleView = new ImageView(m_context);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Vertical margins are three times intMargin_10; if bottom_margin_small resolves to 8 px,
        // the image gets 24 px above and below.
        params3.setMargins(intMargin_10,intMargin_10*3,intMargin_10,intMargin_10*3);
        // Zero width with weight 0.3 here and 0.7 for the message splits the row's spare width 3:7
        // between image and text.
        params3.width = 0;
        params3.weight = Float.parseFloat("0.3");
        m_titleView.setLayoutParams(params3);
        m_titleView.setImageDrawable(m_context.getResources().getDrawable(intImageIdLoc));
        titleLayout1.addView(m_titleView);
    }

    private void funLblMsge(LinearLayout titleLayout1) {
        TextView m_titleView = new TextView(m_context);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.setMargins(intMargin_10,intMargin_10*3,intMargin_10,intMargin_10*3);
        params3.width = 0;
        params3.weight = Float.parseFloat("0.7");
        // Centers the text vertically beside the image, which may be taller.
        params3.gravity= Gravity.CENTER_VERTICAL;
        m_titleView.setLayoutParams(params3);
        m_titleView.setTextColor(m_context.getResources().getColor(R.color.colorTextView1));
        m_titleView.setText(strMessageLoc);
        m_titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_context.getResources().getDimension(R.dimen.btn_text_size));
        m_titleView.setTypeface(clssFixed.font1);
        titleLayout1.addView(m_titleView);
    }

    private void funCheckBox(LinearLayout titleLayout1) {
        checkDontAsk = new CheckBox(m_context);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.setMargins(intMargin_10,intMargin_10,intMargin_10,intMargin_10);
        checkDontAsk.setLayoutParams(params1);
        // The label comes from a string resource, not from the constructor arguments.
        checkDontAsk.setText(m_context.getResources().getString(R.string.LDontAsk));
        checkDontAsk.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_context.getResources().getDimension(R.dimen.btn_text_size));
        // A color state list, so the label color can follow the check box state if the resource
        // defines states.
        checkDontAsk.setTextColor(m_context.getResources().getColorStateList(R.color.colorTextView1));
        checkDontAsk.setTypeface(clssFixed.font1);
        titleLayout1.addView(checkDontAsk);
    }

    /**
     * Builds one of the two dialog buttons; isOkBtn picks which result the click reports.
     */
    private void funBtn(LinearLayout linearBtnLoc, String strLetter,boolean isOkBtn) {
        Button rateButton = new Button(m_context);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.width = 0;
        params3.weight = Float.parseFloat("0.5");
        // On large screens the height is fixed from btn_height; otherwise the button wraps its
        // text.
        if(clssFixed.isLargXlarg){
            params3.height = m_context.getResources().getDimensionPixelSize(R.dimen.btn_height);
        }

        rateButton.setText(strLetter);
        clssFixed.SetBackGroundBtn(rateButton,m_context.getResources().getDrawable(R.drawable.selector_button));
        rateButton.setTextColor(m_context.getResources().getColor(R.color.colorBtnText));
        // The vertical margins read the same dimension as intMargin_5, so all four margins are
        // equal.
        params3.setMargins(intMargin_5,m_context.getResources().getDimensionPixelSize(R.dimen.bottom_margin_Five), intMargin_5,m_context.getResources().getDimensionPixelSize(R.dimen.bottom_margin_Five));
        rateButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_context.getResources().getDimension(R.dimen.btn_text_size));
        rateButton.setTypeface(clssFixed.font1);
        rateButton.setLayoutParams(params3);

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before dismiss, so the check box is still readable;
                // Cancel ignores the box and reports false for both values.
                if(isOkBtn){
                    m_ClickListener.onClickBtn(true,checkDontAsk.isChecked());
                    alertDialog.dismiss();
                }
                else {
                    m_ClickListener.onClickBtn(false,false);
                    alertDialog.dismiss();
                }
            }
        });

        linearBtnLoc.addView(rateButton);
    }
}
