/*
 * Decides on launch whether setup is needed. On later runs it goes to MainActivity before any
 * layout is set. On a first run it waits for the database setup callback, then either shows the
 * updates panel or leaves at once. The first run ends only in onStartClick, which clears the flag
 * before opening the main screen.
 */
package com.mitetia.qdic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mitetia.qdic.config.TConfiguration;
import com.mitetia.qdic.interfaces.ITaskCompleted;

/**
 * Launcher. On a first run it copies the dictionary while the progress shows, then shows what is
 * new when R.bool.app_show_updates is set; later runs go straight to MainActivity.
 */
public class IntroActivity extends BaseActivity {
    @BindView(R.id.activity_intro_updates)
    LinearLayout mContentUpdates;
    @BindView(R.id.activity_intro_progress)
    LinearLayout mProgressBar;
    @BindView(R.id.activity_intro_updates_start_layer)
    FrameLayout mStartLayer;
    @BindView(R.id.activity_intro_updates_text)
    TextView mUpdatesText;

    private TConfiguration mConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = App.getInstance().getConfig();
        if (!mConfig.isFirstRun()) {
            openMainActivity();
            // Returns before setContentView and binding, so no intro view is touched on this path.
            return;
        }

        setContentView(R.layout.activity_intro);
        ButterKnife.bind(this);
        mProgressBar.setVisibility(View.VISIBLE);
        mContentUpdates.setVisibility(View.GONE);

        App.getInstance().getDB().setup(new ITaskCompleted() {
            @Override
            public void onCompleted(Exception error, Object result) {
                if (mConfig.getShowUpdates()) {
                    mProgressBar.setVisibility(View.GONE);
                    mContentUpdates.setVisibility(View.VISIBLE);
                } else {
                    // With updates turned off, the start button's handler runs directly; its view
                    // argument is unused.
                    onStartClick(null);
                }
            }
        });
    }

    @OnClick(R.id.activity_intro_updates_start)
    public void onStartClick(View view) {
        mConfig.setFirstRun(false);
        openMainActivity();
    }

    private void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // finish removes the intro from the back stack, so back from MainActivity does not return
        // here.
        finish();
    }
}
