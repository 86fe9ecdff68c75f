/*
 * Retrofit description of the backend calls for sign-up, content search and lookup, interactivity
 * e-mails and push token handling. Every call returns a Call wrapping a raw Gson JsonObject, which
 * callers parse themselves.
 */
package com.oblemex.interactvtymobile.oblemex.retrofit

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {
    /**
     * Unlike the other calls, sign-up takes a single explicit Authorization value instead of a
     * header map.
     */
    @POST("vusers/")
    fun signUpUser(
        @Header("Authorization") authorization: String,
        @Body requestBody: JsonObject
    ): Call<JsonObject>

    /**
     * The text goes into the search query parameter; the search interactor puts only Authorization
     * in the header map.
     */
    @GET("contents/contents/")
    fun searchContent(
        @HeaderMap headers: Map<String, String>,
        @Query("search") query: String
    ): Call<JsonObject>

    @GET("categories_contents/{categoryId}/")
    fun fetchCategory(
        @HeaderMap headers: Map<String, String>,
        @Path("categoryId") categoryId: String
    ): Call<JsonObject>

    @GET("contents/{contentId}/")
    fun fetchContent(
        @HeaderMap headers: Map<String, String>,
        @Path("contentId") contentId: String
    ): Call<JsonObject>

    @GET("interactivities/{interactivityId}/send_email/")
    fun sendEmail(
        @HeaderMap headers: Map<String, String>,
        @Path("interactivityId") interactivityId: String
    ): Call<JsonObject>

    @GET("gcms/")
    fun fetchFirebaseToken(
        @HeaderMap headers: Map<String, String>
    ): Call<JsonObject>

    /**
     * The device id goes into the path and the token data into the JSON body.
     */
    @PUT("devices/{deviceId}/change_gcm_user/")
    fun persistFirebaseToken(
        @HeaderMap headers: Map<String, String>,
        @Path("deviceId") deviceId: String,
        @Body requestBody: JsonObject
    ): Call<JsonObject>
}
