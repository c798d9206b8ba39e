// Stand-in for the cloud app's backup progress callback interface (AIDL).
package com.heytap.cloud.sdk.backup;

import android.os.IInterface;

public interface IBackupRestoreCallback extends IInterface {
}
