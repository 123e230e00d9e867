/*
 * Opens the app's SQLite database, named by clssFixed.dbName at version 1, and creates its two
 * tables the first time the file is opened. onCreate builds AccountsUser from the clssColsAccounts
 * constants and a Global key-value table from clssColsGlobal. SQLiteOpenHelper runs onCreate only
 * when no database exists yet. onUpgrade is empty, so raising the version would change no table.
 */
package com.weltezo.adslyemen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// ****************************** Database Handler ******************************
public class clssDbCreate extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION =1;
    // Database Name
    private static final String DATABASE_NAME = clssFixed.dbName;

    /**
     * Constructing the helper opens nothing; the file is opened, and created if needed, on the
     * first getReadableDatabase or getWritableDatabase call.
     */
    public clssDbCreate(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // AccountID autoincrements, so deleted ids are never reused; flags such as AlarmEnabled
        // are TEXT, and counts such as AlarmDay are INTEGER.
        String CREATE_TABLE_ACCOUNTS = "CREATE TABLE " + clssColsAccounts.TABLE + "("
                + clssColsAccounts.KEY_AccountID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + clssColsAccounts.KEY_AccountName + " TEXT, "
                + clssColsAccounts.KEY_AccountUserName + " TEXT, "
                + clssColsAccounts.KEY_AccountPassword + " TEXT, "+
                clssColsAccounts.KEY_InfoSubscriberName + " TEXT, "+
                clssColsAccounts.KEY_InfoRegistrationDateHead + " TEXT, "+
                clssColsAccounts.KEY_InfoRegistrationDate + " TEXT, "+
                clssColsAccounts.KEY_InfoAccountTypeHead + " TEXT, "+
                clssColsAccounts.KEY_InfoAccountType + " TEXT, "+
                clssColsAccounts.KEY_InfoCurrentAccountStatusHead + " TEXT, "+
                clssColsAccounts.KEY_InfoCurrentAccountStatus + " TEXT, "+
                clssColsAccounts.KEY_InfoTotalAccountCreditHead + " TEXT, "+
                clssColsAccounts.KEY_InfoTotalAccountCredit + " TEXT, "+
                clssColsAccounts.KEY_InfoUsedCreditHead + " TEXT, "+
                clssColsAccounts.KEY_InfoUsedCredit + " TEXT, "+
                clssColsAccounts.KEY_InfoValidCreditHead + " TEXT, "+
                clssColsAccounts.KEY_InfoValidCredit + " TEXT, "+
                clssColsAccounts.KEY_InfoCreditExpiryDateHead + " TEXT, "+
                clssColsAccounts.KEY_InfoCreditExpiryDate + " TEXT, "+
                clssColsAccounts.KEY_LastRefreshDate + " TEXT, "+
                clssColsAccounts.KEY_SubscriptionType + " TEXT, "+
                clssColsAccounts.KEY_AccountCategoryNo +" INTEGER, "+
                clssColsAccounts.KEY_AccountOrder +" INTEGER, "+
                clssColsAccounts.KEY_AlarmEnabled +" TEXT, "+
                clssColsAccounts.KEY_AlarmGigaByte +" INTEGER, "+
                clssColsAccounts.KEY_AlarmDay +" INTEGER, "+
                clssColsAccounts.KEY_AlarmIsNotificationShowed +" TEXT, "+
                clssColsAccounts.KEY_AlarmRepeatEnabled +" TEXT, "+
                clssColsAccounts.KEY_AlarmRepeatEvery +" INTEGER, "+
                clssColsAccounts.KEY_AlarmNextRepeatDate +" TEXT, "+
                clssColsAccounts.KEY_AlarmRepeatStop +" TEXT "+
                ")";
        // SQLiteOpenHelper wraps onCreate in a transaction, so if either statement fails, neither
        // table is kept and onCreate runs again on the next open.
        db.execSQL(CREATE_TABLE_ACCOUNTS);

        // GlobalName is the primary key, so a second insert of the same name fails;
        // SQLiteDatabase.insert reports that by returning -1 rather than throwing.
        String CREATE_TABLE_GLOBAL = "CREATE TABLE " + clssColsGlobal.TABLE + "("
                + clssColsGlobal.KEY_GlobalName + " TEXT PRIMARY KEY ,"
                + clssColsGlobal.KEY_GlobalValue + " TEXT )";
        db.execSQL(CREATE_TABLE_GLOBAL);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
