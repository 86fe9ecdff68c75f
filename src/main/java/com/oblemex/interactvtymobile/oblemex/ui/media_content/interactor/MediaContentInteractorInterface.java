/*
 * Declares the media-screen server calls together with the paired listener interfaces each call
 * reports through. Every listener has one success method carrying the parsed result and one error
 * method. Only the content-list, content and category errors carry an int code; the implementation
 * sets it to the HTTP status, or to 0 when there was no network or no response.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.interactor;

import android.app.Activity;

import com.oblemex.interactvtymobile.oblemex.data.model.Ad;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentResult;
import com.oblemex.interactvtymobile.oblemex.data.model.FavoriteResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Plain;
import com.oblemex.interactvtymobile.oblemex.data.model.Test;

public interface MediaContentInteractorInterface {
    void getContentList(OnGetContentList listener, Activity activity, String token, String baseUrl, String language);

    void getContent(OnGetContent listener, Activity activity, String token, int id, String baseUrl);

    void getCategory(OnGetCategory listener, Activity activity, String token, int id, String baseUrl);

    void getTest(OnGetTest listener, Activity activity, String token, int id, String baseUrl);

    void getPlain(OnGetPlain listener, Activity activity, String token, int id, String baseUrl);

    void getPreRoll(OnGetPreRoll listener, Activity activity, String token, String baseUrl);

    void getPostRoll(OnGetPostRoll listener, Activity activity, String token, String baseUrl);

    void refreshToken(OnRefreshToken listener, Activity activity, String clientID, String accessToken, String refreshToken, String baseUrl);

    /**
     * authHeaderToken is sent as the Authorization header and id is the content to mark. Success
     * requires a 201 reply.
     */
    void changeFavorite(Activity activity, boolean isFav, String authHeaderToken, int id, String baseUrl, OnChangeFavorite callBack);

    void deleteFavorite(Activity activity, String authHeaderToken, int favoriteId, String baseUrl, OnDeleteFavorite callBack);

    /**
     * Takes no base URL; the implementation reads both the base URL and the auth token from stored
     * preferences.
     */
    void loadGoogleAdTagUri(OnGetGoogleAdTagUri listener, Activity activity, int contentId, String authHeaderToken);

    /**
     * Has no listener, so callers get no result from this call.
     */
    void setLastSeen(Activity activity, String authHeaderToken, String baseUrl, int contentId);

    /**
     * onSuccessGetContentList receives the same Activity that was passed to getContentList, along
     * with the parsed result.
     */
    public interface OnGetContentList {
        void onSuccessGetContentList(ContentResult result, Activity activity);

        void onErrorGetContentList(int errorCode);
    }

    public interface OnGetContent {

        void onSuccesGetContent(Content t);

        void onErrorOnGetContent(int errorCode);
    }

    public interface OnGetCategory {

        void onSuccessGetCategory(ContentCategory t);

        void onErrorGetCategory(int errorCode);
    }

    public interface OnGetTest {

        void onSuccessGetTest(Test t);

        void onErrorGetTest();
    }

    public interface OnGetPlain {

        void onSuccessGetPlain(Plain t);

        void onErrorGetPlain();
    }

    public interface OnGetPreRoll {

        void onSuccessGetPreRoll(Ad ad);

        void onErrorGetPreRoll();
    }

    public interface OnGetPostRoll {

        void onSuccessGetPostRoll(Ad ad);

        void onErrorGetPostRoll();
    }

    /**
     * uri is the first returned ad's external URL, or an empty string when the server lists no
     * ads.
     */
    public interface OnGetGoogleAdTagUri {
        void onSuccessGetGoogleAdTagUri(String uri);

        void onErrorGetGoogleAdTagUri();
    }

    interface OnRefreshToken {
        void onSuccessRefreshToken(LoginResponse t);

        void onErrorRefreshToken();
    }

    interface OnChangeFavorite {
        void onSuccessChangeFavorite(FavoriteResponse response);

        void onErrorChangeFavorite();
    }

    /**
     * Success is reported only for a 204 reply and carries no payload.
     */
    interface OnDeleteFavorite {
        void onSuccessDeleteeFavorite();

        void onErrorDeleteFavorite();
    }

}
