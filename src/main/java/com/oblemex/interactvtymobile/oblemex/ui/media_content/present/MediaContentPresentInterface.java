package com.oblemex.interactvtymobile.oblemex.ui.media_content.present;

import android.app.Activity;
import android.content.Context;

import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentActivity;

/**
 * Requests a view can make of its presenter. Results come back through the view interface the
 * presenter was built with, not through return values; getLanguage is the one exception.
 */
public interface MediaContentPresentInterface {

    public void getContentList(Activity activity, String id, String language);

    public void refreshToken(Activity activity, String userName, String password, String clientId, String clientSecret);

    public void getContent(Activity activity, String id, int position);

    public void getCategory(Activity activity, String id, int position);

    public void getTest(Activity activity, String contentId, int position);

    public void getPlain(Activity activity, String contentId, int position);

    public void getPostRoll(Activity activity, String id);

    public void getPreRoll(Activity activity, String id);

    public void loadGoogleAdTagUri(Activity activity, int time, String adTagUrl);

    /**
     * oldFavoriteId is the id stored after a successful changeFavorite, not the content id.
     */
    public void deleteFavorite(MediaContentActivity mediaContentActivity, String oldFavoriteId, int position);

    public void setLastSeen(Activity activity, String id, int position);

    /**
     * Returns a language code without a network call.
     */
    public String getLanguage(User user, Context context);

    public void changeFavorite(Activity activity, boolean favorite, String id, int position);

}
