/*
 * Shows a drag-reorderable list of account rows, each with labelled account fields, and refreshes
 * those rows from the web one at a time or all together. A single-row refresh goes funStartOne →
 * clssToolsWaiting → funGetDataBoth → clssToolsWebBring. A refresh of all rows goes funRefrshAll →
 * funStart → funNext, and each fetch's callback calls funNext again for the next position. The
 * flags isOrder and isRefreshAll and the position list aryLoadOne are shared state that gate
 * refreshing, sort mode, edit and delete. Per-row progress lives in each item's TempListIsProgress
 * and TempListDoneImg, and onBindViewHolder draws it after every notifyDataSetChanged.
 */
package com.weltezo.adslyemen;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weltezo.adslyemen.drag.DragItemAdapter;

import java.util.ArrayList;

/**
 * Items are clssColsAccounts and holders are the inner ViewHolder; mItemList, setItemList and the
 * drag behaviour come from DragItemAdapter.
 */
public class clssAdapterAccount extends DragItemAdapter<clssColsAccounts, clssAdapterAccount.ViewHolder> {

    /**
     * Layout resource inflated for every row in onCreateViewHolder.
     */
    private int mLayoutId;
    /**
     * Id of the view handed to the drag base class as the grab handle. Each ViewHolder constructor
     * reads it, so it must be set before the first holder is created.
     */
    private int mGrabHandleId;
    Activity m_context;
    /**
     * True while in sort mode: rows show the order controls instead of the refresh controls, and
     * refresh requests are refused with a toast.
     */
    private boolean isOrder;
    /**
     * An inner, non-static class, so its click listeners can reach the adapter's mItemList,
     * m_context, flags and methods directly.
     */
    public class ViewHolder extends DragItemAdapter<clssColsAccounts, clssAdapterAccount.ViewHolder>.ViewHolder {

        public TextView textIdNo;
        public TextView textOrderNo;
        public ImageButton btnMenu;

        public LinearLayout linearText;
        public TextView textAccountNameHead;
        public TextView textAccountName;
        public TextView textInfoSubscriberNameHead;
        public TextView textInfoSubscriberName;
        public TextView textInfoRegistrationDateHead;
        public TextView textInfoRegistrationDate;
        public TextView textInfoAccountTypeHead;
        public TextView textInfoAccountType;
        public TextView textInfoCurrentAccountStatusHead;
        public TextView textInfoCurrentAccountStatus;
        public TextView textInfoTotalAccountCreditHead;
        public TextView textInfoTotalAccountCredit;
        public TextView textInfoUsedCreditHead;
        public TextView textInfoUsedCredit;
        public TextView textInfoValidCreditHead;
        public TextView textInfoValidCredit;
        public TextView textInfoCreditExpiryDateHead;
        public TextView textInfoCreditExpiryDate;
        public TextView textInfoLastRefreshHead;
        public TextView textInfoLastRefresh;

        public LinearLayout linearLoading;



        public LinearLayout linearOrder;
        public ImageButton btnRefresh;
        public ImageButton btnOrder;
        public ImageView imgIsDone;
        public ProgressBar progressLoad;


        public ViewHolder(final View itemView) {
            // Passes the adapter's grab handle id to the drag base holder.
            super(itemView, mGrabHandleId);

            textIdNo = (TextView) itemView.findViewById(R.id.textIdNo);
            textOrderNo = (TextView) itemView.findViewById(R.id.textOrderNo);
            btnMenu = (ImageButton) itemView.findViewById(R.id.btnMenu);
            linearText = (LinearLayout) itemView.findViewById(R.id.linearText);

            textAccountNameHead = (TextView) itemView.findViewById(R.id.textAccountNameHead);
            textAccountName = (TextView) itemView.findViewById(R.id.textAccountName);
            textInfoSubscriberNameHead = (TextView) itemView.findViewById(R.id.textInfoSubscriberNameHead);
            textInfoSubscriberName = (TextView) itemView.findViewById(R.id.textInfoSubscriberName);
            textInfoRegistrationDateHead = (TextView) itemView.findViewById(R.id.textInfoRegistrationDateHead);
            textInfoRegistrationDate = (TextView) itemView.findViewById(R.id.textInfoRegistrationDate);
            textInfoAccountTypeHead = (TextView) itemView.findViewById(R.id.textInfoAccountTypeHead);
            textInfoAccountType = (TextView) itemView.findViewById(R.id.textInfoAccountType);
            textInfoCurrentAccountStatusHead = (TextView) itemView.findViewById(R.id.textInfoCurrentAccountStatusHead);
            textInfoCurrentAccountStatus = (TextView) itemView.findViewById(R.id.textInfoCurrentAccountStatus);
            textInfoTotalAccountCreditHead = (TextView) itemView.findViewById(R.id.textInfoTotalAccountCreditHead);
            textInfoTotalAccountCredit = (TextView) itemView.findViewById(R.id.textInfoTotalAccountCredit);
            textInfoUsedCreditHead = (TextView) itemView.findViewById(R.id.textInfoUsedCreditHead);
            textInfoUsedCredit = (TextView) itemView.findViewById(R.id.textInfoUsedCredit);
            textInfoValidCreditHead = (TextView) itemView.findViewById(R.id.textInfoValidCreditHead);
            textInfoValidCredit = (TextView) itemView.findViewById(R.id.textInfoValidCredit);
            textInfoCreditExpiryDateHead = (TextView) itemView.findViewById(R.id.textInfoCreditExpiryDateHead);
            textInfoCreditExpiryDate = (TextView) itemView.findViewById(R.id.textInfoCreditExpiryDate);
            textInfoLastRefreshHead = (TextView) itemView.findViewById(R.id.textInfoLastRefreshHead);
            textInfoLastRefresh = (TextView) itemView.findViewById(R.id.textInfoLastRefresh);


            linearLoading = (LinearLayout) itemView.findViewById(R.id.linearLoading);

            linearOrder = (LinearLayout) itemView.findViewById(R.id.linearOrder);
            btnRefresh = (ImageButton) itemView.findViewById(R.id.btnRefresh);
            btnOrder = (ImageButton) itemView.findViewById(R.id.btnOrder);
            imgIsDone = (ImageView) itemView.findViewById(R.id.imgIsDone);
            progressLoad = (ProgressBar) itemView.findViewById(R.id.progressLoad);

            // Applies fonts only to the header and value text views; textIdNo and textOrderNo are
            // not in the array.
            clssFixed.setFonts(itemView.getContext(),
                    new View[]{
                            textAccountNameHead,textAccountName,textInfoSubscriberNameHead,textInfoSubscriberName,
                            textInfoRegistrationDateHead,textInfoRegistrationDate,
                            textInfoAccountTypeHead,textInfoAccountType,
                            textInfoCurrentAccountStatusHead,textInfoCurrentAccountStatus,
                            textInfoTotalAccountCreditHead,textInfoTotalAccountCredit,
                            textInfoUsedCreditHead,textInfoUsedCredit,
                            textInfoValidCreditHead,textInfoValidCredit,
                            textInfoCreditExpiryDateHead,textInfoCreditExpiryDate,
                            textInfoLastRefreshHead,textInfoLastRefresh
            });

            // Checks run in order: network, sort mode, a running refresh of all rows, then a
            // refresh already running for this same position. Only when all of them pass does a
            // new fetch start.
            btnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clssFixed.isNetworkAvailable(m_context)) {
                        if (isOrder) {
                            Toast.makeText(m_context, m_context.getResources().getString(R.string.LSortMode), Toast.LENGTH_SHORT).show();
                        } else if (isRefreshAll) {
                            Toast.makeText(m_context, m_context.getResources().getString(R.string.LPleaseWait), Toast.LENGTH_SHORT).show();
                        } else if (aryLoadOne.contains(getPosition())) {
                            Toast.makeText(m_context, m_context.getResources().getString(R.string.LPleaseWait), Toast.LENGTH_SHORT).show();
                        } else {
                            // The position is recorded and the row is marked busy before the fetch
                            // starts. TempListDoneImg -1 hides any earlier success or error icon
                            // while the spinner shows.
                            aryLoadOne.add(getPosition());
                            mItemList.get(getPosition()).TempListIsProgress = true;
                            mItemList.get(getPosition()).TempListDoneImg = -1;
                            notifyDataSetChanged();
                            funStartOne(mItemList.get(getPosition()).AccountID, getPosition());
                        }
                    } else {
                        Toast.makeText(m_context, m_context.getResources().getString(R.string.LNoInternet), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            linearText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The account id reaches the information page through the static field
                    // frmInformationPage.intAccountID, not through an Intent extra, so it must be
                    // set before startActivity.
                    frmInformationPage.intAccountID = mItemList.get(getPosition()).AccountID;
                    Intent myIntent = new Intent(m_context, frmInformationPage.class);
                    m_context.startActivity(myIntent);
                }
            });

            btnMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int intAccountID = mItemList.get(getPosition()).AccountID;
                    // The position is read at click time, so the menu's actions act on the row as
                    // it is now placed.
                    showPopupMenu(v, intAccountID, getPosition());
                }
            });
        }


    }

    /**
     * QryAcc is built from the activity, and the layout, handle and sort flag are stored before
     * setItemList gives the base class the list.
     */
    public clssAdapterAccount(Activity contextLoc,ArrayList<clssColsAccounts> list, int layoutId, int grabHandleId, boolean dragOnLongPress,boolean isOrderLoc) {
        super(dragOnLongPress);
        m_context = contextLoc;
        QryAcc = new clssQueryAccounts(m_context);

        mLayoutId = layoutId;
        mGrabHandleId = grabHandleId;
        isOrder = isOrderLoc;

        // Stable ids come from getItemId, which returns AccountID, so RecyclerView can follow rows
        // while they are dragged.
        setHasStableIds(true);
        setItemList(list);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(mLayoutId, parent, false);

        return new clssAdapterAccount.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The drag base class binds first; the rest of this method fills in the text and control
        // visibility.
        super.onBindViewHolder(holder, position);

        String strId = String.valueOf(mItemList.get(position).AccountID);
        holder.textIdNo.setText(strId);

        String strOrder = String.valueOf(mItemList.get(position).AccountOrder);
        holder.textOrderNo.setText(strOrder);

        clssColsAccounts colAccountLoc = mItemList.get(position);

        // The account name, subscriber and last refresh headers come from string resources. The
        // other headers come from fields stored on the item, so they show whatever the last fetch
        // copied in.
        holder.textAccountNameHead.setText(m_context.getResources().getString(R.string.LAccountName));
        holder.textAccountName.setText(colAccountLoc.AccountName);

        holder.textInfoSubscriberNameHead.setText(m_context.getResources().getString(R.string.LSubscriberHead));
        holder.textInfoSubscriberName.setText(colAccountLoc.InfoSubscriberName);

        holder.textInfoRegistrationDateHead.setText(colAccountLoc.InfoRegistrationDateHead);
        holder.textInfoRegistrationDate.setText(colAccountLoc.InfoRegistrationDate);

        holder.textInfoAccountTypeHead.setText(colAccountLoc.InfoAccountTypeHead);
        // The displayed type comes from clssFixed, using both InfoAccountType and
        // SubscriptionType.
        holder.textInfoAccountType.setText(clssFixed.StringChangeTypeToEnglish(colAccountLoc.InfoAccountType, colAccountLoc.SubscriptionType));

        holder.textInfoCurrentAccountStatusHead.setText(colAccountLoc.InfoCurrentAccountStatusHead);
        holder.textInfoCurrentAccountStatus.setText(colAccountLoc.InfoCurrentAccountStatus);

        holder.textInfoTotalAccountCreditHead.setText(colAccountLoc.InfoTotalAccountCreditHead);
        holder.textInfoTotalAccountCredit.setText(colAccountLoc.InfoTotalAccountCredit);

        holder.textInfoUsedCreditHead.setText(colAccountLoc.InfoUsedCreditHead);
        holder.textInfoUsedCredit.setText(colAccountLoc.InfoUsedCredit);

        holder.textInfoValidCreditHead.setText(colAccountLoc.InfoValidCreditHead);
        holder.textInfoValidCredit.setText(colAccountLoc.InfoValidCredit);

        holder.textInfoCreditExpiryDateHead.setText(colAccountLoc.InfoCreditExpiryDateHead);
        holder.textInfoCreditExpiryDate.setText(clssFixed.StringReturnDateShowFast(colAccountLoc.InfoCreditExpiryDate));

        holder.textInfoLastRefreshHead.setText(m_context.getResources().getString(R.string.LLastRefresh));
        holder.textInfoLastRefresh.setText(clssFixed.StringLastRefresh(colAccountLoc.LastRefreshDate));


        // In sort mode only the order button is visible; the loading area with the refresh button,
        // spinner and result icon is hidden entirely.
        if (isOrder){
            holder.linearOrder.setVisibility(View.VISIBLE);
            holder.linearLoading.setVisibility(View.GONE);
            holder.btnOrder.setVisibility(View.VISIBLE);
            holder.btnRefresh.setVisibility(View.GONE);
            holder.progressLoad.setVisibility(View.GONE);
            holder.imgIsDone.setVisibility(View.GONE);
        }else {

            holder.linearOrder.setVisibility(View.GONE);
            holder.btnOrder.setVisibility(View.GONE);
            holder.linearLoading.setVisibility(View.VISIBLE);
            // The spinner and the refresh button are exclusive, so a busy row offers no refresh
            // button to tap.
            if (mItemList.get(position).TempListIsProgress) {
                holder.progressLoad.setVisibility(View.VISIBLE);
                holder.btnRefresh.setVisibility(View.GONE);
            } else {
                holder.progressLoad.setVisibility(View.GONE);
                holder.btnRefresh.setVisibility(View.VISIBLE);
            }

            // -1 means no icon. Otherwise the value is a drawable id set by funGetDataBoth:
            // R.drawable.ic_done_load after a successful fetch, R.drawable.ic_error after a failed
            // one.
            if (mItemList.get(position).TempListDoneImg > -1) {
                holder.imgIsDone.setVisibility(View.VISIBLE);
                holder.imgIsDone.setImageDrawable(m_context.getResources().getDrawable(mItemList.get(position).TempListDoneImg));
            } else {
                holder.imgIsDone.setVisibility(View.GONE);
            }
        }
    }
    clssQueryAccounts QryAcc;

    /**
     * Index of the row being fetched during a refresh of all rows. funStart sets it to -1 so that
     * funNext's first increment lands on 0.
     */
    int intCurrent = 0;
    /**
     * Starts a wait named per account. For AccountID 7 the name is "AccountList7". The fetch runs
     * only if the wait reports success. Otherwise an error message is shown and the row is freed.
     */
    public void funStartOne(Integer intAccountID, Integer intPositionLoc){
        // Final copies so the anonymous listener below can capture them.
        final Integer intAccountID_Loc = intAccountID;
        final Integer intPositionLoc_Loc = intPositionLoc;
        String strRequestName = "AccountList" + intAccountID;
        new clssToolsWaiting(strRequestName, new clssToolsWaiting.FinishWaitingListener() {
            @Override
            public void onFinish(Boolean isOK) {
                if (isOK) {
                    funGetDataBoth(intAccountID_Loc,intPositionLoc_Loc,false,strRequestName);
                }else{
                    // The argument is an Integer, so List.remove(Object) removes that value, not
                    // that index. For position 3 it removes the entry 3 wherever it sits in the
                    // list.
                    aryLoadOne.remove(intPositionLoc_Loc);
                    mItemList.get(intPositionLoc_Loc).TempListIsProgress = false;
                    notifyDataSetChanged();
                    clssFixed.funMsgShowNew1(m_context, clssFixed.enumMsgType.Error, m_context.getResources().getString(R.string.LWaitError));
                }
            };
        });

    }

    /**
     * Positions, not account ids, whose single-row fetch is still running. While it is non-empty,
     * refresh all, sort mode, edit and delete are refused.
     */
    ArrayList<Integer> aryLoadOne = new ArrayList<>();
    /**
     * True from funStart until funNext passes the last row, or until the wait fails.
     */
    boolean isRefreshAll = false;
    /**
     * Refresh all is refused in sort mode, while another refresh of all rows runs, or while any
     * single-row fetch is still running.
     */
    public void funRefrshAll(){
        if(isOrder) {
            Toast.makeText(m_context, m_context.getResources().getString(R.string.LSortMode), Toast.LENGTH_SHORT).show();
        }else {
            if (isRefreshAll) {
                Toast.makeText(m_context, m_context.getResources().getString(R.string.LPleaseWait), Toast.LENGTH_SHORT).show();
            } else {
                if (aryLoadOne.size() > 0) {
                    Toast.makeText(m_context, m_context.getResources().getString(R.string.LPleaseWait), Toast.LENGTH_SHORT).show();
                } else {
                    // Every row is marked busy and its old result icon cleared before one redraw,
                    // then the sequential fetch begins.
                    for (int i = 0; i < mItemList.size(); i++) {
                        mItemList.get(i).TempListIsProgress = true;
                        mItemList.get(i).TempListDoneImg = -1;
                    }
                    notifyDataSetChanged();
                    funStart();
                }
            }
        }
    }


    public void funStart(){
        // Set before the wait starts, so taps made during the wait are already refused.
        isRefreshAll = true;
        new clssToolsWaiting("AccountListAll", new clssToolsWaiting.FinishWaitingListener() {
            @Override
            public void onFinish(Boolean isOK) {
                if (isOK) {
                    intCurrent = -1;
                    funNext("AccountListAll");
                }else{
                    isRefreshAll = false;
                    // On failure the spinners are cleared, but TempListDoneImg stays at -1, so no
                    // row shows a result icon.
                    for (int i = 0; i < mItemList.size(); i++) {
                        mItemList.get(i).TempListIsProgress = false;
                    }
                    notifyDataSetChanged();
                    clssFixed.funMsgShowNew1(m_context, clssFixed.enumMsgType.Error, m_context.getResources().getString(R.string.LWaitError));
                }
            };
        });

    }

    /**
     * Fetches rows strictly one after another. With 3 rows, intCurrent goes -1→0, 1, 2, and each
     * fetch's callback calls back here. At 3, 3 < 3 is false, so the run ends.
     */
    public void funNext(final String strWaitName){
        intCurrent++;
        if (intCurrent < mItemList.size()) {
            funGetDataBoth(mItemList.get(intCurrent).AccountID,intCurrent,true,strWaitName);
        } else {
            isRefreshAll = false;
            // The wait name is removed from clssToolsWaiting.arryWaitList only when it is at index
            // 0; indexOf returns -1 when it is absent, and then nothing is removed.
            if (clssToolsWaiting.arryWaitList.size() > 0) {
                Integer intIndex = clssToolsWaiting.arryWaitList.indexOf(strWaitName);
                if (intIndex == 0) {
                    clssToolsWaiting.arryWaitList.remove(0);
                }
            }
        }
    }

    /**
     * Fetches one account through clssToolsWebBring and handles the result in its callback. isALL
     * chooses between going on to the next row and finishing a single-row refresh.
     */
    public void funGetDataBoth(final Integer intAccountID, final Integer intPositionLoc, final boolean isALL, final String strWaitName) {
        clssToolsWebBring BringDataWeb = new clssToolsWebBring(m_context, intAccountID, new clssToolsWebBring.GetDataListener() {
            @Override
            public void onFinish(Boolean isOK,clssColsAccounts colAccountPass) {
                if (isOK) {
                    // Fields are copied into the list item first; the icon then records success.
                    // On failure the item's old data is kept and only the error icon is set.
                    funSetDataList(colAccountPass, intPositionLoc);
                    mItemList.get(intPositionLoc).TempListDoneImg = R.drawable.ic_done_load;
                }else{
                    mItemList.get(intPositionLoc).TempListDoneImg = R.drawable.ic_error;
                }
                // Cleared on success and on failure alike, so the spinner never stays on once the
                // callback runs.
                mItemList.get(intPositionLoc).TempListIsProgress = false;
                notifyDataSetChanged();
                // For a refresh of all rows the wait name stays held until funNext passes the last
                // row. For a single row it is released here.
                if(isALL){
                    funNext(strWaitName);
                }else{
                    // Removes the position by value, as in funStartOne, which frees this row for
                    // another refresh.
                    aryLoadOne.remove(intPositionLoc);
                    if (clssToolsWaiting.arryWaitList.size()>0){
                        Integer intIndex = clssToolsWaiting.arryWaitList.indexOf(strWaitName);
                        if (intIndex == 0){
                            clssToolsWaiting.arryWaitList.remove(0);
                        }
                    }
                }

            };
        });
        BringDataWeb.startShow();
    }

    /**
     * Copies only the fetched info fields and LastRefreshDate into the item at that position.
     * AccountName, AccountID, AccountOrder and SubscriptionType are left as they were.
     */
    void funSetDataList(clssColsAccounts colAccountPass, Integer intPositionLoc) {

        mItemList.get(intPositionLoc).InfoSubscriberName = colAccountPass.InfoSubscriberName;
        mItemList.get(intPositionLoc).InfoRegistrationDateHead = colAccountPass.InfoRegistrationDateHead;
        mItemList.get(intPositionLoc).InfoRegistrationDate = colAccountPass.InfoRegistrationDate;
        mItemList.get(intPositionLoc).InfoAccountTypeHead = colAccountPass.InfoAccountTypeHead;
        mItemList.get(intPositionLoc).InfoAccountType = colAccountPass.InfoAccountType;
        mItemList.get(intPositionLoc).InfoCurrentAccountStatusHead = colAccountPass.InfoCurrentAccountStatusHead;
        mItemList.get(intPositionLoc).InfoCurrentAccountStatus = colAccountPass.InfoCurrentAccountStatus;
        mItemList.get(intPositionLoc).InfoTotalAccountCreditHead = colAccountPass.InfoTotalAccountCreditHead;
        mItemList.get(intPositionLoc).InfoTotalAccountCredit = colAccountPass.InfoTotalAccountCredit;
        mItemList.get(intPositionLoc).InfoUsedCreditHead = colAccountPass.InfoUsedCreditHead;
        mItemList.get(intPositionLoc).InfoUsedCredit = colAccountPass.InfoUsedCredit;
        mItemList.get(intPositionLoc).InfoValidCreditHead = colAccountPass.InfoValidCreditHead;
        mItemList.get(intPositionLoc).InfoValidCredit = colAccountPass.InfoValidCredit;
        mItemList.get(intPositionLoc).InfoCreditExpiryDateHead = colAccountPass.InfoCreditExpiryDateHead;
        mItemList.get(intPositionLoc).InfoCreditExpiryDate = colAccountPass.InfoCreditExpiryDate;


        mItemList.get(intPositionLoc).LastRefreshDate = colAccountPass.LastRefreshDate;
    }

    /**
     * Returns false and shows a toast while any refresh runs. Otherwise it enters sort mode,
     * redraws, and returns true.
     */
    public boolean funOrderStateOn(){
        boolean bolReturn = true;

        if(isRefreshAll) {
            Toast.makeText(m_context, m_context.getResources().getString(R.string.LPleaseWait), Toast.LENGTH_SHORT).show();
            bolReturn = false;
        }else{
            if(aryLoadOne.size() > 0) {
                Toast.makeText(m_context, m_context.getResources().getString(R.string.LPleaseWait), Toast.LENGTH_SHORT).show();
                bolReturn = false;
            }else {
                isOrder = true;
                notifyDataSetChanged();
            }
        }
        return bolReturn;
    }

    /**
     * Leaves sort mode with no checks; the redraw brings back the refresh controls.
     */
    public void funOrderStateOff(){
        isOrder = false;
        notifyDataSetChanged();
    }


    @Override
    public long getItemId(int position) {
        // RecyclerView expects stable ids to be unique, so each AccountID must appear only once in
        // the list.
        return mItemList.get(position).AccountID;
    }



    /**
     * Hands a new list to the base class.
     */
    public void funReLoad(ArrayList<clssColsAccounts> list){
        setItemList(list);
    }


    /**
     * Returns true while a refresh of all rows or any single-row fetch is running, and false
     * otherwise. The toast appears only when bolShowMsg is true.
     */
    public boolean IsLoading(boolean bolShowMsg){
        boolean bolReturn = true;
        if(isRefreshAll) {
            if (bolShowMsg ==  true) {
                Toast.makeText(m_context, m_context.getResources().getString(R.string.LPleaseWait), Toast.LENGTH_SHORT).show();
            }
        }else if(aryLoadOne.size() > 0) {
            if (bolShowMsg ==  true) {
                Toast.makeText(m_context, m_context.getResources().getString(R.string.LPleaseWait), Toast.LENGTH_SHORT).show();
            }
        }else {
            bolReturn = false;
        }
        return  bolReturn;
    }
    /**
     * position and intAccountID are captured when the menu opens and are used by whichever item is
     * later chosen.
     */
    private void showPopupMenu(View view, int intAccountID, final int position) {
        // inflate menu
        PopupMenu popup = new PopupMenu(m_context, view);

        MenuInflater inflater = popup.getMenuInflater();

        inflater.inflate(R.menu.pop_up_account, popup.getMenu());

        // Applies the app's font to the popup's items.
        clssFixed.funMenuFont(popup);

        final int intIdNo = intAccountID;
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_edit:
                        // Edit and remove are blocked while anything is loading. Preview, add
                        // credit and alarm are not blocked.
                        if(!IsLoading(true)) {
                            funEdit(position);
                        }
                        return true;
                    case R.id.menu_remove:
                        if(!IsLoading(true)) {
                            funDeleteMsgQuestion(intIdNo, position);
                        }
                        return true;
                    case R.id.menu_preview:
                        // As with the row tap, the target screens get the account id through their
                        // static intAccountID fields.
                        frmInformationPage.intAccountID = mItemList.get(position).AccountID;
                        Intent myIntent1 = new Intent(m_context, frmInformationPage.class);
                        m_context.startActivity(myIntent1);
                        return true;
                    case R.id.menu_add_credit:
                        frmAddCredit.intAccountID = mItemList.get(position).AccountID;
                        Intent myIntent2 = new Intent(m_context, frmAddCredit.class);
                        m_context.startActivity(myIntent2);
                        return true;
                    case R.id.menu_alarm:
                        frmAlarm.intAccountID = mItemList.get(position).AccountID;
                        Intent myIntent3 = new Intent(m_context, frmAlarm.class);
                        m_context.startActivity(myIntent3);
                        return true;
                    default:
                }
                return false;
            }
        });
        popup.show();
    }

    /**
     * After the dialog reports success, only AccountName is reloaded from the database by id; the
     * other displayed fields keep their fetched values.
     */
    public void funEdit(final int position) {
        final int intIdNo = mItemList.get(position).AccountID;
        clssDialogAccount AccountDialog = new clssDialogAccount(m_context,intIdNo,clssFixed.KindForm.Edit,new clssDialogAccount.FinishListener() {
            public void onFinish(Boolean isOK){
                if(isOK) {
                    mItemList.get(position).AccountName = QryAcc.getById(intIdNo).AccountName;
                    notifyDataSetChanged();
                }
            }
        });
        AccountDialog.startShow();
    }

    /**
     * Deletion happens only when the confirm button reports true; cancelling does nothing.
     */
    public void funDeleteMsgQuestion(final Integer intId,final int position) {
        clssDialogMessageQuestion clsMsg = new clssDialogMessageQuestion(m_context, m_context.getResources().getString(R.string.LDelete), m_context.getResources().getString(R.string.LDeleteConfirm), m_context.getResources().getString(R.string.LDelete), m_context.getResources().getString(R.string.LCancel), R.drawable.ic_action_discard, new clssDialogMessageQuestion.ClickListener() {
            public void onClickBtn(Boolean isOK) {
                if (isOK) {
                    funStartDelete(intId, position);
                }
            }
        });
        clsMsg.startShow();
    }


    /**
     * The row is deleted from the database and then removed from the list at the position captured
     * when the menu opened. A full redraw follows.
     */
    private void funStartDelete(Integer intId, int position){

        QryAcc.delete(intId);
        mItemList.remove(position);
        notifyDataSetChanged();

        Toast.makeText(m_context, m_context.getResources().getString(R.string.LDeleteSucc), Toast.LENGTH_SHORT).show();
    }
}
