package com.mitetia.qdic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * Opened from an update push message: shows its "version" and "details" extras; update opens
 * the app's store page, cancel closes the screen.
 */
public class UpdateActivity extends BaseActivity {
    @BindView(R.id.activity_update_title)
    TextView mTitleText;
    @BindView(R.id.activity_update_details)
    TextView mDetailsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        ButterKnife.bind(this);
        mTitleText.setText(getString(R.string.update_title) + " " + getIntent().getStringExtra("version"));
        mDetailsText.setText(getIntent().getStringExtra("details"));
    }

    @OnClick(R.id.activity_update_update)
    public void onUpdateClick(View view) {
        // The same store page as the drawer's rate item; without a store app nothing opens.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mitetia.qdic"));
        try {
            startActivity(intent);
            finish();
        } catch (Exception e) {
        }
    }

    @OnClick(R.id.activity_update_cancel)
    public void onCancelClick(View view) {
        finish();
    }
}
