/*
 * Stores and reads account rows in the SQLite table "AccountsUser" through the helper built in the
 * constructor. Each public method opens its own database handle from that helper, does one insert,
 * delete, update or query, and closes the handle before it returns, so callers never hold a
 * connection. Booleans are written as the text "true" or "false" and read back with
 * Boolean.parseBoolean, and funGetRows turns each cursor row into a clssColsAccounts for every
 * list and single-row read. The alarm queries depend on that text form, because they match
 * AlarmEnabled against the string "true".
 */
package com.weltezo.adslyemen;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class clssQueryAccounts {

    /**
     * Source of every database handle used below; one helper is created per instance and shared by
     * all of its methods.
     */
    private clssDbCreate dbHelper;

    public clssQueryAccounts(Context context) {
        dbHelper = new clssDbCreate(context);
    }

    /**
     * Writes every column except AccountID, which the call leaves out of the values, and returns
     * the new row id that db.insert reports, cast from long to int. The Boolean fields are turned
     * to text with toString(), so each of them must be non-null or the call throws
     * NullPointerException before anything is written.
     */
    public int insert(clssColsAccounts itemRow) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("AccountName", itemRow.AccountName);
        values.put("AccountUserName", itemRow.AccountUserName);
        values.put("AccountPassword", itemRow.AccountPassword);

        values.put("InfoSubscriberName", itemRow.InfoSubscriberName);
        values.put("InfoRegistrationDateHead", itemRow.InfoRegistrationDateHead);
        values.put("InfoRegistrationDate", itemRow.InfoRegistrationDate);
        values.put("InfoAccountTypeHead", itemRow.InfoAccountTypeHead);
        values.put("InfoAccountType", itemRow.InfoAccountType);
        values.put("InfoCurrentAccountStatusHead", itemRow.InfoCurrentAccountStatusHead);
        values.put("InfoCurrentAccountStatus", itemRow.InfoCurrentAccountStatus);
        values.put("InfoTotalAccountCreditHead", itemRow.InfoTotalAccountCreditHead);
        values.put("InfoTotalAccountCredit", itemRow.InfoTotalAccountCredit);
        values.put("InfoUsedCreditHead", itemRow.InfoUsedCreditHead);
        values.put("InfoUsedCredit", itemRow.InfoUsedCredit);
        values.put("InfoValidCreditHead", itemRow.InfoValidCreditHead);
        values.put("InfoValidCredit", itemRow.InfoValidCredit);
        values.put("InfoCreditExpiryDateHead", itemRow.InfoCreditExpiryDateHead);
        values.put("InfoCreditExpiryDate", itemRow.InfoCreditExpiryDate);
        values.put("LastRefreshDate", itemRow.LastRefreshDate);
        values.put("SubscriptionType", itemRow.SubscriptionType);
        values.put("AccountCategoryNo", itemRow.AccountCategoryNo);
        values.put("AccountOrder", itemRow.AccountOrder);
        values.put("AlarmEnabled", itemRow.AlarmEnabled.toString());
        values.put("AlarmGigaByte", itemRow.AlarmGigaByte);
        values.put("AlarmDay", itemRow.AlarmDay);
        values.put("AlarmIsNotificationShowed", itemRow.AlarmIsNotificationShowed.toString());
        values.put("AlarmRepeatEnabled", itemRow.AlarmRepeatEnabled.toString());
        values.put("AlarmRepeatEvery", itemRow.AlarmRepeatEvery);
        values.put("AlarmNextRepeatDate", itemRow.AlarmNextRepeatDate);
        values.put("AlarmRepeatStop", itemRow.AlarmRepeatStop.toString());

        // db.insert returns -1 when the row cannot be inserted, so callers get -1 in that case.
        long newAccountID = db.insert("AccountsUser", null, values);

        db.close();
        return (int) newAccountID;
    }

    /**
     * Removes the row whose AccountID equals Id_Loc; an id with no matching row deletes nothing
     * and raises no error.
     */
    public void delete(int Id_Loc) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.delete("AccountsUser", "AccountID= ?", new String[]{String.valueOf(Id_Loc)});

        db.close();
    }

    /**
     * Overwrites every stored column of the row chosen by itemRow.AccountID with the object's
     * values, so fields left unset on the object replace what was stored. The same non-null rule
     * as insert holds for the four Boolean fields.
     */
    public void updateId(clssColsAccounts itemRow) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("AccountName", itemRow.AccountName);
        values.put("AccountUserName", itemRow.AccountUserName);
        values.put("AccountPassword", itemRow.AccountPassword);

        values.put("InfoSubscriberName", itemRow.InfoSubscriberName);
        values.put("InfoRegistrationDateHead", itemRow.InfoRegistrationDateHead);
        values.put("InfoRegistrationDate", itemRow.InfoRegistrationDate);
        values.put("InfoAccountTypeHead", itemRow.InfoAccountTypeHead);
        values.put("InfoAccountType", itemRow.InfoAccountType);
        values.put("InfoCurrentAccountStatusHead", itemRow.InfoCurrentAccountStatusHead);
        values.put("InfoCurrentAccountStatus", itemRow.InfoCurrentAccountStatus);
        values.put("InfoTotalAccountCreditHead", itemRow.InfoTotalAccountCreditHead);
        values.put("InfoTotalAccountCredit", itemRow.InfoTotalAccountCredit);
        values.put("InfoUsedCreditHead", itemRow.InfoUsedCreditHead);
        values.put("InfoUsedCredit", itemRow.InfoUsedCredit);
        values.put("InfoValidCreditHead", itemRow.InfoValidCreditHead);
        values.put("InfoValidCredit", itemRow.InfoValidCredit);
        values.put("InfoCreditExpiryDateHead", itemRow.InfoCreditExpiryDateHead);
        values.put("InfoCreditExpiryDate", itemRow.InfoCreditExpiryDate);
        values.put("LastRefreshDate", itemRow.LastRefreshDate);
        values.put("SubscriptionType", itemRow.SubscriptionType);
        values.put("AccountCategoryNo", itemRow.AccountCategoryNo);
        values.put("AccountOrder", itemRow.AccountOrder);
        values.put("AlarmEnabled", itemRow.AlarmEnabled.toString());
        values.put("AlarmGigaByte", itemRow.AlarmGigaByte);
        values.put("AlarmDay", itemRow.AlarmDay);
        values.put("AlarmIsNotificationShowed", itemRow.AlarmIsNotificationShowed.toString());
        values.put("AlarmRepeatEnabled", itemRow.AlarmRepeatEnabled.toString());
        values.put("AlarmRepeatEvery", itemRow.AlarmRepeatEvery);
        values.put("AlarmNextRepeatDate", itemRow.AlarmNextRepeatDate);
        values.put("AlarmRepeatStop", itemRow.AlarmRepeatStop.toString());

        // The id is passed as a bound argument rather than pasted into the where clause.
        db.update("AccountsUser", values, "AccountID= ?", new String[]{String.valueOf(itemRow.AccountID)});

        db.close();
    }

    /**
     * Changes only AccountOrder, the column that getList sorts by, leaving every other column of
     * the row as it was.
     */
    public void updateOrder(int intId,int intOrder) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("AccountOrder", intOrder);

        db.update("AccountsUser", values, "AccountID= ?", new String[]{String.valueOf(intId)});

        db.close();
    }

    /**
     * Rewrites all eight alarm columns of one row in a single update. The four Boolean arguments
     * are stored as "true" or "false" text and must not be null.
     */
    public void updateAlarm(int intId,Boolean isAlarm,Integer intGigaBytes,Integer intDays
            ,Boolean isNotificationShowed,Boolean AlarmRepeatEnabled,int AlarmRepeatEvery
            ,String AlarmNextRepeatDate,Boolean AlarmRepeatStop) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("AlarmEnabled", isAlarm.toString());
        values.put("AlarmGigaByte", intGigaBytes);
        values.put("AlarmDay", intDays);
        values.put("AlarmIsNotificationShowed", isNotificationShowed.toString());
        values.put("AlarmRepeatEnabled", AlarmRepeatEnabled.toString());
        values.put("AlarmRepeatEvery", AlarmRepeatEvery);
        values.put("AlarmNextRepeatDate", AlarmNextRepeatDate);
        values.put("AlarmRepeatStop", AlarmRepeatStop.toString());

        db.update("AccountsUser", values, "AccountID= ?", new String[]{String.valueOf(intId)});

        db.close();
    }

    /**
     * Each of this and the next two methods updates exactly one alarm column for the given id and
     * leaves all other columns untouched.
     */
    public void updateIsNotificationShowed(int intId, Boolean isNotificationShowed) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("AlarmIsNotificationShowed", isNotificationShowed.toString());

        db.update("AccountsUser", values, "AccountID= ?", new String[]{String.valueOf(intId)});

        db.close();
    }

    public void updateAlarmNextRepeatDate(int intId, String strAlarmNextRepeatDate) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("AlarmNextRepeatDate", strAlarmNextRepeatDate);

        db.update("AccountsUser", values, "AccountID= ?", new String[]{String.valueOf(intId)});

        db.close();
    }

    public void updateAlarmRepeatStop(int intId, Boolean isAlarmRepeatStop) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("AlarmRepeatStop", isAlarmRepeatStop.toString());

        db.update("AccountsUser", values, "AccountID= ?", new String[]{String.valueOf(intId)});

        db.close();
    }

    /**
     * Maps the cursor's current row to a new object by looking up each column by name, so the
     * order of columns in the query does not matter. It does not move the cursor; the callers'
     * loops do that. Boolean columns go through Boolean.parseBoolean, so any stored text other
     * than "true" (ignoring case), including null, reads back as false.
     */
    private clssColsAccounts funGetRows(Cursor cursor) {

        clssColsAccounts itemRow = new clssColsAccounts();

        itemRow.AccountID = cursor.getInt(cursor.getColumnIndex("AccountID"));
        itemRow.AccountName = cursor.getString(cursor.getColumnIndex("AccountName"));
        itemRow.AccountUserName = cursor.getString(cursor.getColumnIndex("AccountUserName"));
        itemRow.AccountPassword = cursor.getString(cursor.getColumnIndex("AccountPassword"));

        itemRow.InfoSubscriberName = cursor.getString(cursor.getColumnIndex("InfoSubscriberName"));
        itemRow.InfoRegistrationDateHead = cursor.getString(cursor.getColumnIndex("InfoRegistrationDateHead"));
        itemRow.InfoRegistrationDate = cursor.getString(cursor.getColumnIndex("InfoRegistrationDate"));
        itemRow.InfoAccountTypeHead = cursor.getString(cursor.getColumnIndex("InfoAccountTypeHead"));
        itemRow.InfoAccountType = cursor.getString(cursor.getColumnIndex("InfoAccountType"));
        itemRow.InfoCurrentAccountStatusHead = cursor.getString(cursor.getColumnIndex("InfoCurrentAccountStatusHead"));
        itemRow.InfoCurrentAccountStatus = cursor.getString(cursor.getColumnIndex("InfoCurrentAccountStatus"));
        itemRow.InfoTotalAccountCreditHead = cursor.getString(cursor.getColumnIndex("InfoTotalAccountCreditHead"));
        itemRow.InfoTotalAccountCredit = cursor.getString(cursor.getColumnIndex("InfoTotalAccountCredit"));
        itemRow.InfoUsedCreditHead = cursor.getString(cursor.getColumnIndex("InfoUsedCreditHead"));
        itemRow.InfoUsedCredit = cursor.getString(cursor.getColumnIndex("InfoUsedCredit"));
        itemRow.InfoValidCreditHead = cursor.getString(cursor.getColumnIndex("InfoValidCreditHead"));
        itemRow.InfoValidCredit = cursor.getString(cursor.getColumnIndex("InfoValidCredit"));
        itemRow.InfoCreditExpiryDateHead = cursor.getString(cursor.getColumnIndex("InfoCreditExpiryDateHead"));
        itemRow.InfoCreditExpiryDate = cursor.getString(cursor.getColumnIndex("InfoCreditExpiryDate"));
        itemRow.LastRefreshDate = cursor.getString(cursor.getColumnIndex("LastRefreshDate"));
        itemRow.SubscriptionType = cursor.getString(cursor.getColumnIndex("SubscriptionType"));
        itemRow.AccountCategoryNo = cursor.getInt(cursor.getColumnIndex("AccountCategoryNo"));
        itemRow.AccountOrder = cursor.getInt(cursor.getColumnIndex("AccountOrder"));
        itemRow.AlarmEnabled = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("AlarmEnabled")));
        itemRow.AlarmGigaByte = cursor.getInt(cursor.getColumnIndex("AlarmGigaByte"));
        itemRow.AlarmDay = cursor.getInt(cursor.getColumnIndex("AlarmDay"));
        itemRow.AlarmIsNotificationShowed = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("AlarmIsNotificationShowed")));
        itemRow.AlarmRepeatEnabled = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("AlarmRepeatEnabled")));
        itemRow.AlarmRepeatEvery = cursor.getInt(cursor.getColumnIndex("AlarmRepeatEvery"));
        itemRow.AlarmNextRepeatDate = cursor.getString(cursor.getColumnIndex("AlarmNextRepeatDate"));
        itemRow.AlarmRepeatStop = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("AlarmRepeatStop")));

        return itemRow;
    }

    /**
     * Returns every account sorted by AccountOrder ascending, or an empty list when the table has
     * no rows.
     */
    public ArrayList<clssColsAccounts> getList() {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String selectQuery = "SELECT *  " +
                "  FROM AccountsUser " +
                "ORDER BY AccountOrder ";
        ArrayList<clssColsAccounts> aryList = new ArrayList<>();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // moveToFirst is false on an empty result, which skips the do-while; without this check
        // funGetRows would read from a cursor that has no row.
        if (cursor.moveToFirst()) {
            do {
                clssColsAccounts itemRow = funGetRows(cursor);
                aryList.add(itemRow);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return aryList;
    }

    /**
     * Same as getList except that rows are sorted by AccountName instead of AccountOrder.
     */
    public ArrayList<clssColsAccounts> getListAlphabet() {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String selectQuery = "SELECT *  " +
                "  FROM AccountsUser " +
                "ORDER BY AccountName   ";
        ArrayList<clssColsAccounts> aryList = new ArrayList<>();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                clssColsAccounts itemRow = funGetRows(cursor);
                aryList.add(itemRow);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return aryList;
    }

    /**
     * Returns the row for this id. If nothing matches, it returns a fresh clssColsAccounts that
     * was never filled from the table, not null, so callers cannot tell a missing row by a null
     * check.
     */
    public clssColsAccounts getById(int Id) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String selectQuery = "SELECT  * " +
                " FROM AccountsUser " +
                " WHERE AccountID=?";
        clssColsAccounts itemRow = new clssColsAccounts();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(Id)});

        // Should several rows match, each pass overwrites itemRow, so the last row read is the one
        // returned.
        if (cursor.moveToFirst()) {
            do {
                itemRow = funGetRows(cursor);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return itemRow;
    }

    /**
     * Looks up an account's id by exact AccountName and returns -1 when no row has that name. When
     * several rows share the name, the loop keeps the id of the last row read.
     */
    public int getID(String strName) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String selectQuery = "SELECT  * " +
                " FROM AccountsUser " +
                " WHERE AccountName=?";
        int intId = -1;

        Cursor cursor = db.rawQuery(selectQuery, new String[]{strName});

        if (cursor.moveToFirst()) {
            do {
                intId = cursor.getInt(cursor.getColumnIndex("AccountID"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return intId;
    }

    /**
     * True when at least one row has exactly this AccountName, judged by the cursor's row count.
     */
    public Boolean IsNameExist(String strName) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String selectQuery = "SELECT *  " +
                "  FROM AccountsUser " +
                "WHERE AccountName=?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{strName});
        boolean isExist = cursor.getCount() > 0;

        cursor.close();
        db.close();

        return isExist;
    }

    /**
     * Returns the largest AccountOrder in the table, or 0 unless that maximum reads as a positive
     * number. For example, orders 1, 4 and 2 give 4, while a table whose orders are all 0 or
     * negative gives 0.
     */
    public Integer getMaxOrder() {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String selectQuery = "SELECT max(AccountOrder)  FROM AccountsUser";
        Integer intMaxOrder = 0;

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            cursor.moveToFirst();
            // The column is read twice: first by index to test the value, then through its own
            // name to fetch it, and both reads name the same single aggregate column.
            if (cursor.getInt(0) > 0) {
                intMaxOrder = cursor.getInt(cursor.getColumnIndex(cursor.getColumnName(0)));
            }
            cursor.close();
        }

        db.close();
        return intMaxOrder;
    }

    /**
     * Counts the rows whose AlarmEnabled text is "true" by stepping through the whole result one
     * row at a time. It returns 0 when there are none.
     */
    public Integer getCountIsAlarm() {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String selectQuery = "SELECT *  " +
                "  FROM AccountsUser " +
                "WHERE AlarmEnabled=?";
        int intCount = 0;

        // String.valueOf(true) gives "true", the same text that Boolean.toString writes in insert
        // and the update methods, so the match lines up with how the column is stored.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(true)});

        if (cursor.moveToFirst()) {
            do {
                ++intCount;
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return intCount;
    }

    /**
     * Returns full rows for every account whose AlarmEnabled is stored as "true", in the order the
     * query yields them, since it has no ORDER BY.
     */
    public ArrayList<clssColsAccounts> getListAlarm() {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String selectQuery = "SELECT *  " +
                "  FROM AccountsUser " +
                "WHERE AlarmEnabled=?";
        ArrayList<clssColsAccounts> aryList = new ArrayList<>();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(true)});

        if (cursor.moveToFirst()) {
            do {
                clssColsAccounts itemRow = funGetRows(cursor);
                aryList.add(itemRow);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return aryList;
    }


}
