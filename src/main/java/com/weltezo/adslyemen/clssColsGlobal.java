/*
 * Names the Global key-value table, whose GlobalName primary key holds one text GlobalValue per
 * setting, and gives a plain row holder.
 */
package com.weltezo.adslyemen;

// ****************************** clssColsGlobal ******************************
public class clssColsGlobal {

    //Table name
    public static final String TABLE = "Global";

    //Columns Names
    public static final String KEY_GlobalName = "GlobalName";
    public static final String KEY_GlobalValue = "GlobalValue";

    public String GlobalName, GlobalValue;



}
