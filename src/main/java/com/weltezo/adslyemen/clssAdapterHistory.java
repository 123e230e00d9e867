/*
 * Shows history records in a RecyclerView, one inflated row per clssColsHistory item, using the
 * row layout and report type passed to the constructor. onCreateViewHolder inflates the layout and
 * builds a ViewHolder. The ViewHolder constructor finds the row's views, sets fonts and applies
 * the type's colours, dividers, backgrounds and column weights. onBindViewHolder then only copies
 * the item's seven values into the text views. The inner ViewHolder reads mContext and enmListType
 * from the adapter, so styling is fixed when a holder is made, and recycled holders keep it.
 */
package com.weltezo.adslyemen;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Binds clssColsHistory rows to the layout id given in the constructor. All styling follows
 * enmListType, which is fixed per adapter, so a heading, list or sum row needs its own
 * adapter.
 */
public class clssAdapterHistory extends RecyclerView.Adapter<clssAdapterHistory.ViewHolder> {
    /**
     * Used both to inflate rows and, through the inner ViewHolder, to load colours and fonts.
     */
    private Context mContext;
    /**
     * Layout resource inflated for every row; it must contain each view id the ViewHolder looks
     * up, or the later setText and styling calls meet a null view.
     */
    private int mLayoutId;
    /**
     * Held by reference, not copied; getItemCount reads its size directly, so it must be non-null,
     * and changes to it show only after the adapter is notified.
     */
    private ArrayList<clssColsHistory> dataLoc= null;
    /**
     * Read only in the ViewHolder constructor, so changing it later affects new holders but not
     * those already made.
     */
    clssFixed.RptType enmListType;


    public clssAdapterHistory(Context context, int layout, ArrayList<clssColsHistory> data, clssFixed.RptType enmListTypeLoc) {
        this.mContext = context;
        this.mLayoutId = layout;
        this.dataLoc = data;
        this.enmListType=enmListTypeLoc;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Passing the parent with attachToRoot false lets the layout's own layout params apply
        // while RecyclerView does the attaching.
        View view = mInflater.inflate(mLayoutId, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Set the data to the views here
        final clssColsHistory colHis = dataLoc.get(position);

        // HistoryID is an int; wrapping it in String.valueOf avoids TextView.setText(int), which
        // would treat the number as a resource id.
        holder.textIdNo.setText(String.valueOf (colHis.HistoryID));
        holder.textHistorySerial.setText(colHis.HistorySerial);
        holder.textHistoryStartConnection.setText(colHis.HistoryStartConnection);
        holder.textHistoryEndConnection.setText(colHis.HistoryEndConnection);
        holder.textHistoryReciveSize.setText(colHis.HistoryReciveSize);
        holder.textHistorySendSize.setText(colHis.HistorySendSize);
        holder.textHistoryTimeConnection.setText(colHis.HistoryTimeConnection);


    }

    @Override
    public int getItemCount() {
        return dataLoc.size();
    }


    /**
     * Gives one column section a share of the row's width. With weights 0.1, 0.4, 0.3 and 0.2,
     * which add to 1.0, and only these four sections taking space, a 400 px row gives the
     * connection section 0.4 × 400 = 160 px.
     */
    private void funLinear(LinearLayout linear,String strWeight){
        // Width 0 lets the weight alone decide the size.
        LinearLayout.LayoutParams paramsLoc1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsLoc1.width=0;
        // Float.parseFloat throws NumberFormatException for text that is not a number, so callers
        // must pass numeric strings such as "0.4".
        paramsLoc1.weight=Float.parseFloat(strWeight);
        linear.setLayoutParams(paramsLoc1);
    }

    // Stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linearMain,linearSerial,linearConnection,linearSize,linearTime = null;
        TextView textIdNo,textHistorySerial,textHistoryStartConnection,textHistoryEndConnection,
                textHistoryReciveSize,textHistorySendSize,textHistoryTimeConnection= null;

        /**
         * Hidden for heading and sum rows; list rows leave it as the layout sets it.
         */
        View item_Border=null;

        public ViewHolder(View itemView) {
            super(itemView);

            linearMain = (LinearLayout)itemView.findViewById(R.id.linearMain);
            linearSerial= (LinearLayout)itemView.findViewById(R.id.linearSerial);
            linearConnection= (LinearLayout)itemView.findViewById(R.id.linearConnection);
            linearSize= (LinearLayout)itemView.findViewById(R.id.linearSize);
            linearTime= (LinearLayout)itemView.findViewById(R.id.linearTime);


            textIdNo = (TextView) itemView.findViewById(R.id.textIdNo);

            textHistorySerial = (TextView)itemView.findViewById(R.id.textHistorySerial);
            textHistoryStartConnection = (TextView) itemView.findViewById(R.id.textHistoryStartConnection);
            textHistoryEndConnection = (TextView)itemView.findViewById(R.id.textHistoryEndConnection);
            textHistoryReciveSize = (TextView)itemView.findViewById(R.id.textHistoryReciveSize);
            textHistorySendSize = (TextView)itemView.findViewById(R.id.textHistorySendSize);
            textHistoryTimeConnection = (TextView)itemView.findViewById(R.id.textHistoryTimeConnection);

            item_Border = itemView.findViewById(R.id.item_Border);

            // Only the seven text views are passed for fonts; the linear sections and the border
            // are not.
            clssFixed.setFonts(mContext, new View[]{
                textIdNo,textHistorySerial,textHistoryStartConnection,textHistoryEndConnection,
                        textHistoryReciveSize,textHistorySendSize,textHistoryTimeConnection});


            // Heading rows get all text in the heading colour, no dividers, the selector
            // background on each section, fixed column weights and no border. A type matching none
            // of the three branches gets fonts only and keeps the layout's own colours and
            // weights.
            if(enmListType==clssFixed.RptType.RptHead) {
                textHistorySerial.setTextColor(mContext.getResources().getColor(R.color.clrReportHeadText));
                textHistoryStartConnection.setTextColor(mContext.getResources().getColor(R.color.clrReportHeadText));
                textHistoryEndConnection.setTextColor(mContext.getResources().getColor(R.color.clrReportHeadText));
                textHistoryReciveSize.setTextColor(mContext.getResources().getColor(R.color.clrReportHeadText));
                textHistorySendSize.setTextColor(mContext.getResources().getColor(R.color.clrReportHeadText));
                textHistoryTimeConnection.setTextColor(mContext.getResources().getColor(R.color.clrReportHeadText));

                // Removes the row's dividers.
                linearMain.setDividerDrawable(null);
                // setDividerPadding exists only from API 14, so older devices skip it and rely on
                // SHOW_DIVIDER_NONE alone.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    linearMain.setDividerPadding(0);
                }
                linearMain.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);

                linearSerial.setBackgroundResource(R.drawable.selector_history_background);
                linearConnection.setBackgroundResource(R.drawable.selector_history_background);
                linearSize.setBackgroundResource(R.drawable.selector_history_background);
                linearTime.setBackgroundResource(R.drawable.selector_history_background);

                funLinear(linearSerial,"0.1");
                funLinear(linearConnection,"0.4");
                funLinear(linearSize,"0.3");
                funLinear(linearTime,"0.2");

                item_Border.setVisibility(View.GONE);
            } else if(enmListType==clssFixed.RptType.RptList) {

                // List rows change only text colours, giving the start and end connection fields
                // the date colour; dividers, weights and border stay as the layout defines them.
                textHistorySerial.setTextColor(mContext.getResources().getColor(R.color.colorTextView1));
                textHistoryStartConnection.setTextColor(mContext.getResources().getColor(R.color.clrReportDateText));
                textHistoryEndConnection.setTextColor(mContext.getResources().getColor(R.color.clrReportDateText));
                textHistoryReciveSize.setTextColor(mContext.getResources().getColor(R.color.colorTextView1));
                textHistorySendSize.setTextColor(mContext.getResources().getColor(R.color.colorTextView1));
                textHistoryTimeConnection.setTextColor(mContext.getResources().getColor(R.color.colorTextView1));


            } else if(enmListType==clssFixed.RptType.RptSum) {
                // Sum rows repeat the heading styling and also hide the end-connection text view.
                textHistorySerial.setTextColor(mContext.getResources().getColor(R.color.clrReportHeadText));
                textHistoryStartConnection.setTextColor(mContext.getResources().getColor(R.color.clrReportHeadText));
                textHistoryEndConnection.setTextColor(mContext.getResources().getColor(R.color.clrReportHeadText));
                textHistoryReciveSize.setTextColor(mContext.getResources().getColor(R.color.clrReportHeadText));
                textHistorySendSize.setTextColor(mContext.getResources().getColor(R.color.clrReportHeadText));
                textHistoryTimeConnection.setTextColor(mContext.getResources().getColor(R.color.clrReportHeadText));

                linearMain.setDividerDrawable(null);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    linearMain.setDividerPadding(0);
                }
                linearMain.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
                // GONE also frees the view's space, unlike INVISIBLE; onBindViewHolder still sets
                // its text.
                textHistoryEndConnection.setVisibility(View.GONE);

                linearSerial.setBackgroundResource(R.drawable.selector_history_background);
                linearConnection.setBackgroundResource(R.drawable.selector_history_background);
                linearSize.setBackgroundResource(R.drawable.selector_history_background);
                linearTime.setBackgroundResource(R.drawable.selector_history_background);

                funLinear(linearSerial,"0.1");
                funLinear(linearConnection,"0.4");
                funLinear(linearSize,"0.3");
                funLinear(linearTime,"0.2");

                item_Border.setVisibility(View.GONE);
            }



        }
    }
}
