package com.oplus.backuprestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oplus.backuprestore.activity.BRQuestionActivity;
import com.oplus.backuprestore.activity.BackupRestoreMainActivity;
import com.oplus.backuprestore.common.utils.StoreProvider;
import com.oplus.melsaren.MelsaRenBootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The backup entry (BootActivity, opened from Settings with oplus.intent.action.BACKUP_MAIN): its
 * rows open the local backup list and phone-to-phone transfer, its help item the FAQ page.
 */
@RunWith(RobolectricTestRunner.class)
public class BootActivityTest {

    @Test
    public void entryRowsAndHelpOpenTheirScreens() {
        // The action Settings uses to open the entry.
        Activity entry = openEntry(new Intent("oplus.intent.action.BACKUP_MAIN"));
        // Rows are found by their title text, not their position.
        row(entry, R.string.pref_backup_local).performClick();
        assertEquals(BackupRestoreMainActivity.class.getName(),
                shadowOf(entry).getNextStartedActivity().getComponent().getClassName());

        row(entry, R.string.pref_phone_clone).performClick();
        Intent clone = shadowOf(entry).getNextStartedActivity();
        assertEquals(MelsaRenBootActivity.class.getName(), clone.getComponent().getClassName());
        // Phone clone must know it was started from Settings.
        assertTrue(clone.getBooleanExtra("start_from_setting", false));

        // clickMenuItem is true only if the menu item was handled.
        assertTrue(shadowOf(entry).clickMenuItem(R.id.item_help));
        Intent faq = shadowOf(entry).getNextStartedActivity();
        assertEquals(BRQuestionActivity.class.getName(), faq.getComponent().getClassName());
        Activity faqPage = Robolectric.buildActivity(BRQuestionActivity.class, faq).setup().get();
        RecyclerView questions = faqPage.findViewById(R.id.recycler_view);
        // The FAQ page must list at least one question.
        assertTrue(questions.getAdapter().getItemCount() > 0);
    }

    @Test
    public void openTypeLocalBackupSkipsTheEntryPage() {
        // No looper idle here: the entry starts the list and finishes during setup itself.
        Activity entry = Robolectric.buildActivity(BootActivity.class,
                new Intent("oplus.intent.action.BACKUP_MAIN").putExtra("open_type", "type_local_backup")).setup().get();
        Intent list = shadowOf(entry).getNextStartedActivity();
        assertEquals(BackupRestoreMainActivity.class.getName(), list.getComponent().getClassName());
        // The flags must be exactly these two; any extra flag fails the compare.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, list.getFlags());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void disabledAppPlatformAsksToEnableItInsteadOfOpening() {
        // With this flag off, the latest dialog after the click is expected to be the app platform
        // prompt, checked by its title below.
        StoreProvider.getLocalConfigStore().setIsFirstSetBackupRestoreStatement(false);
        PackageInfo platform = new PackageInfo();
        platform.packageName = "com.oplus.appplatform";
        platform.applicationInfo = new ApplicationInfo();
        platform.applicationInfo.packageName = platform.packageName;
        // The platform package is installed but disabled.
        platform.applicationInfo.enabled = false;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(platform);

        Activity entry = openEntry(new Intent("oplus.intent.action.BACKUP_MAIN"));
        row(entry, R.string.pref_backup_local).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing opens while the platform is disabled; a dialog asks instead.
        assertNull(shadowOf(entry).getNextStartedActivity());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        assertTrue(ask.isShowing());
        // The title view of an AppCompat alert dialog.
        TextView title = ask.findViewById(androidx.appcompat.R.id.alertTitle);
        assertTrue(title.getText().toString().contains(entry.getString(R.string.app_platform_title)));
    }

    private static Activity openEntry(Intent intent) {
        Activity entry = Robolectric.buildActivity(BootActivity.class, intent).setup().get();
        // Work the entry posts, such as filling its list, runs before rows are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return entry;
    }

    /** The list row showing the given title. */
    private static View row(Activity entry, int titleRes) {
        String title = entry.getString(titleRes);
        RecyclerView list = entry.findViewById(R.id.recycler_view);
        // Only attached children are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (hasText(row, title)) {
                return row;
            }
        }
        // A missing row fails the test here rather than giving null.
        throw new AssertionError("no row " + title);
    }

    private static boolean hasText(View view, String text) {
        // contentEquals also matches styled text; a hidden view with the same text does not count.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
