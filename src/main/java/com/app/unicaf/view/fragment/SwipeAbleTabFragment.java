/*
 * Shows a set of TabFragments in a ViewPager2, with a TabLayout kept in step by TabLayoutMediator.
 * newInstance stores the pages, the swipe flag and the starting index in plain fields, not in
 * fragment arguments, so only an instance built through it has them. onViewCreated builds the
 * adapter over that list, applies swiping and the starting page, attaches the mediator, styles the
 * tab strip and sets the host MainActivity's app-bar elevation to zero. onDestroyView sets it back
 * to the high elevation dimension, so the two calls pair up over the view's lifetime.
 */
package com.app.unicaf.view.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.app.unicaf.R;
import com.app.unicaf.view.activity.MainActivity;
import com.app.unicaf.view.fragment.base.BaseFragment;
import com.app.unicaf.view.fragment.base.TabFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.List;

/**
 * Contains tabs and pager to swipe around the activity contents
 * */
public class SwipeAbleTabFragment extends BaseFragment {

    //tools
    List<Pair<TabFragment, String>> fragmentsAndTitlesArray;      //pair of fragments and the title of the fragment
    boolean swipeAble;
    int selectedTabIndexOnInitialise;
    boolean disableTabClicks;

    //views
    TabLayout tabLayout;
    ViewPager2 pager;

    public static SwipeAbleTabFragment newInstance(List<Pair<TabFragment, String>> fragmentsAndTitlesArray, boolean swipeAble, int selectedTabIndexOnInitialise, boolean disableTabClicks){
        SwipeAbleTabFragment startingFragment = new SwipeAbleTabFragment();
        startingFragment.fragmentsAndTitlesArray = fragmentsAndTitlesArray;
        startingFragment.swipeAble = swipeAble;
        startingFragment.selectedTabIndexOnInitialise = selectedTabIndexOnInitialise;
        startingFragment.disableTabClicks = disableTabClicks;
        return startingFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        return layoutInflater.inflate(R.layout.fragment_swipe_able_tabs, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        final Context context = getContext();
        final Resources rc = context.getResources();

        FragmentStateAdapter fragmentStateAdapter = new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                // A fragment the system recreates has no tabs; it stays empty until the activity
                // puts up its own screen.
                return fragmentsAndTitlesArray == null ? 0 : fragmentsAndTitlesArray.size();
            }

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Pages are the fragment instances handed to newInstance; each position returns
                // the stored object rather than building a new one.
                return fragmentsAndTitlesArray.get(position).first;
            }
        };

        super.onViewCreated(view, savedInstanceState);

        tabLayout = view.findViewById(R.id.tabLayoutInner);
        pager = view.findViewById(R.id.pager);
        // With false, dragging between pages is blocked, while setCurrentItem and tab taps routed
        // through TabLayoutMediator still change the page.
        pager.setUserInputEnabled(swipeAble);  //sets swipable
        pager.setAdapter(fragmentStateAdapter);
        // Must follow setAdapter: ViewPager2 ignores setCurrentItem while it has no adapter or no
        // items, and clamps an out-of-range index to the last page.
        pager.setCurrentItem(selectedTabIndexOnInitialise);  //sets currently selected tab

        TabLayoutMediator layoutMediator = new TabLayoutMediator(tabLayout, pager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Tab text comes from each TabFragment's getTitle(); the String half of each pair
                // is not read here.
                tab.setText(fragmentsAndTitlesArray.get(position).first.getTitle());
            }
        });
        // attach() needs the adapter already set on the pager, which is why it runs after
        // setAdapter.
        layoutMediator.attach();

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicator(R.drawable.background_indicator_selected);
        tabLayout.setBackgroundColor(rc.getColor(R.color.primary));
        tabLayout.setSelectedTabIndicatorHeight((int) rc.getDimension(R.dimen.tabIndicatorHeight));
        ((MainActivity) context).setAppBarItemsElevation(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the zero elevation set in onViewCreated, reaching the activity through the static
        // MainActivity.staticCtx rather than this fragment's own context.
        Context context = MainActivity.staticCtx;
        MainActivity mainActivity = (MainActivity) context;
        mainActivity.setAppBarItemsElevation((int) context.getResources().getDimension(R.dimen.elevationHigh));
    }
}
