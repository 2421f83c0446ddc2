/*
 * Builds the tab screen: a ViewPager whose FragmentPagerAdapter turns each position into a list
 * fragment and shows each title from the string array. The page count comes from the array's
 * length, not from the switch. Positions 0 to 3 each get their own fragment class, and every later
 * position falls to the default branch. So a sixth title would add a second ExamDetails page, and
 * a shorter array would hide the later fragments.
 */
package com.zenvatra.a.nestedtab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * Launcher activity: one tab page per list fragment, titled from R.array.tab_titles.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Declared final so that the anonymous adapter can capture it; getCount and getPageTitle
        // both read this same array.
        final String[] titles = getResources().getStringArray(R.array.tab_titles);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when its fragment manager holds no fragment
                // for that position yet, so each position is normally built once and then
                // reattached.
                switch (position) {
                    case 0: return new frgamentall();
                    case 1: return new GR_list();
                    case 2: return new GR_list_New();
                    case 3: return new LetterDetail();
                    default: return new ExamDetails();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }
}
