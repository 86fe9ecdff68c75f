/*
 * Runs a modal login and sign-up form, and gets its presenter's outcomes through IModalLoginView.
 * onCreate reads the optional Platform extra, wires the presenter by hand from ModalLoginModule,
 * builds one progress dialog and binds the buttons. login and signUp check fields, show the dialog
 * and hand off to the presenter. Every view callback dismisses the dialog first, so each request
 * must end in a callback or the dialog stays up. Only onSuccessLogin sets a result and finishes.
 */
package com.oblemex.interactvtymobile.oblemex.modal_login

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.oblemex.interactvtymobile.oblemex.Globals
import com.oblemex.interactvtymobile.oblemex.R
import com.oblemex.interactvtymobile.oblemex.common.PreferencesManager
import com.oblemex.interactvtymobile.oblemex.data.model.Platform
import com.oblemex.interactvtymobile.oblemex.data.model.SignUpUser
import com.oblemex.interactvtymobile.oblemex.modal_login.di.ModalLoginModule
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.ReproductorActivity

/**
 * Login, or sign-up followed by login, on top of another screen. A successful login finishes with
 * result code 1 (ReproductorActivity.RESULT_SUCCESS_MODAL_LOGIN); leaving it any other way gives
 * RESULT_CANCELED.
 */
class ModalLoginActivity : AppCompatActivity(), IModalLoginView {

    private lateinit var presenter: IModalLoginPresenter

    private lateinit var progressDialog: AlertDialog

    /**
     * Null when the launching Intent has no PLATFORM extra; signUp then sends no country.
     */
    private var platform: Platform? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modal_login)
        title = resources.getString(R.string.action_login)
        // A missing extra yields null; an extra of another Serializable type throws
        // ClassCastException here.
        platform = intent.getSerializableExtra(Globals.PLATFORM) as Platform?

        // No component is generated for ModalLoginModule, so its provide methods are called here
        // in the order a component would call them.
        val module = ModalLoginModule(this)
        // The repository is built first because the presenter takes it as its only argument.
        presenter = module.provideModalLoginPresenter(
            module.provideModalLoginRepository(module.provideAuthService(), module.provideApiService())
        )

        // Built once and reused; every request shows and dismisses this same dialog.
        val progressDialogBuilder = MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
        progressDialogBuilder.setView(R.layout.progress_fragment_dialog)
        progressDialog = progressDialogBuilder.create()

        findViewById<Button>(R.id.btn_login).setOnClickListener { login() }
        findViewById<Button>(R.id.btn_register).setOnClickListener { signUp() }
        // The sign-up form replaces the login form.
        findViewById<TextView>(R.id.txt_register).setOnClickListener {
            findViewById<View>(R.id.ll_modal_login).visibility = View.GONE
            findViewById<View>(R.id.ll_modal_signup).visibility = View.VISIBLE
        }
    }

    /**
     * The presenter formats the username as "<platform name>_<username>".
     */
    private fun login() {
        val username = findViewById<EditText>(R.id.edit_username)
        val password = findViewById<EditText>(R.id.edit_pass)
        // Checks stop at the first empty field, so only one error shows at a time. Text is not
        // trimmed, so a field holding only spaces counts as filled.
        if (username.text.isEmpty()) {
            username.error = getString(R.string.empty_name)
            return
        }
        if (password.text.isEmpty()) {
            password.error = getString(R.string.message_pass_empty)
            return
        }
        // Shown before the call so the dialog covers the wait; the matching callback dismisses it.
        progressDialog.show()
        presenter.loginUser(username.text.toString(), password.text.toString())
    }

    /**
     * The device is this install's stored UID, and the country is the platform's first one, as in
     * the sign-up screen. A successful sign-up logs in with the same credentials.
     */
    private fun signUp() {
        val username = findViewById<EditText>(R.id.regUserName)
        val email = findViewById<EditText>(R.id.regEmail)
        val password = findViewById<EditText>(R.id.regPassword)
        // Same first-empty-field order: username, then email, then password. First and last name
        // are optional and may be sent empty.
        if (username.text.isEmpty()) {
            username.error = getString(R.string.empty_name)
            return
        }
        if (email.text.isEmpty()) {
            email.error = getString(R.string.message_email_error_required)
            return
        }
        if (password.text.isEmpty()) {
            password.error = getString(R.string.message_pass_empty)
            return
        }
        val user = SignUpUser()
        user.username = username.text.toString()
        user.email = email.text.toString()
        user.firstName = findViewById<EditText>(R.id.regFirstName).text.toString()
        user.lastName = findViewById<EditText>(R.id.regLastName).text.toString()
        user.password = password.text.toString()
        // The stored value is sent as is, with no check here.
        user.device = PreferencesManager.getString(Globals.UID)
        // With no platform, no countries, or an empty list, country stays as SignUpUser() created
        // it. Example: countries with ids 7 and 12 send "7".
        platform?.countries?.let {
            if (it.isNotEmpty()) {
                user.country = it[0].id.toString()
            }
        }
        progressDialog.show()
        presenter.signUpUser(user)
    }

    override fun onSuccessLogin() {
        progressDialog.dismiss()
        Toast.makeText(this, getString(R.string.message_login_success), Toast.LENGTH_SHORT).show()
        // setResult comes before finish so the code reaches the caller.
        setResult(ReproductorActivity.RESULT_SUCCESS_MODAL_LOGIN)
        finish()
    }

    /**
     * The password is cleared so the user must retype it.
     */
    override fun onErrorLogin() {
        progressDialog.dismiss()
        findViewById<EditText>(R.id.edit_pass).setText("")
        // Every login failure shows the same invalid-password text, whatever the cause.
        showError(getString(R.string.invalid_pass))
    }

    override fun onInvalidUsernameError() {
        progressDialog.dismiss()
        val username = findViewById<EditText>(R.id.regUserName)
        // Set on the sign-up username field and focused there, so the form stays open for a
        // correction.
        username.error = getString(R.string.message_username_error)
        username.requestFocus()
    }

    override fun onDuplicatedEmailError() {
        progressDialog.dismiss()
        val email = findViewById<EditText>(R.id.regEmail)
        // Same pattern on the email field; the other fields keep their input.
        email.error = getString(R.string.message_email_duplicated)
        email.requestFocus()
    }

    override fun onGenericSignUpError() {
        progressDialog.dismiss()
        // Handles sign-up failures other than the two field-specific ones; the form keeps all its
        // input.
        showError(getString(R.string.error))
    }

    private fun showError(error: String) {
        // Anchored to the window's content view, so it shows whichever form is visible.
        Snackbar.make(findViewById<View>(android.R.id.content), error, Snackbar.LENGTH_LONG).show()
    }
}
