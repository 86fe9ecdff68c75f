/*
 * Callbacks that a player screen implements to receive results, most as success and error pairs:
 * pre-roll and post-roll ads, a test, adding a product, a plain, and media content.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import com.oblemex.interactvtymobile.oblemex.data.model.Ad;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.Plain;
import com.oblemex.interactvtymobile.oblemex.data.model.Test;

public interface ReproductorInterface {
    void onSuccessGetPreRoll(Ad ad);

    void onErrorGetPreRoll();

    void onSuccessGetPostRoll(Ad ad);

    void onErrorGetPostRoll();

    void successGetTest(Test test);

    void errorGetTest();

    void successAddProduct();

    void errorAddProduct();

    /**
     * Receives the content to open; errorGetMediaContent is the matching failure callback.
     */
    void goToMediaContent(Content content);

    void successGetPlain(Plain plain);

    void onErrorGetPlain();

    void errorGetMediaContent();
}
