/*
 * Provides a read-only ContentProvider base that answers settings search queries under a fixed set
 * of URI paths. attachInfo registers those paths with a UriMatcher for the provider's own
 * authority and refuses to attach unless the manifest entry is exported and grants URI
 * permissions. query maps a matched URI to one of three abstract methods or to getSiteMapPairs,
 * and getType gives a MIME type for three of the paths. Insert, delete and update always throw.
 */
package com.oplus.foundation.settings

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import com.oplus.backuprestore.common.utils.BackupLogger

abstract class SearchIndexablesProvider : ContentProvider() {
	private var authority = ""
	private var uriMatcher: UriMatcher? = null

	/**
	 * The matcher is created here and nowhere else, so query and getType return null for any call
	 * made before attach.
	 */
	override fun attachInfo(context: Context, info: ProviderInfo) {
		authority = info.authority
		uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
		uriMatcher?.apply {
			addURI(authority, URI_XML_RES_PATH, MATCH_XML_RES)
			addURI(authority, URI_RAW_PATH, MATCH_RAW)
			addURI(authority, URI_NON_INDEXABLES_KEY_PATH, MATCH_NON_INDEXABLES_KEY)
			addURI(authority, URI_SITE_MAP_PAIRS_PATH, MATCH_SITE_MAP_PAIRS)
		}
		// These checks run after the matcher is built but before super.attachInfo, so a missing
		// manifest flag throws SecurityException and the provider is never attached.
		if (!info.exported) {
			throw SecurityException("Provider must be exported")
		}
		if (!info.grantUriPermissions) {
			throw SecurityException("Provider must grantUriPermissions")
		}
		super.attachInfo(context, info)
	}

	override fun insert(uri: Uri, contentValues: ContentValues?): Uri? {
		throw UnsupportedOperationException("Insert not supported")
	}

	override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) =
		throw UnsupportedOperationException("Delete not supported")

	override fun update(
		uri: Uri,
		contentValues: ContentValues?,
		selection: String?,
		selectionArgs: Array<String>?
	): Int {
		throw UnsupportedOperationException("Update not supported")
	}

	/**
	 * The projection, selection, arguments and sort order are all ignored, and subclasses always
	 * receive null as projection. Unmatched URIs are logged and give a null cursor.
	 */
	override fun query(
		uri: Uri,
		projection: Array<String>?,
		selection: String?,
		selectionArgs: Array<String>?,
		sortOrder: String?
	): Cursor? {

		// The matcher is still null if attachInfo has not run yet.
		if (uriMatcher == null) {
			BackupLogger.w(TAG, "query matchers is null")
			return null
		}
		return when (uriMatcher?.match(uri)) {
			MATCH_XML_RES -> queryXmlResources(null)
			MATCH_RAW -> queryRawData(null)
			MATCH_NON_INDEXABLES_KEY -> queryNonIndexableKeys(null)
			MATCH_SITE_MAP_PAIRS -> getSiteMapPairs()
			else -> {
				BackupLogger.w(TAG, "query no support operation")
				null
			}
		}
	}

	/**
	 * Only three paths have types; the site map pairs path falls through to the logging branch and
	 * returns null like an unknown URI.
	 */
	override fun getType(uri: Uri): String? {
		if (uriMatcher == null) {
			BackupLogger.w(TAG, "getType matchers is null")
			return null
		}
		return when (uriMatcher?.match(uri)) {
			MATCH_XML_RES -> "vnd.android.cursor.dir/indexables_xml_res"
			MATCH_RAW -> "vnd.android.cursor.dir/indexables_raw"
			MATCH_NON_INDEXABLES_KEY -> "vnd.android.cursor.dir/non_indexables_key"
			else -> {
				BackupLogger.w(TAG, "getType, IllegalArgumentException $uri")
				null
			}
		}
	}

	abstract fun queryXmlResources(projection: Array<String>?): Cursor?
	abstract fun queryRawData(projection: Array<String>?): Cursor?
	abstract fun queryNonIndexableKeys(projection: Array<String>?): Cursor?

	open fun getSiteMapPairs(): Cursor? = null

	companion object {
		private const val TAG = "IndexablesProvider"
		const val SETTINGS_PATH = "settings"
		const val PATH_XML_RES = "indexables_xml_res"
		const val PATH_RAW = "indexables_raw"
		const val PATH_SITE_MAP_PAIRS = "site_map_pairs"
		const val PATH_NON_INDEXABLES_KEY = "non_indexables_key"
		/**
		 * Each full path is "settings/" followed by the path name, for example
		 * "settings/indexables_raw".
		 */
		const val URI_XML_RES_PATH = "$SETTINGS_PATH/$PATH_XML_RES"
		const val URI_RAW_PATH = "$SETTINGS_PATH/$PATH_RAW"
		const val URI_NON_INDEXABLES_KEY_PATH = "$SETTINGS_PATH/$PATH_NON_INDEXABLES_KEY"
		const val URI_SITE_MAP_PAIRS_PATH = "$SETTINGS_PATH/$PATH_SITE_MAP_PAIRS"
		/**
		 * Codes returned by the matcher; they need only be distinct and differ from NO_MATCH.
		 */
		private const val MATCH_XML_RES = 1
		private const val MATCH_RAW = 2
		private const val MATCH_NON_INDEXABLES_KEY = 3
		private const val MATCH_SITE_MAP_PAIRS = 4
	}
}
