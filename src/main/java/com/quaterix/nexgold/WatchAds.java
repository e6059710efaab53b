/*
 * Runs the reward screen: users watch ads for points, up to ten times, and can then claim one
 * dollar bonus. Reward sizes and the break length come from a Firebase listener on the database
 * root. Counters and balances live in the "NexGold" preferences file; onResume reloads them and
 * the timers write them back. A click opens a dialog, its Collect button starts a countdown, and
 * the reward is credited only when that countdown finishes. Leaving through back or home cancels
 * the countdown, and its reward is lost.
 */
package com.quaterix.nexgold;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.text.DecimalFormat;

public class WatchAds extends AppCompatActivity {
    private LinearLayout watchads, getbonus, layoutforbonus;
    private StartAppAd startAppAd;
    /**
     * Copies of preference flags, loaded in onResume: 1 means done, any other value means not
     * done.
     */
    int watchads_completed, install_completed;
    /**
     * watchadscount counts finished 20-second views, point is the stored point total, and
     * watch_video_point is the reward per view taken from the database.
     */
    int watchadscount, watch_video_point, point;
    TextView tv_watchads, tv_getbonus, tv_watchcount, tv_point, tv_dollar;
    float dollar_for_install;
    double pointcount;
    float dollarcount;
    float point_for_reference;
    /**
     * Break length in minutes, read from the database; waitforwatch turns it into a deadline.
     */
    long break_time;
    /**
     * Holds whichever timer started last. isrunning is true from its first tick until it finishes,
     * and back or home cancel the timer only while the flag is set.
     */
    CountDownTimer countDownTimer;
    boolean isrunning = false;
    /**
     * Kept so onDestroy can remove it from the same root reference.
     */
    ValueEventListener listener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_ads);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setHomeButtonEnabled(true);
        }
        StartAppAd.showAd(getApplicationContext());


        layoutforbonus = findViewById(R.id.layoutforbonus);
        getbonus = findViewById(R.id.getbonus);
        watchads = findViewById(R.id.watchads);
        tv_watchads = findViewById(R.id.tv_watchads);
        tv_getbonus = findViewById(R.id.tv_getbonus);
        tv_watchcount = findViewById(R.id.tv_watchcount);
        tv_point = findViewById(R.id.tv_point);
        tv_dollar = findViewById(R.id.tv_dollar);


        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        // Because it listens on the root, a change anywhere in the database fires this and rereads
        // all three settings. Until the first callback they stay zero, so a countdown finishing
        // before then adds nothing.
        listener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {


                // String concatenation turns the stored value into text, so whole or decimal
                // numbers parse the same way. A missing child becomes the text "null" and the
                // parse throws.
                String install_bonus = "" + dataSnapshot.child("dollar_for_install").getValue();
                String watch_for_points = "" + dataSnapshot.child("watch_video_point").getValue();
                // Whole numbers come back from the database as Long, so this cast needs break_time
                // stored without decimals.
                break_time = (long) dataSnapshot.child("break_time").getValue();
                dollar_for_install = Float.parseFloat(install_bonus);
                watch_video_point = Integer.parseInt(watch_for_points);


            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        startAppAd = new StartAppAd(this);
        startAppAd.loadAd();
        startAppAd.showAd();


        watchads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ten views is the cap. At a count of 10, or a negative count, no ad is shown; the
                // click instead records watchads_completed and reveals the bonus row, which
                // onResume also restores. For example, after the tenth countdown ends the count is
                // 10, so the next click opens the bonus.
                if (watchadscount<0 || watchadscount>=10){
                    SharedPreferences sharedPreferences = getSharedPreferences("NexGold", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("watchads_completed", 1);
                    editor.apply();
                    layoutforbonus.setVisibility(View.VISIBLE);

                }else {
                    StartAppAd.showAd(getApplicationContext());


                    AlertDialog.Builder builder = new AlertDialog.Builder(WatchAds.this);
                    ViewGroup viewGroup = findViewById(android.R.id.content);
                    View dialogview = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewGroup, false);
                    TextView wincointext = dialogview.findViewById(R.id.wincointext);
                    Button collect = dialogview.findViewById(R.id.collectid);
                    // The dialog only announces the reward; points are added when the countdown
                    // started by Collect finishes.
                    wincointext.setText("Congratulation \n You Win "+ watch_video_point +" point");



                    builder.setView(dialogview);
                    final AlertDialog alertDialog = builder.create();

                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog.show();

                    // Not cancelable, so the dialog closes only through Collect, and closing it
                    // always starts the countdown.
                    alertDialog.setCancelable(false);
                    collect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            displayInterstitialAd();
                        }
                    });

                }
            }
        });

        getbonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                 // install_completed is written on the first tick of the bonus countdown. Once
                 // that timer has started, the bonus is refused even if the countdown was
                 // abandoned.
                 if (install_completed==1){
                    MDToast.makeText(WatchAds.this,"No more for now",MDToast.LENGTH_LONG).show();
                }else {
                     StartAppAd.showAd(getApplicationContext());

                     AlertDialog.Builder builder = new AlertDialog.Builder(WatchAds.this);
                     ViewGroup viewGroup = findViewById(android.R.id.content);
                     View dialogview = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_dollar, viewGroup, false);
                     TextView wincointext = dialogview.findViewById(R.id.wincointext);
                     Button collect = dialogview.findViewById(R.id.collectid);
                     wincointext.setText("Collect your $ \n " + String.valueOf(dollar_for_install) + " Bonus !");
                     collect.setText("Get Bonus");



                     builder.setView(dialogview);
                     final AlertDialog alertDialog = builder.create();

                     alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                     alertDialog.show();

                     alertDialog.setCancelable(false);
                     collect.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             alertDialog.dismiss();
                             displayInterstitialForInstall();
                         }
                     });


                 }
            }
        });
    }

    /**
     * Called only from the points dialog; shows an ad, then starts the 20-second countdown that
     * credits the points.
     */
    public void displayInterstitialAd() {
        StartAppAd.showAd(getApplicationContext());
        countdown();
    }

    /**
     * Called only from the bonus dialog; shows an ad, then starts the two-minute countdown that
     * credits the dollars.
     */
    public void displayInterstitialForInstall()
    {
        StartAppAd.showAd(getApplicationContext());
        countdownForInstall();
    }

    @Override
    protected void onResume() {
        // Every value is reloaded from preferences on each resume, so changes made by other
        // screens or by the timers appear here. A missing key reads as zero.
        watchadscount = getSharedPreferences("NexGold", MODE_PRIVATE).getInt("watchadscount", 0);
        tv_watchcount.setText(String.valueOf(watchadscount) + "/10");

        point = getSharedPreferences("NexGold", MODE_PRIVATE).getInt("point", 0);
        tv_point.setText(String.valueOf(point));

        watchads_completed = getSharedPreferences("NexGold", MODE_PRIVATE).getInt("watchads_completed", 0);
        install_completed = getSharedPreferences("NexGold", MODE_PRIVATE).getInt("install_completed", 0);
        dollarcount = getSharedPreferences("NexGold", MODE_PRIVATE).getFloat("dollarcount", 0);

        // Shows at most two decimals and no trailing zeros; for example, 1.256 appears as 1.26 and
        // 0.1 as 0.1.
        DecimalFormat df = new DecimalFormat("##.##");
        tv_dollar.setText(" " + df.format(dollarcount));


        // The bonus row is shown only when the flag is exactly 1.
        if (watchads_completed == 1)
            layoutforbonus.setVisibility(View.VISIBLE);
        else
            layoutforbonus.setVisibility(View.GONE);

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // getReference() again points at the root, the same place the listener was added in
        // onCreate.
        FirebaseDatabase.getInstance().getReference().removeEventListener(listener);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Cancels a running countdown before going to MainActivity, so its reward is never
        // credited.
        if (item.getItemId() == android.R.id.home) {
            if (isrunning)
                countDownTimer.cancel();
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            this.finish();
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {
        // Same as the home button: any running countdown is stopped, then MainActivity opens and
        // this screen finishes.
        if (isrunning) {
            countDownTimer.cancel();
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            this.finish();

        } else
        {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            this.finish();
        }

    }


    void countdown() {

        // The timer runs for 20 seconds with one tick per second, and the label shows whole
        // seconds left, so l = 19000 shows 19. The button is disabled on every tick, so no second
        // timer can start meanwhile.
        countDownTimer = new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long l) {
                tv_watchads.setText(String.valueOf(l / 1000));
                watchads.setEnabled(false);
                watchads.setClickable(false);

                isrunning = true;
            }


            @Override
            public void onFinish() {
                isrunning = false;
                tv_watchads.setText("Watch Video");
                watchads.setEnabled(true);
                watchads.setClickable(true);

                // Count and points change only here, after the full 20 seconds. Each value is
                // saved through its own editor to the same NexGold file.
                watchadscount=watchadscount+1;
                point=point+watch_video_point;

                SharedPreferences sharedPreferences = getSharedPreferences("NexGold", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("watchadscount", watchadscount);
                editor.apply();

                SharedPreferences sharedPreferences1 = getSharedPreferences("NexGold", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                editor1.putInt("point", point);
                editor1.apply();
                tv_watchcount.setText(String.valueOf(watchadscount) + "/10");
                tv_point.setText(String.valueOf(point));

                MDToast.makeText(getApplicationContext(), "Congratulations You have own "+watch_video_point+" Points", Toast.LENGTH_SHORT).show();


            }

        }.start();
    }

    void countdownForInstall() {

        // Two minutes with a "minutes : seconds" label and no zero padding: l = 95000 gives sec 95
        // and shows 1 : 35, while 65000 shows 1 : 5.
        countDownTimer = new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long l) {
                long sec = l / 1000;
                tv_getbonus.setText(sec / 60 + " : " + sec % 60);
                isrunning = true;
                // Blocks the watch-ads button, not the bonus button, while this timer runs.
                watchads.setFocusable(false);
                watchads.setClickable(false);
                // Runs on every tick, so the bonus counts as claimed from the first second even if
                // the countdown is later cancelled.
                SharedPreferences sharedPreferences = getSharedPreferences("NexGold", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("install_completed", 1);
                editor.apply();
                install_completed = 1;

            }


            @Override
            public void onFinish() {
                watchads.setFocusable(true);
                watchads.setClickable(true);
                // Sets the break deadline as soon as the bonus countdown ends, before the balance
                // is updated.
                waitforwatch();
                isrunning = false;
                tv_getbonus.setText("Get Bonus");




                // Adds the bonus to the stored balance instead of replacing it; for example, a 0.1
                // referral balance plus a 0.5 bonus gives about 0.6 as a float.
                dollarcount=dollarcount+dollar_for_install;
                SharedPreferences sharedPreferences1=getSharedPreferences("NexGold",MODE_PRIVATE);
                SharedPreferences.Editor editor1=sharedPreferences1.edit();
                editor1.putFloat("dollarcount",dollarcount);
                editor1.apply();
                tv_dollar.setText(" " + new DecimalFormat("##.##").format(dollarcount));

                StartAppAd.showAd(getApplicationContext());
                    MDToast.makeText(WatchAds.this, "Congratulation \n You Win $"+ String.valueOf(dollar_for_install) +" as Bonus", Toast.LENGTH_LONG).show();


            }

        }.start();
    }

    // Stores the time (in millis) until which the user has to wait before watching again
    public void waitforwatch() {
        // break_time is in minutes: 30 adds 30 × 60,000 = 1,800,000 ms to the current time. The
        // result goes into a separate "watchtime" file as decimal text, not as a long.
        long watchtime = System.currentTimeMillis() + break_time*DateUtils.MINUTE_IN_MILLIS;
        SharedPreferences sharedPreferences = getSharedPreferences("watchtime", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("watchtime", watchtime + "");
        editor.apply();


    }
}
