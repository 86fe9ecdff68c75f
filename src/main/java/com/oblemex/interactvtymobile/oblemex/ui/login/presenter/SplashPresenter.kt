/*
 * Registers this device's Firebase messaging token with the backend. storeFirebaseToken turns on
 * messaging auto-init, waits for the instance ID, and sends the token with the device id as
 * headers. Any reply other than 201 leads to persistFirebaseToken, which sends the token in a JSON
 * body under the device id. Both requests are enqueued, so their callbacks run later, and the
 * second call's result is not used.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.presenter

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonObject
import com.oblemex.interactvtymobile.oblemex.common.PreferencesManager
import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SplashPresenter(private val apiService: ApiService) : ISplashPresenter {

    override fun storeFirebaseToken(androidId: String) {

        var firebaseMessaging = FirebaseMessaging.getInstance()
        firebaseMessaging.setAutoInitEnabled(true)
        // Work happens only in the success listener, so nothing is sent if the instance ID cannot
        // be fetched.
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener {

            // The same androidId goes out as both name and device_id.
            var headers = mapOf("Authorization" to PreferencesManager.getAuthHeaderToken(),
                    "name" to androidId,
                    "device_id" to androidId,
                    "registration_id" to it.token
            )

            apiService.fetchFirebaseToken(headers).enqueue(object: Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    // Registration was not created, so update the stored token instead
                    if (response.code() != 201) {
                        // Here it is the instance ID result from the outer lambda, because the
                        // Callback methods have no implicit parameter. For example, a reply of 200
                        // or 409 leads here, while 201 ends the flow.
                        var firebaseToken = it.token
                        persistFirebaseToken(androidId, firebaseToken)
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {

                }
            })
        }
    }

    /**
     * Sends only the auth header, with the token carried in the body as registration_id and the
     * device id passed as its own argument.
     */
    internal fun persistFirebaseToken(deviceId: String, firebaseToken: String) {

        var headers = mapOf("Authorization" to PreferencesManager.getAuthHeaderToken())

        var body = JsonObject()
        body.addProperty("registration_id", firebaseToken)

        apiService.persistFirebaseToken(headers, deviceId, body).enqueue(object:Callback<JsonObject> {
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {

            }

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {

            }
        })
    }
}
