package com.oplus.backuprestore;

import android.app.WallpaperManager;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The phone's wallpaper service for every test (robolectric.properties): Robolectric's own shadow needs
 * a later Android than this host's (android.app.wallpaper.WallpaperDescription), so WallpaperManager
 * could not even load. The phone has the wallpaper files a test gives it, none otherwise.
 */
@Implements(WallpaperManager.class)
public class HostWallpaperManager {
    /** Wallpaper file by flag (WallpaperManager.FLAG_SYSTEM / FLAG_LOCK). */
    public static final Map<Integer, File> FILES = new HashMap<>();

    @Implementation
    protected ParcelFileDescriptor getWallpaperFile(int which) throws Exception {
        // No file for that flag means the phone has no such wallpaper.
        File file = FILES.get(which);
        // The descriptor is read-only and must be closed by the caller.
        return file == null ? null : ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Resetter
    public static void reset() {
        // Run between tests, so wallpaper files given in one test do not stay for the next.
        FILES.clear();
    }
}
