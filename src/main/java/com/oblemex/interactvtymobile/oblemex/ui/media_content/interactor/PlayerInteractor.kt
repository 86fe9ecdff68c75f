/*
 * Sends the email request asynchronously through Retrofit and only logs the outcome, so callers
 * never get a result or an error back.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.interactor

import android.util.Log

import com.google.gson.JsonObject
import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PlayerInteractor(private val apiService: ApiService): IPlayerInteractor {

    override fun sendInteractivityEmail(interactivityId: Int, authToken: String) {
        // The token is put into the Authorization header unchanged, so any scheme prefix must
        // already be part of it.
        val headers = mapOf("Authorization" to authToken)

        // enqueue returns at once and the callback runs later; the id is sent as its decimal text.
        apiService.sendEmail(headers, interactivityId.toString()).enqueue(object : Callback<JsonObject> {
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                Log.i("onFailure","Send email failed")
            }

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                // An unsuccessful HTTP response also arrives here but is not logged.
                if (response.isSuccessful) {
                    Log.i("onResponse","Send email successful!")
                }
            }
        })
    }
}
