/*
 * Asks the system Settings app to show a lock-screen or privacy-password confirmation and reports
 * whether a screen was launched. The public entry points hop to a background thread to read lock
 * settings (whether a privacy password exists and the stored password quality), then back to the
 * UI thread to choose a screen. The privacy check is tried first if requested, then a pattern or
 * password screen chosen by quality. Each launch goes through the result launcher if one was
 * given, else the fragment, else the activity. When nothing is launched, the caller's callback
 * runs instead.
 */
package com.oplus.melsaren.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;

import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.utils.SdkVersionUtils;
import com.oplus.backuprestore.compat.internal.widget.LockPatternUtilsCompat;
import com.oplus.backuprestore.compat.os.UserHandleCompat;
import com.oplus.backuprestore.compat.systemlock.LockSettingCompat;
import com.oplus.foundation.BackupRestoreApplication;
import com.oplus.foundation.utils.TaskExecutorManager;

import java.util.List;

public final class ChooseLockSettingsHelper {
    public static final String ACTIVITY_CONFIRM_PASSWORD = "com.android.settings.password.ConfirmLockPassword";
    public static final String ACTIVITY_CONFIRM_PASSWORD_INTERNAL = "com.android.settings.ConfirmLockPassword$InternalActivity";
    public static final String ACTIVITY_CONFIRM_PASSWORD_LEGACY = "com.android.settings.ConfirmLockPassword";
    public static final String ACTIVITY_CONFIRM_PATTERN = "com.android.settings.password.ConfirmLockPattern";
    public static final String ACTIVITY_CONFIRM_PATTERN_LEGACY = "com.android.settings.ConfirmLockPattern";
    public static final String ACTION_CONFIRM_DEVICE_CREDENTIAL = "android.app.action.CONFIRM_DEVICE_CREDENTIAL";
    /**
     * Read from the compat layer when the class is initialised; if it is empty, canResolveAction
     * reports it as unresolvable and confirmPrivacy returns false.
     */
    public static final String ACTION_CONFIRM_PRIVACY = LockSettingCompat.getInstance().getPrivacyConfirmAction();
    public static final String EXTRA_FOOTER = "com.android.settings.ConfirmLockPattern.footer";
    public static final String EXTRA_HEADER = "com.android.settings.ConfirmLockPattern.header";
    public static final String EXTRA_START_TYPE = "start_type";
    public static final String EXTRA_FOOTER_WRONG = "com.android.settings.ConfirmLockPattern.footer_wrong";
    public static final String EXTRA_HEADER_WRONG = "com.android.settings.ConfirmLockPattern.header_wrong";
    public static final String SETTINGS_PACKAGE_FOR_COMPONENT = "com.android.settings";
    public static final String SETTINGS_PACKAGE = "com.android.settings";

    public final Activity mActivity;
    public final String logTag = "ChooseLockSettingsHelper";
    public static final String KEY_TYPE = "type";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_SECURE = "secure";
    /**
     * User whose lock settings are queried; it stays 0 if the lookup in the constructor throws.
     */
    public int userId;
    /**
     * Optional launch targets set by the two-argument constructors; launches check the launcher
     * first, then the fragment, then the activity.
     */
    public Fragment mFragment = null;
    public ActivityResultLauncher<Intent> mResultLauncher = null;

    public ChooseLockSettingsHelper(Activity activity) {
        this.mActivity = activity;
        try {
            this.userId = UserHandleCompat.getInstance().getMyUserId();
        } catch (Exception e) {
            BackupLogger.e(logTag, "ChooseLockSettingsHelper e = " + e.getMessage());
        }
    }

    public ChooseLockSettingsHelper(Activity activity, Fragment fragment) {
        this(activity);
        this.mFragment = fragment;
    }

    public ChooseLockSettingsHelper(Activity activity, ActivityResultLauncher<Intent> launcher) {
        this(activity);
        this.mResultLauncher = launcher;
    }

    /**
     * Returns false when no password is set, no activity resolves the intent, or the launch throws.
     */
    public final boolean confirmPassword(int request, CharSequence header, boolean returnCredentials, String fromType) {
        // With no password lock there is nothing to confirm, and false here lets
        // launchConfirmationActivity run the callback instead.
        boolean enabled = LockPatternUtilsCompat.getInstance().isLockPasswordEnabled(this.userId);
        if (!enabled) {
            return false;
        }
        boolean isFingerprintUnlockEnabledTmp = LockSettingCompat.getInstance().isFingerprintUnlockEnabled();
        Intent intent = new Intent();
        // When fingerprint unlock is on, the device runs Android 7 or later, and something handles
        // the generic device-credential action, that action is used and the header and start-type
        // extras are not sent; otherwise an explicit Settings component is targeted.
        if (isFingerprintUnlockEnabledTmp && SdkVersionUtils.isAndroid7OrLater() && canResolveAction(this.mActivity, ACTION_CONFIRM_DEVICE_CREDENTIAL)) {
            intent.setAction(ACTION_CONFIRM_DEVICE_CREDENTIAL);
        } else {
            intent.putExtra("com.android.settings.ConfirmLockPattern.header", header);
            intent.putExtra(EXTRA_START_TYPE, fromType);
            // returnCredentials selects the internal password activity; otherwise API levels below
            // 29 use the legacy class name, e.g. SDK 28 with returnCredentials false gives
            // ACTIVITY_CONFIRM_PASSWORD_LEGACY.
            String activityName = returnCredentials ? ACTIVITY_CONFIRM_PASSWORD_INTERNAL : Build.VERSION.SDK_INT < 29 ? ACTIVITY_CONFIRM_PASSWORD_LEGACY : ACTIVITY_CONFIRM_PASSWORD;
            intent.setComponent(new ComponentName("com.android.settings", activityName));
        }
        // Uses the application context's package manager, so a missing Settings component returns
        // false instead of failing at launch.
        if (!canResolveIntent(intent)) {
            return false;
        }
        try {
            // With a result launcher the request code is not used; the result goes to the
            // launcher's callback.
            if (this.mResultLauncher != null) {
                this.mResultLauncher.launch(intent);
            } else if (this.mFragment != null) {
                this.mFragment.startActivityForResult(intent, request);
            } else {
                this.mActivity.startActivityForResult(intent, request);
            }
        } catch (Exception e) {
            BackupLogger.dForInternal(logTag, "startActivityForResult error:  " + e.getMessage());
            return false;
        }
        // The slide-up transition is applied whenever returnCredentials is false, including the
        // device-credential path; a detached fragment gives a null activity, which
        // overridePendingAnim skips.
        if (!returnCredentials) {
            if (this.mFragment != null) {
                overridePendingAnim(this.mFragment.getActivity());
            } else {
                overridePendingAnim(this.mActivity);
            }
        }
        return true;
    }

    /**
     * Called right after the launch so that it affects the transition into the new screen; a null
     * activity is ignored.
     */
    public final void overridePendingAnim(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(R.anim.push_up_enter_anim, R.anim.zoom_fade_exit_anim);
        }
    }

    /**
     * Unlike confirmPassword, this does not check that the intent resolves before launching; a
     * launch failure is logged and false is returned.
     */
    public final boolean confirmPattern(int request, CharSequence message, CharSequence details, boolean returnCredentials, String fromType) {
        // Same flow as confirmPassword, but gated on a pattern lock, and it also sends a footer
        // extra.
        boolean enabled = LockPatternUtilsCompat.getInstance().isLockPatternEnabled(this.userId);
        if (!enabled) {
            return false;
        }
        boolean isFingerprintUnLockEnabled = LockSettingCompat.getInstance().isFingerprintUnlockEnabled();
        Intent intent = new Intent();
        if (isFingerprintUnLockEnabled && SdkVersionUtils.isAndroid7OrLater() && canResolveAction(this.mActivity, ACTION_CONFIRM_DEVICE_CREDENTIAL)) {
            intent.setAction(ACTION_CONFIRM_DEVICE_CREDENTIAL);
        } else {
            intent.putExtra("com.android.settings.ConfirmLockPattern.header", message);
            intent.putExtra("com.android.settings.ConfirmLockPattern.footer", details);
            intent.putExtra(EXTRA_START_TYPE, fromType);
            // When returnCredentials is true the internal password activity is targeted here too;
            // otherwise the pattern class is used, with the legacy name below API 29.
            String activityName = returnCredentials ? ACTIVITY_CONFIRM_PASSWORD_INTERNAL : Build.VERSION.SDK_INT < 29 ? ACTIVITY_CONFIRM_PATTERN_LEGACY : ACTIVITY_CONFIRM_PATTERN;
            intent.setComponent(new ComponentName("com.android.settings", activityName));
        }
        try {
            if (this.mResultLauncher != null) {
                this.mResultLauncher.launch(intent);
            } else if (this.mFragment != null) {
                this.mFragment.startActivityForResult(intent, request);
            } else {
                this.mActivity.startActivityForResult(intent, request);
            }
        } catch (Exception e) {
            BackupLogger.dForInternal(logTag, "confirmPattern , startActivityForResult  fail, skip, intent action:" + intent.getAction() + ", " + e.getMessage());
            return false;
        }
        if (!returnCredentials) {
            // Falls back to the helper's own activity when there is no fragment or it is no longer
            // attached.
            if (this.mFragment == null || this.mFragment.getActivity() == null) {
                overridePendingAnim(this.mActivity);
            } else {
                overridePendingAnim(this.mFragment.getActivity());
            }
        }
        return true;
    }

    /**
     * Does no lock checks: it needs only a handler for the privacy action, and then targets the
     * Settings package.
     */
    public final boolean confirmPrivacy(int request) {
        if (!canResolveAction(this.mActivity, ACTION_CONFIRM_PRIVACY)) {
            return false;
        }
        Intent intent = new Intent();
        intent.setAction(ACTION_CONFIRM_PRIVACY);
        // Limiting the intent to the Settings package keeps another app that handles the same
        // action from being chosen.
        intent.setPackage("com.android.settings");
        try {
            if (this.mResultLauncher != null) {
                this.mResultLauncher.launch(intent);
            } else if (this.mFragment != null) {
                this.mFragment.startActivityForResult(intent, request);
            } else {
                this.mActivity.startActivityForResult(intent, request);
            }
        } catch (IllegalStateException e) {
            BackupLogger.w(this.logTag, "confirmPrivacy IllegalStateException " + e);
            return false;
        } catch (ActivityNotFoundException e) {
            BackupLogger.w(this.logTag, "confirmPrivacy ActivityNotFoundException " + e);
            return false;
        }
        return true;
    }

    /**
     * Queries the given context's package manager and counts only default-category activities.
     */
    public final boolean canResolveAction(Context context, String action) {
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        // 65536: PackageManager.MATCH_DEFAULT_ONLY
        if (context.getPackageManager().queryIntentActivities(new Intent(action), 65536).size() > 0) {
            return true;
        }
        return false;
    }

    public final boolean canResolveIntent(Intent intent) {
        boolean resolved = false;
        PackageManager packageManager = BackupRestoreApplication.getAppContext().getPackageManager();
        if (packageManager != null) {
            // Flags 0 here, so unlike canResolveAction any matching activity counts.
            List<ResolveInfo> infoList = packageManager.queryIntentActivities(intent, 0);
            if (infoList != null && infoList.size() >= 1) {
                resolved = true;
            }
        }
        return resolved;
    }

    /**
     * Runs on the UI thread, posted by launchConfirmationAsync. The privacy screen is tried only
     * when privacyCheck and mightBeStoredPrivacy are both true. If that does not launch and
     * returningCredentials is true, the screen-lock step runs. The callback runs once when nothing
     * was launched and never otherwise.
     */
    public final void launchConfirmationActivity(boolean privacyCheck, boolean mightBeStoredPrivacy, int request, boolean returningCredentials, int quality, CharSequence message, CharSequence details, boolean returnCredentials, String fromType, Runnable callback) {
        boolean launched = false;
        if (privacyCheck) {
            if (mightBeStoredPrivacy) {
                launched = confirmPrivacy(request);
            }
        }
        if (!launched && returningCredentials) {
            BackupLogger.d(logTag, "launchConfirmationActivity quality: " + quality);
            // Quality 65536 selects the pattern screen and the five other listed values select the
            // password screen; any other value, such as 0, launches nothing, so the callback runs.
            switch (quality) {
                case 65536:
                    launched = confirmPattern(request, message, details, returnCredentials, fromType);
                    break;
                case 131072:
                case 196608:
                case 327680:
                case 262144:
                case 393216:
                    launched = confirmPassword(request, message, returnCredentials, fromType);
                    break;
                default:
                    break;
            }
        }
        BackupLogger.d(logTag, "launchConfirmationActivity: " + launched);
        if (!launched && callback != null) {
            callback.run();
        }
    }

    public final void launchConfirmationAsync(boolean privacyCheck, int request, boolean requireScreenLock, CharSequence message, CharSequence description, boolean returnCredentials, String fromType, Runnable callback) {
        // Both lookups run on the background thread started by confirmLockScreenAsync; only the
        // resulting values are captured by the UI-thread task.
        boolean mightBeStoredPrivacy = LockSettingCompat.getInstance().hasPrivacyPassword();
        int quality = LockPatternUtilsCompat.getInstance().getKeyguardStoredPasswordQuality(this.userId);
        TaskExecutorManager.runOnUIThread(() -> launchConfirmationActivity(privacyCheck, mightBeStoredPrivacy, request, requireScreenLock, quality, message, description, returnCredentials, fromType, callback));
    }

    /**
     * Convenience form with returnCredentials false, so the public Settings screens and the
     * transition animation are used.
     */
    public void confirmLockScreen(int request, CharSequence header, CharSequence footer, String fromType, boolean requireScreenLock, boolean requireConfirmPrivacy, Runnable callback) {
        confirmLockScreenAsync(request, header, footer, false, fromType, requireScreenLock, requireConfirmPrivacy, callback);
    }

    /**
     * Returns at once; the launch decision and any callback happen later on the UI thread, with
     * requireScreenLock passed on as returningCredentials.
     */
    public void confirmLockScreenAsync(int request, CharSequence header, CharSequence footer, boolean returnCredentials, String fromType, boolean requireScreenLock, boolean requireConfirmPrivacy, Runnable callBack) {
        int requestCode = request;
        boolean privacyCheck = requireConfirmPrivacy;
        boolean screenLockCheck = requireScreenLock;
        TaskExecutorManager.runInBackground(() -> launchConfirmationAsync(privacyCheck, requestCode, screenLockCheck, header, footer, returnCredentials, fromType, callBack));
    }
}
