/*
 * Maps a module or plugin id, given as a string, to a display title for the current Context.
 * getTitle tests a fixed run of special ids and ModuleTypeHelper predicates first, then the
 * numeric table filled once in init. Only after that does it fall back to an app label from
 * ApplicationBRPluginFilterCompat, looked up by package name. Labels found by that fallback are
 * kept in titleCache, keyed by locale language, id and package, so a later call with the same
 * three values skips the lookup.
 */
package com.oplus.foundation.utils

import android.content.Context
import com.oplus.backuprestore.R
import com.oplus.backuprestore.compat.brplugin.ApplicationBRPluginFilterCompat
import com.oplus.backuprestore.compat.inputmethod.InputMethodBRCompat
import java.util.Locale

object ModuleTitleUtils {
    /**
     * Numeric module id to string resource id; several ids share one resource, for example 400 and
     * 818005 both give cloud_note.
     */
    private val moduleTitleResIds = HashMap<Int, Int>()
    /**
     * App-label fallback cache; only non-empty labels are stored, so a failed lookup is retried on
     * every call.
     */
    private val titleCache = HashMap<String, String>()

    /**
     * Initializes the module title resource IDs.
     */
    init {
        moduleTitleResIds[1] = R.string.contact_module
        moduleTitleResIds[2] = R.string.sms_module
        moduleTitleResIds[4] = R.string.mms_module
        moduleTitleResIds[8] = R.string.calendar_module
        moduleTitleResIds[16] = R.string.app_module
        moduleTitleResIds[272] = R.string.callrecord_module
        moduleTitleResIds[288] = R.string.clock_module
        moduleTitleResIds[304] = R.string.browser_module
        moduleTitleResIds[320] = R.string.weather_module
        moduleTitleResIds[400] = R.string.cloud_note
        moduleTitleResIds[818005] = R.string.cloud_note
        moduleTitleResIds[624] = R.string.user_oplus_center
        moduleTitleResIds[384] = R.string.system_setting
        moduleTitleResIds[818010] = R.string.system_setting
        moduleTitleResIds[608] = R.string.sim_settings
        moduleTitleResIds[352] = R.string.launcher_layout
        moduleTitleResIds[818006] = R.string.launcher_layout
        moduleTitleResIds[640] = R.string.number_settings
        moduleTitleResIds[656] = R.string.oplus_gesture
        moduleTitleResIds[64] = R.string.music_module
        moduleTitleResIds[32] = R.string.picture_module
        moduleTitleResIds[96] = R.string.video_title
        moduleTitleResIds[128] = R.string.document_title
        moduleTitleResIds[2304] = R.string.ios_pic
        moduleTitleResIds[2305] = R.string.ios_video
        moduleTitleResIds[1290] = R.string.third_setting_config
        moduleTitleResIds[832] = R.string.system_preferences
        moduleTitleResIds[816] = R.string.sms_title
    }

    /**
     * Retrieves the title for a given plugin ID and package name.
     *
     * @param id The ID of the plugin.
     * @param pkg The package name (optional).
     * @param context The Android Context.
     * @return The title string, or null if not found.
     */
    fun getTitle(id: String, pkg: String? = null, context: Context): String? {
        // Branches are tested top to bottom and the first match wins, so the special ids and
        // helper predicates take precedence over the resource table.
        return when {
            ModuleTypeHelper.isModule1530(id) -> {
                ModuleTypeHelper.getAutoFillPluginName(context)
            }

            "1720" == id -> {
                context.getString(R.string.cloud_note)
            }

            "1541" == id -> {
                ModuleTypeHelper.getWalletTitle(context)
            }

            ModuleTypeHelper.isAccountModule(id) -> {
                ModuleTypeHelper.getMelsaRenAccountTitle(context)
            }

            "1760" == id -> {
                context.getString(R.string.gallery_data_plugin_title)
            }

            "1230" == id -> {
                context.getString(R.string.data_item_free_favorite_title)
            }

            "60001" == id -> {
                context.getString(R.string.privacy_combine_apps_and_data)
            }

            "1770" == id -> {
                context.getString(R.string.document_title)
            }

            "848" == id -> {
                context.getString(R.string.privacy_apps_category_privacy)
            }

            else -> {
                // A non-numeric id gives a null key, which finds no entry, and a stored resource
                // id of zero or less is treated as missing too. Example: "272" becomes 272 and
                // returns the callrecord_module string.
                var resId: Int? = moduleTitleResIds[id.toIntOrNull()]
                resId?.let { value ->
                    if (value <= 0) {
                        resId = null
                    }
                }
                resId?.let {
                    return context.getString(it)
                }

                // The key includes the default locale language, so a label cached under one
                // language is not reused after it changes; id "950" with pkg "a.b" under English
                // gives "en-950-a.b".
                val key = Locale.getDefault().language + "-" + id + "-" + pkg
                if (null == titleCache[key]) {
                    // Without a package name no label can be looked up, so null is returned and
                    // nothing is cached.
                    var name = pkg ?: return null
                    // For ids 950, 960 and 1320 the passed package is replaced by one from
                    // InputMethodBRCompat, or an empty string if that is null; the cache key still
                    // uses the original pkg.
                    name = when (id) {
                        "950" -> InputMethodBRCompat.getInstance().getSogouPackage().orEmpty()
                        "960" -> InputMethodBRCompat.getInstance().getBaiduPackage().orEmpty()
                        "1320" -> InputMethodBRCompat.getInstance().getIflytekPackage().orEmpty()
                        else -> name
                    }
                    name = ApplicationBRPluginFilterCompat.getInstance().getAppLabel(name)
                    if (name.isNotEmpty()) {
                        titleCache[key] = name
                        return name
                    }
                    return null
                }
                titleCache[key]
            }
        }
    }
}
