/*
 * Inflates two buttons that each hand open a screen class, a break key and the round counters that
 * belong to that break. open refuses when InternetCheck reports no connection, shows the time left
 * while a stored break end is still in the future, and otherwise zeroes that break's counters in
 * the NexGold preferences before starting the screen. With no stored end time, the screen starts
 * straight away and nothing is reset.
 */
package com.quaterix.nexgold.fragment;

import static android.content.Context.MODE_PRIVATE;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.quaterix.nexgold.InternetCheck;
import com.quaterix.nexgold.MathQuiz;
import com.quaterix.nexgold.R;
import com.quaterix.nexgold.WatchAds;
import com.valdesekamdem.library.mdtoast.MDToast;

public class Earn_Coins extends Fragment {
    Button btn_mathquiz, btn_watchads;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_earn_coins, container, false);
        btn_mathquiz = view.findViewById(R.id.btn_mathquiz);
        btn_watchads = view.findViewById(R.id.btn_watchads);
        btn_mathquiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(MathQuiz.class, "mathtime", "mathcount");
            }
        });
        btn_watchads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The watch break clears four counters together, while the math break clears only
                // mathcount.
                open(WatchAds.class, "watchtime", "watchadscount", "watchads_completed", "install_completed");
            }
        });
        return view;
    }

    // The screen stored in prefs file and key `timename` the end of the break that began when its last round
    // ended (MathQuiz.waitformath, WatchAds.waitforwatch); once it has passed, a new round begins.
    void open(Class<?> screen, String timename, String... roundcounts) {
        if (!new InternetCheck().isInternetOn(getActivity())) {
            MDToast.makeText(getActivity(), "No internet connection", MDToast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences time = getActivity().getSharedPreferences(timename, MODE_PRIVATE);
        String waituntil = time.getString(timename, null);
        if (waituntil != null) {
            long left = Long.parseLong(waituntil) - System.currentTimeMillis();
            if (left > 0) {
                // (left + 999) / 1000 rounds the remaining milliseconds up to whole seconds, so 1
                // ms left shows 0:01 rather than 0:00, and 3600000 ms shows 1:00:00.
                MDToast.makeText(getActivity(), "Please wait " + DateUtils.formatElapsedTime((left + 999) / 1000), MDToast.LENGTH_LONG).show();
                return;
            }
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("NexGold", MODE_PRIVATE).edit();
            for (String count : roundcounts) {
                editor.putInt(count, 0);
            }
            editor.apply();
            // Dropping the end time means the counters are reset once per ended break, not again
            // on every later open.
            time.edit().remove(timename).apply();
        }
        startActivity(new Intent(getActivity(), screen));
    }
}
