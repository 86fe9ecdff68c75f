/*
 * Declares the requests a media-content screen can make of its presenter. The network methods take
 * the calling Activity and an auth token, and their results come back asynchronously through the
 * view interface the presenter was built with, not as return values. getLanguage is the only
 * method that returns its answer directly.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.present;

import android.app.Activity;
import android.content.Context;

import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentActivity;

public interface MediaContentPresentInterface {

    public void getContentList(Activity activity, String token, String language);

    public void refreshToken(Activity activity, String clientId, String accessToken, String refreshToken, String baseUrl);

    public void getContent(Activity activity, String token, int contentId);

    public void getCategory(Activity activity, String token, int categoryId);

    public void getTest(Activity activity, String token, int testId);

    public void getPlain(Activity activity, String token, int plainId);

    public void getPostRoll(Activity activity, String token);

    public void getPreRoll(Activity activity, String token);

    public void loadGoogleAdTagUri(Activity activity, int contentId, String token);

    /**
     * favoriteId is the id stored after a successful changeFavorite, not the content id.
     */
    public void deleteFavorite(MediaContentActivity mediaContentActivity, String token, int favoriteId);

    public void setLastSeen(Activity activity, String token, int contentId);

    public String getLanguage(User user, Context context);

    /**
     * contentId identifies the content. The id the server returns on success is what
     * deleteFavorite later needs.
     */
    public void changeFavorite(Activity activity, boolean favorite, String token, int contentId);

}
