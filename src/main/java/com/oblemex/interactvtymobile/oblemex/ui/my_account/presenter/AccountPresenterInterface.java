package com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.oblemex.interactvtymobile.oblemex.data.model.User;

/**
 * Interface dedicated to the Presenter of the Account(EditAccount/ChangePass/MyDevices/MyAccount).
 */

public interface AccountPresenterInterface {

    /**
     * Method for saving the changes of the user account.
     * @param act
     * @param user
     * @param token
     */
    void saveAccountChanges(Activity act, User user, String token);

    /**
     * Method for checking if the password inserted by the user during its change of password match
     * and if it fits the API required format (length) or not.
     * @param act
     * @param pass1 password inserted in the first text field.
     * @param pass2 confirm password inserted in the second text field.
     * @param userId
     * @param token
     */
    void checkPassword(Activity act, String pass1, String pass2, int userId, String token);

    /**
     * Method for checking if the fields during the modification of the account are filled correctly
     * @param name
     * @param lastname
     * @param email
     * @param age
     * @param address
     * @param phone
     * @param validationRequired
     * @return
     */
    Boolean checkFields(TextView name, TextView lastname, TextView email, TextView age, TextView address, TextView phone, TextView town, TextView province, TextView cp, TextView nif, boolean validationRequired);

    /**
     *Method for checking if the fields during the modification of the account are filled correctly
     * @param address
     * @param town
     * @param province
     * @param cp
     * @return
     */
    Boolean checkDeliveryFields( TextView address, TextView town, TextView province, TextView cp );

    /**
     * Method for getting the user data.
     * @param activity
     * @param token
     */
    void getUserData(Activity activity, String token);

    /**
     * Method for dissaciating correctly the user device from the API.
     * @param act
     * @param userId
     * @param token
     */
    void setDisassociateDevices(Activity act, int userId, String token);

    /**
     * Method for getting correctly the existing delivery zones.
     * @param act
     * @param token
     */
    void getDeliveryZones(Activity act, String token, SharedPreferences sharedPrefrences);

}
