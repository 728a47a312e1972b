/*
 * Reads a "url" extra from the launching intent, opens it with an ACTION_VIEW intent and finishes
 * at once, so the screen only forwards to the app that handles the link.
 */
package com.mitetia.qdic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

public class MarketingActivity extends BaseActivity {
    @BindView(R.id.activity_help_progress)
    ProgressBar mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // apply configuration
        setContentView(R.layout.activity_marketing);
        ButterKnife.bind(this);
        // parse passed extra url
        Intent intent = getIntent();
        if(intent != null){
            Bundle bundle = intent.getExtras();
            String url = bundle.getString("url");
            Intent intentUrl = new Intent(Intent.ACTION_VIEW);
            intentUrl.setData(Uri.parse(url));
            startActivity(intentUrl);
            // Finishing removes this activity from the back stack, so returning from the opened
            // link skips it.
            finish();
        }
    }
}
