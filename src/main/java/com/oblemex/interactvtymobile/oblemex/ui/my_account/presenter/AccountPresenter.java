/*
 * Connects the account screens to AccountInteractor. Calls from a view are turned into interactor
 * requests, and the interactor's success and error callbacks are routed back to the view. The same
 * presenter implements every interactor listener and passes itself as the listener. Each
 * constructor binds just one view interface and leaves the others null, so an instance should only
 * start the flows whose callbacks go to its own view. The presenter also runs local form checks
 * (password match and length, profile and delivery fields) before anything is sent.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.Patterns;
import android.widget.TextView;

import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.data.model.Zone;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.LoginFragmentInterface;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.interactor.AccountInteractor;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.interactor.AccountInteractorInterface;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.ChangePassInterface;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.EditAccountInterface;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.MyAccountInterface;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.MyDevicesInterface;

import java.util.List;

/**
 * Presenter which takes care of the AccountInteractor Interactor, in particular that what concerns the My Account (My Data) section.
 */
public class AccountPresenter implements AccountPresenterInterface, AccountInteractorInterface.onSetDissasociateListener,
        AccountInteractorInterface.onSaveAccountData, AccountInteractorInterface.onGetDataListener,
        AccountInteractorInterface.onChangePasswordListener, AccountInteractorInterface.onGetDeliveryZonesListener {

    /**
     * Only the view passed to the constructor is set. The callbacks further down call their view
     * without a null check, apart from the user-data pair, which checks loginFragmentInterface
     * first.
     */
    private MyDevicesInterface myDevicesInterface;
    private AccountInteractorInterface accountInteractorInterface;
    private ChangePassInterface changePassInterface;
    private LoginFragmentInterface loginFragmentInterface;
    private MyAccountInterface myAccountInterface;
    private EditAccountInterface editAccountInterface;
    private Activity act;
    private String new_pass;

    private SharedPreferences sharedPreferences;

    /**
     * This is the only constructor that stores an Activity, but checkPassword still uses its own
     * act argument when it makes the request.
     */
    public AccountPresenter(ChangePassInterface changePassInterface, Activity act, SharedPreferences sharedPreferences) {
        this.changePassInterface = changePassInterface;
        // Each presenter creates its own AccountInteractor directly, so that interactor's injected
        // field is never filled. That does not matter here because every call passes
        // sharedPreferences explicitly.
        accountInteractorInterface = new AccountInteractor();
        this.sharedPreferences = sharedPreferences;
        this.act = act;
    }

    public AccountPresenter(EditAccountInterface editAccountInterface, SharedPreferences sharedPreferences) {
        this.editAccountInterface = editAccountInterface;
        accountInteractorInterface = new AccountInteractor();
        this.sharedPreferences = sharedPreferences;
    }

    public AccountPresenter(MyAccountInterface myAccountInterface, SharedPreferences sharedPreferences) {
        this.myAccountInterface = myAccountInterface;
        accountInteractorInterface = new AccountInteractor();
        this.sharedPreferences = sharedPreferences;
    }

    public AccountPresenter(MyDevicesInterface myDevicesInterface, SharedPreferences sharedPreferences) {
        this.myDevicesInterface = myDevicesInterface;
        accountInteractorInterface = new AccountInteractor();
        this.sharedPreferences = sharedPreferences;
    }


    public AccountPresenter(LoginFragmentInterface loginFragmentInterface, SharedPreferences sharedPreferences) {
        this.loginFragmentInterface = loginFragmentInterface;
        accountInteractorInterface = new AccountInteractor();
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public void saveAccountChanges(Activity act, User user, String token) {
        accountInteractorInterface.saveAccountData(this, act, user, token, sharedPreferences);
    }


    @Override
    /**
     * Method for checking if the password inserted by the user during its change of password match
     * and if it fits the API required format (length) or not.
     * @param act
     * @param pass1 password inserted in the first text field.
     * @param pass2 confirm password inserted in the second text field.
     * @param userId
     * @param token
     */
    public void checkPassword(Activity act, String pass1, String pass2, int userId, String token) {

        Log.d("PASS", "Checking passwords");
        // A mismatch is reported before length is checked, so two short passwords that differ show
        // the mismatch error rather than the length error.
        if (pass1.equals(pass2)) {
            // The length must be strictly greater than 4. For example, "abcd" (4 characters) is
            // rejected and "abcde" (5 characters) is sent.
            if (pass1.length() > 4) {
                // The accepted password is kept in new_pass before the asynchronous request goes
                // out.
                new_pass = pass1;
                accountInteractorInterface.changePass(this, act, new_pass, userId, token, sharedPreferences);
            } else {
                changePassInterface.onErrorPassLenght();
            }
        } else {
            changePassInterface.onCheckPassError();
        }
    }

    /**
     * Only the NIF, name, last name, email and phone are checked. Checks stop at the first failing
     * field, which gets focus and an error.
     */
    @Override
    public Boolean checkFields(TextView name, TextView lastname, TextView email, TextView age, TextView address, TextView phone, TextView town, TextView province, TextView cp, TextView nif, boolean verifiedNIF) {

        //validacion campos (nif,nombre,apellidos,email,phone)
        Boolean validated = false;
        //Validación NIF obligatorio si se requiere
        if (verifiedNIF && nif.getText().length() < 1) {
            // The NIF is only required when verifiedNIF is true. When it is false, an empty NIF
            // passes both NIF checks.
            nif.requestFocus();
            nif.setError(name.getContext().getString(R.string.message_nif_error));
            validated = false;

            //Validación máximo 9 carácteres para NIF
        } else if ((nif.getText().length() > 9)) {
            // This upper limit applies whether or not verification is required. For example, a
            // 10-character NIF fails and a 9-character one passes.
            nif.requestFocus();
            nif.setError(name.getContext().getString(R.string.message_nif_max_error));
            validated = false;

            //Validación nombre incorrecto
        } else if (name.getText().length() < 1) {
            name.requestFocus();
            name.setError(name.getContext().getString(R.string.message_username_error));
            validated = false;
            //Validación apellidos incorrectos
        } else if (lastname.getText().length() < 1) {
            lastname.requestFocus();
            lastname.setError(lastname.getContext().getString(R.string.message_lastname_error));
            validated = false;
            //Validación email incorrecto
        } else if (email.getText().length() < 1) {
            email.requestFocus();
            email.setError(email.getContext().getString(R.string.message_email_error_required));
            validated = false;
        } else if (!isValidEmail(email.getText())) {
            email.requestFocus();
            email.setError(email.getContext().getString(R.string.message_email_error));
            validated = false;

            //Validación telefono incorrecto siempre que contenga datos, en caso de campo vacio se pasa por alto
        } else if ((phone.getText().length() > 0 && !isValidPhone(phone.getText()))) {
            phone.requestFocus();
            phone.setError(phone.getContext().getString(R.string.message_phone_error));
            validated = false;
        } else {
            validated = true;
        }
        return validated;
    }

    @Override
    public Boolean checkDeliveryFields(TextView address, TextView town, TextView province, TextView cp) {
        // The same first-failure rule as checkFields applies: fields are checked in the order
        // address, town, province, postal code, and the first empty one gets focus and an error.
        Boolean validated = false;

        //Validación nombre incorrecto
        if (address.getText().length() < 1) {
            address.requestFocus();
            address.setError(address.getContext().getString(R.string.message_username_error));
            validated = false;
            //Validación apellidos incorrectos
        } else if (town.getText().length() < 1) {
            town.requestFocus();
            town.setError(town.getContext().getString(R.string.message_lastname_error));
            validated = false;
            //Validación email incorrecto
        } else if (province.getText().length() < 1) {
            province.requestFocus();
            province.setError(province.getContext().getString(R.string.message_email_error_required));
            validated = false;

        } else if (cp.getText().length() < 1) {
            cp.requestFocus();
            cp.setError(cp.getContext().getString(R.string.message_email_error));
            validated = false;
        } else {
            validated = true;

        }
        return validated;
    }

    @Override
    public void getUserData(Activity act, String token) {
        // The result comes back through onSuccessGetUser or onErrorGetUser below.
        accountInteractorInterface.getAccountData(this, act, token, sharedPreferences);
    }

    @Override
    public void onSuccessGetUser(User user) {
        // The login view takes priority. If it is null, the user goes to myAccountInterface, which
        // must then have been set by the matching constructor.
        if (loginFragmentInterface != null) {
            loginFragmentInterface.onSuccessGetUser(user);
        } else {
            myAccountInterface.getUserData(user);
        }

    }

    @Override
    public void onErrorGetUser() {
        if (loginFragmentInterface != null) {
            loginFragmentInterface.showErrorMessage("Hubo un problema al ob" +
                    "");
        } else {
            myAccountInterface.getUserDataError();
        }
    }

    @Override
    public void setDisassociateDevices(Activity act, int userId, String token) {
        // userId is passed through, but the interactor builds the logout request from the device's
        // own identifier.
        accountInteractorInterface.setDisassociateDevice(this, act, userId, token, sharedPreferences);
    }

    @Override
    public void getDeliveryZones(Activity act, String token, SharedPreferences sharedPrefrences) {
        // The SharedPreferences argument is used here, not the field stored by the constructor, so
        // the base URL comes from whatever the caller supplies.
        accountInteractorInterface.getDeliveryZones(this, act, token, sharedPrefrences);
    }

    /**
     * A null input returns false. Otherwise the whole sequence must match Android's
     * Patterns.EMAIL_ADDRESS, not just contain a match.
     */
    public final static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * A null input returns false. Otherwise the whole sequence must match Patterns.PHONE.
     * checkFields only calls this for non-empty input.
     */
    public boolean isValidPhone(CharSequence phone) {
        if (phone == null) {
            return false;
        } else {
            return Patterns.PHONE.matcher(phone).matches();
        }
    }

    @Override
    public void onSuccessChangePass() {
        Log.d("CHANGE PASS", "OK");
        // Only set when the ChangePassInterface constructor was used. Any other instance that
        // starts a password change would fail on this call.
        changePassInterface.onSuccessChangePass();
    }

    @Override
    public void onErrorChangePass() {
        Log.d("CHANGE PASS", "ERROR");
        changePassInterface.onErrorChangePass();

    }

    @Override
    public void onSuccessModify() {
        // Requires the EditAccountInterface constructor, because editAccountInterface is the only
        // view these save callbacks reach.
        editAccountInterface.onSuccessModify();

    }

    @Override
    public void onErrorModify() {
        editAccountInterface.onErrorModify();
    }

    @Override
    public void onSuccessDissasociate() {
        // Requires the MyDevicesInterface constructor, which is the only one that sets the view
        // used by both disassociation callbacks.
        myDevicesInterface.onSuccessDissasociate();
    }

    @Override
    public void onErrorDissasociate() {
        myDevicesInterface.onErrorDissasociate();
    }

    @Override
    public void onSuccessGetDeliveryZones(List<Zone> zone) {
        // The zone callbacks also go to editAccountInterface, so delivery zones should only be
        // requested from an edit-account presenter.
        editAccountInterface.onSuccessDeliveryZones(zone);
    }

    @Override
    public void onErrorGetDeliveryZones() {
        editAccountInterface.onErrorDeliveryZones();
    }


}
