/*
 * Shows one button that shares a plain-text invitation, built from the app name resource and a
 * fixed refer code, through the system chooser.
 */
package com.quaterix.nexgold.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.quaterix.nexgold.R;

public class Invite_Friends extends Fragment {
    Button btn_invite;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_friends, container, false);
        btn_invite = view.findViewById(R.id.btn_invite);
        btn_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 12345 is the refer code that SignUp.payrefferer credits
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "Join me on " + getString(R.string.app_name)
                        + ": solve sums and watch videos to earn points and dollars. Sign up with refer code 12345 to get a bonus.");
                // createChooser wraps the ACTION_SEND intent, so the started intent is
                // ACTION_CHOOSER with the share inside as EXTRA_INTENT, which MainTest unpacks.
                startActivity(Intent.createChooser(intent, "Invite Friends"));
            }
        });
        return view;
    }
}
