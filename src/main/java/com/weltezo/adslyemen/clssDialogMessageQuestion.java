/*
 * Shows a two-button confirmation dialog built in code and reports the user's choice. The
 * constructor stores the heading, message, both button labels, a drawable id and the callback.
 * startShow stacks a title row, a divider, an icon-and-message row, another divider and a button
 * row inside a ScrollView, then creates and shows the dialog. Each button's handler calls
 * onClickBtn with its own flag and then dismisses the dialog through the alertDialog field.
 * Closing by back press or an outside touch calls no listener.
 */
package com.weltezo.adslyemen;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Same layout as clssDialogMessage, but the caller supplies the title, icon and both button
 * labels, and the choice is reported through ClickListener.
 */
public class clssDialogMessageQuestion
{
    String strHeadLoc, strMessageLoc, strOkLoc, strCancelLoc;
    /**
     * Drawable resource id for the icon; an id that does not resolve makes startShow throw
     * Resources.NotFoundException when the image is built.
     */
    int intImageIdLoc;
    AlertDialog alertDialog;
    /**
     * Called on every button click, before the dialog is dismissed.
     */
    private ClickListener m_ClickListener = null;
    private Context m_context;
    /**
     * intMargin_5 spaces the two buttons; intMargin_10 sets the title, divider and message
     * margins.
     */
    private Integer intMargin_5=1;
    private Integer intMargin_10=1;

    public interface ClickListener
    {
        /**
         * isOk is true for the button labelled with stOk and false for the one labelled with
         * stCancel.
         */
        void onClickBtn(Boolean isOk);
    }

    // Constructor
    public clssDialogMessageQuestion(Context context,String strHead, String strMsg,
                                     String stOk,String stCancel, int intImageId,
                                     ClickListener clickListener)
    {
        m_context = context;
        m_ClickListener = clickListener;
        intMargin_5 = m_context.getResources().getDimensionPixelSize(R.dimen.bottom_margin_Five);
        intMargin_10 = m_context.getResources().getDimensionPixelSize(R.dimen.bottom_margin_small);
        strHeadLoc = strHead;
        strMessageLoc = strMsg;
        strOkLoc = stOk;
        strCancelLoc = stCancel;
        intImageIdLoc = intImageId;
    }

    /**
     * Builds a fresh dialog on each call and overwrites alertDialog, which the button handlers
     * read when clicked.
     */
    public void startShow(){

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(m_context);
        //*********ScrollView
        ScrollView scroll = new ScrollView(m_context);
        LinearLayout.LayoutParams paramsS = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Zero height with weight 1 asks a LinearLayout parent for the leftover height, and the
        // content scrolls inside it.
        paramsS.height = 0;
        paramsS.weight = Float.parseFloat("1");
        scroll.setLayoutParams(paramsS);
        LinearLayout mainLayout1 = new LinearLayout(m_context);
        LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mainLayout1.setLayoutParams(params0);
        mainLayout1.setOrientation(LinearLayout.VERTICAL);
        LinearLayout titleLayout1 = new LinearLayout(m_context);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayout1.setLayoutParams(params1);
        titleLayout1.setOrientation(LinearLayout.HORIZONTAL);
        clssFixed.SetBackGroundBtn(titleLayout1,m_context.getResources().getDrawable(R.drawable.selector_head));
        mainLayout1.addView(titleLayout1);

        funLblTitle(titleLayout1);

        funLine(mainLayout1);

        LinearLayout msgLayout = new LinearLayout(m_context);
        LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        msgLayout.setLayoutParams(params11);
        msgLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout1.addView(msgLayout);

        funImage(msgLayout);
        funLblMsge(msgLayout);

        funLine(mainLayout1);

        LinearLayout btnLayout = new LinearLayout(m_context);
        LinearLayout.LayoutParams params12 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnLayout.setLayoutParams(params12);
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout1.addView(btnLayout);

        // Cancel is added before OK, so with equal 0.5 weights each button takes half the row and
        // OK sits at the end.
        funBtn(btnLayout,strCancelLoc,false);
        funBtn(btnLayout,strOkLoc,true);

        scroll.addView(mainLayout1);
        dialogBuilder.setView(scroll);
        // Cancelling by back press or an outside touch dismisses without calling m_ClickListener,
        // so the caller gets no result in that case.
        dialogBuilder.setCancelable(true);
        alertDialog = dialogBuilder.create();

        alertDialog.show();
    }

    private void funLblTitle(LinearLayout titleLayout1)
    {
        TextView m_titleView1 = new TextView(m_context);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.setMargins(intMargin_10, intMargin_10, intMargin_10, intMargin_10);
        m_titleView1.setLayoutParams(params1);
        m_titleView1.setTextColor(m_context.getResources().getColor(R.color.colorHeadsText));
        // The title comes straight from the caller rather than from a message kind.
        m_titleView1.setText(strHeadLoc);
       m_titleView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_context.getResources().getDimension(R.dimen.btn_text_size));
        m_titleView1.setTypeface(clssFixed.font1);
        titleLayout1.addView(m_titleView1);
    }
    private void funLine(LinearLayout titleLayout1)
    {
        View viewLine = new View(m_context);
        // 5 raw pixels high, so its thickness does not follow screen density.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5);
        params2.setMargins(0, 0, 0, intMargin_10);
        viewLine.setLayoutParams(params2);
        viewLine.setBackgroundColor(m_context.getResources().getColor(R.color.colorLine));
        titleLayout1.addView(viewLine);
    }
    private void funImage(LinearLayout titleLayout1)
    {
        ImageView m_titleView = new ImageView(m_context);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Top and bottom margins are triple the small margin (a 10 px dimension gives 30 px)
        // around the icon and message.
        params3.setMargins(intMargin_10, intMargin_10*3, intMargin_10, intMargin_10*3);
        params3.width = 0;
        // Icon and message split the spare width 0.3 : 0.7; width 0 lets the weights alone decide.
        params3.weight = Float.parseFloat("0.3");
        m_titleView.setLayoutParams(params3);

        m_titleView.setImageDrawable(m_context.getResources().getDrawable(intImageIdLoc));
        titleLayout1.addView(m_titleView);
    }
    private void funLblMsge(LinearLayout titleLayout1)
    {
        TextView m_titleView = new TextView(m_context);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.setMargins(intMargin_10, intMargin_10*3, intMargin_10, intMargin_10*3);
        params3.width = 0;
        params3.weight = Float.parseFloat("0.7");
        params3.gravity = Gravity.CENTER_VERTICAL;
        m_titleView.setLayoutParams(params3);
        m_titleView.setTextColor(m_context.getResources().getColor(R.color.colorTextView1));
        m_titleView.setText(strMessageLoc);
        m_titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_context.getResources().getDimension(R.dimen.btn_text_size));
        m_titleView.setTypeface(clssFixed.font1);
        titleLayout1.addView(m_titleView);
    }
    private void funBtn(LinearLayout linearBtnLoc, String strLetter,final boolean isOkBtn)
    {
        Button rateButton = new Button(m_context);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.width = 0;
        params3.weight = Float.parseFloat("0.5");
        // The height is fixed to btn_height only on large or extra-large screens; elsewhere the
        // button wraps its text.
        if(clssFixed.isLargXlarg)
            params3.height = m_context.getResources().getDimensionPixelSize(R.dimen.btn_height);
        rateButton.setText(strLetter);
        clssFixed.SetBackGroundBtn(rateButton,m_context.getResources().getDrawable(R.drawable.selector_button));
        rateButton.setTextColor(m_context.getResources().getColor(R.color.colorBtnText));
        // The vertical margins read bottom_margin_Five again, the same dimension already held in
        // intMargin_5.
        params3.setMargins(intMargin_5, m_context.getResources().getDimensionPixelSize(R.dimen.bottom_margin_Five), intMargin_5, m_context.getResources().getDimensionPixelSize(R.dimen.bottom_margin_Five));
        rateButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_context.getResources().getDimension(R.dimen.btn_text_size));
        rateButton.setTypeface(clssFixed.font1);
        rateButton.setLayoutParams(params3);
        // isOkBtn is final so this anonymous listener can capture it; each button gets its own
        // listener with its own flag.
        rateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (isOkBtn)
                {
                    // The callback runs before dismiss, so the dialog is still showing while it
                    // runs, and if it throws the dialog stays open.
                    m_ClickListener.onClickBtn(true);
                    alertDialog.dismiss();
                } else
                {
                    m_ClickListener.onClickBtn(false);
                    alertDialog.dismiss();
                }
            }
        });
        linearBtnLoc.addView(rateButton);
    }

}
