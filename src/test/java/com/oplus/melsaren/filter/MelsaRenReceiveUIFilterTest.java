package com.oplus.melsaren.filter;

import static org.junit.Assert.assertEquals;

import com.oplus.melsaren.activity.newphone.viewmodel.ReceiveDataProgressHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.clone.stats.PathConstants;

/**
 * The new phone restores from the folder the old phone names (INIT_BACKUP_FOLDER): the same
 * folder under this phone's own clone root.
 */
@RunWith(RobolectricTestRunner.class)
public class MelsaRenReceiveUIFilterTest {
    @Test
    public void oldPhonesBackupFolderMapsToTheSameFolderUnderThisPhonesCloneRoot() {
        MelsaRenReceiveUIFilter filter = new MelsaRenReceiveUIFilter(new ReceiveDataProgressHandler());
        // Everything up to and including "MelsaRen" is replaced by this phone's clone root. The
        // "Data" folder and the named backup folder under it are kept as they are.
        assertEquals(PathConstants.INSTANCE.getInternalCloneRootDir() + "/Data/2026-12-12-231228",
                filter.getBackupPath("/storage/emulated/0/Android/data/com.oplus.backuprestore/Backup/MelsaRen/Data/2026-12-12-231228"));
    }
}
