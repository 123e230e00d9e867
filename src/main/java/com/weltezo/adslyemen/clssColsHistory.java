/*
 * Plain row holder for one history record; every value except the int ID is text.
 */
package com.weltezo.adslyemen;

public class clssColsHistory {
    public int HistoryID;
    public String HistorySerial, HistoryStartConnection, HistoryEndConnection,HistoryTimeConnection,
            HistoryReciveSize,HistorySendSize;
}
