/*
 * Keeps one named Integer setting in the Global table, written as decimal text such as "42" in the
 * GlobalValue column. Construction loads the stored value or keeps the supplied default if the
 * name has no row, and getValue serves that cached copy. setValue and funSaveCurrentValue go
 * through setSelectedPublic, which counts matching rows to choose between updateOneData and
 * insertOneData. Every helper opens and closes its own database handle.
 */
package com.weltezo.adslyemen;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

// ****************************** clssBringInteger ******************************
public class clssBringInteger {
    private clssDbCreate dbHelper;
    private Integer varValue,varDefault;
    private String keyWord = "";

    public clssBringInteger(Context context, String name,Integer valueDefaultLoc) {
        dbHelper = new clssDbCreate(context);
        keyWord = name;
        varDefault=valueDefaultLoc;
        varValue=valueDefaultLoc;
        // A missing row keeps the default; a found row replaces it even if the stored text is not
        // a number.
        varValue = getSelectedPublic(keyWord,varDefault);
    }

    public void funSaveCurrentValue(){
        setSelectedPublic(keyWord,varValue);
    }

    public Integer getValue() {
        return varValue;
    }

    public void setValue(Integer valueLoc) {
        // The write happens before the field is updated, so a failing write leaves getValue
        // unchanged.
        setSelectedPublic(keyWord, valueLoc);
        varValue = valueLoc;
    }


    private Integer getSelectedPublic(String KeyName,Integer defaultValue) {


        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectQuery = "SELECT  " + clssColsGlobal.KEY_GlobalName + ","+clssColsGlobal.KEY_GlobalValue+
                " FROM " + clssColsGlobal.TABLE+
                " WHERE "+ clssColsGlobal.KEY_GlobalName+"=?";

        Integer globValue=defaultValue;

        Cursor cursor = db.rawQuery(selectQuery, new String[] { KeyName });

        if (cursor.moveToFirst()) {
            do {
                // getInt on the TEXT column lets SQLite convert it: "42" reads as 42, while NULL
                // or non-numeric text reads as 0.
                globValue = cursor.getInt(cursor.getColumnIndex(clssColsGlobal.KEY_GlobalValue));

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return globValue;
    }

    private void setSelectedPublic(String KeyName, Integer newValue) {


        // Only a count is read here, so the readable handle is enough; it is closed before the
        // update or insert opens a writable one.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String countQuery = "SELECT count(*) "
                + " FROM " + clssColsGlobal.TABLE+
        " WHERE "+ clssColsGlobal.KEY_GlobalName +"=?";

        boolean isExist = false;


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
    private void insertOneData(String strName,Integer strValue) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(clssColsGlobal.KEY_GlobalName, strName);
        // A null Integer makes toString throw NullPointerException, so null cannot be stored.
        values.put(clssColsGlobal.KEY_GlobalValue, strValue.toString());
        db.insert(clssColsGlobal.TABLE, null, values);
        db.close();
    }

    private void updateOneData(String strName,Integer strValue) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(clssColsGlobal.KEY_GlobalValue, strValue.toString());
        db.update(clssColsGlobal.TABLE, values, clssColsGlobal.KEY_GlobalName + "= ?", new String[]{strName});
        db.close();
    }
}
