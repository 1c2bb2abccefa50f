/*
 * Hosts every screen inside one activity: a toolbar, a sliding tab strip, a stepped progress bar
 * and a single fragment container whose content is swapped by the load methods. loadNewFragment
 * hides the tab strip and progress bar, while the tab loaders bring them in. The flags
 * isTabsHidden and isProgressHidden record which of them is out, so a show or hide only animates
 * when the state changes. The tab listener reads the shared tabFragments list, so the list must be
 * filled before tabs are added. A counted progress dialog covers running background work, and
 * initDialog must create it before any counter method runs.
 */
package com.app.unicaf.view.activity.base;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app.unicaf.R;
import com.app.unicaf.utility.Utils;
import com.app.unicaf.view.fragment.SwipeAbleTabFragment;
import com.app.unicaf.view.fragment.base.TabFragment;
import com.app.unicaf.view.widget.MaterialPercentageProgressBar;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;

import java.util.List;

public class BaseActivity extends AppCompatActivity {
    protected Drawer navigationDrawer;
    protected AccountHeader accountHeader;
    protected ProfileDrawerItem profileDrawerItem;
    protected Toolbar toolbar;
    protected BottomNavigationView bnvNavigation;
    protected MaterialPercentageProgressBar mppbStepsProgress;
    protected RelativeLayout rlProgress;
    TextView tvToolbarTitle;
    ImageView ivToolbarIcon;
    public TabLayout tabLayout;
    /**
     * Both flags start true, so the first showTabs or showProgressBar call animates the view into
     * place, and the hide calls in loadNewFragment are skipped until then.
     */
    boolean isTabsHidden = true;
    boolean isProgressHidden = true;
    /**
     * Pairs of tab fragment and tag, indexed by tab position. The tab listener looks fragments up
     * here, so the order must match the tabs added to tabLayout.
     */
    List<Pair<TabFragment, String>> tabFragments;
    FrameLayout fragmentContainer;
    CoordinatorLayout clSnackbar;

    public ProgressDialog mProgressDialog;
    public Snackbar snackbar;
    /**
     * Number of outstanding background tasks. The progress dialog is shown while it is above zero
     * and dismissed when it returns to zero.
     */
    public int presentersRunning = 0;


    /**
     * The toolbar becomes the action bar only after bindViews has found it. The built-in title is
     * turned off because the title is shown through tvToolbarTitle or the toolbar icon instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        bindViews();
        setViews();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }


    private void bindViews() {
        fragmentContainer = findViewById(R.id.fragment_container);
        toolbar = findViewById(R.id.toolbar);
        bnvNavigation = findViewById(R.id.bnvNavigation);
        ivToolbarIcon = findViewById(R.id.ivToolbarIcon);
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tabLayout = findViewById(R.id.tabLayout);
        rlProgress = findViewById(R.id.rlProgress);
        mppbStepsProgress = findViewById(R.id.mppbStepsProgress);
    }

    private void setViews() {
        // Only on API level 23 (M) and below is the status bar coloured grey here.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.grey));
        }

        // Remove the padding around the large labels of the bottom navigation items
        BottomNavigationMenuView mainMenu = (BottomNavigationMenuView) bnvNavigation.getChildAt(0);
        // Assumes the bottom navigation view's first child is its menu view and that every child
        // of that view is an item view. Items whose large label is not a TextView are left
        // untouched.
        for (int i = 0; i < mainMenu.getChildCount(); i++) {
            BottomNavigationItemView item = (BottomNavigationItemView) mainMenu.getChildAt(i);
            View view = item.findViewById(R.id.largeLabel);
            if (view instanceof TextView) {
                view.setPadding(0, 0, 0, 0);
            }
        }

        // Any selection, whether from the user or from select() in the loaders, swaps the
        // container to the fragment at the tab's position.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The progress flag picks the loader, so switching tabs keeps the progress bar in
                // whatever state it was in. Using the plain loader while the bar is out would hide
                // it.
                if (isProgressHidden) {
                    loadNewTabFragment(tabFragments.get(tab.getPosition()).first, false, tabFragments.get(tab.getPosition()).second);
                } else {
                    loadNewTabProgressFragment(tabFragments.get(tab.getPosition()).first, false, tabFragments.get(tab.getPosition()).second);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // One indefinite snackbar is built once and kept in the public field for reuse, styled
        // with the success colours and allowed up to ten lines of text.
        snackbar = Snackbar.make(findViewById(R.id.clSnackbar), "Error", Snackbar.LENGTH_INDEFINITE);
        snackbar.getView().setBackground(new ColorDrawable(getResources().getColor(R.color.successBackground)));
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(getResources().getColor(R.color.successText));
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(10);
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTypeface(Typeface.create("helvetica_normal", Typeface.NORMAL));

    }

    /**
     * Loads new fragment to FrameLayout.
     * Optional params addToBackStack adds this fragment to BackStack for later use.
     * Optional params tag is used to identify fragment.
     */
    public void loadNewFragment(Fragment fragment, boolean addToBackStack, String tag) {
        // A plain fragment gets the full area, so the tabs and progress bar slide away first. The
        // flags keep a hide animation that has already played from running again.
        if (!isTabsHidden)
            hideTabs();
        if (!isProgressHidden)
            hideProgressBar();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Only plain fragment swaps fade; tab fragment swaps replace the content without
        // animation.
        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        fragmentTransaction.replace(R.id.fragment_container, fragment, tag);
        if (addToBackStack)
            fragmentTransaction.addToBackStack(tag);
        // commitAllowingStateLoss lets the swap happen even after the activity state has been
        // saved, but the change may then be lost when the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Loads new fragment to FrameLayout.<br>
     * Optional params addToBackStack adds this fragment to BackStack for later use.<br>
     * Optional params tag is used to identify fragment.<br>
     */
    public void loadNewTabFragment(Fragment fragment, boolean addToBackStack, String tag) {
        // Tabs slide in if they are hidden, and any progress bar is withdrawn, because this loader
        // serves tab screens without steps.
        if (isTabsHidden)
            showTabs();
        if (!isProgressHidden)
            hideProgressBar();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment, tag);
        if (addToBackStack)
            fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Variant for stepped tab screens that brings in both the tabs and the progress bar before the
     * swap. showTabs runs first while the bar is still marked hidden, so it starts moving the bar
     * too. showProgressBar then starts a new animator on the same property, and auto-cancel lets
     * that one replace the first.
     */
    public void loadNewTabProgressFragment(Fragment fragment, boolean addToBackStack, String tag) {
        if (isTabsHidden)
            showTabs();
        if (isProgressHidden)
            showProgressBar();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment, tag);
        if (addToBackStack)
            fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Function that returns current fragment.
     */
    public Fragment getCurrentFragment() {
        // Returns whatever fragment occupies the container, or null if nothing has been loaded.
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Pops fragment from backStack.
     */
    public void popFragment() {
        // Only undoes transactions committed with addToBackStack true; none of the load calls made
        // inside this class pass true.
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Loads swipeable tab fragments.
     *
     * @param fragments List<Pair<TabFragment, String>>, pairs of fragment and its tag.
     */
    public void loadSwipeAbleTabFragments(List<Pair<TabFragment, String>> fragments, boolean swipeAble, int selectedTab, boolean disableTabClicks) {
        // The list is stored before loading so the shared tab listener resolves positions against
        // this set.
        tabFragments = fragments;
        loadNewFragment(SwipeAbleTabFragment.newInstance(fragments, swipeAble, selectedTab, disableTabClicks), false, "SWIPEABLE_TABS_FRAGMENT_TAG");
    }

    public void loadTabFragments(List<Pair<TabFragment, String>> fragments, int tabMode, int selectedTab, boolean isEnrolled) {
        tabLayout.setTabMode(tabMode);
        tabFragments = fragments;
        tabLayout.removeAllTabs();
        // tabFragments is assigned before tabs are added because adding the first tab to an empty
        // TabLayout selects it and fires the listener, which reads that list.
        for (Pair<TabFragment, String> pair : fragments) {
            tabLayout.addTab(tabLayout.newTab().setText(pair.first.getTitle()));
        }
        // selectedTab must be a valid index: getTabAt returns null for an index out of range.
        tabLayout.getTabAt(selectedTab).select();

        Log.d("unicaf_log", isEnrolled + "");
        // The second view in the tab strip, the second tab, is made unclickable for enrolled users
        // and clickable otherwise. This assumes there are at least two tabs and that the strip is
        // the tab layout's first child.
        if (isEnrolled) {
            ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(1).setClickable(false);
        } else {
            ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(1).setClickable(true);
        }

        // The fragment is loaded directly here because re-selecting the tab that addTab already
        // selected only fires the empty reselect callback.
        loadNewTabFragment(fragments.get(selectedTab).first, false, fragments.get(selectedTab).second);
    }

    public void loadTabProgressFragments(List<Pair<TabFragment, String>> fragments, int tabMode, int selectedTab, int progress) {
        // The bar has one more step than there are fragments, so four tab fragments give five
        // steps. Steps are reset only when that count changes, and the bar is then filled up to
        // progress.
        if (mppbStepsProgress.getSteps() != (fragments.size() + 1)) {
            mppbStepsProgress.setSteps(fragments.size() + 1);
        }
        mppbStepsProgress.fillTo(progress);
        tabLayout.setTabMode(tabMode);

        tabFragments = fragments;
        tabLayout.removeAllTabs();
        for (Pair<TabFragment, String> pair : fragments) {
            tabLayout.addTab(tabLayout.newTab().setText(pair.first.getTitle()));
        }

        // The strip first jumps so that its scroll offset equals the selected tab's right edge,
        // giving the later smooth scroll a starting point.
        tabLayout.setScrollX(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(selectedTab).getRight());

        // Posting defers the scroll to the view's message queue, after the tabs just added, and
        // the 300 given to Utils.runAfter delays it further.
        tabLayout.post(() -> Utils.runAfter(300, () -> {
            tabLayout.setSmoothScrollingEnabled(true);
            // The target is the selected tab's left edge minus half its width, so a tab with left
            // 400 and width 200 gives a scroll of 300.
            tabLayout.smoothScrollTo((int) (((ViewGroup) tabLayout.getChildAt(0)).getChildAt(selectedTab).getLeft() - ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(selectedTab).getWidth() / 2.), 0);

        }));

        tabLayout.getTabAt(selectedTab).select();
        loadNewTabProgressFragment(fragments.get(selectedTab).first, false, fragments.get(selectedTab).second);
    }

    public void showToolbarIcon() {
        tvToolbarTitle.setVisibility(View.GONE);
        ivToolbarIcon.setVisibility(View.VISIBLE);
    }

    public void showToolbarTitle(String title) {
        ivToolbarIcon.setVisibility(View.GONE);
        tvToolbarTitle.setText(title);
        tvToolbarTitle.setVisibility(View.VISIBLE);
    }

    private void moveTabs(int to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(tabLayout, "y", to);
        animator.setDuration(getResources().getInteger(R.integer.slide_duration));
        // Auto-cancel stops any running animator on the same view and property, so a quick show
        // after a hide starts from wherever the strip currently is.
        animator.setAutoCancel(true);
        animator.setInterpolator(new DecelerateInterpolator(2f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float offset = valueAnimator.getAnimatedFraction();
                for (int i = 0; i < tabLayout.getChildCount(); i++) {
                    View view = tabLayout.getChildAt(i);
                    // When hiding (to 0), alpha is 1 - 2f, so it is 0.5 at fraction 0.25 and 0 by
                    // halfway. When showing, alpha is 2f - 1, which stays at or below 0 for the
                    // first half and reaches 1 at the end.
                    if (to == 0) {
                        view.setAlpha(1 - 2 * offset);
                    } else {
                        view.setAlpha(2 * offset - 1);
                    }
                }
            }
        });
        animator.start();
    }

    public void showTabs() {
        // Tabs sit directly under the toolbar. A hidden progress bar also moves down by the
        // toolbar height and keeps the same start margin.
        moveTabs((int) getResources().getDimension(R.dimen.toolbarHeight));
        if (isProgressHidden)
            moveProgressBar((int) getResources().getDimension(R.dimen.toolbarHeight) + (int) getResources().getDimension(R.dimen.progressTopMarginStart));
        isTabsHidden = false;
    }

    public void hideTabs() {
        moveTabs(0);
        // A hidden bar returns to its resting y of progressTopMarginStart.
        if (isProgressHidden)
            moveProgressBar((int) getResources().getDimension(R.dimen.progressTopMarginStart));
        isTabsHidden = true;
    }

    // Slides the progress bar to the given y and shifts the fragment container's top margin along with it
    private void moveProgressBar(int to) {
        // The container's top margin and the bar's y are read once at the start. Each update adds
        // the animated fraction of the gap, so a margin of 100 with the bar moving from 100 to 200
        // gives a margin of 150 at fraction 0.5.
        int startMargin = ((RelativeLayout.LayoutParams) fragmentContainer.getLayoutParams()).topMargin;
        float diff = to - rlProgress.getY();

        ObjectAnimator animator = ObjectAnimator.ofFloat(rlProgress, "y", to);
        animator.setDuration(getResources().getInteger(R.integer.slide_duration));
        animator.setAutoCancel(true);
        animator.setInterpolator(new DecelerateInterpolator(2f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float offset = valueAnimator.getAnimatedFraction();

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragmentContainer.getLayoutParams();
                // Setting the params again requests a layout on each frame, so the container's top
                // follows the bar.
                params.setMargins(params.leftMargin, (int) (startMargin + (offset * diff)), params.rightMargin, params.bottomMargin);
                fragmentContainer.setLayoutParams(params);
            }
        });
        animator.start();
    }

    public void showProgressBar() {
        // The flag is set before the move, so a later showTabs no longer moves the bar. The target
        // lies below the toolbar, the bar height and the top margin, whether or not the tabs are
        // shown.
        isProgressHidden = false;
        moveProgressBar((int) getResources().getDimension(R.dimen.toolbarHeight) + (int) getResources().getDimension(R.dimen.progressHeight) + (int) getResources().getDimension(R.dimen.progressTopMargin));
    }

    public void hideProgressBar() {
        isProgressHidden = true;
        moveProgressBar((int) getResources().getDimension(R.dimen.progressTopMarginStart));
    }

    /**
     * The zero branch runs only when the counter was negative beforehand, which
     * setPresentersRunning allows. Any positive count shows the dialog if it is not already
     * showing.
     */
    public void incrementPresentersRunning() {
        presentersRunning++;
        if (presentersRunning == 0) {
            mProgressDialog.dismiss();
        } else if (presentersRunning > 0) {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
    }

    public void decrementPresentersRunning() {
        // The counter never goes below zero here, so extra decrements do nothing. Reaching zero
        // dismisses the dialog, and any exception thrown by dismiss is swallowed.
        if (presentersRunning > 0) {
            presentersRunning--;
        }

        if (presentersRunning == 0) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Overwrites the count without dismissing anything: setting zero leaves a showing dialog up
     * until decrementPresentersRunning is called.
     */
    public void setPresentersRunning(int presentersRunning) {
        this.presentersRunning = presentersRunning;
        if (this.presentersRunning > 0) {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
    }

    /**
     * Builds a new dialog that cannot be cancelled, bound to the given context, and replaces any
     * earlier one. It must run before the counter methods, which use the dialog directly.
     */
    public void initDialog(Context context) {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Loading");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }
}
