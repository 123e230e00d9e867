/*
 * Static queue that lets only one named request run at a time. The constructor appends the name,
 * or reports false at once if the name is already queued. A poll once a second reports true when
 * the name reaches the head. The owner has to remove its own name from the head; until it does,
 * the requests behind it keep polling.
 */
package com.weltezo.adslyemen;

import android.os.CountDownTimer;

import java.util.ArrayList;

public class clssToolsWaiting {

    /**
     * Shared by every instance and read only from timer and listener callbacks.
     */
    public static ArrayList<String> arryWaitList = new ArrayList<>();

    private FinishWaitingListener m_FinishWaitingListener = null;

    boolean isFinish = false;
    private String strRequestName;

    public clssToolsWaiting(String strRequestNameLoc, FinishWaitingListener finishWaitingListenerLoc) {

        m_FinishWaitingListener = finishWaitingListenerLoc;

        strRequestName = strRequestNameLoc;
        Integer intIndex = arryWaitList.indexOf(strRequestName);

        if (intIndex < 0) {
            arryWaitList.add(strRequestNameLoc);
            isFinish = false;
            timer.start();
        } else {
            m_FinishWaitingListener.onFinish(false);
        }

    }

    public CountDownTimer timer = new CountDownTimer(50000, 1000) {
        public void onTick(long millisUntilFinished) {

            // أول وحدة بالمصفوفة
            Integer intIndex = arryWaitList.indexOf(strRequestName);

            if (intIndex == 0) {
                isFinish = true;
                timer.cancel();
                m_FinishWaitingListener.onFinish(true);
            }
        }

        //عند انتهاء ملي الثواني
        public void onFinish() {

            // Restarting keeps the poll going past the 50 seconds until the name reaches the head.
            if (isFinish) {
                timer.cancel();
            } else {
                timer.start();
            }
        }
    };

    public interface FinishWaitingListener {
        void onFinish(Boolean isOK);
    }
}
