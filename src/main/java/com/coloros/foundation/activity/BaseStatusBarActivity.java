/*
 * Common Activity base that applies the app theme and its overlays, wraps the base context, and
 * offers helpers for subclasses. On resume it cancels the notification posted with NOTIFY_ID. When
 * the new configuration carries night mode bits, it reapplies the theme, window background and
 * toolbar icons. It also debounces clicks, reports whether the current user is the system user,
 * and recolours disabled ColorButtons through reflection.
 */
package com.coloros.foundation.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.UserManager;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ActionMenuView;

import color.support.v7.widget.Toolbar;

import com.calvofen.support.util.ColorContextUtil;
import com.calvofen.support.util.ColorThemeOverlay;
import com.calvofen.support.widget.ColorButton;
import com.coloros.backuprestore.R;
import com.coloros.backuprestore.res.Styleable;
import com.coloros.foundation.BackupRestoreApplication;
import com.coloros.foundation.utils.ContextWrapperUtils;
import com.coloros.foundation.utils.Logger;
import com.coloros.foundation.utils.ThemeUtils;

import java.lang.reflect.Field;

public class BaseStatusBarActivity extends AppCompatActivity {

    /**
     * Notification id shared with subclasses; a notification posted with it is cancelled whenever
     * any subclass resumes.
     */
    protected final static int NOTIFY_ID = 1000;
    /**
     * Minimum gap, in milliseconds, between clicks that isFrequentlyClick accepts.
     */
    private static final int CLICK_INTERVAL = 1500;
    private static final String TAG = "BaseStatusBarActivity";

    protected long mLastClickTime = 0;
    protected BackupRestoreApplication mApplication;
    protected Toolbar mToolBar;
    private int mThemeColor;
    /**
     * Name of the private ColorButton field holding its disabled colour, written through
     * reflection.
     */
    private static final String COLOR_BUTTON_DISABLE_FIELD = "mDisabledColor";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the manifest to declare BackupRestoreApplication as the application
        // class.
        mApplication = (BackupRestoreApplication)this.getApplicationContext();
        // The theme and overlays are applied before subclasses inflate their layouts in their own
        // onCreate.
        ThemeUtils.applyTheme(this);
        ColorThemeOverlay.getInstance().applyThemeOverlays(this);
        // Falls back to 0 when the theme does not define the attribute.
        mThemeColor = ColorContextUtil.getAttrColor(this, R.attr.colorTintControlNormal, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotificationManager mgr = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        if (mgr != null) {
            mgr.cancel(NOTIFY_ID);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Each subclass receives the wrapped context before any resource lookup.
        super.attachBaseContext(ContextWrapperUtils.Companion.wrap(newBase));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isSwitchNightMode(newConfig)){
            ThemeUtils.applyTheme(this);
            Window window = getWindow();
            if (window != null) {
                // The window background is reset so the decor view uses the colour resolved under
                // the new mode.
                window.getDecorView().setBackgroundColor(getColor(R.color.color_window_background));
            }

            initToolBar();
        }
    }

    protected boolean isSystemUser() {
        // Below Marshmallow, or when no UserManager is returned, the user is treated as the system
        // user.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            UserManager userManager = (UserManager)getSystemService(Context.USER_SERVICE);
            if (userManager != null) {
                return userManager.isSystemUser();
            }
        }
        return true;
    }

    protected boolean isSwitchNightMode(Configuration newConfig) {
        return ((newConfig.uiMode & Configuration.UI_MODE_NIGHT_YES) == Configuration.UI_MODE_NIGHT_YES) ||
                ((newConfig.uiMode & Configuration.UI_MODE_NIGHT_NO) == Configuration.UI_MODE_NIGHT_NO);
    }

    protected boolean isFrequentlyClick() {
        long currentClickTime = SystemClock.elapsedRealtime();
        // For example, clicks at 10000 ms and 11000 ms are 1000 apart, so the second counts as
        // frequent and mLastClickTime stays 10000; a click at 11600 is accepted and becomes the
        // new reference.
        if ((currentClickTime - mLastClickTime) < CLICK_INTERVAL) {
            return true;
        }
        mLastClickTime = currentClickTime;
        return false;
    }

    public int getThemeColor() {
        return mThemeColor;
    }

    protected void initToolBar() {
        if (mToolBar != null) {
            mToolBar.setNavigationIcon(R.drawable.back);
        }
        // Called even when mToolBar is null; setOverflowMenu ignores a null toolbar.
        setOverflowMenu(mToolBar);
    }

    public void setOverflowMenu(Toolbar toolBar) {
        if (toolBar != null) {
            int childCount = toolBar.getChildCount();
            if (childCount > 0) {
                // Only the first ActionMenuView child gets the overflow icon.
                for (int index = 0; index < childCount; index++) {
                    View view = toolBar.getChildAt(index);
                    if (view instanceof ActionMenuView) {
                        ((ActionMenuView) view).setOverflowIcon(getDrawable(R.drawable.menu_ic_more_normal));
                        break;
                    }
                }
            }
        }
    }

    protected void refreshButtonDisableStyle(ColorButton button) {
        if (button != null && !button.isEnabled()) {
            TypedArray array = obtainStyledAttributes(Styleable.ColorButton);
            try {
                // getDeclaredField looks only at the runtime class itself, so for a subclass of
                // ColorButton it throws NoSuchFieldException and the failure is only logged.
                Field field = button.getClass().getDeclaredField(COLOR_BUTTON_DISABLE_FIELD);
                // Reads the styled attribute at index 2 of the Styleable.ColorButton array and
                // falls back to color_btn_drawable_color_disabled.
                int color = array.getColor(2
                        , getResources().getColor(R.color.color_btn_drawable_color_disabled));
                field.setAccessible(true);
                field.set(button, color);
            } catch (Exception exception) {
                Logger.debug(TAG, "refreshButtonDisableStyle failed");
            } finally {
                // Recycled in finally, so the TypedArray is returned even when reflection fails.
                array.recycle();
            }
            // Redraws the button so the new disabled colour shows.
            button.invalidate();
        }
    }
}
