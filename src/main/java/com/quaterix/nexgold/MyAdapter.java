/*
 * Supplies the same three screens as MainActivity's tabs to a pager. getItem builds a new
 * Earn_Coins, Invite_Friends or Withdraw for positions 0, 1 and 2, and getCount reports the tab
 * count passed to the constructor.
 */
package com.quaterix.nexgold;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quaterix.nexgold.fragment.Earn_Coins;
import com.quaterix.nexgold.fragment.Invite_Friends;
import com.quaterix.nexgold.fragment.Withdraw;

public class MyAdapter extends FragmentPagerAdapter {
    private Context myContext;
    int totalTabs;  //number of tabs

    public MyAdapter(Context context, FragmentManager fragmentManager, int totalTabs) {
        super(fragmentManager);
        myContext = context;
        this.totalTabs = totalTabs;
    }

    @Override
    public Fragment getItem(int i) {
        // totalTabs must be at most 3, because getItem returns null for any position past 2.
        switch (i) {
            case 0:
                return new Earn_Coins();
            case 1:
                return new Invite_Friends();
            case 2:
                return new Withdraw();
        }
        return null;
    }

    @Override
    public int getCount() {
        return totalTabs;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return super.isViewFromObject(view, o);
    }
}
