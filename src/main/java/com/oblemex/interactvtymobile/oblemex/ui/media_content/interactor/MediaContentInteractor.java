/*
 * Wraps each media-screen server call in one asynchronous Ion request and turns its outcome into a
 * success or error callback on a listener the caller supplies. Most fetch methods follow the same
 * path: check connectivity, build a URL from the base URL plus a Globals path and often an id,
 * send the Authorization header, parse the JSON body into a model type through a TypeToken, then
 * branch on the HTTP status. Nothing is returned directly; results reach callers only through the
 * listener, usually after the method has already returned. The class keeps no state between calls
 * beyond its log tag, so no call depends on an earlier one.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.interactor;

import android.app.Activity;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.common.PreferencesManager;
import com.oblemex.interactvtymobile.oblemex.data.model.Ad;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentResult;
import com.oblemex.interactvtymobile.oblemex.data.model.ExternalAd;
import com.oblemex.interactvtymobile.oblemex.data.model.FavoriteResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Plain;
import com.oblemex.interactvtymobile.oblemex.data.model.Test;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.util.ArrayList;

public class MediaContentInteractor implements MediaContentInteractorInterface {
    private String TAG = "MediaContentInteractor";

    public MediaContentInteractor() {
    }

    @Override
    public void getContentList(OnGetContentList listener, Activity activity, String token, String baseUrl, String language) {
        // Without connectivity no request is sent, and the listener gets error code 0 at once,
        // before this method returns. Code 0 is also what a missing response reports, so the
        // listener cannot tell the two cases apart.
        if (Utils.isNetworkAvailable(activity)) {
            // Asks only for root categories in the given language, and only the first page of up
            // to 200 of them.
            String url = baseUrl + Globals.API_CATEGORY_CONTENT + "?root=true&page_size=200&language=" + language;
            Ion.with(activity)
                    .load(url)
                    .setHeader("Authorization", token)
                    .as(new TypeToken<ContentResult>() {
                    })
                    .withResponse()
                    .setCallback(new FutureCallback<Response<ContentResult>>() {
                        @Override
                        public void onCompleted(Exception e, Response<ContentResult> response) {
                            // A null response means no HTTP reply was obtained. The exception e is
                            // never inspected, so every such failure collapses into code 0.
                            if (response != null) {
                                // Only an exact 200 counts as success. Any other status, including
                                // other 2xx codes, is passed through as the error code; a 404, for
                                // example, reaches onErrorGetContentList(404).
                                if (response.getHeaders().code() == 200) {
                                    listener.onSuccessGetContentList(response.getResult(), activity);
                                } else {
                                    listener.onErrorGetContentList(response.getHeaders().code());
                                }
                            } else {
                                listener.onErrorGetContentList(0);
                            }
                        }
                    });
        } else {
            listener.onErrorGetContentList(0);
        }
    }

    @Override
    public void getContent(OnGetContent listener, Activity activity, String token, int id, String baseUrl) {
        if (Utils.isNetworkAvailable(activity)) {
            // Builds a per-item path ending in a slash: for id 42 the URL is baseUrl + API_CONTENT
            // + "42/". getCategory, getTest and getPlain build their URLs the same way.
            String url = baseUrl + Globals.API_CONTENT + id + "/";
            Ion.with(activity)
                    .load(url)
                    .setHeader("Authorization", token)
                    .as(new TypeToken<Content>() {
                    })
                    .withResponse()
                    .setCallback(new FutureCallback<Response<Content>>() {
                        @Override
                        public void onCompleted(Exception e, Response<Content> response) {
                            if (response != null) {
                                if (response.getHeaders().code() == 200) {
                                    listener.onSuccesGetContent(response.getResult());
                                } else {
                                    listener.onErrorOnGetContent(response.getHeaders().code());
                                }
                            } else {
                                listener.onErrorOnGetContent(0);
                            }
                        }
                    });
        } else {
            listener.onErrorOnGetContent(0);
        }
    }

    @Override
    public void getCategory(OnGetCategory listener, Activity activity, String token, int id, String baseUrl) {
        if (Utils.isNetworkAvailable(activity)) {
            // Uses the same category endpoint as getContentList, but addresses one category by id
            // instead of querying for roots.
            String url = baseUrl + Globals.API_CATEGORY_CONTENT + id + "/";
            Ion.with(activity)
                    .load(url)
                    .setHeader("Authorization", token)
                    .as(new TypeToken<ContentCategory>() {
                    })
                    .withResponse()
                    .setCallback(new FutureCallback<Response<ContentCategory>>() {
                        @Override
                        public void onCompleted(Exception e, Response<ContentCategory> response) {
                            if (response != null) {
                                if (response.getHeaders().code() == 200) {
                                    listener.onSuccessGetCategory(response.getResult());
                                } else {
                                    listener.onErrorGetCategory(response.getHeaders().code());
                                }
                            } else {
                                listener.onErrorGetCategory(0);
                            }
                        }
                    });
        } else {
            listener.onErrorGetCategory(0);
        }
    }

    @Override
    public void getTest(OnGetTest listener, Activity activity, String token, int id, String baseUrl) {
        if (Utils.isNetworkAvailable(activity)) {
            String url = baseUrl + Globals.API_TEST + id + "/";
            Ion.with(activity)
                    .load(url)
                    .setHeader("Authorization", token)
                    .as(new TypeToken<Test>() {
                    })
                    .withResponse()
                    .setCallback(new FutureCallback<Response<Test>>() {
                        @Override
                        public void onCompleted(Exception e, Response<Test> response) {
                            // Unlike the content and category calls, the test and plain listeners
                            // receive no status code. To them, a non-200 reply, a missing response
                            // and a lack of network all look the same.
                            if (response != null) {
                                if (response.getHeaders().code() == 200) {
                                    listener.onSuccessGetTest(response.getResult());
                                } else {
                                    listener.onErrorGetTest();
                                }
                            } else {
                                listener.onErrorGetTest();
                            }
                        }
                    });
        } else {
            listener.onErrorGetTest();
        }
    }

    @Override
    public void getPlain(OnGetPlain listener, Activity activity, String token, int id, String baseUrl) {
        if (Utils.isNetworkAvailable(activity)) {
            String url = baseUrl + Globals.API_PLAIN + id + "/";
            Ion.with(activity)
                    .load(url)
                    .setHeader("Authorization", token)
                    .as(new TypeToken<Plain>() {
                    })
                    .withResponse()
                    .setCallback(new FutureCallback<Response<Plain>>() {
                        @Override
                        public void onCompleted(Exception e, Response<Plain> response) {
                            if (response != null) {
                                if (response.getHeaders().code() == 200) {
                                    listener.onSuccessGetPlain(response.getResult());
                                } else {
                                    listener.onErrorGetPlain();
                                }
                            } else {
                                listener.onErrorGetPlain();
                            }
                        }
                    });

        } else {
            listener.onErrorGetPlain();
        }
    }

    @Override
    public void getPreRoll(OnGetPreRoll listener, Activity activity, String token, String baseUrl) {
        if (Utils.isNetworkAvailable(activity)) {
            // Pre-roll and post-roll take no id. The URL is just the base URL plus a fixed Globals
            // path, so which ad comes back is decided entirely by the server.
            String url = baseUrl;
            url += Globals.API_PREROLL;
            Ion.with(activity)
                    .load(url)
                    .setHeader("Authorization", token)
                    .as(new TypeToken<Ad>() {
                    })
                    .withResponse()
                    .setCallback(new FutureCallback<Response<Ad>>() {
                        @Override
                        public void onCompleted(Exception e, Response<Ad> response) {
                            if (response != null) {
                                if (response.getHeaders().code() == 200) {
                                    listener.onSuccessGetPreRoll(response.getResult());
                                } else {
                                    listener.onErrorGetPreRoll();
                                }
                            } else {
                                listener.onErrorGetPreRoll();
                            }
                        }
                    });
        } else {
            listener.onErrorGetPreRoll();
        }
    }

    @Override
    public void getPostRoll(OnGetPostRoll listener, Activity activity, String token, String baseUrl) {
        if (Utils.isNetworkAvailable(activity)) {
            String url = baseUrl;
            // Same flow as getPreRoll, differing only in the Globals path and the listener methods
            // called.
            url += Globals.API_POSROLL;
            Ion.with(activity)
                    .load(url)
                    .setHeader("Authorization", token)
                    .as(new TypeToken<Ad>() {
                    })
                    .withResponse()
                    .setCallback(new FutureCallback<Response<Ad>>() {
                        @Override
                        public void onCompleted(Exception e, Response<Ad> response) {
                            if (response != null) {
                                if (response.getHeaders().code() == 200) {
                                    listener.onSuccessGetPostRoll(response.getResult());
                                } else {
                                    listener.onErrorGetPostRoll();
                                }
                            } else {
                                listener.onErrorGetPostRoll();
                            }
                        }
                    });
        } else {
            listener.onErrorGetPostRoll();
        }
    }

    @Override
    public void loadGoogleAdTagUri(OnGetGoogleAdTagUri listener, Activity activity, int contentId, String token) {
        // Unlike the other fetches, the base URL and Authorization value are read from stored
        // preferences at call time rather than taken from the method's arguments.
        final String baseUrl = PreferencesManager.Companion.getString(Globals.URL);
        String authToken = PreferencesManager.Companion.getAuthHeaderToken();
        if (Utils.isNetworkAvailable(activity)) {
            // Selects ads for one content item. For example, contentId 7 appends
            // "ads/ads/get_ads/?content=7" to baseUrl + API_VERSION.
            String url = baseUrl + Globals.API_VERSION + "ads/ads/get_ads/?content=" + contentId;
            Ion.with(activity)
                    .load(url)
                    .setHeader("Authorization", authToken)
                    .as(new TypeToken<ArrayList<ExternalAd>>() {})
                    .withResponse()
                    .setCallback((e, response) -> {
                        if (response != null) {
                            if (response.getHeaders().code() == 200) {
                                // Only the first ad in the returned list is used; for a list of
                                // two ads, the first one's external URL is delivered. An empty
                                // list still counts as success and delivers an empty string, so
                                // listeners see "" rather than an error.
                                listener.onSuccessGetGoogleAdTagUri(response.getResult().size() > 0 ? response.getResult().get(0).getExternal_ads_url() : "");
                            } else {
                                listener.onErrorGetGoogleAdTagUri();
                            }
                        } else {
                            listener.onErrorGetGoogleAdTagUri();
                        }
                    });
        } else {
            listener.onErrorGetGoogleAdTagUri();
        }
    }

    @Override
    public void refreshToken(OnRefreshToken listener, Activity activity, String clientID, String accessToken, String refreshToken, final String baseUrl) {
        // There is no connectivity check here. Offline, the request is still attempted and the
        // failure arrives through the callback as a null response. The four values are sent as
        // body parameters, with grant_type fixed by Globals.
        String url;
        url = baseUrl + Globals.API_TOKEN;
        Ion.with(activity)
                .load(url)
                .setBodyParameter("grant_type", Globals.gran_type_refresh)
                .setBodyParameter("client_id", clientID)
                .setBodyParameter("access_token", accessToken)
                .setBodyParameter("refresh_token", refreshToken)
                .as(new TypeToken<LoginResponse>() {
                })
                .withResponse()
                .setCallback(new FutureCallback<Response<LoginResponse>>() {
                    @Override
                    public void onCompleted(Exception e, Response<LoginResponse> response) {
                        if (response == null) {
                            listener.onErrorRefreshToken();
                        } else if (response.getHeaders().code() == 401) {
                            listener.onErrorRefreshToken();
                        } else if (response.getHeaders().code() == 200) {
                            // The parsed LoginResponse is handed on as is; this method does not
                            // store the new tokens itself.
                            listener.onSuccessRefreshToken(response.getResult());
                        } else {
                            listener.onErrorRefreshToken();
                        }
                    }
                });
    }

    @Override
    public void changeFavorite(Activity activity, boolean isFav, String authRequest, int videoID, String baseUrl, OnChangeFavorite callBack) {
        // The JSON body is just {"content": videoID}. Like refreshToken, this call runs without a
        // connectivity check.
        JsonObject params = new JsonObject();
        params.addProperty("content", videoID);
        Ion.with(activity)
                .load(baseUrl + Globals.API_FAVORITE)
                .setHeader("Authorization", authRequest)
                .setJsonObjectBody(params)
                .as(new TypeToken<FavoriteResponse>() {
                })
                .withResponse()
                .setCallback(new FutureCallback<Response<FavoriteResponse>>() {
                    @Override
                    public void onCompleted(Exception e, Response<FavoriteResponse> response) {
                        if (response == null) {
                            callBack.onErrorChangeFavorite();
                        } else if (response.getHeaders().code() == 401) {
                            callBack.onErrorChangeFavorite();
                        } else if (response.getHeaders().code() == 201) {
                            callBack.onSuccessChangeFavorite(response.getResult());
                        } else {
                            callBack.onErrorChangeFavorite();
                        }
                    }
                });
    }

    @Override
    public void deleteFavorite(Activity activity, String authRequest, int favoriteId, String baseUrl, OnDeleteFavorite callBack) {
        JsonObject params = new JsonObject();
        params.addProperty("Authorization", authRequest);
        // Issues an explicit DELETE on the favorite's own path; favoriteId 15, for example, gives
        // baseUrl + API_FAVORITE + "15/". The reply is read as a plain String because it is never
        // parsed.
        Ion.with(activity)
                .load("DELETE", baseUrl + Globals.API_FAVORITE + favoriteId + "/")
                .setHeader("Authorization", authRequest)
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> response) {
                        if (response == null) {
                            callBack.onErrorDeleteFavorite();
                        } else if (response.getHeaders().code() == 401) {
                            callBack.onErrorDeleteFavorite();
                        } else if (response.getHeaders().code() == 204) {
                            callBack.onSuccessDeleteeFavorite();
                        } else {
                            callBack.onErrorDeleteFavorite();
                        }
                    }
                });
    }

    /**
     * Takes no listener, so the caller never learns whether the last-seen record was stored. The
     * outcome is only written to the debug log.
     */
    @Override
    public void setLastSeen(Activity activity, String authHeaderToken, String baseUrl, int contentId) {
        JsonObject params = new JsonObject();
        params.addProperty("content", contentId);
        Ion.with(activity)
                .load(baseUrl + Globals.API_LAST_SEEN)
                .setHeader("Authorization", authHeaderToken)
                .setJsonObjectBody(params)
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> response) {
                        // With no response the exception is logged; otherwise the raw response
                        // body is logged, whatever its status.
                        if (response == null) {
                            Log.d("LASTSEEN", "ERROR:" + e);
                        } else {
                            Log.d("LASTSEEN", "ERROR:" + response.getResult());
                        }
                    }
                });

    }
}
