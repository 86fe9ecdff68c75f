/*
 * Drives the login screen. The login button reads the typed username and password, then either
 * refreshes the stored token first or checks the credentials right away. When the token has
 * expired, the credential check runs only after the refresh succeeds. The presenters call back
 * into this activity: onSuccessLogin saves the tokens, asks the account presenter for the user's
 * data and registers the Firebase messaging token with the server, and onSuccessGetUser stores the
 * user and finishes the activity. A single progress dialog is shown when a request starts and
 * dismissed by the error and user-data callbacks.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view

import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.os.Bundle
import android.provider.Settings
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonObject
import com.oblemex.interactvtymobile.oblemex.Globals
import com.oblemex.interactvtymobile.oblemex.OblemexApp
import com.oblemex.interactvtymobile.oblemex.R
import com.oblemex.interactvtymobile.oblemex.common.PreferencesManager
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse
import com.oblemex.interactvtymobile.oblemex.data.model.Platform
import com.oblemex.interactvtymobile.oblemex.data.model.User
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.PresenterInterface
import com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter.AccountPresenter
import com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter.AccountPresenterInterface
import com.oblemex.interactvtymobile.oblemex.ui.utils.Res
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.Response

import java.net.HttpURLConnection

import javax.inject.Inject

/**
 * Receives the LoginFragmentInterface callbacks from both presenters. onConnectionFailed is
 * implemented with an empty body.
 */
class LoginActivity : AppCompatActivity(),
    LoginFragmentInterface, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Filled by app.component.inject in onCreate. Being lateinit, it throws if read before that
     * call.
     */
    @Inject
    lateinit var sharedPreferences: SharedPreferences

    private var presenterInterface: PresenterInterface? = null

    /**
     * Created once in onCreate and reused for every request, so show and dismiss always act on the
     * same dialog.
     */
    private lateinit var progressDialog: AlertDialog

    private var platform: Platform? = null

    /**
     * Assigned only in onSuccessGetUser.
     */
    private var user: User? = null

    /**
     * Set on each login click and kept so onSuccessRefreshToken can repeat the credential check
     * with the same password.
     */
    private var pass: String? = null

    /**
     * Holds the prefixed login name from the last click, reused after a token refresh.
     */
    private var name: String? = null

    private var accountPresenterInterface: AccountPresenterInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_login)
        val app = OblemexApp.getInstance()
        // Injection must come before the presenters are built below, because both of them receive
        // sharedPreferences.
        app.component.inject(this)
        // Platform passed by the starting intent. It may be null and is forwarded unchanged to
        // SignUpActivity.
        platform = intent.getSerializableExtra(Globals.PLATFORM) as Platform?
        presenterInterface = Presenter(this, sharedPreferences)
        accountPresenterInterface = AccountPresenter(this, sharedPreferences)
        val progressDialogBuilder = MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
        progressDialogBuilder.setView(R.layout.progress_fragment_dialog)
        progressDialog = progressDialogBuilder.create()
        title = resources.getString(R.string.action_login)
        val txtRegister = findViewById<TextView>(R.id.txt_register)
        txtRegister.setOnClickListener { onClickRegister() }
        val btnLogin = findViewById<AppCompatButton>(R.id.btn_login)
        btnLogin.setOnClickListener {
            // Read at click time rather than in onCreate, so the latest typed value is used.
            pass = findViewById<EditText>(R.id.edit_pass).text.toString()

            // Login name is "<platform name>_<username>"
            name = String.format("%s_%s", PreferencesManager.getString(Globals.PLATFNAME), findViewById<EditText>(R.id.edit_username).text.toString())

            // An empty password or typed username stops the request. When it is stopped, no
            // dialog or message is shown.
            if (pass!!.isNotEmpty() && findViewById<EditText>(R.id.edit_username).text.isNotEmpty()) {
                progressDialog.show()
                // When the token has expired, it is refreshed first and the credential check runs
                // later from onSuccessRefreshToken, so this path takes two requests.
                if (Utils.isTokenExpired(sharedPreferences)) {
                    // Uses the stored client id when one was saved and otherwise falls back to
                    // Globals.CLIENT_ID_DATA. The credential check itself always sends
                    // CLIENT_ID_DATA.
                    if (PreferencesManager.getString(Globals.CLIENT_ID).isNotEmpty()) {
                        presenterInterface?.attempRefreshToken(
                            this,
                            Globals.gran_type_refresh,
                            PreferencesManager.getString(Globals.CLIENT_ID),
                            PreferencesManager.getString(Globals.ACCESS_TOKEN),
                            PreferencesManager.getString(Globals.REFRESH_TOKEN)
                        )
                    } else {
                        presenterInterface?.attempRefreshToken(
                            this,
                            Globals.gran_type_refresh,
                            Globals.CLIENT_ID_DATA,
                            PreferencesManager.getString(Globals.ACCESS_TOKEN),
                            PreferencesManager.getString(Globals.REFRESH_TOKEN)
                        )
                    }
                } else {
                    // The token is still valid, so the username and password are checked with the
                    // current auth header.
                    presenterInterface?.checkCredentials(
                        this,
                        PreferencesManager.getAuthHeaderToken(),
                        Globals.gran_type_pass,
                        Globals.CLIENT_ID_DATA,
                        name,
                        pass
                    )
                }
            }
        }

        val forgotPass = findViewById<TextView>(R.id.forgotPass)
        forgotPass.setOnClickListener {
            // The tag "PASS" identifies the forgot-password dialog in supportFragmentManager.
            val dialog = ForgotDialog()
            dialog.show(supportFragmentManager, "PASS")
        }
    }

    /**
     * Hands the same platform on, so the sign-up screen gets the one this screen was started with.
     */
    private fun onClickRegister() {
        val registerIntent = Intent(this, SignUpActivity::class.java)
        val extras = Bundle()
        extras.putSerializable(Globals.PLATFORM, platform)
        registerIntent.putExtras(extras)
        startActivity(registerIntent)
    }

    /**
     * Clears only the password after an error, so the user must retype it while the username
     * stays.
     */
    override fun showErrorMessage(error: String) {
        showError(error)
        findViewById<EditText>(R.id.edit_pass).setText("")
    }

    override fun onSuccessLogin(loginResponse: LoginResponse) {
        // Tokens are saved before getUserData so that getAuthHeaderToken below returns the new
        // token.
        Utils.saveTokens(loginResponse)
        PreferencesManager.setUserIsLogged()//Set user as logged
        PreferencesManager.setUserIsNotDemo()//Set user as  not demo

        accountPresenterInterface?.getUserData(
            this,
            PreferencesManager.getAuthHeaderToken()
        )

        // Enabling auto-init lets Firebase messaging produce a token. Only the success listener is
        // attached, so if fetching the instance id fails, nothing is sent to the server.
        val firebaseMessaging = FirebaseMessaging.getInstance()
        firebaseMessaging.isAutoInitEnabled = true

        FirebaseInstanceId.getInstance().instanceId
            .addOnSuccessListener(object : OnSuccessListener<InstanceIdResult> {
                override fun onSuccess(instanceIdResult: InstanceIdResult) {
                    val result = instanceIdResult.token
                    sendRegistrationToServer(result)
                }
            })
    }

    /**
     * POSTs the token with ANDROID_ID as both name and device_id. A 201 sets sentTokenToServer to
     * true and broadcasts "registrationComplete". A null response sets it to false. Any other
     * status falls through to putGCM. Without a network connection nothing is sent and the flag
     * keeps its old value.
     */
    private fun sendRegistrationToServer(result: String) {
        val json = JsonObject()
        json.addProperty("name", getUid())
        json.addProperty("registration_id", result)
        json.addProperty("device_id", getUid())

        if (Utils.isNetworkAvailable(application)) {
            Ion.with(applicationContext)
                .load(getUrl() + "api/1.0/gcms/")
                .setHeader("Authorization", getAuth())
                .setJsonObjectBody(json)
                .asJsonObject()
                .withResponse()
                .setCallback(object : FutureCallback<Response<JsonObject>> {
                    override fun onCompleted(e: Exception?, response: Response<JsonObject>?) {
                        // A null response is the only failure test here; the exception e is not
                        // inspected.
                        if (response == null) {
                            PreferencesManager.putBoolean("sentTokenToServer", false)
                        } else if (response.headers.code() == HttpURLConnection.HTTP_CREATED) {
                            PreferencesManager.putBoolean("sentTokenToServer", true)
                            val registrationComplete = Intent("registrationComplete")
                            LocalBroadcastManager.getInstance(baseContext)
                                .sendBroadcast(registrationComplete)
                        } else {
                            // Device already registered: update its token instead
                            putGCM(result)
                        }
                    }

                })
        }
    }

    /**
     * ANDROID_ID identifies this device both in the POST body and in the PUT URL.
     */
    private fun getUid(): String {
        return Settings.Secure.getString(
            contentResolver,
            Settings.Secure.ANDROID_ID
        )
    }

    private fun getUrl(): String {
        return PreferencesManager.getString(Globals.URL)
    }

    /**
     * Joins the stored token type and access token with one space; for example, type T and token X
     * give "T X".
     */
    private fun getAuth(): String {
        return PreferencesManager.getString(Globals.TOKEN_TYPE) + " " +
                PreferencesManager.getString(Globals.ACCESS_TOKEN)
    }

    /**
     * PUTs only the registration id to a URL built from Globals.API_DEVICES, the ANDROID_ID and
     * Globals.API_GCM. A 200 sets the flag and broadcasts just as after a 201 POST. A null
     * response sets it to false. Any other status leaves the flag unchanged.
     */
    private fun putGCM(result: String) {
        val contact = JsonObject()
        contact.addProperty("registration_id", result)
        if (Utils.isNetworkAvailable(application)) {

            Ion.with(applicationContext)
                .load(
                    "PUT", getUrl() + Globals.API_DEVICES + getUid() + Globals
                        .API_GCM
                )
                .setHeader("Authorization", getAuth())
                .setJsonObjectBody(contact)
                .asJsonObject()
                .withResponse()
                .setCallback(object : FutureCallback<Response<JsonObject>> {
                    override fun onCompleted(e: Exception?, result: Response<JsonObject>?) {
                        if (result == null) {
                            PreferencesManager.putBoolean("sentTokenToServer", false)
                        } else if (result.headers.code() == HttpURLConnection.HTTP_OK) {
                            PreferencesManager.putBoolean("sentTokenToServer", true)
                            val registrationComplete = Intent("registrationComplete")
                            LocalBroadcastManager.getInstance(applicationContext)
                                .sendBroadcast(registrationComplete)
                        }
                    }
                })
        }
    }

    /**
     * Only shows the progress dialog; the message is not used.
     */
    override fun showSuccessRegister(mensaje: String) {
        progressDialog.show()
    }

    /**
     * Ends the request by dismissing the dialog, then shows the username error on that field and
     * moves focus there.
     */
    override fun showErrorCheckUsername() {
        dismissDialog()
        if (findViewById<EditText>(R.id.edit_username) != null) {
            findViewById<EditText>(R.id.edit_username).error =
                resources.getString(R.string.message_username_error)
        }
        if (findViewById<EditText>(R.id.edit_username) != null) {
            findViewById<EditText>(R.id.edit_username).requestFocus()
        }
    }

    /**
     * Same pattern as showErrorCheckUsername, applied to the password field.
     */
    override fun showErrorCheckPassword() {
        dismissDialog()
        if (findViewById<EditText>(R.id.edit_pass) != null) {
            findViewById<EditText>(R.id.edit_pass).error =
                resources.getString(R.string.message_pass_lenght_error)
        }
        if (findViewById<EditText>(R.id.edit_pass) != null) {
            findViewById<EditText>(R.id.edit_pass).requestFocus()
        }
    }

    /**
     * Last step of a successful login: the user id and names are saved before
     * onSuccessLoginProcess closes the screen.
     */
    override fun onSuccessGetUser(user: User) {
        this.user = user
        Utils.setUserId(sharedPreferences, user.id)
        Utils.saveUser(sharedPreferences, user.first_name, user.last_name)
        dismissDialog()
        onSuccessLoginProcess()
    }

    /**
     * Saving the refreshed tokens first makes getAuthHeaderToken return the new token for the
     * credential check that follows. The progress dialog stays up until that check ends.
     */
    override fun onSuccessRefreshToken(loginResponse: LoginResponse) {
        // Saving the refreshed tokens first makes getAuthHeaderToken return the new token for the
        // credential check that follows. The progress dialog stays up until that check ends.
        Utils.saveTokens(loginResponse)
        PreferencesManager.setUserIsLogged()  //Set user as logged
        presenterInterface?.checkCredentials(
            this,
            PreferencesManager.getAuthHeaderToken(),
            Globals.gran_type_pass,
            Globals.CLIENT_ID_DATA,
            name,
            pass
        )
    }

    /**
     * A failed refresh ends the attempt, and no credential check is made.
     */
    override fun onErrorRefresh() {
        dismissDialog()
        Toast.makeText(this, getString(R.string.error_refresh), Toast.LENGTH_SHORT).show()
    }

    /**
     * Needs a view with id rootLinearLayout in fragment_login to anchor the snackbar.
     */
    private fun showError(error: String) {
        dismissDialog()
        Snackbar.make(findViewById<LinearLayout>(R.id.rootLinearLayout), error, Snackbar.LENGTH_LONG).show()
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {}

    private fun onSuccessLoginProcess() {
        Toast.makeText(
            this,
            resources.getString(R.string.message_login_success),
            Toast.LENGTH_SHORT
        ).show()
        // Sets the logged flag once more (it was also set in onSuccessLogin), then finish closes
        // this activity.
        PreferencesManager.setUserIsLogged()//Set user as logged
        finish()
    }

    /**
     * Every resource lookup in this class, including the getString calls, goes through Res
     * wrapping the default Resources.
     */
    override fun getResources(): Resources {
        return Res(super.getResources(), applicationContext)
    }

    /**
     * Called by the error callbacks and by onSuccessGetUser, so the dialog opened on a click is
     * closed on those paths.
     */
    private fun dismissDialog() {
        progressDialog.dismiss()
    }
}
