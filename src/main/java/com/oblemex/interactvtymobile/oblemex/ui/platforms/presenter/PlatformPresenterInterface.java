/*
 * Requests the platforms view can make: fetch an admin token, list platforms with it, and log out.
 */
package com.oblemex.interactvtymobile.oblemex.ui.platforms.presenter;

import android.app.Activity;

public interface PlatformPresenterInterface {

    void getAdminToken(Activity activity);

    void getPlatforms(Activity activity, String adminToken);

    void setLogout(Activity activity, String admin_client_id, String token, boolean logout);
}
