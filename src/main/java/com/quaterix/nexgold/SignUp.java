/*
 * Collects the sign-up fields, checks them in the button handler, and on success saves the account
 * in the "NexGold" preferences file, then opens SignIn and closes itself. The password is never
 * saved as typed: hash derives a PBKDF2 key from it with a fresh random salt and saves both
 * together. payrefferer runs first and may write a starting balance to the same file. That write
 * and the profile write use separate editors and touch different keys, so neither overwrites the
 * other.
 */
package com.quaterix.nexgold;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class SignUp extends AppCompatActivity {
    private EditText et_username, et_email, et_password, et_cnfpassword, et_refercode;
    private Button btn_signup;
    private CheckBox checkbox;
    private TextView howtouse1, needhelp1;
    String need_help;
    String how_to_work_link;
    DatabaseReference databaseReference;
    String key;
    boolean dublicate = false;
    String refercode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        et_username = findViewById(R.id.et_username);
        et_email = findViewById(R.id.et_email);
        et_password = findViewById(R.id.et_password);
        et_cnfpassword = findViewById(R.id.et_cnfpassword);
        et_refercode = findViewById(R.id.et_refercode);
        btn_signup = findViewById(R.id.btn_signup);
        checkbox = findViewById(R.id.checkbox);
        // Built once in onCreate and reused by every click; setCancellable(true) lets the user
        // dismiss it with back.
        final KProgressHUD progress = KProgressHUD.create(SignUp.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);


        btn_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String name = et_username.getText().toString();
                String email = et_email.getText().toString();
                String password = et_password.getText().toString();
                String cnfpassword = et_cnfpassword.getText().toString();
                refercode = et_refercode.getText().toString();
                Boolean cbchecked = checkbox.isChecked();

                // The toast appears when the name is empty, or when email, both password fields
                // and referral code are all empty together; if any one of those four has text,
                // this check passes.
                if (TextUtils.isEmpty(name) || (TextUtils.isEmpty(email) && TextUtils.isEmpty(password) && TextUtils.isEmpty(cnfpassword) && TextUtils.isEmpty(refercode))) {
                    Toast.makeText(getApplicationContext(), "Please input all the fields", Toast.LENGTH_SHORT).show();
                } else {
                    // The email must match the platform EMAIL_ADDRESS pattern. The two password
                    // fields must then be equal and at least six characters long. Both failures
                    // show the same long toast.
                    if (isEmailValid(email)) {
                        if (password.equals(cnfpassword) && password.length()>=6) {



                            // If the box is unticked, only a short toast is shown and nothing is
                            // stored.
                            if (cbchecked.equals(true))
                            {



                                progress.show();
                                // Runs before the profile is written. It can only write
                                // dollarcount, a key the editor below never sets.
                                payrefferer(refercode);
                                SharedPreferences sharedPreferences = getSharedPreferences("NexGold", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("name", name);
                                editor.putString("email", email);
                                // A new 16-byte salt is drawn for each sign-up and stored as 24
                                // characters of Base64 text without line breaks.
                                byte[] salt = new byte[16];
                                new SecureRandom().nextBytes(salt);
                                editor.putString("password", hash(password, Base64.encodeToString(salt, Base64.NO_WRAP)));
                                // The account is marked as registered but not logged in before
                                // SignIn is opened.
                                editor.putBoolean("islogin", false);
                                editor.putBoolean("isregistered", true);
                                editor.apply();
                                Intent intent = new Intent(getApplicationContext(), SignIn.class);
                                startActivity(intent);
                                finish();
                                progress.dismiss();

                            } else
                            Toast.makeText(getApplicationContext(), "Plese check the box", Toast.LENGTH_SHORT).show();


                    }
                    else
                    Toast.makeText(getApplicationContext(), "Please Enter A Valid Email And Password", Toast.LENGTH_LONG).show();

                } else
                    Toast.makeText(getApplicationContext(), "Please Enter A Valid Email And Password", Toast.LENGTH_LONG).show();



                }
            }
        });

    }



    /**
     * True only when the whole text matches the pattern; an empty string does not match.
     */
    boolean isEmailValid(CharSequence email) {

        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // The password as stored: its salt, then its PBKDF2 hash with that salt.
    static String hash(String password, String salt) {
        try {
            // HMAC-SHA1 with 10000 iterations and a 256-bit length gives a 32-byte key. The salt
            // fed in is the UTF-8 bytes of the Base64 text, not the raw random bytes, so a later
            // check must pass that same text.
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(
                    new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), 10000, 256)).getEncoded();
            // Colons never occur in Base64, so the first colon splits salt from key. For example,
            // a 24-character salt, the colon and a 44-character key make 69 characters.
            return salt + ":" + Base64.encodeToString(key, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // A missing algorithm becomes an unchecked exception, so the sign-up click throws
            // instead of storing anything.
            throw new IllegalStateException(e);
        }
    }
    /**
     * An exact, case-sensitive comparison with one fixed code; any other input, including an empty
     * one, writes nothing.
     */
    public void payrefferer(String refercode) {

        // A matching referral code grants a starting dollar balance
        if (refercode.equals("12345")) {

            SharedPreferences sharedPreferences = getSharedPreferences("NexGold", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // putFloat replaces any earlier dollarcount instead of adding to it; WatchAds later
            // reads this key as its balance.
            editor.putFloat("dollarcount", 0.1f);
            editor.apply();


        }
    }

}
