/*
 * Shows the privacy policy string resource as the whole screen, in one TextView built in code with
 * no layout file.
 */
package com.jalsarix.biixvpn.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalsarix.biixvpn.R;

public class PrivacyPolicyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView policyText = new TextView(this);
        policyText.setText(R.string.privacy_policy_text);
        setContentView(policyText);
    }
}
