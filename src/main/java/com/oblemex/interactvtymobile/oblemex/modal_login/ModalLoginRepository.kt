/*
 * Sends login and sign-up requests asynchronously through Retrofit and reports each outcome only
 * through the callbacks the caller supplies. Login posts a multipart form and collapses every
 * failure, whether transport or HTTP, into one error callback that takes no arguments. Sign-up
 * sends the user as JSON with the stored auth header and sorts failures into the ApiError subtypes
 * by reading the error body.
 */
package com.oblemex.interactvtymobile.oblemex.modal_login

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.oblemex.interactvtymobile.oblemex.Globals
import com.oblemex.interactvtymobile.oblemex.common.PreferencesManager
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse
import com.oblemex.interactvtymobile.oblemex.data.model.SignUpUser
import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService
import com.oblemex.interactvtymobile.oblemex.retrofit.AuthService
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ModalLoginRepository(
    private val authService: AuthService,
    private val apiService: ApiService
): IModalLoginRepository {

    override fun loginUser(
        user: String,
        password: String,
        onSuccessFunction: (loginResponse: LoginResponse) -> Unit,
        onErrorFunction: () -> Unit
    ) {
        // Fixed client id and grant type, plus the formatted username and the raw password.
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("client_id", Globals.CLIENT_ID_DATA)
            .addFormDataPart("grant_type", Globals.gran_type_pass)
            .addFormDataPart("username", Utils.formatUsername(user))
            .addFormDataPart("password", password)
            .build()

        authService.loginUser(body).enqueue(object : Callback<LoginResponse> {

            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                onErrorFunction()
            }

            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                if (response.isSuccessful) {
                    onSuccessFunction(response.body()!!)
                } else {
                    onErrorFunction()
                }
            }

        })
    }

    override fun signUpUser(user: SignUpUser, onSuccessFunction: () -> Unit, onErrorFunction: (apiError: ApiError) -> Unit) {
        // Changes the caller's SignUpUser in place, so its username stays formatted after this
        // call.
        user.username = Utils.formatUsername(user.username)
        // Gson turns the user into a string, which is parsed again into the JsonObject the API
        // call expects.
        val obj = JsonParser().parse(Gson().toJson(user)).asJsonObject

        apiService.signUpUser(PreferencesManager.getAuthHeaderToken(), obj).enqueue(object : Callback<JsonObject> {

            // Transport failures carry no server message, so they map to GenericError.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                onErrorFunction(GenericError())
            }

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if (response.isSuccessful) {
                    onSuccessFunction()
                } else {
                    response.errorBody()?.let {
                        val errorMessage = it.string()
                        // The substring checks run in order: any body containing "username"
                        // becomes InvalidUsernameError, even if it also reports the duplicated
                        // email.
                        if (errorMessage.contains("username")) {
                            onErrorFunction(InvalidUsernameError())
                        } else if (errorMessage.contains("El correo electrónico introducido está duplicado")) {
                            onErrorFunction(DuplicatedEmailError())
                        } else {
                            onErrorFunction(GenericError())
                        }
                    }?: onErrorFunction(GenericError())
                }
            }

        })
    }

    /**
     * Marker type only; the presenter tells the three subclasses apart with is-checks.
     */
    interface ApiError

    class GenericError : ApiError

    class InvalidUsernameError : ApiError

    class DuplicatedEmailError : ApiError

}
