/*
 * Signs a user in against credentials kept only on the device. onResume loads the stored email,
 * the stored password value and a registered flag from the "NexGold" preferences, and the login
 * button compares the typed pair with them. A match saves "islogin" and opens MainActivity;
 * otherwise a toast gives the reason. A Firebase listener on the database root keeps the privacy
 * link current and is removed in onDestroy.
 */
package com.quaterix.nexgold;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.kaopiz.kprogresshud.KProgressHUD;

public class SignIn extends AppCompatActivity {

    private EditText email,password;
    private Button btn_login;
    private TextView create_account;

    private boolean isregistered;
    private TextView forgotpassword;
    private TextView privacy;
    String privacy_link;
    private TextView howtouse;
    String how_to_work_link;
    private TextView needhelp;
    String need_help;
    private boolean islogin;

    /**
     * Hold the values loaded in onResume; both are empty text when nothing was saved.
     */
    private String demail;
    private String dpassword;
    ValueEventListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        btn_login = findViewById(R.id.btn_login);
        create_account = findViewById(R.id.create_account);
        forgotpassword = findViewById(R.id.forgotpassword);
        privacy = findViewById(R.id.privacy);

        // Built once and shown only while a login attempt is checked; every branch of that check
        // dismisses it, and being cancellable lets the user close it early.
        KProgressHUD kProgressHUD=KProgressHUD.create(SignIn.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        listener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Re-read on every change under the root; the field stays null until the first
                // snapshot arrives.
                privacy_link=""+ dataSnapshot.child("privacy_link").getValue();
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens until the link is known, but the "Please Wait..." toast is shown
                // either way.
                if (privacy_link != null) {
                    Uri uri=Uri.parse(privacy_link);
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(browserIntent);
                }
                Toast.makeText(getApplicationContext(),"Please Wait...",Toast.LENGTH_SHORT).show();
            }
        });


        create_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),SignUp.class));
                // Finishing here lets SignUp replace this screen rather than stack on top of it.
                finish();
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_email=email.getText().toString();
                String str_password=password.getText().toString();
                // The checks run in this order, so having both fields empty gets its own message
                // first; the text is not trimmed, so a lone space counts as entered.
                if (str_email.isEmpty() && str_password.isEmpty()){
                    Toast.makeText(getApplicationContext(),"Please Enter your Login Email and Password",Toast.LENGTH_SHORT).show();
                }
                else if (str_email.isEmpty()){
                    Toast.makeText(getApplicationContext(),"Please Enter your Login Email",Toast.LENGTH_SHORT).show();
                }
                else if (str_password.isEmpty()){
                    Toast.makeText(getApplicationContext(),"Please Enter your Login Password",Toast.LENGTH_SHORT).show();
                }
                else {
                    kProgressHUD.show();
                    // Only after a sign-up has set this flag are demail and dpassword compared.
                    if (isregistered){
                        // The stored password value is split at ':', and its first part is passed
                        // with the typed password to SignUp.hash. Login succeeds only when the
                        // result equals the whole stored value and the email matches exactly, case
                        // included.
                        if (demail.equals(str_email) && dpassword.equals(SignUp.hash(str_password, dpassword.split(":")[0]))){
                            SharedPreferences.Editor editor1 =  getSharedPreferences("NexGold",MODE_PRIVATE).edit();
                            editor1.putBoolean("islogin",true);
                            editor1.apply();
                            startActivity(new Intent(getApplicationContext(),MainActivity.class));
                            finish();
                            kProgressHUD.dismiss();
                        }
                        else {
                            kProgressHUD.dismiss();
                            Toast.makeText(getApplicationContext(),"Phone and Password Not Matched",Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        kProgressHUD.dismiss();
                        Toast.makeText(SignIn.this,"Please SignUp First",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    @Override
    protected void onResume() {
        // Loaded in onResume rather than onCreate, so the values are current whenever the screen
        // becomes active; missing keys give empty strings and false.
        demail=getSharedPreferences("NexGold",MODE_PRIVATE).getString("email","");
        dpassword=getSharedPreferences("NexGold",MODE_PRIVATE).getString("password","");
        isregistered=getSharedPreferences("NexGold",MODE_PRIVATE).getBoolean("isregistered",false);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        FirebaseDatabase.getInstance().getReference().removeEventListener(listener);
        super.onDestroy();
    }
}
