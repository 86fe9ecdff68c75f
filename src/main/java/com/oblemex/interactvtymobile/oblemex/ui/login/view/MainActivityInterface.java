package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.User;

import java.util.List;

/**
 * Callbacks of the drawer main screen: login, user, platform, logout, search and content results.
 * It extends no other view interface, so new Presenter(this, prefs) and new
 * MediaContentPresent(this, prefs) stay unambiguous for MainActivity.
 */
public interface MainActivityInterface {

    void errorLogin();

    void successLogin(LoginResponse body);

    void getUserData(User body);

    void getUserDataError();

    void setUserData(User body);

    void onSuccessGetPlatformData(Platform platform);

    void onErrorGetPlatformData();

    void logoutSuccess();

    void errorLogout();

    void finishAppLogout();

    void showSearchContent(List<ContentCategory> categories);

    void showNoContentSearch();

    void sendGCM();

    void showMedia(Content content);

    void successGetCategory(ContentCategory category);

    void onSuccessSendACR();

    void onErrorSendACR();
}
