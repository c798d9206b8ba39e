package com.oplus.backuprestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.os.Parcel;


import app.compat2.HexUtils;

import com.oplus.melsaren.activity.newphone.adapter.bean.NotSupportAppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** What is built so far: the packaged resources with their pinned ids, and built classes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildTest {
    @Test
    public void appResourcesKeepTheFirstCommitsIds() {
        Context context = RuntimeEnvironment.getApplication();
        // The id is pinned: a resource change that renumbers the strings fails here.
        assertEquals(0x7f110031, R.string.app_name);
        assertFalse(context.getString(R.string.app_name).isEmpty());
    }

    @Test
    public void hexRoundTrip() {
        // Mixed case is accepted; 0xff becomes -1 as a signed byte.
        byte[] bytes = HexUtils.hexToBytes("0aff7F");
        assertEquals(3, bytes.length);
        assertEquals(-1, bytes[1]);
        // Output is always lowercase, so "7F" comes back as "7f".
        assertEquals("0aff7f", HexUtils.bytesToHex(bytes));
    }

    @Test
    public void parcelizeClassesRoundTrip() {
        NotSupportAppInfo info = new NotSupportAppInfo("com.example.app", "Example", NotSupportAppInfo.TYPE_ONE);
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Rewind to the start before reading back what was written.
        parcel.setDataPosition(0);
        // Relies on equals comparing the fields.
        assertEquals(info, NotSupportAppInfo.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }
}
