/*
 * Connects the app's screens to one login and account Interactor, and acts as both the sender of
 * requests and the receiver of their results. Each constructor stores one view, the shared
 * SharedPreferences and, for some screens, a RefreshTokenInterface, and then creates a new
 * Interactor. Request methods read the base URL from preferences under Globals.URL and pass it on
 * with this presenter as the callback. The interactor answers through the on... methods, which
 * forward each result to whichever view fields are non-null. At startup the splash chains login or
 * token refresh, then saveUID, then getPlatformData.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.provider.Settings;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.common.PreferencesManager;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.Country;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.Subscription;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.CartFragmentInterface;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.CreateCreditCardInterface;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.ProductDetailInterface;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.SelectCreditCardInterface;
import com.oblemex.interactvtymobile.oblemex.ui.interactivities.view.InteractivitiesFragmentInterface;
import com.oblemex.interactvtymobile.oblemex.ui.link.view.LinkInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.interactor.Interactor;
import com.oblemex.interactvtymobile.oblemex.ui.login.interactor.InteractorInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.ForgotDialogInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.LoginFragmentInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivityInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.RegisterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.SplashActivityInterface;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentFragmentInterface;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.ChangePassInterface;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.EditAccountInterface;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.MyAccountInterface;
import com.oblemex.interactvtymobile.oblemex.ui.shop.view.ShopFragmentInterface;
import com.oblemex.interactvtymobile.oblemex.ui.subcriptions.ui.ShowSuscriptionFragment;
import com.oblemex.interactvtymobile.oblemex.ui.subcriptions.ui.SubscriptionsInterface;
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui.SubscriptionsCheckoutView;
import com.oblemex.interactvtymobile.oblemex.ui.utils.RefreshTokenInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.util.List;

import javax.inject.Inject;

/**
 * Implements PresenterInterface and every interactor callback interface that it hands itself to,
 * so the interactor can report each kind of result back to this same object.
 */
public class Presenter implements InteractorInterface.OnSetLogout, InteractorInterface.onGetPlatformData,InteractorInterface.onGetDataListener, InteractorInterface.onSendForgotPass,InteractorInterface.onSendStadisticListener,PresenterInterface,InteractorInterface.OnLoginDemo, InteractorInterface.OnGetDateFinishedListener, InteractorInterface.OnGetRegisterFinishedListener,InteractorInterface.OnRefreshTokenListener, InteractorInterface.OnSaveUIDListener,InteractorInterface.OnSearchContent, InteractorInterface.CallBacksSubscriptions {

    /**
     * Set by setLogout before the logout request goes out, and read by onSuccessLogout and
     * onErrorLogout to choose the view method. It defaults to false, and if two logouts overlap,
     * the value from the later setLogout call is the one both callbacks see.
     */
    private boolean isFinishApp=false;
    /**
     * Each constructor fills exactly one of the view fields below and leaves the rest null, so the
     * null checks in the callbacks send each result to the screen the presenter was built for.
     */
    private LoginFragmentInterface loginFragmentView;
    private RegisterInterface registerView;
    private InteractorInterface interactorInterface;
    private MainActivityInterface mainActivityInterface;
    private SplashActivityInterface SplashView;
    private CartFragmentInterface cartFragmentInterface;
    private ProductDetailInterface productDetailInterface;
    private CreateCreditCardInterface createCreditCardInterface;
    private SelectCreditCardInterface selectCreditCardInterface;
    /**
     * Receives refresh-token results on behalf of the shop, account, edit-account,
     * change-password, link, interactivities, media and subscription screens, whose constructors
     * set it next to their view.
     */
    private RefreshTokenInterface refreshTokenInterface;
    private ShopFragmentInterface shopFragmentInterface;
    private MyAccountInterface myAccountInterface;
    private EditAccountInterface editAccountInterface;
    private ChangePassInterface changePassInterface;
    private LinkInterface linkInterface;
    private InteractivitiesFragmentInterface interactivitiesFragmentInterface;
    private MediaContentFragmentInterface mediaContentFragmentInterface;
    private ForgotDialogInterface forgotDialogInterface;
    private SubscriptionsCheckoutView subscriptionsCheckoutView;
    private ShowSuscriptionFragment showSuscriptionFragment;
    private SubscriptionsInterface subscriptionFragment;
    /**
     * Most request methods read the base URL from here, and the splash branch of onSuccessRefresh
     * writes the new tokens and the logged-in flag into it.
     */
    private SharedPreferences sharedPreferences;


    /**
     * This splash constructor is the one marked for injection. Like every constructor, it makes a
     * fresh Interactor, so each Presenter instance has its own.
     */
    @Inject
    public Presenter(SplashActivityInterface sai, SharedPreferences sharedPreferences) {
        this.SplashView = sai;
        this.sharedPreferences = sharedPreferences;
        interactorInterface = new Interactor();
    }

    /**
     * Login-screen presenter; checkCredentials reports its validation errors through this view, so
     * that method needs a presenter built here.
     */
    public Presenter(LoginFragmentInterface loginFragmentView, SharedPreferences sharedPreferences) {
        this.loginFragmentView = loginFragmentView;
        this.sharedPreferences = sharedPreferences;
        interactorInterface = new Interactor();
    }

    /**
     * Register-screen presenter; register results come back through onSuccess and
     * onGetregisterError, and login results through onSuccessLogin.
     */
    public Presenter(RegisterInterface registerView, SharedPreferences sharedPreferences) {
        this.registerView = registerView;
        interactorInterface = new Interactor();
        this.sharedPreferences = sharedPreferences;
    }



    /**
     * Main-activity presenter; it receives the login, user-data, platform-data, logout, search and
     * UID callbacks.
     */
    public Presenter(MainActivityInterface mainActivityInterface, SharedPreferences sharedPreferences) {
        this.mainActivityInterface = mainActivityInterface;
        this.sharedPreferences = sharedPreferences;
        interactorInterface = new Interactor();
    }

    /**
     * Cart presenter; onSuccessRefresh calls this view directly, but onErrorRefresh does not
     * notify it.
     */
    public Presenter(CartFragmentInterface cartFragmentInterface, SharedPreferences sharedPreferences) {
        this.cartFragmentInterface = cartFragmentInterface;
        this.sharedPreferences = sharedPreferences;
        interactorInterface = new Interactor();
    }

    public Presenter(ProductDetailInterface productDetailInterface, SharedPreferences sharedPreferences) {
        this.productDetailInterface = productDetailInterface;
        interactorInterface = new Interactor();
        this.sharedPreferences = sharedPreferences;
    }

    public Presenter(CreateCreditCardInterface createCreditCardInterface, SharedPreferences sharedPreferences) {
        this.createCreditCardInterface = createCreditCardInterface;
        interactorInterface = new Interactor();
        this.sharedPreferences = sharedPreferences;
    }

    public Presenter(SelectCreditCardInterface selectCreditCardInterface, SharedPreferences sharedPreferences) {
        this.selectCreditCardInterface = selectCreditCardInterface;
        this.sharedPreferences = sharedPreferences;
        interactorInterface = new Interactor();
    }

    /**
     * Shop presenter; refresh success and failure are reported through refreshTokenInterface, so
     * that argument must be non-null.
     */
    public Presenter(ShopFragmentInterface shopFragmentInterface, RefreshTokenInterface refreshTokenInterface,SharedPreferences sharedPreferences) {
        this.shopFragmentInterface = shopFragmentInterface;
        this.sharedPreferences = sharedPreferences;
        this.refreshTokenInterface = refreshTokenInterface;
        interactorInterface = new Interactor();
    }

    public Presenter(MyAccountInterface myAccountInterface,RefreshTokenInterface refreshTokenInterface,SharedPreferences sharedPreferences) {
        this.myAccountInterface = myAccountInterface;
        this.refreshTokenInterface = refreshTokenInterface;
        interactorInterface = new Interactor();
        this.sharedPreferences = sharedPreferences;

    }

    public Presenter(EditAccountInterface editAccountInterface,RefreshTokenInterface refreshTokenInterface, SharedPreferences sharedPreferences) {
        this.editAccountInterface = editAccountInterface;
        this.refreshTokenInterface = refreshTokenInterface;
        interactorInterface = new Interactor();
        this.sharedPreferences = sharedPreferences;

    }

    public Presenter(ChangePassInterface changePassInterface, RefreshTokenInterface refreshTokenInterface,SharedPreferences sharedPreferences) {
        this.changePassInterface = changePassInterface;
        this.refreshTokenInterface = refreshTokenInterface;
        interactorInterface = new Interactor();
        this.sharedPreferences = sharedPreferences;

    }

    public Presenter(MediaContentFragmentInterface mediaContentFragmentInterface,RefreshTokenInterface refreshTokenInterface,SharedPreferences sharedPreferences) {
        this.mediaContentFragmentInterface = mediaContentFragmentInterface;
        this.refreshTokenInterface = refreshTokenInterface;
        interactorInterface = new Interactor();
        this.sharedPreferences = sharedPreferences;

    }

    /**
     * Forgot-password presenter; onSuccessForgotPass and onErrorForgotPass call this view without
     * a null check, so those results need a presenter built here.
     */
    public Presenter(ForgotDialogInterface forgotDialogInterface, SharedPreferences sharedPreferences) {
        this.forgotDialogInterface = forgotDialogInterface;
        interactorInterface = new Interactor();
        this.sharedPreferences = sharedPreferences;
    }

    public Presenter(com.oblemex.interactvtymobile.oblemex.ui.link.view.LinkInterface linkInterface, RefreshTokenInterface refreshTokenInterface,SharedPreferences sharedPreferences) {
        this.linkInterface = linkInterface;
        this.refreshTokenInterface = refreshTokenInterface;
        interactorInterface = new Interactor();
        this.sharedPreferences = sharedPreferences;

    }

    public Presenter(InteractivitiesFragmentInterface interactivitiesFragmentInterface,RefreshTokenInterface refreshTokenInterface,SharedPreferences sharedPreferences) {
        this.interactivitiesFragmentInterface = interactivitiesFragmentInterface;
        this.refreshTokenInterface = refreshTokenInterface;
        interactorInterface = new Interactor();
        this.sharedPreferences = sharedPreferences;

    }

    /**
     * Subscription-list presenter; onSuccessGetSubscriptions writes into this view without a null
     * check.
     */
    public Presenter(SubscriptionsInterface subscriptionFragment,RefreshTokenInterface refreshTokenInterface,SharedPreferences sharedPreferences) {
        this.subscriptionFragment=subscriptionFragment;
        this.refreshTokenInterface=refreshTokenInterface;
        interactorInterface=new Interactor();
        this.sharedPreferences = sharedPreferences;
    }


    public Presenter(ShowSuscriptionFragment showSuscriptionFragment,RefreshTokenInterface refreshTokenInterface,SharedPreferences sharedPreferences) {
        this.showSuscriptionFragment=showSuscriptionFragment;
        this.refreshTokenInterface=refreshTokenInterface;
        interactorInterface=new Interactor();
        this.sharedPreferences=sharedPreferences;
    }

    /**
     * Checkout presenter; onSuccessGetUser hands the user data here when no main-activity view is
     * set.
     */
    public Presenter(SubscriptionsCheckoutView subscriptionsCheckoutView, SharedPreferences sharedPreferences) {
        this.subscriptionsCheckoutView = subscriptionsCheckoutView;
        this.refreshTokenInterface=refreshTokenInterface;
        interactorInterface=new Interactor();
        this.sharedPreferences = sharedPreferences;

    }

    /**
     * Checks the username before the password, so an empty username reports only the username
     * error even when the password is empty too. For example, username "ana" with password ""
     * gives showErrorCheckPassword. Both strings must be non-null, and only when both are
     * non-empty does the interactor get a login request, whose result returns through
     * onSuccessLogin or onErrorLogin.
     */
    @Override
    public void checkCredentials(Activity activity, String authorization, String grantType, String clientId, String username, String password) {
        if (username.length()>0) {
            if (password.length()>0) {
                String url = Utils.getPreferencesString(sharedPreferences, Globals.URL);
                interactorInterface.tryToLogin(this, activity, grantType, clientId, username, password,url);
            } else {
                loginFragmentView.showErrorCheckPassword();
            }
        } else {
            loginFragmentView.showErrorCheckUsername();
        }
    }

    /**
     * Unlike checkCredentials, it does no empty-field checks and always uses
     * Globals.gran_type_pass as the grant type.
     */
    @Override
    public void tryToLogin(Activity activity,  String clientId, String username, String password) {
        String url = Utils.getPreferencesString(sharedPreferences, Globals.URL);
        interactorInterface.tryToLogin(this, activity, Globals.gran_type_pass, clientId, username, password,url);
    }

    /**
     * Forwards the failure to the login, main and splash views that are set. A presenter built for
     * the register screen gets no call from this method.
     */
    @Override
    public void onErrorLogin(String message) {
        if(loginFragmentView!=null){
            loginFragmentView.showErrorMessage(message);
        }
        if(mainActivityInterface!=null){
            mainActivityInterface.errorLogin();
        }
        if(SplashView!=null){
            SplashView.errorLoginPlatform();
        }

    }

    /**
     * For the splash, it reports the login and then starts saveUID, which leads on through
     * onSuccesSaveUID or onErrorSaveUID to getPlatformData.
     */
    @Override
    public void onSuccessLogin(LoginResponse loginResponse) {
        if(registerView!=null){
            registerView.onSuccessLogin(loginResponse);
        }
        if(loginFragmentView!=null){
            loginFragmentView.onSuccessLogin(loginResponse);
        }
        if(mainActivityInterface!=null){
            mainActivityInterface.successLogin(loginResponse);
        }

        if(SplashView!=null){
            SplashView.successLoginPlatform(loginResponse);
            SplashView.saveUID();
        }
    }

    /**
     * Checks fields in a fixed order: name, last name, email, username, empty password, then
     * password match. The first failure focuses that field, sets its error text and returns false,
     * so later fields are not checked. Name and last name are skipped when passed as null, which
     * lets screens without them use this method; the other four EditTexts must be non-null. For
     * example, a name of "Ana" and an empty last name focus the last name and return false without
     * looking at the email.
     */
    @Override
    public boolean checkFields(Activity activity, EditText username, EditText email, EditText name, EditText lastname, EditText password, EditText r_password) {
        if(name!=null && name.getText().length()<1) {
            name.requestFocus();
            name.setError(activity.getResources().getString(R.string.message_name_error));
            return false;
        }

        if(lastname!=null && lastname.getText().length()<1){
            lastname.requestFocus();
            lastname.setError(activity.getResources().getString(R.string.message_lastname_error));
            return false;
        }

        if(!isValidEmail(email.getText())) {
            email.requestFocus();
            email.setError(activity.getResources().getString(R.string.message_email_error));
            return false;
        }
        if(username.getText().length()<1)
        {
            username.requestFocus();
            username.setError(activity.getResources().getString(R.string.message_username_error));
            return false;
        }

        // Clears both password boxes so the user has to retype the pair together.
        if(password.getText().length()<1) {
            password.requestFocus();
            password.setError(activity.getResources().getString(R.string.message_pass_empty));
            password.setText("");
            r_password.setText("");
            return false;
        }

        // Compares the text contents, not the objects. "abc" against "abd" fails, clears both
        // boxes and puts the mismatch error on the first password field.
        if(!(password.getText().toString()).equals(r_password.getText().toString())){
            Log.d("CHEKC","PASSWORDS DO NOT MATCH");
            password.requestFocus();
            password.setError(activity.getResources().getString(R.string.message_pass_error));
            password.setText("");
            r_password.setText("");
            return false;
        }


        return true;
    }

    public final static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * The interactor takes the URL before country and gender, unlike this method's order. The
     * outcome returns through onSuccess or onGetregisterError.
     */
    @Override
    public void attemptRegister(Activity activity,String username,String email,String firstname,String lastname, String password,String age, String at,String deviceUid, Country country, String gender) {

        String url = Utils.getPreferencesString(sharedPreferences, Globals.URL);
        interactorInterface.registerUser(this,activity,username,email,firstname,lastname,password,age,at,deviceUid,url,country,gender);
    }

    /**
     * The result comes back through onSuccessRefresh or onErrorRefresh, which pick the receiving
     * view by which field is set.
     */
    @Override
    public void attempRefreshToken(Activity activity, String grantType, String clientId, String accessToken, String refreshToken) {
        Log.d("PRESENTER","URL:"+Utils.getPreferencesString(sharedPreferences, Globals.URL));
        String url = Utils.getPreferencesString(sharedPreferences, Globals.URL);
        interactorInterface.refreshTokenCall(this,activity,grantType,clientId,accessToken,refreshToken,url);
    }

    /**
     * The outcome returns through onSuccessForgotPass or onErrorForgotPass, so call this on a
     * presenter built with a ForgotDialogInterface.
     */
    @Override
    public void sendForgotPass(Activity activity, String email, String at) {
        String url = Utils.getPreferencesString(sharedPreferences, Globals.URL);
        interactorInterface.sendForgotPass(this,activity,email,at,url);
    }

    @Override
    public void onSuccessForgotPass(String message) {
        forgotDialogInterface.OnSuccessSendForgotPass(message);
    }

    @Override
    public void onErrorForgotPass(String message) {
        forgotDialogInterface.OnErrorSendForgotPass(message);
    }

    /**
     * The interactor takes these values in a different order from this method's parameters:
     * device, type, use, idInteractivity, at. Keep that order when changing either signature.
     */
    @Override
    public void sendStadistic(Activity activity,String at,String idInteractivity,String device,String type,String use) {
        String url = Utils.getPreferencesString(sharedPreferences, Globals.URL);
        interactorInterface.sendStadistic(this,activity,device,type,use,idInteractivity,at,url);
    }

    /**
     * Startup branch. A stored login refreshes the saved tokens with Globals.gran_type_refresh and
     * Globals.CLIENT_ID_DATA. Otherwise it logs in with the built-in demo credentials from
     * Globals. A refresh ends in onSuccessRefresh, where the splash branch saves the tokens, and
     * the demo login path is handled by onSuccessLoginDemo.
     */
    @Override
    public void checkSharedPrefrerences(Context context,Activity activity, String access, String refresh_token, boolean isLogged, String scope) {
        if(isLogged){
            Log.d("CHECKSAHRED","IS LOGIN TRUE");
            String url = Utils.getPreferencesString(sharedPreferences, Globals.URL);
            interactorInterface.refreshTokenCall(this,activity,Globals.gran_type_refresh,Globals.CLIENT_ID_DATA,access, refresh_token,url);
        }else{
            Log.d("CHECKSAHRED","LOGIN FALSE");
            String url = Utils.getPreferencesString(sharedPreferences, Globals.URL);
            interactorInterface.tryToLoginDemo(this, activity, Globals.gran_type_pass, Globals.CLIENT_ID_DATA, Globals.USERNAME_DATA, Globals.PASS_DATA,url);
        }
    }

    /**
     * The message is not shown; the splash is told only that the platform login failed.
     */
    @Override
    public void onErrorLoginDemo(String message) {
        if(SplashView!=null){
            SplashView.errorLoginPlatform();
        }

    }

    /**
     * Calls SplashView without a null check, so demo logins that can fail this way must come from
     * a splash presenter.
     */
    @Override
    public void onErrorLoginDemoConnection() {
        Log.d("LOGIN","ON ERROR LOGIN DEMO CONNECTION");
        SplashView.showErrorConnection();
    }

    /**
     * The logged-in flag follows Globals.ISPLATAFORMA, and the session is then marked as demo in
     * both cases. expires_in goes through Long.parseLong, so "3600" is saved as 3600 and a
     * non-numeric value throws NumberFormatException before saveData and saveUID run.
     */
    @Override
    public void onSuccessLoginDemo(LoginResponse loginResponse) {
        if(Globals.ISPLATAFORMA){
            PreferencesManager.Companion.setUserIsLogged();
        }else{
            PreferencesManager.Companion.setUserIsNotLogged();
        }
        PreferencesManager.Companion.setUserIsDemo();
        SplashView.saveData(loginResponse.getAccess_token(),loginResponse.getToken_type(),Long.parseLong(loginResponse.getExpires_in()),loginResponse.getRefresh_token(),loginResponse.getScope(), Globals.login);
        SplashView.saveUID();
    }

    /**
     * Only the main activity reacts to this demo result.
     */
    @Override
    public void onSuccessDemo(LoginResponse loginResponse) {
        if(mainActivityInterface!=null){
            mainActivityInterface.successLogin(loginResponse);
        }
    }

    /**
     * Uses the same demo grant type, client and credentials as the not-logged-in branch of
     * checkSharedPrefrerences.
     */
    @Override
    public void tryToLoginDemoUser(Activity activity) {
        String url = Utils.getPreferencesString(sharedPreferences, Globals.URL);
        interactorInterface.tryToLoginDemo(this,activity,Globals.gran_type_pass,Globals.CLIENT_ID_DATA,Globals.USERNAME_DATA,Globals.PASS_DATA,url);
    }

    /**
     * Sends the device's ANDROID_ID together with the last location and the access token. The
     * reply arrives at onSuccesSaveUID or onErrorSaveUID.
     */
    @Override
    public void saveUID(Activity activity,Location lastLocation, String accessToken) {
        String uid =getUIDDevice(activity);
        String url = Utils.getPreferencesString(sharedPreferences, Globals.URL);
        interactorInterface.saveUID(this,activity,uid,lastLocation, accessToken,url);
    }

    /**
     * The splash stores the returned value and moves on to loading platform data, while the main
     * activity goes on to sendGCM.
     */
    @Override
    public void onSuccesSaveUID(String response) {
        Log.d("PRESENTER","RESPONSE UID:"+response);
        if(SplashView!=null){
            SplashView.shareUID(response);
            SplashView.getPlatformData();
        }
        if(mainActivityInterface!=null){
            mainActivityInterface.sendGCM();
        }
    }

    /**
     * The splash still moves on to getPlatformData, so a failed UID upload does not stop startup.
     * The main activity is not told.
     */
    @Override
    public void onErrorSaveUID() {
        Log.d("PRESENTER","ERROR SAVE UID");
        if(SplashView!=null){
            SplashView.getPlatformData();
        }
    }

    /**
     * Reads Settings.Secure.ANDROID_ID through the activity's ContentResolver and writes it to the
     * debug log before returning it.
     */
    public String getUIDDevice(Activity activity) {
        String androidId = Settings.Secure.getString(
                activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d("UID","ID->"+androidId);
        return androidId;
    }

    /**
     * Sends the server's message to the login and register views that are set.
     */
    @Override
    public void onGetregisterError(String message) {
        if(loginFragmentView!=null){
            loginFragmentView.showErrorMessage(message);
        }
        if(registerView!=null){
            registerView.showErrorMessage(message);

        }
    }

    /**
     * Register success. The login fragment and the register view each have their own method for
     * the message.
     */
    @Override
    public void onSuccess(String message) {
        if(loginFragmentView!=null){
            loginFragmentView.showSuccessRegister(message);
        }
        if(registerView!=null){
            registerView.showSuccesMessage(message);
        }
    }

    /**
     * Arguments go to the interactor in this exact order: Globals.PASSWORD as the grant type, then
     * username, then password.
     */
    @Override
    public void userExistTryLogin(Activity activity, String username, String password) {
        String url = Utils.getPreferencesString(sharedPreferences, Globals.URL);
        interactorInterface.tryToLogin(this,activity,Globals.PASSWORD,Globals.CLIENT_ID_DATA,username,password,url);
    }

    /**
     * The reply reaches onSuccessGetPlatformData or onErrorGetPlatformData, which serve both the
     * splash and the main activity.
     */
    @Override
    public void getPlatformData(Activity activity,String accessToken) {
        String url = Utils.getPreferencesString(sharedPreferences, Globals.URL);
        interactorInterface.getPlatformData(this,activity,accessToken,url);
    }

    @Override
    public void onSuccessGetPlatformData(Platform response) {
        Log.d("GETDATA","SUCCESS");
        if(SplashView!=null){
            SplashView.onSuccessGetPlatformData(response);
        }
        if(mainActivityInterface!=null){
            mainActivityInterface.onSuccessGetPlatformData(response);
        }
    }

    /**
     * On failure the splash hides its loading state and finishes, instead of waiting for platform
     * data.
     */
    @Override
    public void onErrorGetPlatformData() {
        Log.d("GETDATA","ERROR");
        if(SplashView!=null){
            SplashView.hideLoading();
            SplashView.finishSplash();
        }
        if(mainActivityInterface!=null){
            mainActivityInterface.onErrorGetPlatformData();
        }
    }

    /**
     * Calls the interactor's getAccountData. The result comes back through onSuccessGetUser or
     * onErrorGetUser.
     */
    @Override
    public void getUserData(Activity activity, String accessToken) {
        String url = Utils.getPreferencesString(sharedPreferences, Globals.URL);
        interactorInterface.getAccountData(this,activity,accessToken,url);
    }

    /**
     * The main activity takes precedence; the checkout view gets the user only when no
     * main-activity view is set.
     */
    @Override
    public void onSuccessGetUser(User user) {
        if(mainActivityInterface!=null){
            mainActivityInterface.getUserData(user);
        }else if(subscriptionsCheckoutView!=null){
            subscriptionsCheckoutView.setUserData(user);
        }
    }

    /**
     * Only the main activity is told; a checkout presenter gets no call when loading the user
     * fails.
     */
    @Override
    public void onErrorGetUser() {
        if(mainActivityInterface!=null){
            mainActivityInterface.getUserDataError();
        }
    }

    /**
     * isFinishApp is stored before the request so that whichever callback arrives reads the
     * current choice. For example, setLogout(..., true) ends in finishAppLogout whether the logout
     * succeeds or fails.
     */
    @Override
    public void setLogout(Activity activity, String clientId, String token, boolean isFinishApp) {
        Log.d("SET","LOGOUT");
        String url = Utils.getPreferencesString(sharedPreferences, Globals.URL);
        this.isFinishApp = isFinishApp;
        interactorInterface.setLogout(this,activity,clientId,token,url);
    }

    /**
     * When closing the app was asked for, success and failure both end in finishAppLogout;
     * otherwise each outcome has its own view method.
     */
    @Override
    public void onSuccessLogout() {
        if(mainActivityInterface!=null){
            if(!isFinishApp) {
                mainActivityInterface.logoutSuccess();
            }else{
                mainActivityInterface.finishAppLogout();
            }
        }
    }

    @Override
    public void onErrorLogout() {
        if(mainActivityInterface!=null){
            if(!isFinishApp) {
                mainActivityInterface.errorLogout();
            }else{
                mainActivityInterface.finishAppLogout();
            }
        }
    }

    /**
     * Unlike the other interactor calls, this one takes the callback as its last argument. The
     * matches come back through onSuccessGetContent, and a failure comes back through
     * onErrorGetContent.
     */
    @Override
    public void searchContent(String keywords,Context activity, String accessToken) {
        String url = Utils.getPreferencesString(sharedPreferences, Globals.URL);
        interactorInterface.searchContent(keywords,activity,accessToken,url,this);
    }

    @Override
    public void onErrorGetContent() {
        if(mainActivityInterface!=null){
            mainActivityInterface.showNoContentSearch();
        }
    }

    @Override
    public void onSuccessGetContent(List<ContentCategory> content) {
        if(mainActivityInterface!=null){
            mainActivityInterface.showSearchContent(content);
        }
    }

    /**
     * Uses the SharedPreferences passed in rather than the field, and reads no URL here. The list
     * comes back through onSuccessGetSubscriptions.
     */
    @Override
    public void getSubscriptions(Activity activity, SharedPreferences sharedPreferences, String token, String platformName, Country country) {
        interactorInterface.getSubscriptions(activity,sharedPreferences,token,platformName,this, country);
    }

    /**
     * Both statistic callbacks are empty, so the caller of sendStadistic gets no feedback.
     */
    @Override
    public void onErrorSendStadistic() {

    }

    @Override
    public void onSuccessSendStadistic() {

    }

    /**
     * For splash, shop, account, link, interactivities, media and subscription screens, the
     * refresh result goes to refreshTokenInterface rather than to the view field. Those screens
     * must therefore be built with a non-null refreshTokenInterface. Cart, card, product, login and
     * forgot-password views receive the result directly.
     */
    @Override
    public void onSuccessRefresh(LoginResponse loginResponse) {
        // The splash branch saves the new tokens with the flag set to true and marks the login,
        // then continues startup with saveUID. expires_in must parse as a long here, as in
        // onSuccessLoginDemo.
        if(SplashView!=null){
            Log.d("PRESENTER","SPLASHVIEW NOT NULL");
            Utils.saveTokens(
                    sharedPreferences,
                    loginResponse.getAccess_token(),
                    loginResponse.getToken_type(),
                    Long.parseLong(loginResponse.getExpires_in()),
                    loginResponse.getRefresh_token(),
                    loginResponse.getScope(),
                    true);

            Utils.saveLogin(sharedPreferences, true);
            SplashView.saveUID();
        }
        // The branches run in order, but since a presenter holds one view, usually just one of
        // them fires.
        if(cartFragmentInterface!=null){
            Log.d("PRESENTER","CARTFRAGMENT NOT NULL");
            cartFragmentInterface.onSuccessRefreshToken(loginResponse);
        }
        if(createCreditCardInterface!=null)
        {
            Log.d("PRESENTER","CREDIT CARD NOT NULL");
            createCreditCardInterface.onRefreshToken(loginResponse);
        }
        if(productDetailInterface!=null){
            Log.d("PRESENTER","PRODUCT DETAIL NOT NULL");
            productDetailInterface.onSuccessRefreshToken(loginResponse);
        }
        if(selectCreditCardInterface!=null){
            Log.d("PRESENTER","selectCreditCardInterface NOT NULL");
            selectCreditCardInterface.onSuccessRefreshToken(loginResponse);
        }

        if(shopFragmentInterface!=null){
            Log.d("PRESENTER","shopFragmentInterface NOT NULL");
            refreshTokenInterface.onSuccessRefreshToken(loginResponse);
        }
        if(myAccountInterface!=null){
            Log.d("PRESENTER","myAccountInterface NOT NULL");
            refreshTokenInterface.onSuccessRefreshToken(loginResponse);
        }

        if(editAccountInterface!=null){
            Log.d("PRESENTER","editAccountInterface NOT NULL");
            refreshTokenInterface.onSuccessRefreshToken(loginResponse);
        }

        if(changePassInterface!=null){
            Log.d("PRESENTER","changePassInterface NOT NULL");
            refreshTokenInterface.onSuccessRefreshToken(loginResponse);
        }

        if(linkInterface!=null){
            Log.d("PRESENTER","linkInterface NOT NULL");
            refreshTokenInterface.onSuccessRefreshToken(loginResponse);
        }

        if(interactivitiesFragmentInterface!=null){
            Log.d("PRESENTER","interactivitiesFragmentInterface NOT NULL");
            refreshTokenInterface.onSuccessRefreshToken(loginResponse);
        }
        if(mediaContentFragmentInterface!=null){
            Log.d("PRESENTER","mediaContentFragmentInterface NOT NULL");
            refreshTokenInterface.onSuccessRefreshToken(loginResponse);
        }

        if(loginFragmentView!=null){
            loginFragmentView.onSuccessRefreshToken(loginResponse);
        }
        if(forgotDialogInterface!=null){
            forgotDialogInterface.onSuccessRefreshToken(loginResponse);
        }

        if(subscriptionFragment!=null){
            Log.d("PRESENTER","mediaContentFragmentInterface NOT NULL");
            refreshTokenInterface.onSuccessRefreshToken(loginResponse);
        }

        if(showSuscriptionFragment!=null){
            Log.d("PRESENTER","mediaContentFragmentInterface NOT NULL");
            refreshTokenInterface.onSuccessRefreshToken(loginResponse);
        }
    }

    /**
     * The splash shows the fixed text "Error", the login fragment gets its own callback, and the
     * listed screens go through refreshTokenInterface. Cart, card, product, forgot-password and
     * subscription views get no call from this method.
     */
    @Override
    public void onErrorRefresh() {
        if(SplashView!=null){
            SplashView.showError("Error");
        }
        if(shopFragmentInterface!=null){
            refreshTokenInterface.onErrorRefreshToken();
        }
        if(myAccountInterface!=null){
            refreshTokenInterface.onErrorRefreshToken();
        }
        if(editAccountInterface!=null){
            refreshTokenInterface.onErrorRefreshToken();
        }
        if(changePassInterface!=null){
            refreshTokenInterface.onErrorRefreshToken();
        }
        if(linkInterface!=null){
            refreshTokenInterface.onErrorRefreshToken();
        }

        if(interactivitiesFragmentInterface!=null){
            refreshTokenInterface.onErrorRefreshToken();
        }
        if(mediaContentFragmentInterface!=null){
            refreshTokenInterface.onErrorRefreshToken();
        }

        if(loginFragmentView!=null){
            loginFragmentView.onErrorRefresh();
        }
    }

    /**
     * A connection failure notifies only the splash and the shop, account, edit, password, link,
     * interactivities and media screens. Login and subscription views are not told here.
     */
    @Override
    public void onErrorConnection() {
        // The splash shows its connection error, while the other screens listed below get the same
        // onErrorRefreshToken call as a failed refresh.
        if(SplashView!=null){
            SplashView.showErrorConnection();
        }
        if(shopFragmentInterface!=null){
            refreshTokenInterface.onErrorRefreshToken();
        }
        if(myAccountInterface!=null){
            refreshTokenInterface.onErrorRefreshToken();
        }
        if(editAccountInterface!=null){
            refreshTokenInterface.onErrorRefreshToken();
        }
        if(changePassInterface!=null){
            refreshTokenInterface.onErrorRefreshToken();
        }
        if(linkInterface!=null){
            refreshTokenInterface.onErrorRefreshToken();
        }
        if(interactivitiesFragmentInterface!=null){
            refreshTokenInterface.onErrorRefreshToken();
        }
        if(mediaContentFragmentInterface!=null){
            refreshTokenInterface.onErrorRefreshToken();
        }

    }

    /**
     * A failed subscription request leaves the subscription view unchanged.
     */
    @Override
    public void onErrorGetSubscriptions() {

    }

    /**
     * subscriptionFragment is used without a null check, so getSubscriptions must be called on a
     * presenter built with a SubscriptionsInterface.
     */
    @Override
    public void onSuccessGetSubscriptions(List<Subscription> subscriptionList) {
        subscriptionFragment.setSubscriptions(subscriptionList);
    }
}
