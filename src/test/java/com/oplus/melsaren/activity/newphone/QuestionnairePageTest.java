package com.oplus.melsaren.activity.newphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.oplus.backuprestore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The questionnaire page the activity loads is bundled: it has the functions the app calls into,
 * its report request is the one the app answers (then asking the page for its answers), and its
 * thank-you image comes from the bundled assets.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionnairePageTest {
    @Test
    public void thePageTheActivityLoadsIsBundledAndAnsweredByTheApp() throws Exception {
        ActivityController<QuestionnaireActivity> controller = Robolectric.buildActivity(QuestionnaireActivity.class).setup();
        QuestionnaireActivity activity = controller.get();
        WebView web = activity.findViewById(R.id.questionnaire_view);
        ShadowWebView shadow = shadowOf(web);
        // The activity must load the bundled index page.
        assertEquals(QuestionnaireActivity.INDEX_URL, shadow.getLastLoadedUrl());
        // Strips the /android_asset/ prefix to get the path AssetManager.open expects.
        String page = read(activity.getAssets().open(Uri.parse(QuestionnaireActivity.INDEX_URL).getPath().replace("/android_asset/", "")));
        // The functions the app calls into must exist in the page.
        assertTrue(page.contains("function getWenjuanPostData("));
        assertTrue(page.contains("function nightModeChangeCallBack("));
        assertTrue(page.contains("questionJs.onUserClickedStart()"));

        // The first fetch("...") URL in the page is taken as its report request.
        Matcher report = Pattern.compile("fetch\\(\"([^\"]+)\"").matcher(page);
        assertTrue(report.find());
        // A non-null response means the app's WebViewClient answers this request itself.
        assertNotNull(shadow.getWebViewClient().shouldInterceptRequest(web, request(report.group(1))));
        shadowOf(Looper.getMainLooper()).idle();
        // Answering the report posts a call asking the page for its answers, so the looper is run
        // before checking the last evaluated script.
        assertEquals(QuestionnaireActivity.INIT_MSG_JS, shadow.getLastEvaluatedJavascript());

        assertTrue(page.contains("src=\"static/success.png\""));
        // The image URL resolves relative to index.html.
        String image = QuestionnaireActivity.INDEX_URL.replace("index.html", "static/success.png");
        assertNotNull(shadow.getWebViewClient().shouldInterceptRequest(web, request(image)));
        controller.destroy();
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            // POST, as the page's report request sends it.
            @Override public String getMethod() { return "POST"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
