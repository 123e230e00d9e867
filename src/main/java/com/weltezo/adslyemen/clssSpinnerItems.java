package com.weltezo.adslyemen;

/**
 * One spinner entry: the text shown to the user and the value the code stores.
 */
public class clssSpinnerItems {
    private String strText;
    private String strValue;

    public clssSpinnerItems(String text, String value) {
        strText = text;
        strValue = value;
    }

    public String getText() {
        return strText;
    }

    public String getValue() {
        return strValue;
    }
}
