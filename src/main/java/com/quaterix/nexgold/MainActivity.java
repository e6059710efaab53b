/*
 * Hosts the app's three main screens under a tab bar. Three tabs are added in code, the first
 * screen is placed into the frame container on creation, and each tab selection swaps a fresh
 * fragment into that same container. Tab positions 0, 1 and 2 map in that order to Earn_Coins,
 * Invite_Friends and Withdraw. Adding or reordering tabs therefore needs a matching case in the
 * selection switch.
 */
package com.quaterix.nexgold;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.quaterix.nexgold.fragment.Earn_Coins;
import com.quaterix.nexgold.fragment.Invite_Friends;
import com.quaterix.nexgold.fragment.Withdraw;

public class MainActivity extends AppCompatActivity {
    TabLayout tabLayout;
    FrameLayout frameLayout;

    /**
     * Holds the fragment last placed in the frame; the tab listener overwrites it before each
     * replace.
     */
    Fragment fragment=null;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tabLayout=findViewById(R.id.tabLayout);
        frameLayout=findViewById(R.id.frameLayout);

        tabLayout.addTab(tabLayout.newTab().setText("Earn Coins"));
        tabLayout.addTab(tabLayout.newTab().setText("Invite Friends"));
        tabLayout.addTab(tabLayout.newTab().setText("Withdraw"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tabLayout.setTabTextColors(ColorStateList.valueOf(getResources().getColor(R.color.white)));

        // The selection listener is registered only below, so this step fills the frame for the
        // first tab, which is selected from the start.
        fragment=new Earn_Coins();
        fragmentManager=getSupportFragmentManager();
        fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout,fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each selection builds a new instance, so a screen's state is not kept when the
                // user switches tabs and comes back.
                switch (tab.getPosition()){
                    case 0:
                        fragment=new Earn_Coins();
                        break;
                    case 1:
                        fragment=new Invite_Friends();
                        break;
                    case 2:
                        fragment=new Withdraw();
                        break;
                }
                FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frameLayout,fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Tapping the current tab again does nothing, so the screen already shown stays as it
            // is.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
