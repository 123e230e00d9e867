/*
 * Main screen that lists the stored accounts in a draggable list, with a navigation drawer, a
 * toolbar menu, and banner and interstitial ads. onCreate applies the language, wires the views,
 * runs the first-launch, alarm and rating steps, then loads accounts from QryAcc into
 * clssAdapterAccount. onStart reads the same list again each time the screen becomes visible.
 * Drag-and-drop and the alphabetical sort both rewrite AccountOrder values through
 * QryAcc.updateOrder, and a toolbar toggle switches the adapter in and out of ordering mode. Two
 * persisted counters in clssQueryGlobal decide when an interstitial ad is requested, and a reset
 * of either one also resets the other.
 */
package com.weltezo.adslyemen;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.weltezo.adslyemen.drag.DragItem;
import com.weltezo.adslyemen.drag.DragListView;
import com.weltezo.adslyemen.drag.MySwipeRefreshLayout;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    FloatingActionButton fab;
    private DragListView mDragListView;
    /**
     * Reassigned by each reload and then passed to listAdapter.funReLoad, so the field and the
     * adapter are always given the same list object.
     */
    private ArrayList<clssColsAccounts> mArrayAccount;
    clssQueryAccounts QryAcc = new clssQueryAccounts(this);
    private MySwipeRefreshLayout mRefreshLayout;
    clssAdapterAccount listAdapter;
    LinearLayout layout;
    MenuItem menuSort, menuRefresh, menuDone, menuAlphabet;
    /**
     * Tracks ordering mode. It reaches the adapter only when setupListRecyclerView builds it;
     * later switches go through funOrderStateOn and funOrderStateOff.
     */
    boolean isOrder = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only for changes the activity handles itself, so the activity is not
        // recreated and must re-apply the language and rebuild the banner here.
        clssFixed.setLang(MainActivity.this);
        funAds();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language is applied before super.onCreate and setContentView, so the layout and
        // strings inflated afterwards follow it.
        clssFixed.setLang(MainActivity.this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        try {

            // Masks the size bits of screenLayout. Large and xlarge screens set the shared flag,
            // and every other size clears it.
            if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE ||
                    (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                clssFixed.isLargXlarg = true;
            } else {
                clssFixed.isLargXlarg = false;
            }

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // The built-in title is hidden, and textToolBar from the layout gets the custom font
            // in its place.
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            TextView textToolBar = (TextView) findViewById(R.id.textToolBar);
            clssFixed.setFonts(MainActivity.this, new View[]{textToolBar});


            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            // syncState aligns the drawer icon with the drawer's current open or closed state.
            toggle.syncState();

            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            Menu menu = navigationView.getMenu();
            menu.findItem(R.id.nav_language).setTitle(clssFixed.LLanguage);

            MenuItem navPrmum = menu.findItem(R.id.nav_premium);
            // The premium entry is visible only in test mode.
            if (clssFixed.isTestMode == false) {
                navPrmum.setVisible(false);
            } else {
                navPrmum.setVisible(true);
            }


            clssFixed.funMenuFont(navigationView);

            mRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
            mDragListView = (DragListView) findViewById(R.id.drag_list_view);
            mDragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
            // Pull-to-refresh starts disabled, and the drag listener disables it again whenever a
            // drag starts.
            mRefreshLayout.setEnabled(false);

            final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mDragListView.setLayoutManager(layoutManager);

            mDragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
                @Override
                public void onItemDragStarted(int position) {
                    mRefreshLayout.setEnabled(false);
                }

                @Override
                public void onItemDragEnded(int fromPosition, int toPosition) {
                    // New positions are persisted once the row is dropped; nothing is written
                    // while the row is moving.
                    funOrderAccount(fromPosition, toPosition);
                }
            });
            fab = (FloatingActionButton) findViewById(R.id.fab);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    funAdd();
                }
            });

            // Order matters here: funLoadData must create listAdapter before the auto-refresh
            // check below calls it, and funShowAds runs last.
            funFirstTime();//حدث أول زيارة للتطبيق
            clssFixed.funRestartAlarm();//إعادة تشغيل المنبه
            funRate();//طلب تقييم التطبيق
            funLoadData();//تحميل الحسابات المسجلة

            // When the saved auto-load setting is on, every account is refreshed right after
            // loading.
            boolean isRefreshAll = clssQueryGlobal.globAutoLoad.getValue();
            if (isRefreshAll == true) {
                listAdapter.funRefrshAll();
            }

            funShowAds();//تحميل الاعلانات

        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Reassigns AccountOrder among the rows from fromPosition to toPosition, so the set of order
     * values in that range stays the same and only moves between rows. Each changed row is written
     * with QryAcc.updateOrder, and equal positions write nothing.
     */
    private void funOrderAccount(int fromPosition, int toPosition) {

        if (fromPosition != toPosition) {

            // Moving down: each row from toPosition back to fromPosition+1 takes the order of the
            // row above it, and the row at fromPosition takes the old order of toPosition.
            // Example: orders 10,20,30 at positions 0..2, moved from 0 to 2, give 30,10,20.
            if (fromPosition < toPosition) {

                // Saved first because the loop overwrites this row's order in its first step;
                // iterating downward means each read of i-1 still sees an unchanged value.
                int intOrderLast = mArrayAccount.get(toPosition).AccountOrder;

                for (int i = toPosition; i >= (fromPosition + 1); i--) {
                    int intOrder = mArrayAccount.get(i - 1).AccountOrder;
                    mArrayAccount.get(i).AccountOrder = intOrder;

                    QryAcc.updateOrder(mArrayAccount.get(i).AccountID, intOrder);
                }

                mArrayAccount.get(fromPosition).AccountOrder = intOrderLast;
                QryAcc.updateOrder(mArrayAccount.get(fromPosition).AccountID, intOrderLast);

            }

            // Moving up mirrors the case above: rows from toPosition to fromPosition-1 take the
            // order of the row below them, iterating upward. Example: orders 10,20,30 moved from 2
            // to 0 give 20,30,10.
            if (fromPosition > toPosition) {

                int intOrderLast = mArrayAccount.get(toPosition).AccountOrder;

                for (int i = toPosition; i <= (fromPosition - 1); i++) {
                    int intOrder = mArrayAccount.get(i + 1).AccountOrder;
                    mArrayAccount.get(i).AccountOrder = intOrder;

                    QryAcc.updateOrder(mArrayAccount.get(i).AccountID, intOrder);
                }

                mArrayAccount.get(fromPosition).AccountOrder = intOrderLast;
                QryAcc.updateOrder(mArrayAccount.get(fromPosition).AccountID, intOrderLast);

            }

        }

    }

    /**
     * Reads the accounts and builds a fresh adapter. onCreate calls it once; later reloads reuse
     * the adapter through funReLoad.
     */
    private void funLoadData() {
        mArrayAccount = QryAcc.getList();
        setupListRecyclerView();
    }

    private void setupListRecyclerView() {
        // The adapter receives the current isOrder value, so it starts in ordering mode only if
        // that flag is already set.
        listAdapter = new clssAdapterAccount(this, mArrayAccount, R.layout.list_items_account, R.id.btnOrder, false, isOrder);
        mDragListView.setAdapter(listAdapter, true);
        // Dragging is limited to vertical movement, matching the vertical layout manager.
        mDragListView.setCanDragHorizontally(false);
        mDragListView.setCustomDragItem(new MyDragItem(this, R.layout.list_items_account));
    }

    /**
     * Floating copy shown while a row is dragged. It inflates the row layout, and onBindDragView
     * copies each text field from the pressed row so the copy matches it.
     */
    private class MyDragItem extends DragItem {

        public MyDragItem(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onBindDragView(View clickedView, View dragView) {

            // In the copy, the order controls are forced visible and the loading area is hidden,
            // whatever their state in the source row.
            LinearLayout linearOrder = (LinearLayout) dragView.findViewById(R.id.linearOrder);
            linearOrder.setVisibility(View.VISIBLE);

            ImageButton btnOrder = (ImageButton) dragView.findViewById(R.id.btnOrder);
            btnOrder.setVisibility(View.VISIBLE);

            LinearLayout linearLoading = (LinearLayout) dragView.findViewById(R.id.linearLoading);
            linearLoading.setVisibility(View.GONE);


            funOrderControl(clickedView, dragView, R.id.textOrderNo);
            funOrderControl(clickedView, dragView, R.id.textAccountNameHead);
            funOrderControl(clickedView, dragView, R.id.textAccountName);
            funOrderControl(clickedView, dragView, R.id.textInfoSubscriberNameHead);
            funOrderControl(clickedView, dragView, R.id.textInfoSubscriberName);
            funOrderControl(clickedView, dragView, R.id.textInfoRegistrationDateHead);
            funOrderControl(clickedView, dragView, R.id.textInfoRegistrationDate);
            funOrderControl(clickedView, dragView, R.id.textInfoAccountTypeHead);
            funOrderControl(clickedView, dragView, R.id.textInfoAccountType);
            funOrderControl(clickedView, dragView, R.id.textInfoCurrentAccountStatusHead);
            funOrderControl(clickedView, dragView, R.id.textInfoCurrentAccountStatus);
            funOrderControl(clickedView, dragView, R.id.textInfoTotalAccountCreditHead);
            funOrderControl(clickedView, dragView, R.id.textInfoTotalAccountCredit);
            funOrderControl(clickedView, dragView, R.id.textInfoUsedCreditHead);
            funOrderControl(clickedView, dragView, R.id.textInfoUsedCredit);
            funOrderControl(clickedView, dragView, R.id.textInfoValidCreditHead);
            funOrderControl(clickedView, dragView, R.id.textInfoValidCredit);
            funOrderControl(clickedView, dragView, R.id.textInfoCreditExpiryDateHead);
            funOrderControl(clickedView, dragView, R.id.textInfoCreditExpiryDate);
            funOrderControl(clickedView, dragView, R.id.textInfoLastRefreshHead);
            funOrderControl(clickedView, dragView, R.id.textInfoLastRefresh);

            dragView.setBackgroundColor(dragView.getResources().getColor(R.color.colorGray));
        }
    }

    /**
     * Copies the text of one TextView from the pressed row into the view with the same id in the
     * drag copy and applies font1. Both views must contain a TextView with intId, or the call
     * throws.
     */
    void funOrderControl(View clickedView, View dragView, int intId) {
        CharSequence text = ((TextView) clickedView.findViewById(intId)).getText();
        TextView textName = (TextView) dragView.findViewById(intId);
        textName.setText(text);
        textName.setTypeface(clssFixed.font1);
    }

    /**
     * Opens the add dialog only when listAdapter.IsLoading(true) returns false. After a confirmed
     * save, the list is read again and handed to the adapter.
     */
    private void funAdd() {
        try {
            if (listAdapter.IsLoading(true) == false) {
                clssDialogAccount AccountDialog = new clssDialogAccount(MainActivity.this, 0, clssFixed.KindForm.Add, new clssDialogAccount.FinishListener() {
                    public void onFinish(Boolean isOK) {
                        if (isOK) {
                            mArrayAccount = QryAcc.getList();
                            listAdapter.funReLoad(mArrayAccount);
                        }
                    }
                });
                AccountDialog.startShow();
            }
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Items are kept in fields so onOptionsItemSelected can swap them. Alphabet and done start
        // hidden and appear only in ordering mode.
        menuSort = menu.findItem(R.id.action_order);
        menuRefresh = menu.findItem(R.id.action_refresh);
        menuDone = menu.findItem(R.id.action_done);
        menuAlphabet = menu.findItem(R.id.action_alphabet);

        menuAlphabet.setVisible(false);
        menuDone.setVisible(false);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Done leaves ordering mode and restores sort and refresh. Order enters ordering mode, but
        // the menu and isOrder change only when funOrderStateOn returns true.
        int id = item.getItemId();


        if (id == R.id.action_alphabet) {
            funMsgQuestionAlphabet();
            return true;
        } else if (id == R.id.action_done) {
            menuSort.setVisible(true);
            menuRefresh.setVisible(true);
            menuDone.setVisible(false);
            menuAlphabet.setVisible(false);
            isOrder = false;
            listAdapter.funOrderStateOff();
            return true;
        } else if (id == R.id.action_order) {
            if (listAdapter.funOrderStateOn())//إذا نجح التفعيل
            {
                menuSort.setVisible(false);
                menuRefresh.setVisible(false);
                menuDone.setVisible(true);
                menuAlphabet.setVisible(true);
                isOrder = true;
            }
            return true;
        } else if (id == R.id.action_refresh) {
            listAdapter.funRefrshAll();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for confirmation first; funOrderAlphabet runs only when OK is pressed.
     */
    public void funMsgQuestionAlphabet() {

        clssDialogMessageQuestion clsMsg = new clssDialogMessageQuestion(
                MainActivity.this,
                getResources().getString(R.string.LAttention),
                getResources().getString(R.string.LOrderAlphabet),
                getResources().getString(R.string.LOk),
                getResources().getString(R.string.LCancel),
                R.drawable.ic_help,
                new clssDialogMessageQuestion.ClickListener() {
                    public void onClickBtn(Boolean isOK) {
                        if (isOK) {
                            funOrderAlphabet();
                        }
                    }
                });
        clsMsg.startShow();
    }

    /**
     * Renumbers every account from 1 to n in the sequence getListAlphabet returns, saves each
     * number, then rereads the list in saved order. Example: three accounts get orders 1, 2 and 3.
     * Each stage runs only while its IsLoading check returns false.
     */
    private void funOrderAlphabet() {
        if (listAdapter.IsLoading(true) == false) {
            mArrayAccount = QryAcc.getListAlphabet();
            for (int i = 0; i < mArrayAccount.size(); i++) {
                clssColsAccounts objLoc = mArrayAccount.get(i);
                QryAcc.updateOrder(objLoc.AccountID, (i + 1));
            }

            if (listAdapter.IsLoading(false) == false) {
                mArrayAccount = QryAcc.getList();
                listAdapter.funReLoad(mArrayAccount);
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Every item closes the drawer afterwards, and the selection is always reported as
        // handled.
        int id = item.getItemId();

        if (id == R.id.nav_premium) {
            if (clssFixed.isTestMode == true) {

            }
        } else if (id == R.id.nav_add_account) {
            funAdd();
        } else if (id == R.id.nav_setting) {
            Intent intent = new Intent(MainActivity.this, frmSetting.class);
            startActivity(intent);
        } else if (id == R.id.nav_language) {
            Intent intent = new Intent(MainActivity.this, frmLanguage.class);
            startActivity(intent);
        } else if (id == R.id.nav_about) {
            Intent intent = new Intent(MainActivity.this, frmAbout.class);
            startActivity(intent);
        } else if (id == R.id.nav_rate) {
            clssFixed.launchMarket(this);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else
            super.onBackPressed();
    }

    /**
     * On first launch only, opens the setup wizard and clears the persisted flag so later launches
     * skip it.
     */
    public void funFirstTime() {
        Boolean isFirst = clssQueryGlobal.globFirstTime.getValue();
        if (isFirst) {
            Intent intent = new Intent(MainActivity.this, frmWizardBegin.class);
            startActivity(intent);

            clssQueryGlobal.globFirstTime.setValue(false);
        }
    }

    @Override
    protected void onStart() {
        // onStart also follows onCreate, so funStart runs at launch and each time the screen
        // returns.
        super.onStart();
        funStart();
    }

    /**
     * A pending language change is applied and the activity restarted. The accounts are then
     * reread so the list shows the stored data. listAdapter must already exist, which onCreate
     * ensures through funLoadData.
     */
    public void funStart() {
        if (clssFixed.isLangChange == true) {
            clssFixed.setLang(MainActivity.this);
            clssFixed.isLangChange = false;
            clssFixed.restartActivity(MainActivity.this);
        }

        if (listAdapter.IsLoading(false) == false) {
            mArrayAccount = QryAcc.getList();
            listAdapter.funReLoad(mArrayAccount);
        }
    }

    /**
     * Counts launches in a persisted counter while rating prompts are enabled. Once the count
     * exceeds intToShowRate and the network is available, the rating dialog opens and 0 is saved.
     * Without network the count keeps rising, so the next connected launch shows the prompt.
     * Example: with a threshold of 5, a stored 5 becomes 6, the prompt shows, and 0 is saved.
     */
    private void funRate() {
        if (clssQueryGlobal.globRateShow.getValue() == true) {
            Integer intRateCount = clssQueryGlobal.globRateCount.getValue();
            intRateCount++;
            if (intRateCount > clssFixed.intToShowRate) {
                if (clssFixed.isNetworkAvailable(this)) {

                    clssDialogRate RateDialog = new clssDialogRate(MainActivity.this);
                    RateDialog.funStartRate();

                    intRateCount = 0;
                }
            }
            clssQueryGlobal.globRateCount.setValue(intRateCount);
        }

    }

    //---------Ads------------------
    private AdView adView;

    /**
     * Shows the interstitial as soon as it finishes loading.
     */
    AdListener onAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {

            interstitial.show();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {

            // On failure both counters are saved one above their thresholds. The next funAdCount
            // or funAdCount2 call then passes its check and tries again, provided the network is
            // available.
            Integer intAdsCount = clssFixed.intToShowInterstitialAd;
            intAdsCount += 1;
            clssQueryGlobal.globAdIntersalCount.setValue(intAdsCount);

            intAdsCount = clssFixed.intToShowInterstitialAd2;
            intAdsCount += 1;
            clssQueryGlobal.globAdIntersalCount2.setValue(intAdsCount);
        }


    };

    /**
     * Created once by funAdsInterstitialLoad. The flag below makes later calls reuse the same
     * object and listener.
     */
    private InterstitialAd interstitial;
    private boolean isInterstitialAdLoad = false;

    /**
     * Appends a new smart banner to linearMain. Any previous banner is removed and destroyed
     * first; otherwise each call, such as after a configuration change, would stack another
     * banner.
     */
    private void funAds() {
        try {
            if (adView != null && layout != null) {
                layout.removeView(adView);
            }
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(clssFixed.AD_UNIT_ID_BANNER);
        adView.setBackgroundColor(getResources().getColor(R.color.clrAdsBackground));
        layout = (LinearLayout) findViewById(R.id.linearMain);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * The banner is always built; the interstitial is requested only when funAdCount allows it.
     */
    public void funShowAds() {
        funAds();
        funAdsInterstitialBegin();
    }

    private void funAdsInterstitialLoad() {
        //إنشاء المتغير
        if (isInterstitialAdLoad == false) {

            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(clssFixed.AD_UNIT_ID_Interstitial);
            interstitial.setAdListener(onAdListener);

            isInterstitialAdLoad = true;
        }

        //------طلب تحميل الإعلان-----------
        AdRequest adInterstitialRequest = new AdRequest.Builder().build();
        // Every call sends a new request, even when the object already exists.
        interstitial.loadAd(adInterstitialRequest);
    }

    private void funAdsInterstitialBegin() {

        if (funAdCount() == true) {

            funAdsInterstitialLoad();
        }
    }

    /**
     * Increments the persisted counter. It returns true and stores 0 only when the count exceeds
     * intToShowInterstitialAd and the network is available; otherwise it stores the incremented
     * value. A reset also zeroes the second counter, so both restart together. Example: with a
     * threshold of 3, a stored 3 becomes 4, and with network on it returns true and saves 0 to
     * both counters.
     */
    private boolean funAdCount() {
        Integer intAdsCount;
        boolean isShow = false;
        intAdsCount = clssQueryGlobal.globAdIntersalCount.getValue();
        intAdsCount++;
        if (intAdsCount > clssFixed.intToShowInterstitialAd) {
            if (clssFixed.isNetworkAvailable(this)) {
                isShow = true;
                intAdsCount = 0;
            }
        } else {
            isShow = false;
        }
        clssQueryGlobal.globAdIntersalCount.setValue(intAdsCount);

        if (intAdsCount == 0) {
            //[تحديث]فقط لا غير
            clssQueryGlobal.globAdIntersalCount2.setValue(intAdsCount);
        }

        return isShow;
    }

    /**
     * Same rule for the second counter and intToShowInterstitialAd2; a reset here zeroes the first
     * counter. It runs on every onResume, including the one right after onCreate.
     */
    private boolean funAdCount2() {
        Integer intAdsCount;
        boolean isShow = false;
        intAdsCount = clssQueryGlobal.globAdIntersalCount2.getValue();
        intAdsCount++;
        if (intAdsCount > clssFixed.intToShowInterstitialAd2) {
            if (clssFixed.isNetworkAvailable(this)) {
                isShow = true;
                intAdsCount = 0;
            }
        } else {
            isShow = false;
        }
        clssQueryGlobal.globAdIntersalCount2.setValue(intAdsCount);

        if (intAdsCount == 0) {
            //[تحديث]فقط لا غير
            clssQueryGlobal.globAdIntersalCount.setValue(intAdsCount);
        }

        return isShow;
    }


    @Override
    public void onResume() {
        // Resumes the banner, may request an interstitial, and shows one that already finished
        // loading.
        super.onResume();
        if (adView != null) {
            adView.resume();
        }

        if (funAdCount2() == true) {
            funAdsInterstitialLoad();
        }

        if (interstitial != null) {
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        }
    }

    @Override
    public void onPause() {
        // The banner is paused here and destroyed in onDestroy, paired with the resume call above.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


}
