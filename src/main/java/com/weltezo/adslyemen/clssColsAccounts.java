/*
 * Names the AccountsUser table and its columns for SQL built elsewhere, such as the CREATE TABLE
 * in clssDbCreate. It also holds one account row in plain public fields that mirror those columns.
 * Each KEY_ constant must match a column created there. Renaming one changes the name used in new
 * databases, but a database that already exists keeps the old column, because the helper's upgrade
 * step does nothing.
 */
package com.weltezo.adslyemen;

// ****************************** clssColsAccounts ******************************
public class clssColsAccounts {

    //Table name
    public static final String TABLE = "AccountsUser";

    //Columns Names
    public static final String KEY_AccountID = "AccountID";
    public static final String KEY_AccountName = "AccountName";
    public static final String KEY_AccountUserName = "AccountUserName";
    public static final String KEY_AccountPassword = "AccountPassword";
    public static final String KEY_InfoSubscriberName = "InfoSubscriberName";
    public static final String KEY_InfoRegistrationDateHead = "InfoRegistrationDateHead";
    public static final String KEY_InfoRegistrationDate = "InfoRegistrationDate";
    public static final String KEY_InfoAccountTypeHead = "InfoAccountTypeHead";
    public static final String KEY_InfoAccountType = "InfoAccountType";
    public static final String KEY_InfoCurrentAccountStatusHead = "InfoCurrentAccountStatusHead";
    public static final String KEY_InfoCurrentAccountStatus = "InfoCurrentAccountStatus";
    public static final String KEY_InfoTotalAccountCreditHead = "InfoTotalAccountCreditHead";
    public static final String KEY_InfoTotalAccountCredit = "InfoTotalAccountCredit";
    public static final String KEY_InfoUsedCreditHead = "InfoUsedCreditHead";
    public static final String KEY_InfoUsedCredit = "InfoUsedCredit";
    public static final String KEY_InfoValidCreditHead = "InfoValidCreditHead";
    public static final String KEY_InfoValidCredit = "InfoValidCredit";
    public static final String KEY_InfoCreditExpiryDateHead = "InfoCreditExpiryDateHead";
    public static final String KEY_InfoCreditExpiryDate = "InfoCreditExpiryDate";
    public static final String KEY_LastRefreshDate = "LastRefreshDate";
    public static final String KEY_SubscriptionType = "SubscriptionType";
    public static final String KEY_AccountCategoryNo = "AccountCategoryNo";
    public static final String KEY_AccountOrder = "AccountOrder";
    /**
     * AlarmEnabled and the other Alarm flags are TEXT columns while their fields below are
     * Boolean, so reading and writing code must convert between the two.
     */
    public static final String KEY_AlarmEnabled = "AlarmEnabled";
    public static final String KEY_AlarmGigaByte = "AlarmGigaByte";
    public static final String KEY_AlarmDay = "AlarmDay";
    public static final String KEY_AlarmIsNotificationShowed = "AlarmIsNotificationShowed";
    public static final String KEY_AlarmRepeatEnabled = "AlarmRepeatEnabled";
    public static final String KEY_AlarmRepeatEvery = "AlarmRepeatEvery";
    public static final String KEY_AlarmNextRepeatDate = "AlarmNextRepeatDate";
    public static final String KEY_AlarmRepeatStop = "AlarmRepeatStop";


    //*** تحديث في كلاس إنشاء قاعدة البيانات
    public int AccountID;
    /**
     * String fields start as null until loaded; AccountID above is assigned by the table's
     * AUTOINCREMENT key.
     */
    public String AccountName;
    public String AccountUserName;
    public String AccountPassword;
    public String InfoSubscriberName;
    public String InfoRegistrationDateHead;
    public String InfoRegistrationDate;
    public String InfoAccountTypeHead;
    public String InfoAccountType;
    public String InfoCurrentAccountStatusHead;
    public String InfoCurrentAccountStatus;
    public String InfoTotalAccountCreditHead;
    public String InfoTotalAccountCredit;
    public String InfoUsedCreditHead;
    public String InfoUsedCredit;
    public String InfoValidCreditHead;
    public String InfoValidCredit;
    public String InfoCreditExpiryDateHead;
    public String InfoCreditExpiryDate;
    public String LastRefreshDate;
    public String SubscriptionType;
    /**
     * int fields default to 0 when not set, so a stored 0 cannot be told apart from an unread
     * value.
     */
    public int AccountCategoryNo;
    public int AccountOrder;
    /**
     * These are Boolean, not boolean, so they default to null, and unboxing an unset flag in a
     * condition throws NullPointerException.
     */
    public Boolean AlarmEnabled;
    public int AlarmGigaByte;
    public int AlarmDay;
    public Boolean AlarmIsNotificationShowed;
    public Boolean AlarmRepeatEnabled;
    public int AlarmRepeatEvery;
    public String AlarmNextRepeatDate;
    public Boolean AlarmRepeatStop;

    /**
     * Neither Temp field has a column in the table, so they live only in memory and start as false
     * and -1 for each new object.
     */
    public Boolean TempListIsProgress = false;
    public Integer TempListDoneImg = -1;


}
