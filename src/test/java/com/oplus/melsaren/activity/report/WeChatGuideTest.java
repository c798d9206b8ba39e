package com.oplus.melsaren.activity.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.oplus.backuprestore.R;
import com.oplus.melsaren.activity.newphone.WCGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The complete page's chat-app card (MelsaRenCompleteAdapter.onWechatClick) opens a four-step guide
 * on how to move the chat history by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatGuideTest {

    @Test
    public void guideShowsItsFourStepsAndPagesThroughThem() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WCGuideActivity.class);
        // The controller is kept so the test can drive pause, stop and destroy at the end.
        ActivityController<WCGuideActivity> controller = Robolectric.buildActivity(WCGuideActivity.class, intent).setup();
        Activity guide = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = guide.findViewById(R.id.w_guide_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // A ViewPager creates its pages only when measured, so it is given a fixed 1080×600 size
        // first.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 600);
        // All four cards stay attached (three kept off screen), each with its step.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            titles.add(((TextView) pager.getChildAt(i).findViewById(R.id.w_guide_title)).getText().toString());
        }
        assertTrue(titles.toString(), titles.contains(guide.getString(R.string.wechat_migrate_guide_step1)));
        assertTrue(titles.toString(), titles.contains(guide.getString(R.string.wechat_migrate_guide_step4)));

        // Index 3 is the last of the four pages, counted from zero.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());

        // Leaving the page drops the cards and the pager's adapter.
        controller.pause().stop().destroy();
        assertEquals(null, pager.getAdapter());
    }

}
