/*
 * Supplies three provident-fund tabs, PF, NOMINEE and LOAN, to a ViewPager, building PfDetails,
 * PfNominee or PfLoan for positions 0 to 2. Each fragment gets the constructor's JSON string under
 * the "pfdata" argument key, so all three read the same response. getCount is the tabTitles
 * length, so the titles array and the switch cases must be kept in step when a tab is added.
 */
package com.ixvoro.bestPariwaar.Droid.Adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixvoro.bestPariwaar.Droid.Fragments.PfDetails;
import com.ixvoro.bestPariwaar.Droid.Fragments.PfLoan;
import com.ixvoro.bestPariwaar.Droid.Fragments.PfNominee;

import java.util.ArrayList;
import java.util.List;

public class PFTabsPagerAdapter extends FragmentPagerAdapter {

    private String[] tabTitles = new String[]{
            "PF",
            "NOMINEE",
            "LOAN"
    };

    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();
    Bundle bundle = new Bundle();
    private String responceJSON;

    public PFTabsPagerAdapter(FragmentManager fm, String pfinfo) {
        super(fm);
        this.responceJSON=pfinfo;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position indexes tabTitles directly, so the title order must match the case order in
        // getItem.
        return tabTitles[position];
    }

    public Fragment getItem(int position) {
        switch (position) {

            case 0:
                PfDetails fPfdetails = new PfDetails();
                bundle.putString("pfdata", responceJSON);
                fPfdetails.setArguments(bundle);
                return fPfdetails;
            case 1:
                PfNominee fNominee = new PfNominee();
                bundle.putString("pfdata", responceJSON);
                fNominee.setArguments(bundle);
                return fNominee;
            case 2:
                PfLoan fLoan = new PfLoan();
                bundle.putString("pfdata", responceJSON);
                fLoan.setArguments(bundle);
                return fLoan;
        }
        // Reached only for a position outside 0 to 2, which the pager does not request while
        // getCount stays at 3.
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
