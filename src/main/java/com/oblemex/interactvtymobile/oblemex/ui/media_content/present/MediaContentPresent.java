/*
 * Presents media content, categories, tests, plains, ads and favorites to whichever screen created
 * it. Each request method reads the base URL from the shared preferences and passes the call to
 * the interactor, with this object as the callback. Results come back through the On* callback
 * methods implemented here, which forward them to the stored view. Each constructor sets exactly
 * one view reference, so callbacks reach only that screen. A successful token refresh writes the
 * new tokens back into the same preferences.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.present;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.data.model.Ad;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentResult;
import com.oblemex.interactvtymobile.oblemex.data.model.FavoriteResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Plain;
import com.oblemex.interactvtymobile.oblemex.data.model.Test;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.ProductDetailInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivityInterface;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.interactor.MediaContentInteractor;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.interactor.MediaContentInteractorInterface;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentActivity;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentActivityInterface;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentFragmentInterface;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.ReproductorInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.util.Locale;

public class MediaContentPresent implements MediaContentPresentInterface, MediaContentInteractorInterface.OnRefreshToken, MediaContentInteractorInterface.OnGetPreRoll,
        MediaContentInteractorInterface.OnGetPostRoll,
        MediaContentInteractorInterface.OnGetTest,
        MediaContentInteractorInterface.OnGetPlain,
        MediaContentInteractorInterface.OnGetContentList,
        MediaContentInteractorInterface.OnGetContent,
        MediaContentInteractorInterface.OnGetCategory,
        MediaContentInteractorInterface.OnChangeFavorite,
        MediaContentInteractorInterface.OnDeleteFavorite,
        MediaContentInteractorInterface.OnGetGoogleAdTagUri {

    /**
     * Created in every constructor, so each presenter owns its own interactor, and every network
     * call goes through it.
     */
    private MediaContentInteractorInterface mediaContentInteractorInterface;
    /**
     * Exactly one of the five view references is set, by whichever constructor was used; the rest
     * stay null, and most callbacks null-check them to skip screens that are absent.
     */
    private MediaContentFragmentInterface mediaContentFragmentInterface;
    private MediaContentActivityInterface mediaContentActivityInterface;
    private ReproductorInterface reproductorInterface;
    /**
     * Supplies the base URL (Globals.URL) for each request and receives the refreshed tokens in
     * onSuccessRefreshToken.
     */
    private SharedPreferences sharedPreferences;
    private ProductDetailInterface productDetailInterface;
    private MainActivityInterface mainActivityInterface;

    /**
     * The constructors differ only in which view interface they store.
     */
    public MediaContentPresent(MediaContentFragmentInterface mediaContentFragmentInterface, SharedPreferences sharedPreferences) {
        this.mediaContentFragmentInterface = mediaContentFragmentInterface;
        this.sharedPreferences = sharedPreferences;
        mediaContentInteractorInterface = new MediaContentInteractor();
    }

    public MediaContentPresent(MediaContentActivityInterface mediaContentActivityInterface, SharedPreferences sharedPreferences) {
        this.mediaContentActivityInterface = mediaContentActivityInterface;
        this.sharedPreferences = sharedPreferences;
        mediaContentInteractorInterface = new MediaContentInteractor();
    }

    public MediaContentPresent(ReproductorInterface reproductorInterface, SharedPreferences sharedPreferences) {
        this.reproductorInterface = reproductorInterface;
        this.sharedPreferences = sharedPreferences;
        mediaContentInteractorInterface = new MediaContentInteractor();
    }

    public MediaContentPresent(ProductDetailInterface productDetailInterface, SharedPreferences sharedPreferences) {
        this.productDetailInterface = productDetailInterface;
        this.sharedPreferences = sharedPreferences;
        mediaContentInteractorInterface = new MediaContentInteractor();
    }

    public MediaContentPresent(MainActivityInterface mainActivityInterface, SharedPreferences sharedPreferences) {
        this.mainActivityInterface = mainActivityInterface;
        this.sharedPreferences = sharedPreferences;
        mediaContentInteractorInterface = new MediaContentInteractor();
    }


    /**
     * Unlike the other requests, the base URL comes from the caller rather than the preferences;
     * the outcome arrives at onSuccessRefreshToken or onErrorRefreshToken.
     */
    @Override
    public void refreshToken(Activity activity, String clientId, String accessToken, String refreshToken, String baseUrl) {
        mediaContentInteractorInterface.refreshToken(this, activity, clientId, accessToken, refreshToken, baseUrl);
    }

    /**
     * The user must not be null. The user's country locale wins when the country, its language and
     * a non-empty locale are all present. For example, a locale of "es" yields "es". Otherwise the
     * device default language code is used, such as "en" on an English device.
     */
    @Override
    public String getLanguage(User user, Context context) {
        String language;
        if (user.getCountry2() != null && user.getCountry2().getLanguage() != null && !TextUtils.isEmpty(user.getCountry2().getLanguage().getLocale())) {
            language = user.getCountry2().getLanguage().getLocale();
        } else {
            language = Locale.getDefault().getLanguage();
        }
        return language;
    }

    /**
     * Only the fragment view receives the result or the error number, so other screens get nothing
     * back from this request.
     */
    @Override
    public void getContentList(Activity activity, String token, String language) {
        String url = Utils.getPreferencesString(sharedPreferences, Globals.URL);
        mediaContentInteractorInterface.getContentList(this, activity, token, url, language);
    }

    @Override
    public void onSuccessGetContentList(ContentResult contentResult, Activity activity) {
        if (mediaContentFragmentInterface != null)
            mediaContentFragmentInterface.showContentMedia(contentResult, activity);
    }

    @Override
    public void onErrorGetContentList(int number) {
        if (mediaContentFragmentInterface != null)
            mediaContentFragmentInterface.showErrorMessage(number);
    }

    @Override
    public void onErrorRefreshToken() {
    }

    /**
     * No callback is handed to the interactor, so no screen hears whether the last-seen update
     * succeeded.
     */
    @Override
    public void setLastSeen(Activity activity, String token, int contentId) {
        String url = Utils.getPreferencesString(sharedPreferences, Globals.URL);
        mediaContentInteractorInterface.setLastSeen(activity, token, url, contentId);
    }

    /**
     * expires_in arrives as a string and is parsed with Long.parseLong, so a non-numeric or null
     * value throws before any token is saved.
     */
    @Override
    public void onSuccessRefreshToken(LoginResponse loginResponse) {
        Utils.saveTokens(sharedPreferences, loginResponse.getAccess_token(), loginResponse.getToken_type(), Long.parseLong(loginResponse.getExpires_in()), loginResponse.getRefresh_token(), loginResponse.getScope(), false);
    }

    @Override
    public void getContent(Activity activity, String token, int contentId) {
        String url = Utils.getPreferencesString(sharedPreferences, Globals.URL);
        mediaContentInteractorInterface.getContent(this, activity, token, contentId, url);
    }

    /**
     * Forwarded to every non-null view. Because a constructor sets only one view, in practice the
     * screen that created this presenter gets the content.
     */
    @Override
    public void onSuccesGetContent(Content content) {
        if (mediaContentFragmentInterface != null) {
            mediaContentFragmentInterface.showMedia(content);
        }
        if (mediaContentActivityInterface != null) {
            mediaContentActivityInterface.goToMediaContent(content);
        }
        if (productDetailInterface != null) {
            productDetailInterface.onSuccessGetContent(content);
        }
        if (reproductorInterface != null) {
            reproductorInterface.goToMediaContent(content);
        }
        if (mainActivityInterface != null) {
            mainActivityInterface.showMedia(content);
        }
    }

    /**
     * The fragment gets the numeric error code, and the activity, product detail and Reproductor
     * views get a plain error call. The main activity view receives no call on failure.
     */
    @Override
    public void onErrorOnGetContent(int number) {
        if (mediaContentFragmentInterface != null) {
            mediaContentFragmentInterface.showErrorMessage(number);
        }
        if (mediaContentActivityInterface != null) {
            mediaContentActivityInterface.errorGetMediaContent();
        }
        if (productDetailInterface != null) {
            productDetailInterface.onErrorGetContent();
        }
        if (reproductorInterface != null) {
            reproductorInterface.errorGetMediaContent();
        }
    }

    /**
     * The favorite flag is passed through unchanged; the interactor reports back through
     * onSuccessChangeFavorite or onErrorChangeFavorite.
     */
    @Override
    public void changeFavorite(Activity activity, boolean favorite, String token, int contentId) {
        String url = Utils.getPreferencesString(sharedPreferences, Globals.URL);
        mediaContentInteractorInterface.changeFavorite(activity, favorite, token, contentId, url, this);
    }

    /**
     * favoriteId must be the id saved by onSuccessChangeFavorite, not the content id.
     */
    @Override
    public void deleteFavorite(MediaContentActivity mediaContentActivity, String token, int favoriteId) {
        String url = Utils.getPreferencesString(sharedPreferences, Globals.URL);
        mediaContentInteractorInterface.deleteFavorite(mediaContentActivity, token, favoriteId, url, this);
    }

    /**
     * Stores the server-assigned favorite id so a later deleteFavorite can send it, then sets the
     * icon to the filled state. Like the other favorite callbacks, this calls the activity view
     * without a null check, so it expects a presenter built with the activity constructor.
     */
    @Override
    public void onSuccessChangeFavorite(FavoriteResponse favoriteResponse) {
        mediaContentActivityInterface.setContentFavoriteId(favoriteResponse.getId());
        mediaContentActivityInterface.changeFavoriteIcon(true);
        mediaContentActivityInterface.showSuccessChangeFavoriteIcon();
    }

    @Override
    public void onErrorChangeFavorite() {
        mediaContentActivityInterface.showErrorChangeFavoriteIcon();
    }

    /**
     * Resets the stored favorite id to 0, meaning no favorite id is held, then shows the deletion
     * and clears the icon.
     */
    @Override
    public void onSuccessDeleteeFavorite() {
        mediaContentActivityInterface.setContentFavoriteId(0);
        mediaContentActivityInterface.showDeleteFavorite();
        mediaContentActivityInterface.changeFavoriteIcon(false);
    }

    @Override
    public void onErrorDeleteFavorite() {
        mediaContentActivityInterface.showDeleteFavoriteError();
    }

    @Override
    public void getCategory(Activity activity, String token, int categoryId) {
        String url = Utils.getPreferencesString(sharedPreferences, Globals.URL);
        mediaContentInteractorInterface.getCategory(this, activity, token, categoryId, url);
    }

    /**
     * Both the fragment and the main activity can receive categories.
     */
    @Override
    public void onSuccessGetCategory(ContentCategory contentCategory) {
        if (mediaContentFragmentInterface != null) {
            mediaContentFragmentInterface.successGetCategory(contentCategory);
        }
        if (mainActivityInterface != null) {
            mainActivityInterface.successGetCategory(contentCategory);
        }
    }

    /**
     * Only the fragment is told of a category failure; the main activity view gets no call here.
     */
    @Override
    public void onErrorGetCategory(int number) {
        if (mediaContentFragmentInterface != null) {
            mediaContentFragmentInterface.showErrorMessage(number);
        }
    }

    /**
     * Results go to the activity or Reproductor view through onSuccessGetTest and onErrorGetTest.
     */
    @Override
    public void getTest(Activity activity, String token, int testId) {
        String url = Utils.getPreferencesString(sharedPreferences, Globals.URL);
        mediaContentInteractorInterface.getTest(this, activity, token, testId, url);
    }

    @Override
    public void onSuccessGetTest(Test test) {
        if (mediaContentActivityInterface != null) {
            mediaContentActivityInterface.successGetTest(test);
        }
        if (reproductorInterface != null) {
            reproductorInterface.successGetTest(test);
        }
    }

    @Override
    public void onErrorGetTest() {
        if (mediaContentActivityInterface != null) {
            mediaContentActivityInterface.errorGetTest();
        }
        if (reproductorInterface != null) {
            reproductorInterface.errorGetTest();
        }
    }

    /**
     * Same flow as getTest, routed through the plain callbacks.
     */
    @Override
    public void getPlain(Activity activity, String token, int plainId) {
        String url = Utils.getPreferencesString(sharedPreferences, Globals.URL);
        mediaContentInteractorInterface.getPlain(this, activity, token, plainId, url);
    }

    @Override
    public void onSuccessGetPlain(Plain plain) {
        if (mediaContentActivityInterface != null) {
            mediaContentActivityInterface.successGetPlain(plain);
        }
        if (reproductorInterface != null) {
            reproductorInterface.successGetPlain(plain);
        }
    }

    @Override
    public void onErrorGetPlain() {
        if (mediaContentActivityInterface != null) {
            mediaContentActivityInterface.onErrorGetPlain();
        }
        if (reproductorInterface != null) {
            reproductorInterface.onErrorGetPlain();
        }
    }

    /**
     * The pre-roll and post-roll requests share one pattern: the URL comes from preferences and
     * results go to the activity or Reproductor view.
     */
    @Override
    public void getPreRoll(Activity activity, String token) {
        String url = Utils.getPreferencesString(sharedPreferences, Globals.URL);
        mediaContentInteractorInterface.getPreRoll(this, activity, token, url);
    }

    @Override
    public void onSuccessGetPreRoll(Ad ad) {
        if (mediaContentActivityInterface != null) {
            mediaContentActivityInterface.onSuccessGetPreRoll(ad);
        }
        if (reproductorInterface != null) {
            reproductorInterface.onSuccessGetPreRoll(ad);
        }
    }

    @Override
    public void onErrorGetPreRoll() {
        if (mediaContentActivityInterface != null) {
            mediaContentActivityInterface.onErrorGetPreRoll();
        }
        if (reproductorInterface != null) {
            reproductorInterface.onErrorGetPreRoll();
        }
    }

    @Override
    public void getPostRoll(Activity activity, String token) {
        String url = Utils.getPreferencesString(sharedPreferences, Globals.URL);
        mediaContentInteractorInterface.getPostRoll(this, activity, token, url);
    }

    /**
     * Unlike the other requests, no base URL is read here; only the content id and token reach the
     * interactor.
     */
    @Override
    public void loadGoogleAdTagUri(Activity activity, int contentId, String token) {
        mediaContentInteractorInterface.loadGoogleAdTagUri(this, activity, contentId, token);
    }

    /**
     * This callback and onErrorGetGoogleAdTagUri call the activity view without a null check, so
     * they expect a presenter built with the activity constructor.
     */
    @Override
    public void onSuccessGetGoogleAdTagUri(String adTagUri) {
        mediaContentActivityInterface.onSuccessGetGoogleAdTagUri(adTagUri);
    }

    @Override
    public void onErrorGetGoogleAdTagUri() {
        mediaContentActivityInterface.onErrorGetGoogleAdTagUri();
    }

    @Override
    public void onSuccessGetPostRoll(Ad ad) {
        if (mediaContentActivityInterface != null) {
            mediaContentActivityInterface.onSuccessGetPostRoll(ad);
        }
        if (reproductorInterface != null) {
            reproductorInterface.onSuccessGetPostRoll(ad);
        }
    }

    @Override
    public void onErrorGetPostRoll() {
        if (mediaContentActivityInterface != null) {
            mediaContentActivityInterface.onErrorGetPostRoll();
        }
        if (reproductorInterface != null) {
            reproductorInterface.onErrorGetPostRoll();
        }
    }

}
