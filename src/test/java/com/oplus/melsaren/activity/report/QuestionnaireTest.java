package com.oplus.melsaren.activity.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oplus.backuprestore.R;
import com.oplus.melsaren.activity.newphone.QuestionnaireActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

/**
 * The welcome page's questionnaire card (MelsaRenWelcomeFragment.onQuestionnaireClick) opens the
 * questionnaire; its answers go to a report address the page answers itself, and only then does
 * the caller get RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {

    /**
     * The report request must be answered by the page itself, and only then does going back report
     * RESULT_OK.
     */
    @Test
    public void submittedQuestionnaireReturnsOk() throws Exception {
        Activity page = open();
        WebView web = page.findViewById(R.id.questionnaire_view);
        assertNotNull(shadowOf(web).getJavascriptInterface(QuestionnaireActivity.JS_INTERFACE_NAME));
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A non-null response means the client answers this request itself. A null one would let
        // the WebView fetch it over the network.
        WebResourceResponse reply = client.shouldInterceptRequest(web, request("https://example.invalid/api/report"));
        assertNotNull(reply);
        // The body must match SET_REPORT_RESPONSE_MSG exactly once decoded as UTF-8.
        assertEquals(QuestionnaireActivity.SET_REPORT_RESPONSE_MSG, new String(reply.getData().readAllBytes(), "utf-8"));

        page.onBackPressed();
        // Runs pending main-thread work so the result code is set before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void leavingWithoutSubmittingIsCancelled() {
        Activity page = open();
        WebView web = page.findViewById(R.id.questionnaire_view);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Any other address is passed through with null, so no report counts as sent and going
        // back gives RESULT_CANCELED.
        assertNull(client.shouldInterceptRequest(web, request("https://example.invalid/other")));

        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }

    private static Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionnaireActivity.class);
        return Robolectric.buildActivity(QuestionnaireActivity.class, intent).setup().get();
    }

    /**
     * Builds a fake request that carries only the given URL. It is always a main-frame POST with
     * no headers and no gesture.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "POST"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
