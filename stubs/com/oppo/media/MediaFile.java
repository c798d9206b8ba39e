// Stand-in for the older device OS's media file-type table: the same table as com.oplus.media.MediaFile.
package com.oppo.media;

public final class MediaFile extends com.oplus.media.MediaFile {
    private MediaFile() {
    }
}
