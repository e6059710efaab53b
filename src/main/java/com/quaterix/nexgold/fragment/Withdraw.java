/*
 * Takes a payout request: the user picks a method in the spinner and enters an account and a
 * whole-number amount, and the Next button checks these in turn before calling changeData.
 * changeData checks the amount against the "dollarcount" float in the "NexGold" preferences,
 * stores the reduced balance and calls addData. addData pushes a pending record under withdraw and
 * the stored name in Firebase, then returns to MainActivity. A database listener keeps the notice
 * text and minimum_withdraw current until onDestroyView removes it, and onResume loads name before
 * any click can reach addData.
 */
package com.quaterix.nexgold.fragment;

import static android.content.Context.MODE_PRIVATE;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.quaterix.nexgold.MainActivity;
import com.quaterix.nexgold.R;
import com.startapp.sdk.adsbase.StartAppAd;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.text.DecimalFormat;

public class Withdraw extends Fragment {
TextView withdraw_notice;
        int number=0;
Button nextbtn;
EditText paymentnumber,howmuchpayment;
private TextView tvdollar;
Spinner spinner;
String mnumber,mamount,paymentmethod;
        /**
         * selectedId stays 0 until spinner position 1 to 4 is chosen, and onClick reads 0 as no
         * payment method.
         */
        float dollarcount;int selectedId;
  String name,referencenumber;
ImageView backbtn;
RadioButton radioButton;
RadioGroup radioGroup;
TextView textViewCoins;
/**
 * Kept in a field so onDestroyView can detach this same listener instance.
 */
ValueEventListener listener;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_withdraw, container, false);
        StartAppAd.showAd(getActivity());
        spinner=view.findViewById(R.id.spinner);
        paymentnumber =view.findViewById(R.id.paymentnumber);
        howmuchpayment =view.findViewById(R.id.howmuchpayment);
        nextbtn= view.findViewById(R.id.nextbtn);
        tvdollar=view.findViewById(R.id.tvdollar);
        withdraw_notice=view.findViewById(R.id.withdraw_notice);
        // Listens on the database root, so a change anywhere delivers the whole snapshot again and
        // both settings are reread.
        listener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Concatenating with "" turns a missing child's null into the text "null" before
                // it reaches setText.
                String withdraw_notice_value = "" + dataSnapshot.child("withdraw_notice").getValue();
                withdraw_notice.setText(withdraw_notice_value);
                String minimum_withdraw_value = "" + dataSnapshot.child("Minimum_withdraw").getValue();
                // Until the first snapshot arrives, minimum_withdraw keeps its default 0, so the
                // minimum check in onClick passes any amount.
                minimum_withdraw = Integer.parseInt(minimum_withdraw_value);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        dollarcount = getActivity().getSharedPreferences("NexGold",MODE_PRIVATE).getFloat("dollarcount", 0.0f);
        // "##.##" shows at most two decimals, so a balance of 12.3456 is shown as 12.35.
        DecimalFormat df = new DecimalFormat("##.##");
        tvdollar.setText(" "+df.format(dollarcount));
spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 changes nothing. Positions 1 and 3 ask for a numeric account, and positions 2
        // and 4 ask for an email address.
        if (position==1) {
            selectedId = 1;
            paymentmethod = "Bikash";
            paymentnumber.setHint("Entre your Account");
            paymentnumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (position==2){
            selectedId = 2;
            paymentmethod = "Paypal";
            paymentnumber.setHint("Enter your paypal email..");
            paymentnumber.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        if (position==3) {
            selectedId = 3;
            paymentmethod = "Paytm";
            paymentnumber.setHint("Entre your Account");
            paymentnumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (position==4) {
            selectedId = 4;
            paymentmethod = "Coinbase";
            paymentnumber.setHint("Enter your coinbase email..");
            paymentnumber.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
});

        nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                number=number+1;
                mnumber=paymentnumber.getText().toString();
                mamount=howmuchpayment.getText().toString();
// The combined message shows only when all three inputs are missing. Otherwise the nested checks
// report the first gap in the order method, account, amount.
if (TextUtils.isEmpty(mamount) && TextUtils.isEmpty(mnumber) && selectedId==0){
    MDToast.makeText(getActivity(),"Please Enter your Minimum Withdraw amount, account Number and Payment Method",MDToast.LENGTH_SHORT).show();
}else {


    if (selectedId == 0) {
        MDToast.makeText(getActivity(), "Please Select a Payment Method..", MDToast.LENGTH_SHORT).show();
    } else {

        if (TextUtils.isEmpty(mnumber)) {
            MDToast.makeText(getActivity(), "Please Enter your account Number Where you want to receve money..", MDToast.LENGTH_SHORT).show();
        } else {


            if (TextUtils.isEmpty(mamount)) {
                MDToast.makeText(getActivity(), "Please Enter your Amount", MDToast.LENGTH_SHORT).show();
            } else {
                // The amount is compared as an integer here but parsed as a float in changeData.
                // With a minimum of 5, an input of 3 shows "Minimum Amount is 5".
                if (Integer.parseInt(howmuchpayment.getText().toString())<minimum_withdraw){
                    MDToast.makeText(getActivity(),"Minimum Amount is "+minimum_withdraw,MDToast.LENGTH_SHORT).show();

                }
                else {
                    // Exceptions thrown inside changeData or addData are caught here and shown in
                    // a toast with their text.
                    try {
                        changeData();

                    }
                    catch (Exception e){
                        Toast.makeText(getActivity(), "This is very sad "+e, Toast.LENGTH_SHORT).show();
                    }

                }
            }
            }
        }
    }
}
}       );
        return view;
    }
/**
 * Written by the database listener and read by the minimum check in onClick.
 */
int minimum_withdraw;
    /**
     * The balance is reread from preferences instead of the dollarcount field. For example, a
     * balance of 10.0 and an amount of 4 stores 6.0 and then calls addData. If the balance is
     * smaller than the amount, it only shows a toast and stores nothing.
     */
    public void changeData() {
        float original_wallet_amount = getActivity().getSharedPreferences("NexGold",MODE_PRIVATE).getFloat("dollarcount", 0.0f);
        float selected_amount= Float.parseFloat(howmuchpayment.getText().toString());
        if (original_wallet_amount>=selected_amount){

            Log.i("Withdraw", original_wallet_amount+"selected amount   "+selected_amount);
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("NexGold",MODE_PRIVATE).edit();
            editor.putFloat("dollarcount", original_wallet_amount-selected_amount);
            // apply writes to disk in the background, but later reads of these preferences in this
            // process already see the new balance.
            editor.apply();
            addData();

        }else{
            MDToast.makeText(getActivity(),"  Not enough Dollar found",Toast.LENGTH_SHORT).show();
        }

    }

    public void addData(){

        // push() creates a new unique child key, so each request becomes its own record under the
        // name loaded in onResume.
        DatabaseReference mDatabase= FirebaseDatabase.getInstance().getReference("withdraw").child(name).push();
        mDatabase.child("account").setValue(mnumber);
        mDatabase.child("amount").setValue(mamount);
        mDatabase.child("method").setValue(paymentmethod);
        mDatabase.child("status").setValue("pending");
        MDToast.makeText(getActivity(), "Success! Please Wait some moment", Toast.LENGTH_SHORT).show();
        // Opens MainActivity and finishes the host activity, so the form cannot be submitted twice
        // from this screen.
        startActivity(new Intent(getActivity(),MainActivity.class));
        getActivity().finish();

    }

    @Override
    public void onDestroyView() {
        // Detaching here stops later snapshots from writing into the views of the destroyed
        // layout.
        FirebaseDatabase.getInstance().getReference().removeEventListener(listener);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Rereads the balance each time the fragment resumes, so a change made elsewhere shows up.
        // The label now ends in " $", unlike the first one set in onCreateView.
        dollarcount = getActivity().getSharedPreferences("NexGold",MODE_PRIVATE).getFloat("dollarcount", 0.0f);
        DecimalFormat df = new DecimalFormat("##.##");
        tvdollar.setText(df.format(dollarcount)+" $");
        SharedPreferences prefs = getActivity().getSharedPreferences("NexGold",
                MODE_PRIVATE);
        // name is the key under which addData files the request.
        name = prefs.getString("name", "");
        super.onResume();
    }
}
