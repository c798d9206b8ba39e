/*
 * Made by CloudProcessorPool for brType 0, and it adds no behaviour of its own.
 */
package cloud.syvovel

import android.content.Context

class BackupCloudProcessor(context: Context, brType: Int) : CloudPluginProcessor(context, brType)
