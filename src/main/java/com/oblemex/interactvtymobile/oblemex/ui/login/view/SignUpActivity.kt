/*
 * Runs the sign-up screen and turns a filled form into a registration request followed by an
 * automatic login. onCreate injects the preferences, builds the presenter with this activity as
 * its callback target, and shapes the form from the Platform passed in the intent. The register
 * button validates through the presenter, shows the progress dialog and calls attemptRegister. The
 * presenter answers through showErrorMessage or showSuccesMessage, and the latter triggers
 * tryToLogin. Its answer, onSuccessLogin, stores the tokens and closes the screen. The country and
 * gender chosen by the user are kept in fields and read only when the form is submitted.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view

import android.content.SharedPreferences
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import butterknife.ButterKnife
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.oblemex.interactvtymobile.oblemex.Globals
import com.oblemex.interactvtymobile.oblemex.OblemexApp
import com.oblemex.interactvtymobile.oblemex.R
import com.oblemex.interactvtymobile.oblemex.common.PreferencesManager
import com.oblemex.interactvtymobile.oblemex.data.model.Country
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse
import com.oblemex.interactvtymobile.oblemex.data.model.Platform
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.PresenterInterface
import com.oblemex.interactvtymobile.oblemex.ui.utils.URLSpanNoUnderline
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils
import java.util.ArrayList
import java.util.Locale
import javax.inject.Inject

/**
 * Implements RegisterInterface, so the presenter reports registration and login results back
 * through the overridden methods below.
 */
class SignUpActivity : AppCompatActivity(), RegisterInterface {

    /**
     * Filled by the Dagger component in onCreate; being lateinit, any read before inject(this)
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var sharedPreferences: SharedPreferences

    private var presenterInterface: PresenterInterface? = null

    /**
     * Taken from the intent extra; stays null when the extra is absent, in which case the country
     * and name-hiding blocks are skipped.
     */
    private var plataforma: Platform? = null

    /**
     * Built in onCreate before any request can start, because showErrorMessage and onSuccessLogin
     * dismiss it.
     */
    private lateinit var progressDialog: AlertDialog

    /**
     * Country
     */
    private var selectedCountry: Country? = null

    /**
     * Gender
     */
    private var gender: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_register)
        plataforma = intent.getSerializableExtra(Globals.PLATFORM) as Platform?
        // get dagger
        val app = OblemexApp.getInstance()
        // Injection must come before the Presenter is built on the next line, since the presenter
        // receives sharedPreferences.
        app!!.getComponent().inject(this)
        presenterInterface = Presenter(
            this,
            sharedPreferences!!
        )
        // The dialog only wraps the progress layout; it is shown on a valid submit and stays up
        // through registration and login.
        val materialAlertDialogBuilder = MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
        materialAlertDialogBuilder.setView(R.layout.progress_fragment_dialog)
        progressDialog = materialAlertDialogBuilder.create()
        val actionBar = supportActionBar
        actionBar?.setTitle(getResources().getString(R.string.title_register))
        ButterKnife.bind(this)

        // Si la plataforma tiene países los mostramos en el selector; si la lista está vacía ocultamos el selector
        if (plataforma?.countries != null) {
            // The first country is preselected so a country is sent even if the user never opens
            // the spinner.
            if (plataforma!!.countries.size > 0) {
                selectedCountry = plataforma!!.countries.get(0)
                setCountrySpinner()
            } else {
                // INVISIBLE keeps the row's space in the layout, and selectedCountry stays null
                // for the request.
                findViewById<LinearLayout>(R.id.ll_country)?.setVisibility(View.INVISIBLE)
            }
        }

        // Ocultamos los campos Name y LastName si la plataforma tiene suscripciones pero no tiene tienda
        plataforma?.let {
            // With subscriptions but no shop, the name fields are hidden, yet still found by id,
            // so their current text is still read and sent.
            if (it.is_subscriptions && !it.is_shop) {
                findViewById<LinearLayout>(R.id.nameContainer)?.setVisibility(View.GONE)
            }
        }

        // Woman button
        findViewById<ImageView>(R.id.select_woman)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // gender stays null until one of the two icons is tapped, and null is then
                    // passed to attemptRegister.
                    gender = "F"

                    setGenderWoman()
                }
            })

        // Man button
        findViewById<ImageView>(R.id.select_man)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    gender = "M"

                    setGenderMan()
                }
            })

        // Añadimos las "terms_url" al textView
        findViewById<TextView>(R.id.tvUseTerms)?.let{
            // The terms URL is formatted into the string resource first, so the next block can
            // parse the finished text as HTML.
            val stringText =
                String.format(Locale.getDefault(), getString(R.string.signup_use_terms), plataforma?.terms_url)
            it.setText(stringText)
        }

        // The TextView is looked up a second time and its text re-read, so this must run after the
        // text set above.
        findViewById<TextView>(R.id.tvUseTerms)?.let{
            fromHtml(it, it.text.toString(), R.color.black, true)
        }

        findViewById<AppCompatButton>(R.id.btn_register)?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    // The username is prefixed with the stored platform name and an underscore,
                    // e.g. "demo" and "ana" give "demo_ana"; showSuccesMessage rebuilds the same
                    // prefix to log in.
                    val userName: String = Utils.getPreferencesString(sharedPreferences!!, Globals.PLATFNAME) + "_"
                    //Datos formulario
                    val userLogin =  userName + (findViewById<TextInputEditText?>(R.id.regUserName)!!).text.toString()
                    val email = (findViewById<TextInputEditText?>(R.id.regEmail)!!).text.toString()
                    val password = (findViewById<TextInputEditText?>(R.id.edit_pass)!!).text.toString()
                    val age = (findViewById<TextInputEditText?>(R.id.edit_age)!!).text.toString()
                    //Se comprueba que los campo del formulario se rellenan correctamente y se manda una nueva request
                    if (presenterInterface!!.checkFields(this@SignUpActivity,
                            findViewById<TextInputEditText?>(R.id.regUserName),
                            findViewById<TextInputEditText?>(R.id.regEmail),
                            findViewById<TextInputEditText?>(R.id.regFirstName),
                            findViewById<TextInputEditText?>(R.id.regLastName),
                            findViewById<TextInputEditText?>(R.id.edit_pass),
                            findViewById<TextInputEditText?>(R.id.edit_repit_pass)
                        )
                    ) {
                        progressDialog.show()
                        Log.d("REGISTER", "CAMPOS CORRECTAMENTE RELLENADOS")
                        val tipoToken = Utils.getPreferencesString(
                            sharedPreferences!!,
                            Globals.TOKEN_TYPE
                        )
                        val loginToken = Utils.getPreferencesString(
                            sharedPreferences!!,
                            Globals.ACCESS_TOKEN
                        )
                        // The header value joins type and token with a space, e.g. "Bearer" and
                        // "abc" give "Bearer abc".
                        val authToken = "$tipoToken $loginToken"
                        val deviceUid = Utils.getPreferencesString(sharedPreferences!!, Globals.UID)

                        // First and last name fall back to an empty string when their views are
                        // missing.
                        presenterInterface!!.attemptRegister(
                            this@SignUpActivity,
                            userLogin,
                            email,
                            findViewById<TextInputEditText>(R.id.regFirstName)?.let { it.text.toString() } ?: "",
                            findViewById<TextInputEditText>(R.id.regLastName)?.let { it.text.toString() } ?: "",
                            password,
                            age,
                            authToken,
                            deviceUid,
                            selectedCountry,
                            gender
                        )
                    }
                }
            })
        }
    }

    /**
     * Spinner for country selector
     */
    private fun setCountrySpinner() {

        // Get countryList
        val countryList: MutableList<String?> = ArrayList<String?>()
        // Names are added in the same order as plataforma.countries, so a spinner position indexes
        // that list directly.
        plataforma?.let {
            for (country in it.countries) {
                countryList.add(country.country)
            }
        }

        // Adapter
        val adapter = ArrayAdapter(this, R.layout.spinner_item, countryList)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.sp_country)?.setAdapter(adapter)

        findViewById<Spinner>(R.id.sp_country)?.run {
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                    plataforma?.let {
                        // Maps the selected spinner position back to the Country object at the
                        // same index.
                        selectedCountry = it.countries.get(position)
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>) {}
            }
        }

    }

    /**
     * Html -> Text
     */
    private fun fromHtml(textView: TextView, html: String, color: Int, removeUnderlines: Boolean) {
        val sequence: Spanned
        // API 24 and later take an explicit mode; older versions only offer the single-argument
        // call.
        sequence = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(html)
        }
        textView.text = sequence
        if (removeUnderlines) {
            // Underline removal runs on the parsed HTML spans before Linkify adds its own links.
            stripUnderlines(textView)
        }
        // Linkify.ALL turns plain web addresses, emails and phone numbers in the text into links.
        Linkify.addLinks(textView, Linkify.ALL)
        // color is a resource id resolved here; the caller passes R.color.black.
        val linkColor = ContextCompat.getColor(this, color)
        textView.setLinkTextColor(linkColor)
        // Without LinkMovementMethod, taps on the link spans would not open them.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Strip underlines
     *
     * @param textView
     */
    private fun stripUnderlines(textView: TextView) {
        // The text is copied into a SpannableString so its spans can be swapped.
        val s: SpannableString = SpannableString(textView.text)
        val spans = s.getSpans(0, s.length, URLSpan::class.java)
        for (span in spans) {
            // Start and end are read before removeSpan, because a removed span no longer reports
            // its position.
            val start = s.getSpanStart(span)
            val end = s.getSpanEnd(span)
            s.removeSpan(span)
            val newSpan: URLSpan = URLSpanNoUnderline(span.getURL())
            // The replacement keeps the same URL and range, and only the underline styling
            // differs.
            s.setSpan(newSpan, start, end, 0)
        }
        textView.text = s
    }

    /**
     * Marca mujer como género seleccionado cambiando el color de los iconos
     */
    private fun setGenderWoman() {
        // The selected icon is tinted with the accent color and the other reset to opaque black;
        // setGenderMan applies the reverse.
        findViewById<ImageView>(R.id.select_woman)?.setColorFilter(resources.getColor(R.color.colorAccent))
        findViewById<ImageView>(R.id.select_man)?.setColorFilter(Color.argb(255, 0, 0, 0))
    }

    /**
     * Marca hombre como género seleccionado cambiando el color de los iconos
     */
    private fun setGenderMan() {
        findViewById<ImageView>(R.id.select_woman)?.setColorFilter(Color.argb(255, 0, 0, 0))
        findViewById<ImageView>(R.id.select_man)?.setColorFilter(resources.getColor(R.color.colorAccent))
    }

    /**
     * Muestra el problema surgido durante el registro
     * @param error error que ha surgido durante el registro
     */
    override fun showErrorMessage(error: String) {
        // The dialog is dismissed first so the Snackbar on rootLayout is not hidden behind it.
        progressDialog.dismiss()
        val loginLayout = findViewById<FrameLayout>(R.id.rootLayout)
        Snackbar.make(loginLayout, error, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Registro correcto: guarda los datos del usuario e inicia sesión
     * @param mensaje mensaje de respuesta
     */
    override fun showSuccesMessage(mensaje: String) {
        //Request de register correcta, esperando a que el servicio de iniciar sesion por request mande respuesta
        Log.d("REGISTERFRAGMENT", "SUCCESS REGISTER")
        //guardamos datos del usuario en sharedpreferences
        val firstName =
            findViewById<TextInputEditText?>(R.id.regFirstName)?.let { it.text.toString() } ?: ""
        // The names are read again from the form, since only the registration request received
        // them.
        val lastname =
            findViewById<TextInputEditText?>(R.id.regLastName)?.let { it.text.toString() } ?: ""

        // The names are stored before the login request starts.
        Utils.saveUser(sharedPreferences!!, firstName, lastname)
        // This must match the userLogin built at registration, or the login would use a different
        // account name.
        val userNameLogin = Utils.getPreferencesString(sharedPreferences!!, Globals.PLATFNAME) + "_" +
            findViewById<TextInputEditText>(R.id.regUserName)!!.getText().toString()
        // The typed password is sent with Globals.CLIENT_ID_DATA, and the result comes back
        // through onSuccessLogin.
        presenterInterface!!.tryToLogin(this, Globals.CLIENT_ID_DATA, userNameLogin,
            findViewById<TextInputEditText>(R.id.edit_pass)!!.getText().toString())
    }

    /**
     * Se guardan los tokens del usuario tras iniciar sesión y se cierra la pantalla
     * @param loginResponse datos necesarios para poder realizar consultas como usuario
     */
    override fun onSuccessLogin(loginResponse: LoginResponse) {
        // Only IllegalStateException is caught and printed; any other exception propagates.
        try {
            //quitar progress bar
            progressDialog.dismiss()
            //Se guardan los datos iniciales del usuario en sharedPreferences
            Utils.saveTokens(sharedPreferences!!,
                loginResponse.access_token,
                loginResponse.token_type,
                loginResponse.expires_in.toLong(),
                loginResponse.refresh_token,
                loginResponse.scope,
                true)
            Toast.makeText(this, resources.getString(R.string.message_login_success), Toast.LENGTH_SHORT).show()
            // The user is marked as logged in before finish() closes the screen and returns to the
            // previous activity.
            PreferencesManager.setUserIsLogged()
            finish()

        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

}
