/*
 * Calls clssFixed.funRestartAlarm whenever any broadcast reaches it, without checking the intent.
 */
package com.weltezo.adslyemen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class clssReceiverBoot extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        clssFixed.funRestartAlarm();
    }
}
