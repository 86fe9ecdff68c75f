package com.oblemex.interactvtymobile.oblemex.ui.my_account.interactor;

import android.app.Activity;
import android.content.SharedPreferences;

import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.data.model.Zone;

import java.util.List;

/**
 * Interface dedicated to the Interactor of the Account(EditAccount/ChangePass/MyDevices/MyAccount).
 */

public interface AccountInteractorInterface {

    /**
     * Methods for retrieving all necessary user data from the Api.
     * Use always case of error and success for managing the events of this data.
     */
    interface onGetDataListener {
        /**
         * Receives only the first user of the response's results list.
         */
        void onSuccessGetUser(User user);

        /**
         * Carries no cause; it is called on no network or when no response arrived.
         */
        void onErrorGetUser();
    }


    /**
     * Method for getting the user data from the Api.
     *
     * @param listener
     * @param activity
     * @param token
     */
    void getAccountData(onGetDataListener listener, Activity activity, String token, SharedPreferences sharedPreferences);

    /**
     * Interface for changing correctly the user password.
     * Use always case of error and success for managing the events of this data.
     */

    interface onChangePasswordListener {
        /**
         * Called only when the password PUT answers exactly 200.
         */
        void onSuccessChangePass();

        /**
         * Called for any non-200 status, no network or no response.
         */
        void onErrorChangePass();
    }

    /**
     * Method for changing the user password
     *
     * @param listener
     * @param activity
     * @param pass
     * @param id
     * @param token
     */
    void changePass(onChangePasswordListener listener, Activity activity, String pass, int id, String token, SharedPreferences sharedPreferences);

    /**
     * Interface for saving/modifying correctly the user data.
     * Use always case of error and success for managing the events of this data.
     */


    interface onSaveAccountData {
        /**
         * Called only when the user data PUT answers exactly 200.
         */
        void onSuccessModify();

        /**
         * Called for any non-200 status, no network or no response.
         */
        void onErrorModify();
    }

    /**
     * Method for saving/modifying the user data.
     *
     * @param listener
     * @param activity
     * @param user
     * @param token
     */
    void saveAccountData(onSaveAccountData listener, Activity activity, User user, String token, SharedPreferences sharedPreferences);

    /**
     * Interface for disassociating correctly the user device from the API.
     * Use always case of error and success for managing the events of this data.
     */

    interface onSetDissasociateListener {
        /**
         * Called when the device logout request answers 200.
         */
        void onSuccessDissasociate();

        /**
         * Called on no network, no response or a 401.
         */
        void onErrorDissasociate();
    }

    /**
     * Method for logging out the user device from the API.
     *
     * @param listener
     * @param activity
     * @param id
     * @param token
     */
    void setDisassociateDevice(onSetDissasociateListener listener, Activity activity, int id, String token, SharedPreferences sharedPreferences);

    /**
     * Interface for getting correctly the available delivery zones.
     * Use always case of error and success for managing the events of this data.
     */

    interface onGetDeliveryZonesListener {
        /**
         * The list is passed on exactly as decoded from the zones endpoint's JSON array.
         */
        void onSuccessGetDeliveryZones(List<Zone> zone);

        /**
         * Called on no network, no response or a 400.
         */
        void onErrorGetDeliveryZones();
    }

    /**
     * Method for getting all the available delivery zones.
     *
     * @param listener
     * @param activity
     * @param token
     */

    void getDeliveryZones(onGetDeliveryZonesListener listener, Activity activity, String token, SharedPreferences sharedPreferences);


}
