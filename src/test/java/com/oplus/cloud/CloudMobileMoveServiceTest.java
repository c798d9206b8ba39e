package com.oplus.cloud;

import static org.junit.Assert.assertNull;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The cloud app binds the exported move service by its component; this version hands out no
 * binder, so the cloud app gets no connection to drive a move through.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudMobileMoveServiceTest {
    @Test
    public void theCloudAppsBindGetsNoBinder() {
        // The service is bound by explicit component, as another app addresses it.
        Intent bind = new Intent().setComponent(
                new ComponentName("com.oplus.backuprestore", CloudMobileMoveService.class.getName()));
        ServiceController<CloudMobileMoveService> service = Robolectric.buildService(CloudMobileMoveService.class, bind).create();

        // A null binder means the caller's bind gets no connection.
        assertNull(service.get().onBind(bind));
        service.destroy();
    }
}
