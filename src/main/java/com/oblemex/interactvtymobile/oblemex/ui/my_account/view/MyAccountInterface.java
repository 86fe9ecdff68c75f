/*
 * Callbacks the fragment receives when profile loading succeeds or fails.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import com.oblemex.interactvtymobile.oblemex.data.model.User;

public interface MyAccountInterface {

    void getUserData(User usuario);

    void getUserDataError();


}
