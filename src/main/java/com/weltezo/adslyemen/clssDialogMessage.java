/*
 * Builds and shows an alert dialog entirely in code, with a title row, a divider, an icon beside
 * the message, another divider and a single OK button. The constructor stores the message text and
 * kind and reads two margin dimensions. startShow then stacks the rows inside a ScrollView,
 * creates the dialog and shows it. The message kind picks both the title string and the icon. Each
 * helper creates one view and appends it to the layout it receives, so their call order in
 * startShow fixes the order on screen.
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

public class clssDialogMessage
{

    String strMessageLoc;
    /**
     * Picks the title string and the icon; a value outside the five kinds handled below (including
     * null) leaves the title text empty and the icon blank.
     */
    clssFixed.enumMsgType enmTypeLoc;
    /**
     * Null until startShow runs; the OK button reads this field when clicked, so it acts on
     * whichever dialog startShow built last.
     */
    AlertDialog alertDialog;
    private Context m_context;
    /**
     * Placeholders of 1 px that the constructor replaces with resource dimensions; intMargin_10
     * drives nearly every margin below.
     */
    private Integer intMargin_5=1;
    private Integer intMargin_10=1;

    // Constructor
    public clssDialogMessage(Context context, String strMsg, clssFixed.enumMsgType enmType)
    {
        // context must be non-null, because its resources are read here for both margins and again
        // for every view in startShow.
        m_context = context;
        intMargin_5 = m_context.getResources().getDimensionPixelSize(R.dimen.bottom_margin_Five);
        intMargin_10 = m_context.getResources().getDimensionPixelSize(R.dimen.bottom_margin_small);
        strMessageLoc = strMsg;
        enmTypeLoc = enmType;
    }

    public void startShow()
    {
        // Each call builds a new view tree and dialog, so the same instance can show its message
        // again.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(m_context);
        //*********ScrollView
        ScrollView scroll = new ScrollView(m_context);
        LinearLayout.LayoutParams paramsS = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Height 0 with weight 1 asks a LinearLayout parent for the leftover height; the single
        // vertical child added below is what scrolls when the content is taller than that space.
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

        // Helpers append one view each to the layout passed in, so the order of these calls is the
        // top-to-bottom order on screen.
        funLblTitle(titleLayout1);

        funLine(mainLayout1);

        LinearLayout msgLayout = new LinearLayout(m_context);
        LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        msgLayout.setLayoutParams(params11);
        msgLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout1.addView(msgLayout);

        // Icon is added before the text, so in a left-to-right layout it sits at the start of the
        // row.
        funImage(msgLayout);
        funLblMsge(msgLayout);

        funLine(mainLayout1);

        LinearLayout btnLayout = new LinearLayout(m_context);
        LinearLayout.LayoutParams params12 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnLayout.setLayoutParams(params12);
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout1.addView(btnLayout);

        // The empty spacer has weight 0.75 and the button 0.45, so of the row's free width the
        // button gets 0.45/1.2 = 37.5% and the spacer 62.5%, pushing the button toward the end.
        funView(btnLayout);
        funBtn1(btnLayout);

        scroll.addView(mainLayout1);
        dialogBuilder.setView(scroll);
        // Back press or a touch outside also closes the dialog without going through the OK
        // button.
        dialogBuilder.setCancelable(true);
        // The OK button's listener reads alertDialog, so it must be assigned here before the dialog
        // is shown.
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
        // Error uses LError, Atten and Done both use LAttention, Help and Hint both use LHelp; any
        // other value sets no title text.
        if(enmTypeLoc== clssFixed.enumMsgType.Error)
        {
            m_titleView1.setText(m_context.getResources().getString(R.string.LError));
        }
        else if(enmTypeLoc== clssFixed.enumMsgType.Atten)
        {
            m_titleView1.setText(m_context.getResources().getString(R.string.LAttention));
        }
        else if(enmTypeLoc== clssFixed.enumMsgType.Done)
        {
            m_titleView1.setText(m_context.getResources().getString(R.string.LAttention));
        }
        else if(enmTypeLoc== clssFixed.enumMsgType.Help)
        {
            m_titleView1.setText(m_context.getResources().getString(R.string.LHelp));
        }
        else if(enmTypeLoc== clssFixed.enumMsgType.Hint)
        {
            m_titleView1.setText(m_context.getResources().getString(R.string.LHelp));
        }
        // getDimension already returns pixels for the current density, so passing COMPLEX_UNIT_PX
        // keeps the size from being scaled a second time.
        m_titleView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_context.getResources().getDimension(R.dimen.btn_text_size));
        m_titleView1.setTypeface(clssFixed.font1);
        titleLayout1.addView(m_titleView1);
    }
    private void funLine(LinearLayout titleLayout1)
    {
        View viewLine = new View(m_context);
        // The 5 is raw pixels, not dp, so the divider's physical thickness changes with screen
        // density; the bottom margin separates it from the next row.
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
        // Vertical margins are three times the small margin, e.g. a 10 px dimension gives 30 px
        // above and below the icon.
        params3.setMargins(intMargin_10, intMargin_10*3, intMargin_10, intMargin_10*3);
        // Width 0 with weight 0.3 lets the icon take 30% of the row's spare width, paired with 0.7
        // for the message.
        params3.width = 0;
        params3.weight = Float.parseFloat("0.3");
        m_titleView.setLayoutParams(params3);
        // Each of the five kinds has its own icon; an unmatched kind leaves the ImageView empty
        // while it still holds its weighted share.
        if(enmTypeLoc== clssFixed.enumMsgType.Error)
        {
            m_titleView.setImageDrawable(m_context.getResources().getDrawable(R.drawable.ic_error));
        }
        else if(enmTypeLoc== clssFixed.enumMsgType.Atten)
        {
            m_titleView.setImageDrawable(m_context.getResources().getDrawable(R.drawable.ic_attention));
        }
        else if(enmTypeLoc== clssFixed.enumMsgType.Done)
        {
            m_titleView.setImageDrawable(m_context.getResources().getDrawable(R.drawable.ic_done));
        }
        else if(enmTypeLoc== clssFixed.enumMsgType.Help)
        {
            m_titleView.setImageDrawable(m_context.getResources().getDrawable(R.drawable.ic_help));
        }
        else if(enmTypeLoc== clssFixed.enumMsgType.Hint)
        {
            m_titleView.setImageDrawable(m_context.getResources().getDrawable(R.drawable.ic_hint1));
        }


        titleLayout1.addView(m_titleView);
    }
    private void funLblMsge(LinearLayout titleLayout1)
    {
        TextView m_titleView = new TextView(m_context);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.setMargins(intMargin_10, intMargin_10*3, intMargin_10, intMargin_10*3);
        params3.width = 0;
        params3.weight = Float.parseFloat("0.7");
        // Centres the message vertically against the icon, which can be taller than a short
        // message.
        params3.gravity = Gravity.CENTER_VERTICAL;
        m_titleView.setLayoutParams(params3);
        m_titleView.setTextColor(m_context.getResources().getColor(R.color.colorTextView1));
        m_titleView.setText(strMessageLoc);
        m_titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_context.getResources().getDimension(R.dimen.btn_text_size));
        m_titleView.setTypeface(clssFixed.font1);
        titleLayout1.addView(m_titleView);
    }
    private void funView(LinearLayout titleLayout1)
    {
        View spaceView = new View(m_context);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.setMargins(0, intMargin_10, 0, intMargin_10);
        params3.width = 0;
        params3.weight = Float.parseFloat("0.75");
        spaceView.setLayoutParams(params3);
        titleLayout1.addView(spaceView);
    }
    private void funBtn1(LinearLayout titleLayout1)
    {
        final Button rateButton = new Button(m_context);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.setMargins(intMargin_10, intMargin_10, intMargin_10, intMargin_10);
        params3.width = 0;
        params3.weight = Float.parseFloat("0.45");
        if(clssFixed.isLargXlarg) {}
        // The button height is fixed to btn_small on every screen size.
        params3.height = m_context.getResources().getDimensionPixelSize(R.dimen.btn_small);
        rateButton.setLayoutParams(params3);
        clssFixed.SetBackGroundBtn(rateButton,m_context.getResources().getDrawable(R.drawable.selector_button));
        rateButton.setTextColor(m_context.getResources().getColor(R.color.colorBtnText));
        rateButton.setText(m_context.getResources().getString(R.string.LOk));
        rateButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_context.getResources().getDimension(R.dimen.btn_text_size));
        rateButton.setTypeface(clssFixed.font1);
        rateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only closes the dialog; no result goes back to the caller, since this class
                // takes no listener.
                alertDialog.dismiss();
            }
        });
        titleLayout1.addView(rateButton);
    }

}
