/*
 * Keeps one named Boolean setting in the Global table, stored as the text "true" or "false" under
 * its name. The constructor reads the stored value once and falls back to the given default when
 * no row matches; getValue then returns that cached value without touching the database. setValue
 * and funSaveCurrentValue write through setSelectedPublic, which counts rows for the name and then
 * updates or inserts. Each helper opens and closes its own connection.
 */
package com.weltezo.adslyemen;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

// ****************************** clssBringBoolean ******************************
public class clssBringBoolean {
    private clssDbCreate dbHelper;
    private Boolean varValue, varDefault;
    private String keyWord = "";

    public clssBringBoolean(Context context, String name,Boolean valueDefaultLoc) {
        dbHelper = new clssDbCreate(context);
        keyWord = name;
        varDefault=valueDefaultLoc;
        varValue=valueDefaultLoc;
        // When no row exists this leaves the default in place; nothing is written until a save or
        // set.
        varValue = getSelectedPublic(keyWord,varDefault);
    }

    public void funSaveCurrentValue(){
        setSelectedPublic(keyWord,varValue);
    }

    public Boolean getValue() {
        return varValue;
    }

    public void setValue(Boolean valueLoc) {
        // The database is written before the cache, so if the write throws, the cached value stays
        // unchanged.
        setSelectedPublic(keyWord, valueLoc);
        varValue = valueLoc;
    }


    private Boolean getSelectedPublic(String KeyName,Boolean defaultValue) {


        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectQuery = "SELECT  " + clssColsGlobal.KEY_GlobalName + ","+clssColsGlobal.KEY_GlobalValue+
                " FROM " + clssColsGlobal.TABLE+
                " WHERE "+ clssColsGlobal.KEY_GlobalName+"=?";

        Boolean globValue=defaultValue;

        Cursor cursor = db.rawQuery(selectQuery, new String[] { KeyName });

        if (cursor.moveToFirst()) {
            do {
                // Boolean.valueOf gives true only for "true" in any letter case; a stored "1",
                // "yes" or NULL reads as false, not as the default.
                globValue = Boolean.valueOf( cursor.getString(cursor.getColumnIndex(clssColsGlobal.KEY_GlobalValue)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return globValue;
    }

    private void setSelectedPublic(String KeyName, Boolean newValue) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String countQuery = "SELECT count(*) "
                + " FROM " + clssColsGlobal.TABLE+
                " WHERE "+ clssColsGlobal.KEY_GlobalName +"=?";

        boolean isExist = false;


        // The count decides update versus insert; GlobalName is the primary key, so it is 0 or 1.
        Cursor cursor = db.rawQuery(countQuery, new String[]{KeyName});
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getInt(0) > 0) {
                isExist = true;
            }
            cursor.close();
        }
        db.close();
        if (isExist) {
            updateOneData(KeyName, newValue);
        } else {
            insertOneData(KeyName,newValue);
        }

    }
    private void insertOneData(String strName,Boolean strValue) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(clssColsGlobal.KEY_GlobalName, strName);
        // toString on a null Boolean throws NullPointerException, so null can be neither set nor
        // saved.
        values.put(clssColsGlobal.KEY_GlobalValue, strValue.toString());
        db.insert(clssColsGlobal.TABLE, null, values);
        db.close();
    }

    private void updateOneData(String strName,Boolean strValue) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(clssColsGlobal.KEY_GlobalValue, strValue.toString());
        db.update(clssColsGlobal.TABLE, values, clssColsGlobal.KEY_GlobalName + "= ?", new String[]{strName});
        db.close();
    }
}
