/*
 * Callbacks the media content presenter uses to hand results back to the view: an error code, the
 * category list, a single content item, or a single category.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.app.Activity;

import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentResult;

public interface MediaContentFragmentInterface {

    void showErrorMessage(int code);

    void showContentMedia(ContentResult _result, Activity activity);

    void showMedia(Content _media);

    void successGetCategory(ContentCategory _category);

}
