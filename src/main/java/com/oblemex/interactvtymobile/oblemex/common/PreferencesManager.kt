/*
 * Wraps the app's private preferences file, Globals.SHARED_PREF_NAME, with typed getters and
 * setters, login and demo flags, and the auth header string. Every write goes through apply(), so
 * it is visible to readers at once while the disk write happens in the background. Missing keys
 * read as false, 0 or an empty string rather than null.
 */
package com.oblemex.interactvtymobile.oblemex.common

import android.content.Context
import android.content.SharedPreferences
import com.oblemex.interactvtymobile.oblemex.Globals
import com.oblemex.interactvtymobile.oblemex.OblemexApp

/**
 * All state is in the companion. Each call uses the current application's preferences, so
 * OblemexApp.getInstance() must already work by then.
 */
class PreferencesManager {

    companion object {

        private const val DEFAULT_BOOLEAN = false
        private val DEFAULT_LONG = 0L
        private val DEFAULT_STRING = ""
        /**
         * This getter runs again on each access, so no preferences reference is held between
         * calls.
         */
        private val mSharedPreferences: SharedPreferences
            get() = OblemexApp.getInstance().getSharedPreferences(Globals.SHARED_PREF_NAME, Context.MODE_PRIVATE)

        fun isUserLogged(): Boolean {
            return mSharedPreferences.getBoolean(Globals.IS_LOGIN, false)
        }

        fun setUserIsLogged() {
            // Returning apply()'s Unit is the same as returning nothing.
            return mSharedPreferences.edit().putBoolean(Globals.IS_LOGIN, true).apply()
        }

        fun setUserIsNotLogged() {
            return mSharedPreferences.edit().putBoolean(Globals.IS_LOGIN, false).apply()
        }

        fun setUserIsDemo() {
            return mSharedPreferences.edit().putBoolean(Globals.USER_DEMO, true).apply()
        }

        fun isUserDemo(): Boolean {
            return mSharedPreferences.getBoolean(Globals.USER_DEMO, false)
        }

        fun setUserIsNotDemo() {
            return mSharedPreferences.edit().putBoolean(Globals.USER_DEMO, false).apply()
        }

        fun getString(key: String): String {
            // getString is nullable in the Android API, so the elvis keeps the result non-null.
            return mSharedPreferences.getString(key, DEFAULT_STRING) ?: DEFAULT_STRING
        }

        fun putString(key: String, value: String) {
            mSharedPreferences.edit().putString(key, value).apply()
        }

        fun getLong(key: String): Long {
            return mSharedPreferences.getLong(key, DEFAULT_LONG)
        }

        fun putLong(key: String, value: Long) {
            mSharedPreferences.edit().putLong(key, value).apply()
        }

        fun putBoolean(key: String, value: Boolean) {
            mSharedPreferences.edit().putBoolean(key, value).apply()
        }

        fun getBoolean(key: String): Boolean {
            return mSharedPreferences.getBoolean(key, DEFAULT_BOOLEAN)
        }

        /**
         * With token type "Bearer" and access token "abc" this returns "Bearer abc". With neither
         * key stored it returns a single space.
         */
        fun getAuthHeaderToken(): String {
            return String.format(
                    "%s %s", getString(Globals.TOKEN_TYPE), getString(Globals.ACCESS_TOKEN)
            )

        }

        fun remove(key: String) {
            mSharedPreferences.edit().remove(key).apply()
        }
    }
}
