/*
 * Shows a retry or failure screen on top of MelsaRenBaseConnectActivity. The title, the tips line
 * and the button text come from intent extras, with built-in strings as fallbacks, and each
 * applied state plays a fixed frame range of the connect animation. The button returns to
 * MelsaRenMainActivity asking for a new capture, while back, home and the menu button return
 * without that request.
 */
package com.oplus.melsaren;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.garberex.appcompat.button.COUIButton;
import com.oplus.backuprestore.R;
import com.oplus.melsaren.activity.MelsaRenBaseConnectActivity;

public class MelsaRenRetryActivity extends MelsaRenBaseConnectActivity {
    public String mainTitle, subTitle, buttonText;
    public static final String EXTRA_MAIN_TITLE = "main_title";
    public static final String EXTRA_SUB_TITLE = "sub_title";
    public static final String EXTRA_BUTTON_TEXT = "button_text";

    public TextView titleView;
    public TextView tipsView;

    public COUIButton connectButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The state is set before super.onCreate, so it is already in place for any work the base
        // class does there.
        setState(3);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mainTitle = intent.getStringExtra(EXTRA_MAIN_TITLE);
            subTitle = intent.getStringExtra(EXTRA_SUB_TITLE);
            buttonText = intent.getStringExtra(EXTRA_BUTTON_TEXT);
        }
        titleView = findViewById(R.id.connecting_title);
        // A missing or empty extra falls back to the default connect-failed title.
        if (TextUtils.isEmpty(mainTitle)) {
            titleView.setText(R.string.phone_clone_connect_failed_title);
        } else {
            titleView.setText(mainTitle);
        }
        tipsView = findViewById(R.id.connecting_tips);
        if (TextUtils.isEmpty(subTitle)) {
            // INVISIBLE rather than GONE keeps the space of the tips view, so the rest of the
            // layout does not move when there is no subtitle.
            tipsView.setVisibility(View.INVISIBLE);
        } else {
            tipsView.setText(subTitle);
        }
        connectButton = findViewById(R.id.btn_connect);
        // Without a button text extra the button reads the default retry label.
        if (TextUtils.isEmpty(buttonText)) {
            connectButton.setText(R.string.phone_clone_retry_btn);
        } else {
            connectButton.setText(buttonText);
        }
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchMainWithCapture();
            }
        });
    }

    /**
     * CLEAR_TOP brings back an existing main activity and finishes everything above it in the
     * task. The extra asks that activity to create a capture directly, and the custom transition
     * is set before this screen finishes.
     */
    public final void launchMainWithCapture() {
        final Intent intent = new Intent(this, MelsaRenMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("direct_intent_create_capture", true);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_close_slide_enter, com.oplus.sauaar.R.anim.coui_close_slide_exit);
        finish();
    }

    /**
     * Same return path as the button but without the capture extra, so the main activity only
     * comes back to the front.
     */
    public final void returnToMainActivity() {
        final Intent intent = new Intent(this, MelsaRenMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void applyWindowStyle() {
        super.applyWindowStyle();
        // The button is assigned only in onCreate, so a call that arrives before it has been
        // looked up skips the refresh.
        if (connectButton != null) {
            connectButton.refresh();
        }
    }

    public static final int ANIM_START_FRAME = 421;
    public static final int ANIM_END_FRAME = 631;

    /**
     * Back never reaches the superclass; it always goes through returnToMainActivity.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        returnToMainActivity();
    }

    @Override
    public void applyState(int state) {
        super.applyState(state);
        // Each applied state reloads the animation and plays only frames 421 to 631.
        animationView.setAnimation(R.raw.phone_clone_connect_old);
        animationView.setMinAndMaxFrame(ANIM_START_FRAME, ANIM_END_FRAME);
        animationView.playAnimation();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Both the toolbar home button and the text menu button return to the main activity and
        // consume the event.
        if (id == android.R.id.home || id == R.id.text_menu_button) {
            returnToMainActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
