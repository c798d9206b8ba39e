/*
 * Wraps one SharedPreferences file with typed reads and committed writes that log and swallow
 * errors, returning a default or false instead of throwing.
 */
package com.calnotec

import android.content.Context
import android.content.SharedPreferences

import com.platform.usercenter.common.util.AcLogUtil

internal class SpStore(val sp: SharedPreferences, val multiProcess: Boolean, val fileName: String)
{
	/**
	 * The default's runtime type picks the getter; for a null default or an unsupported type the
	 * default comes back unchanged.
	 */
	operator fun <T> get(key: String, defValue: T): T
	{
		val ret: T = defValue
		try
		{
			when (defValue)
			{
				is String ->
				{
					return sp.getString(key, defValue) as T
				}
				is Int ->
				{
					// Example: get("n", 0) returns the stored Int; if "n" holds a String, getInt
					// throws ClassCastException, which is caught, and 0 is returned.
					return Integer.valueOf(sp.getInt(key, defValue)) as T
				}
				is Boolean ->
				{
					return java.lang.Boolean.valueOf(sp.getBoolean(key, defValue)) as T
				}
				is Float ->
				{
					return java.lang.Float.valueOf(sp.getFloat(key, defValue)) as T
				}
				is Long ->
				{
					return java.lang.Long.valueOf(sp.getLong(key, defValue)) as T
				}
				else -> {}
			}
		}
		catch (ex: Throwable)
		{
			AcLogUtil.e("AcSpUtils", "get error: $ex")
		}
		return ret
	}
	
	fun put(key: String?, value: Any): Boolean
	{
		var ret = false
		try
		{
			val editor = sp.edit()
			when (value)
			{
				is String ->
				{
					editor.putString(key, value)
				}
				is Int ->
				{
					editor.putInt(key, value)
				}
				is Boolean ->
				{
					editor.putBoolean(key, value)
				}
				is Float ->
				{
					editor.putFloat(key, value)
				}
				is Long ->
				{
					editor.putLong(key, value)
				}
				else ->
				{
					// Any other type is stored as its toString text, so get reads it back only
					// with a String default.
					editor.putString(key, value.toString())
				}
			}
			// commit writes synchronously, and its result becomes the return value.
			ret = editor.commit()
		}
		catch (ex: Throwable)
		{
			AcLogUtil.e("AcSpUtils", "put error: $ex")
		}
		return ret
	}
	
	fun remove(key: String?): Boolean
	{
		var ret = false
		try
		{
			val editor = sp.edit()
			editor.remove(key)
			ret = editor.commit()
		}
		catch (ex: Throwable)
		{
			AcLogUtil.e("AcSpUtils", "remove error: $ex")
		}
		return ret
	}
	
	fun clear(context: Context?): Boolean
	{
		var ret = false
		try
		{
			val editor = sp.edit()
			editor.clear()
			ret = editor.commit()
		}
		catch (ex: Throwable)
		{
			AcLogUtil.e("AcSpUtils", "clear error: $ex")
			// Only on failure, and only for a multi-process store with a context, is the file
			// reopened by name and cleared again.
			if (multiProcess && context != null)
			{
				ret = context.getSharedPreferences (fileName, Context.MODE_PRIVATE)
					.edit ()
					.clear ()
					.commit ()
			}
		}
		return ret
	}
	
}
