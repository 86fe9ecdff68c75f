/*
 * Callbacks a media content view implements to receive presenter results, mostly as success and
 * error pairs: favorite changes, token refresh, tests, plains, products, media content, pre-roll
 * and post-roll ads, and a Google ad tag URI.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import com.oblemex.interactvtymobile.oblemex.data.model.Ad;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.Plain;
import com.oblemex.interactvtymobile.oblemex.data.model.Test;

public interface MediaContentActivityInterface {
    void showSuccessChangeFavoriteIcon();
    void showErrorChangeFavoriteIcon();
    void changeFavoriteIcon(boolean isFavorite);
    /**
     * Receives the favorite id for the current content.
     */
    void setContentFavoriteId(int id);
    void showDeleteFavorite();
    void showDeleteFavoriteError();
    void onSuccessRefreshToken();
    void onErrorRefreshToken();
    void successGetTest(Test test);
    void errorGetTest();
    void successGetPlain(Plain plain);
    void errorAddProduct();
    void successAddProduct();
    void errorGetMediaContent();
    void goToMediaContent(Content mediaContent);
    void onSuccessGetPreRoll(Ad body);
    void onErrorGetPreRoll();
    void onSuccessGetPostRoll(Ad body);
    void onErrorGetPostRoll();
    void onErrorGetPlain();
    /**
     * Receives the ad tag URI as a plain string body.
     */
    void onSuccessGetGoogleAdTagUri(String body);
    void onErrorGetGoogleAdTagUri();

}
