package com.fenrenia.oaps.api.download;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.content.pm.ResolveInfo;

import com.fenrenia.oaps.api.download.storage.DownloadStorageManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The system's package-added broadcast marks an app the market SDK was installing as installed;
 * apps it was not installing stay as they were.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageReceiverTest {
    /**
     * RuntimeEnvironment gives the application of the test now running; it is read when the test
     * instance is built.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Stores a download of [pkg] in state [before], delivers the package-added broadcast for it
     * and returns the state the store then holds.
     */
    private int statusAfterAdded(String pkg, DownloadStatus before) {
        DownloadStorageManager manager = DownloadStorageManager.getInstance();
        manager.insert(pkg, new DownloadInfo(pkg, before.index(), 100f, 10L, 0L, 0));
        // The package name travels as the intent's package: data URI, the form the system sends.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
        // The system delivers it to the receivers the manifest declares for it (Robolectric's own
        // broadcasts drop manifest data filters, so deliver it the same way by hand).
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
        // Exactly one match, and it is PackageReceiver. This proves the manifest filter accepts a
        // package: URI, which calling onReceive directly would not check.
        assertEquals(1, receivers.size());
        assertEquals(PackageReceiver.class.getName(), receivers.get(0).activityInfo.name);
        new PackageReceiver().onReceive(app, added);
        return manager.query(pkg).getStatus();
    }

    @Test
    public void addedPackageThatWasInstallingIsInstalled() {
        assertEquals(DownloadStatus.INSTALLED.index(), statusAfterAdded("com.example.market", DownloadStatus.INSTALLING));
    }

    @Test
    public void addedPackageInAnotherStateIsLeftAlone() {
        assertEquals(DownloadStatus.STARTED.index(), statusAfterAdded("com.example.other", DownloadStatus.STARTED));
    }
}
