/*
 * Supplies spinner rows from a list of clssSpinnerItems, drawing the closed spinner through
 * getView and each open-list entry through getDropDownView. Both methods inflate the given layout
 * only when no recycled view is passed in. They read the label from android.R.id.text1 and restyle
 * it on every call, so a recycled view never keeps an earlier row's style. The isLarg flag selects
 * a larger text size, and the font flag applies clssFixed.font1.
 */
package com.weltezo.adslyemen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class clssSpinnerAdapterArray extends ArrayAdapter<clssSpinnerItems> {
    /**
     * False unless the five-argument constructor sets it; when true, the larger text size is used,
     * plus a fixed blue colour in the closed view.
     */
    Boolean isLargLoc = false;

    private Context contextLoc;
    private ArrayList<clssSpinnerItems> myObjsLoc;
    private Boolean isActiveFontTypeLoc;

    /**
     * Layout inflated for new rows; it must contain a TextView with id android.R.id.text1, or
     * findViewById returns null and the label calls fail.
     */
    int layoutResourceId;

    public clssSpinnerAdapterArray(Context context, int textViewResourceId, ArrayList<clssSpinnerItems> myObjs, Boolean isActiveFontType) {
        super(context, textViewResourceId, myObjs);
        this.contextLoc = context;
        this.myObjsLoc = myObjs;
        this.isActiveFontTypeLoc = isActiveFontType;
        this.layoutResourceId = textViewResourceId;
    }

    public clssSpinnerAdapterArray(Context context, int textViewResourceId, ArrayList<clssSpinnerItems> myObjs, Boolean isActiveFontType, Boolean isLarg) {
        super(context, textViewResourceId, myObjs);
        this.contextLoc = context;
        this.myObjsLoc = myObjs;
        this.isActiveFontTypeLoc = isActiveFontType;
        this.layoutResourceId = textViewResourceId;
        this.isLargLoc = isLarg;
    }

    /**
     * Count and items come from the list reference kept here, so changes made to that list are
     * what the spinner shows.
     */
    @Override
    public int getCount() {
        return myObjsLoc.size();
    }

    @Override
    public clssSpinnerItems getItem(int position) {
        return myObjsLoc.get(position);
    }

    /**
     * The row id is just the position, so ids change whenever items are reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            // Casting the context to Activity means the adapter must be built with an Activity
            // context, or this line throws ClassCastException.
            LayoutInflater inflater = ((Activity) contextLoc).getLayoutInflater();
            vi = inflater.inflate(layoutResourceId, parent, false);
        }

        TextView label = (TextView) vi.findViewById(android.R.id.text1);
        label.setSingleLine(false);
        label.setText(myObjsLoc.get(position).getText());
        label.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        if (isLargLoc) {
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, contextLoc.getResources().getDimension(R.dimen.balance_main_text_size));
            label.setTextColor(Color.argb(255, 4, 142, 255));
        } else {
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, contextLoc.getResources().getDimension(R.dimen.btn_text_size));
            label.setTextColor(contextLoc.getResources().getColorStateList(R.color.text_color_enable));
        }
        // Padding is in raw pixels (70 on the left), so its visual size differs between screen
        // densities.
        label.setPadding(70, 0, 0, 0);
        if (isActiveFontTypeLoc) {
            label.setTypeface(clssFixed.font1);
        }

        return vi;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            LayoutInflater inflater = ((Activity) contextLoc).getLayoutInflater();
            vi = inflater.inflate(layoutResourceId, parent, false);
        }

        TextView label = (TextView) vi.findViewById(android.R.id.text1);
        label.setSingleLine(false);
        label.setText(myObjsLoc.get(position).getText());
        if (isLargLoc) {
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, contextLoc.getResources().getDimension(R.dimen.balance_main_text_size));
        } else {
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, contextLoc.getResources().getDimension(R.dimen.btn_text_size));
        }
        label.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        label.setTextColor(contextLoc.getResources().getColor(android.R.color.black));
        label.setPadding(0, 20, 0, 20);
        if (isActiveFontTypeLoc) {
            label.setTypeface(clssFixed.font1);
        }
        return vi;
    }
}
