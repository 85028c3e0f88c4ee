/*
 * Supplies the two income-tax tabs, Deduction and Investment, to a ViewPager. Each fragment
 * receives the constructor's JSON string under the "Itaxdata" argument key. getCount follows the
 * tabTitles array, so positions 0 and 1 are the only ones requested, and the null return is not
 * reached while the array and the switch stay in step.
 */
package com.ixvoro.bestPariwaar.Droid.Adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixvoro.bestPariwaar.Droid.Fragments.ITaxDeduction;
import com.ixvoro.bestPariwaar.Droid.Fragments.ITaxInvestment;

import java.util.ArrayList;
import java.util.List;

public class ITaxTabsPagerAdapter extends FragmentPagerAdapter {

    private String[] tabTitles = new String[]{
            "Deduction",
            "Investment"
    };

    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();
    Bundle bundle = new Bundle();
    private String responceJSON;

    public ITaxTabsPagerAdapter(FragmentManager fm, String Itaxinfo) {
        super(fm);
        this.responceJSON=Itaxinfo;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position indexes tabTitles directly, so the title order must match the case order in
        // getItem.
        return tabTitles[position];
    }

    public Fragment getItem(int position) {
        // Each case builds a new fragment. FragmentPagerAdapter calls this only when it does not
        // already hold a fragment for that position.
        switch (position) {

            case 0:
                ITaxDeduction fDeduction = new ITaxDeduction();
                bundle.putString("Itaxdata", responceJSON);
                fDeduction.setArguments(bundle);
                return fDeduction;
            case 1:
                ITaxInvestment fInvestment = new ITaxInvestment();
                bundle.putString("Itaxdata", responceJSON);
                fInvestment.setArguments(bundle);
                return fInvestment;
        }
        return null;
    }

    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

}
