/*
 * Hosts the signature-drawing fragment. onCreate gathers size, pen, stamp, orientation and record
 * settings from intent extras, or keeps defaults when an extra is missing. It passes them all to
 * SignFragment.newInstance, and the fragment goes into the container only on a first creation.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.melvenix.android.ui.MelveNixFragmentActivity2;
import com.melvenix.android.ui.fragment.SignFragment;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.client.R;

public class SignActivity extends MelveNixFragmentActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_sign_layout);
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();

        int maxWidth = 0;
        int maxHeight = 0;
        int penType = 0;
        // These defaults hold when there is no intent: a black pen, 10 wide, and empty strings.
        int penColor = getResources().getColor(R.color.black);
        int penWidth = 10;
        int webWidth = 0;
        int webHeight = 0;
        int orientation = 0;
        String url = "";
        String userName = "";
        String recordId = "";
        String fieldName = "";
        boolean addStamp = false;
        String stampString = "";

        if (getIntent() != null) {
            Intent intent = getIntent();
            maxWidth = intent.getIntExtra("extra_max_width", 0);
            maxHeight = intent.getIntExtra("extra_max_height", 0);

            penType = intent.getIntExtra("extra_pen_type", 0);
            String colorString = intent.getStringExtra("extra_pen_color");
            // Color.parseColor throws IllegalArgumentException for text it cannot parse; a value
            // such as "#FF0000" is accepted.
            if (colorString != null) {
                penColor = Color.parseColor(colorString);
            }
            penWidth = intent.getIntExtra("extra_pen_width", 10);

            addStamp = intent.getBooleanExtra("extra_add_stamp", false);
            stampString = intent.getStringExtra("extra_stamp_string");
            // The web size falls back to the screen size reported by DensityUtil.
            webWidth = intent.getIntExtra("extra_web_width", DensityUtil.getScreenWidth(this));
            webHeight = intent
                    .getIntExtra("extra_web_height", DensityUtil.getScreenHeight(this));
            orientation = intent.getIntExtra("extra_orientation", 0);

            url = intent.getStringExtra("extra_url");
            userName = intent.getStringExtra("extra_user_name");
            recordId = intent.getStringExtra("extra_record_id");
            fieldName = intent.getStringExtra("extra_field_name");


        }

        Fragment fragment = SignFragment
                .newInstance(maxWidth, maxHeight, webWidth, webHeight, penType, penColor, penWidth, addStamp, stampString, orientation,
                        userName, url, recordId, fieldName);
        // A recreated screen keeps the fragment restored with its drawing.
        if (savedInstanceState == null) {
            ft.replace(R.id.fragment_container, fragment);
            // commitAllowingStateLoss does not throw if the activity state was already saved,
            // though the change may then be lost on restore.
            ft.commitAllowingStateLoss();
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only delegates to the superclass.
        super.onConfigurationChanged(newConfig);
    }
}
