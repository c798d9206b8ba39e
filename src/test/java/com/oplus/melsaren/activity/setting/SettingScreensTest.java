package com.oplus.melsaren.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.oplus.backuprestore.R;
import com.oplus.melsaren.MelsaRenMainActivity;
import com.oplus.melsaren.activity.question.QuestionActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The main screen's menu opens the settings; each settings row opens its screen, and the screens behind
 * them show what they read (open source notice, personal data of a data type).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    /**
     * Every controller started in a test, so all of them are destroyed when it ends.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void destroyActivities() {
        for (ActivityController<?> c : started) {
            c.destroy();
        }
    }

    @Test
    public void eachSettingsRowOpensItsScreen() {
        Activity main = start(MelsaRenMainActivity.class, new Intent());
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Runs the menu action directly. True means the settings item handled it.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.setting, 0));
        Activity settings = start(MainSettingActivity.class, next(main, MainSettingActivity.class));

        // The About row's title is formatted with the app name from another module's resources, so
        // it must be built the same way to match.
        String about = settings.getString(R.string.about_backuprestore_title,
                settings.getString(com.oplus.prinodor.R.string.app_name));
        openRow(settings, settings.getString(R.string.pref_question), QuestionActivity.class);
        openRow(settings, settings.getString(R.string.settings_privacy_title), AboutPrivacyActivity.class);
        openRow(settings, about, AboutSettingActivity.class);
        // The stand-in device has no app-update service, so checking for updates starts nothing.
        click(settings, settings.getString(R.string.check_update));
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void aboutLeadsToTheOpenSourceNotice() {
        Activity about = start(AboutSettingActivity.class, new Intent());
        Activity notice = openRow(about, about.getString(R.string.pref_open_source),
                OpenSourceSoftwareNoticeActivity.class);
        // Each of the three notice texts must be non-empty.
        for (int id : new int[] {R.id.notice_text1, R.id.notice_text2, R.id.notice_text3}) {
            assertTrue(((TextView) notice.findViewById(id)).getText().length() > 0);
        }
    }

    @Test
    public void statementLinkLeadsToPersonDataAndItsPurpose() {
        Activity statement = start(PrivacyStatementActivity.class, new Intent());
        WebView page = statement.findViewById(R.id.privacy_view);
        // Only the local asset path is checked; the query string after it is not.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("file:///android_asset/privacy/index.html?"));
        // Returning true means the client handles the person-data link itself and starts the list
        // screen instead of loading it in the WebView.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link("person-data://list")));
        Activity list = start(PersonDataListActivity.class, next(statement, PersonDataListActivity.class));
        Activity info = openRow(list, list.getString(R.string.phone_clone_setting_contact), PersonDataInfoActivity.class);
        assertNotNull(findText(info.getWindow().getDecorView(), info.getString(R.string.phone_clone_setting_contact_purpose)));
    }

    private static WebResourceRequest link(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        };
    }

    /**
     * Clicks the row by its shown title, then checks that exactly the expected screen was started
     * and starts it.
     */
    private Activity openRow(Activity screen, String title, Class<? extends Activity> expected) {
        click(screen, title);
        return start(expected, next(screen, expected));
    }

    private static void click(Activity screen, String title) {
        View row = findText(screen.getWindow().getDecorView(), title);
        assertNotNull(title, row);
        // Climbs from the text to its first clickable ancestor, since the click is handled by the
        // row. If no ancestor is clickable, the walk ends in an exception rather than a silent
        // no-op.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        idle();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    private static void idle() {
        // Also runs work delayed by up to 500 ms, which a plain idle() would leave pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static Intent next(Activity from, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // checked only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The shown text view of the given text in the view or its children, or null. */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
