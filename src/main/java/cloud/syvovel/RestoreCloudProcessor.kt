/*
 * Made by CloudProcessorPool for brType 1, and it adds nothing beyond CloudPluginProcessor.
 */
package cloud.syvovel

import android.content.Context

class RestoreCloudProcessor(context: Context, brType: Int) : CloudPluginProcessor(context, brType)
