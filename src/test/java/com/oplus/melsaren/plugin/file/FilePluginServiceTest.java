package com.oplus.melsaren.plugin.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfig;
import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfigParser;
import com.oplus.backup.sdk.v2.host.BRPluginSource;
import com.oplus.foundation.utils.Version;
import com.oplus.foundation.utils.VersionUtils;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The file plugin (560) a restore paired with an iPhone loads: the iPhone's version 2, and none
 * when the phone lacks it.
 */
@RunWith(RobolectricTestRunner.class)
public class FilePluginServiceTest {
    @After
    public void tearDown() {
        // The paired version is static, so it is reset to keep the iPhone pairing from reaching
        // other tests.
        VersionUtils.setPairedVersion(null);
    }

    @Test
    public void restoreFromAnIPhoneTakesOnlyTheIPhoneFilePlugin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Version iPhone = new Version();
        // This version string is what makes the paired phone count as an iPhone.
        iPhone.setAndroidVersion("iOS 17.2");
        VersionUtils.setPairedVersion(iPhone);
        // The plugin list is a private static cache. It is replaced through reflection so onLoad
        // sees exactly the configs listed here.
        Field cache = BRPluginSource.class.getDeclaredField("sBRPluginConfigs");
        cache.setAccessible(true);
        cache.set(null, new BRPluginConfig[]{
                BRPluginConfigParser.parse(app.getAssets().open("br_plugins/560/file.config")),
                BRPluginConfigParser.parse(app.getAssets().open("br_plugins/560/file_ios.config"))});
        FilePluginService service = Robolectric.buildService(FilePluginService.class).create().get();
        // With both configs present, the iOS one is picked over the plain file plugin.
        assertEquals(IOSFileRestorePlugin.class.getName(), service.onLoad(null, 1).getRestorePluginClass());

        cache.set(null, new BRPluginConfig[]{BRPluginConfigParser.parse(app.getAssets().open("br_plugins/560/file.config"))});
        // With only the plain config, onLoad returns null rather than falling back to it.
        assertNull(service.onLoad(null, 1));
    }
}
