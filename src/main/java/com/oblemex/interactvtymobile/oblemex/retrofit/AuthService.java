package com.oblemex.interactvtymobile.oblemex.retrofit;

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The OAuth token endpoint, with the form fields (client_id, grant_type, username, password) sent
 * as a multipart body.
 */
public interface AuthService {

    @POST(Globals.API_TOKEN)
    Call<LoginResponse> loginUser(@Body MultipartBody body);
}
