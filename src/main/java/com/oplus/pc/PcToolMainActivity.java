package com.oplus.pc;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.oplus.backuprestore.R;

/**
 * Opened from the PC tool's notification: tells the user the phone is connected to the PC tool
 * and shows the current state, following PcStatesManager while it is on screen.
 */
public class PcToolMainActivity extends Activity implements PcStatesManager.StateListener {
    public TextView stateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.pc_tool_notification_title);
        stateView = new TextView(this);
        setContentView(stateView);
        // Registered before the first read, so a change between the read and the registration
        // still reaches the view.
        PcStatesManager.getInstance().addStateListener(this);
        showState(PcStatesManager.getInstance().getState());
    }

    @Override
    protected void onDestroy() {
        // Removed here, or the manager would keep this finished activity and go on updating its
        // view.
        PcStatesManager.getInstance().removeStateListener(this);
        super.onDestroy();
    }

    @Override
    public void onStateChanged(PcStatesManager.PcBRState oldState, PcStatesManager.PcBRState state) {
        showState(state);
    }

    public void showState(PcStatesManager.PcBRState state) {
        // The state is shown by its toString, on the line under the fixed notification text.
        stateView.setText(getString(R.string.pc_tool_notification_text) + "\n" + state);
    }
}
