/*
 * Runs an addition quiz with timed rewards. Two random numbers are shown, and a correct sum opens
 * a dialog whose button shows an ad and starts a countdown that locks the submit button. When a
 * 20-second countdown ends, the point reward is added; when the 2-minute countdown after the
 * eleventh reward ends, the dollar bonus is added and a waiting deadline is saved. Counters live
 * in the "NexGold" preferences and are reloaded in onResume. Reward amounts and the wait length
 * come from a Firebase listener attached in onCreate and removed in onDestroy.
 */
package com.quaterix.nexgold;

import android.content.Context;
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.Random;

public class MathQuiz extends AppCompatActivity{
    private TextView math1;
    private TextView math2;
    private EditText inputid;
    private Button submitid;
    /**
     * random1 and random2 hold the current operands set by nextmath; an answer is correct only
     * when it equals their sum.
     */
    int random2;
    int random1;
    /**
     * point, mathcount and dollarcount mirror the stored counters; they are loaded in onResume and
     * written back only when a countdown finishes.
     */
    int point;
    /**
     * math_point, dollar_for_install and break_time stay at zero until the first database snapshot
     * arrives, so a reward granted before then adds nothing and the saved deadline equals the
     * current time.
     */
    int math_point;
    String key;
    /**
     * Set on every tick and cleared in onFinish; both ways of leaving the screen read it to decide
     * whether countDownTimer must be cancelled.
     */
    boolean isRunning = false;
    CountDownTimer countDownTimer;

    String refercode;
    private TextView tv_point;
    int mathcount;
    private TextView tv_dollar;
    float dollarcount;
    private TextView tv_mathcount;
    float dollar_for_install;
    double pointcount;
    float point_for_reference;
    long break_time;
    /**
     * Kept so that onDestroy can detach this same instance from the root reference.
     */
    ValueEventListener listener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_math_quiz);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        StartAppAd.showAd(getApplicationContext());

        math1 = findViewById(R.id.math1);
        math2 = findViewById(R.id.math2);
        inputid = findViewById(R.id.inputid);
        submitid = findViewById(R.id.submitid);
        tv_mathcount = findViewById(R.id.tv_mathcount);
        tv_point = findViewById(R.id.tv_point);
        tv_dollar = findViewById(R.id.tv_dollar);


        // Listens on the whole database root, so any change there re-reads all three settings;
        // each value is turned into text by concatenation and then parsed.
        listener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String get_dollar =""+dataSnapshot.child("dollar_for_install").getValue();
                String getmath_point=""+dataSnapshot.child("math_point").getValue();
                break_time= (long) dataSnapshot.child("break_time").getValue();
                dollar_for_install =Float.parseFloat(get_dollar);
                math_point=Integer.parseInt(getmath_point);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        nextmath();

        submitid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimmed, so surrounding spaces alone do not count as an answer.
                String check=inputid.getText().toString().trim();
                if(check.isEmpty()){
                    inputid.setError(" Enter your answer ");
                    inputid.requestFocus();
                }
                else {
                    // Example: with 7 and 12 shown, only an input of 19 reaches the reward branch;
                    // a wrong sum keeps the same question, because nextmath runs only when a point
                    // countdown ends.
                    if (Integer.parseInt(check) == random1 + random2) {
                        // mathcount from 0 to 10 gives the point dialog, exactly 11 gives the
                        // dollar dialog, and 12 or more gets "No More for Now"; the two inner
                        // checks never both match.
                        if (mathcount >= 0 && mathcount <= 11) {
                            if (mathcount >= 0 && mathcount <= 10) {
                                StartAppAd.showAd(getApplicationContext());
                                AlertDialog.Builder builder = new AlertDialog.Builder(MathQuiz.this);
                                // The content view is passed only as the parent for layout
                                // parameters; false keeps the inflated view detached so the dialog
                                // can take it.
                                ViewGroup viewGroup = findViewById(android.R.id.content);
                                View dialogView = LayoutInflater.from(getApplicationContext()).inflate(
                                        R.layout.dialogue_for_point,
                                        viewGroup,
                                        false
                                );
                                TextView wincointext = dialogView.findViewById(R.id.wincointext);
                                Button collectid = dialogView.findViewById(R.id.collectid);
                                wincointext.setText("Congratulation \n You Win " + String.valueOf(math_point) + " point");
                                builder.setView(dialogView);
                                final AlertDialog alertDialog = builder.create();
                                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                alertDialog.show();
                                // The dialog cannot be cancelled, so its collect button is the
                                // only way out, and that button starts the countdown that grants
                                // the reward.
                                alertDialog.setCancelable(false);
                                collectid.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.dismiss();
                                        showad();
                                    }
                                });
                            }
                            // Reached once eleven rewards are counted; its countdown moves
                            // mathcount to 12, which ends the quiz.
                            if (mathcount == 11) {

                                StartAppAd.showAd(getApplicationContext());
                                AlertDialog.Builder builder = new AlertDialog.Builder(MathQuiz.this);
                                ViewGroup viewGroup = findViewById(android.R.id.content);
                                View dialogView = LayoutInflater.from(getApplicationContext()).inflate(
                                        R.layout.dialogue_for_dollar,
                                        viewGroup,
                                        false
                                );
                                TextView wincointext = dialogView.findViewById(R.id.wincointext);
                                Button collectid = dialogView.findViewById(R.id.collectid);
                                wincointext.setText("Collect your $ \n " + String.valueOf(dollar_for_install) + " Bonus !");
                                collectid.setText("Get Bonus");
                                builder.setView(dialogView);
                                final AlertDialog alertDialog = builder.create();
                                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                alertDialog.show();
                                alertDialog.setCancelable(false);
                                collectid.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.dismiss();
                                        showadsforclick();
                                    }
                                });

                            }
                        }
                        else {
                            MDToast.makeText(MathQuiz.this, "No More for Now", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        Toast.makeText(MathQuiz.this, "Sorry ! Try again", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Each of these helpers shows an ad and then starts its countdown; the reward is granted only
     * when that countdown finishes.
     */
    public void showad(){
        StartAppAd.showAd(getApplicationContext());
        countdown();
    }

    public void showads(){
        StartAppAd.showAd(getApplicationContext());
        countdown();
    }

    public void showadsforclick(){
        StartAppAd.showAd(getApplicationContext());
        countdownforclick();
    }

    /**
     * Each operand is from 0 to 19, given by nextInt(20), so correct answers range from 0 to 38.
     */
    protected void nextmath(){
        Random r1 = new Random();
        random1 = r1.nextInt(20);
        math1.setText(""+random1);

        Random r2 = new Random();
        random2 = r2.nextInt(20);
        math2.setText(""+random2);
    }

    @Override
    protected void onResume() {

        // Read on every resume, so the counters are current each time the activity returns to the
        // foreground; missing keys start at 0.
        mathcount=getSharedPreferences("NexGold",MODE_PRIVATE).getInt("mathcount",0);
        tv_mathcount.setText(String.valueOf(mathcount)+"/11");

        point=getSharedPreferences("NexGold",MODE_PRIVATE).getInt("point",0);
        tv_point.setText(String.valueOf(point));

        dollarcount=getSharedPreferences("NexGold",MODE_PRIVATE).getFloat("dollarcount",0);
        tv_dollar.setText(String.valueOf(dollarcount));

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        FirebaseDatabase.getInstance().getReference().removeEventListener(listener);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Cancelling a running countdown means its onFinish never runs, so the reward for that
            // answer is not granted before MainActivity opens.
            case android.R.id.home:
                if (isRunning)
                    countDownTimer.cancel();
                Intent intent=new Intent(getApplicationContext(),MainActivity.class);
                startActivity(intent);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Leaving during a countdown cancels it and drops its reward, as with the Up button; super
        // is not called, so a new MainActivity is always started in place of the default back
        // behaviour.
        if (isRunning){
            Intent intent=new Intent(getApplicationContext(),MainActivity.class);
            startActivity(intent);
            finish();
            countDownTimer.cancel();
        }
        else {
            Intent intent=new Intent(getApplicationContext(),MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    void countdown(){
        // Runs 20000 ms in 1000 ms ticks; the button label shows the whole seconds left, and each
        // tick clears the input and keeps the button disabled.
        countDownTimer = new CountDownTimer(20000, 1000) {

            public void onTick(long millisUntilFinished) {
                submitid.setText(String.valueOf(millisUntilFinished / 1000));
                inputid.setText("");
                submitid.setEnabled(false);
                submitid.setClickable(false);
                isRunning = true;

            }

            // Shows a new question and re-enables the button, then adds one to mathcount and
            // math_point to point and saves both; for example, mathcount 3 and point 40 with
            // math_point 10 become 4 and 50.
            public void onFinish() {
                nextmath();
                isRunning = false;
                submitid.setText("Submit");
                submitid.setEnabled(true);
                submitid.setClickable(true);

                mathcount++;
                point=point+math_point;
                SharedPreferences.Editor editor = getSharedPreferences("NexGold", Context.MODE_PRIVATE).edit();
                editor.putInt("mathcount", mathcount);
                editor.apply();

                SharedPreferences.Editor editor1 = getSharedPreferences("NexGold", Context.MODE_PRIVATE).edit();
                editor1.putInt("point", point);
                editor1.apply();
                tv_mathcount.setText(String.valueOf(mathcount)+"/11");
                tv_point.setText(String.valueOf(point));

                MDToast.makeText(MathQuiz.this, "Congratulation \n You Win " + String.valueOf(math_point) + " point", Toast.LENGTH_LONG).show();
            }

        }.start();
    }

    void countdownforclick(){
        // A two-minute countdown (120000 ms), started only from the dollar dialog after the
        // eleventh reward.
        countDownTimer = new CountDownTimer(120000, 1000) {

            public void onTick(long millisUntilFinished) {
                submitid.setText(String.valueOf(millisUntilFinished / 1000));
                inputid.setText("");
                submitid.setEnabled(false);
                submitid.setClickable(false);
                isRunning = true;

            }

            public void onFinish() {
                // The waiting deadline is saved before the counters change; nextmath is not called
                // here, so the same question stays on screen.
                waitformath();
                isRunning = false;
                StartAppAd.showAd(getApplicationContext());
                submitid.setText("Submit");
                submitid.setEnabled(true);
                submitid.setClickable(true);

                mathcount++;
                SharedPreferences.Editor editor = getSharedPreferences("NexGold", Context.MODE_PRIVATE).edit();
                editor.putInt("mathcount", mathcount);
                editor.apply();

                // Float addition: for example, a dollarcount of 0.0 plus a dollar_for_install of
                // 0.5 stores 0.5.
                dollarcount=dollarcount+ dollar_for_install;
                SharedPreferences.Editor editor1 = getSharedPreferences("NexGold", Context.MODE_PRIVATE).edit();
                editor1.putFloat("dollarcount", dollarcount);
                editor1.apply();
                tv_mathcount.setText(String.valueOf(mathcount)+"/11");
                tv_dollar.setText(String.valueOf(dollarcount));

                MDToast.makeText(MathQuiz.this, "Congratulation \n You Win $" + String.valueOf(dollar_for_install) + " as Bonus", Toast.LENGTH_LONG).show();

            }

        }.start();
    }

    /**
     * Stores the deadline as a decimal string in a separate "mathtime" preferences file; for
     * example, a break_time of 24 puts it 86,400,000 ms ahead. commit writes synchronously, so the
     * value is saved before the method returns.
     */
    public void waitformath(){
        // break_time is given in hours
        long mathtime=System.currentTimeMillis()+break_time*DateUtils.HOUR_IN_MILLIS;
        SharedPreferences.Editor editor = getSharedPreferences("mathtime", Context.MODE_PRIVATE).edit();
        editor.putString("mathtime", mathtime + "");
        editor.commit();
    }
}
