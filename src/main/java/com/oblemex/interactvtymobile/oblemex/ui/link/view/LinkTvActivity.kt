/*
 * Screen where the user types a link code and asks the backend to link it, renewing the access
 * token first if it has expired. A tap on the button or the keyboard's Done action checks that the
 * field is not empty and then calls linkWithTv. That method either links at once through
 * LinkPresenter, or asks Presenter for a token refresh, whose success callback saves the new
 * tokens and then links. LinkPresenter reports the outcome through onSuccessLink and linkError,
 * and each result is shown as a Snackbar. Injection must run before both presenters are built,
 * because each one receives sharedPreferences.
 */
package com.oblemex.interactvtymobile.oblemex.ui.link.view

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.snackbar.Snackbar
import com.oblemex.interactvtymobile.oblemex.Globals
import com.oblemex.interactvtymobile.oblemex.OblemexApp
import com.oblemex.interactvtymobile.oblemex.R
import com.oblemex.interactvtymobile.oblemex.common.PreferencesManager
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse
import com.oblemex.interactvtymobile.oblemex.ui.link.presenter.LinkPresenter
import com.oblemex.interactvtymobile.oblemex.ui.link.presenter.LinkPresenterInterface
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.PresenterInterface
import com.oblemex.interactvtymobile.oblemex.ui.utils.RefreshTokenInterface
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_link.*

import ly.count.android.sdk.Countly

class LinkTvActivity : AppCompatActivity(), LinkInterface, RefreshTokenInterface {

    /**
     * Set by the component injection in onCreate, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var sharedPreferences: SharedPreferences
    /**
     * Both presenters are created in onCreate, and every call uses ?., so a call made before
     * creation does nothing.
     */
    private var linkPresenter : LinkPresenterInterface? = null
    private var presenter: PresenterInterface? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_link)
        setSupportActionBar(appBarLayout)
        appBarLayout.setBackgroundColor(resources.getColor(R.color.black))
        appBarLayout.setTitleTextColor(resources.getColor(R.color.white))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = resources.getString(R.string.action_link)

        // Must come before the presenters below are built, because both are given the injected
        // sharedPreferences.
        OblemexApp.getInstance().getComponent().inject(this)

        linkPresenter = LinkPresenter(this,sharedPreferences)
        presenter = Presenter(this,this,sharedPreferences)

        btn_link.setOnClickListener {
            // Only a zero-length code is rejected, so a code of a single space passes and is sent.
            if (text_code.text.isEmpty()) {
                text_code.error = resources.getString(R.string.message_codelink_error)
                return@setOnClickListener
            } else {
                linkWithTv()
            }
        }

        text_code.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the Done action is handled here, and returning false for any other action
                // leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (text_code.text.isEmpty()) {
                        text_code.error = resources.getString(R.string.message_codelink_error)
                        return true
                    } else {
                        // The keyboard is hidden through the focused view's window token, and if
                        // no view has focus, the hide is skipped but the link still goes ahead.
                        val view = getCurrentFocus()
                        if (view != null) {
                            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(view.windowToken, 0) }
                        linkWithTv()
                        return true
                    }
                }
                return false
            }
        })

    }

    /**
     * Chooses between linking now and refreshing first, and in the refresh case the link is sent
     * from onSuccessRefreshToken instead.
     */
    private fun linkWithTv(){

        if (Utils.isTokenExpired(sharedPreferences)) {
            refreshToken()
        } else {
            linkPresenter?.tryToLink(this,text_code.text.toString(),PreferencesManager.getAuthHeaderToken())
        }
    }

    private fun refreshToken(){
        // An empty stored client id falls back to Globals.CLIENT_ID_DATA.
        var clientId = PreferencesManager.getString(Globals.CLIENT_ID)
        if (clientId.isEmpty()){
            clientId = Globals.CLIENT_ID_DATA
        }
        // Sends the stored access and refresh tokens, and the answer arrives later in
        // onSuccessRefreshToken or onErrorRefreshToken.
        presenter?.attempRefreshToken(this,Globals.gran_type_refresh, clientId,PreferencesManager.getString(Globals.ACCESS_TOKEN),PreferencesManager.getString(Globals.REFRESH_TOKEN))

    }

    override fun onSuccessRefreshToken(loginResponse: LoginResponse) {
       val access_token= loginResponse.access_token
       val token_type= loginResponse.token_type
       val expires_in= loginResponse.expires_in
       val refresh_token= loginResponse.refresh_token
       val scope= loginResponse.scope
        // The new tokens are saved before the retry below, and expires_in is widened to Long for
        // saveTokens.
        Utils.saveTokens(sharedPreferences, access_token, token_type, expires_in.toLong(), refresh_token, scope,true)
        // The code is read from the field again at callback time, so an edit made during the
        // refresh is what gets sent.
        linkPresenter?.tryToLink(this,text_code.text.toString(),PreferencesManager.getAuthHeaderToken())
    }

    /**
     * On refresh failure only a message is shown, and the link is not tried.
     */
    override fun onErrorRefreshToken() {
        Snackbar.make(rootLayout,
            resources.getString(R.string.error_refresh)
            , Snackbar.LENGTH_SHORT).show()
    }

    override fun onSuccessLink() {
        Snackbar.make(rootLayout,
            resources.getString(R.string.message_link_success)
            , Snackbar.LENGTH_LONG).show()
    }

    override fun linkError() {
        Snackbar.make(rootLayout,
            resources.getString(R.string.message_link_error)
            , Snackbar.LENGTH_LONG).show()
    }

    public override fun onStart() {
        super.onStart()
        // Countly is told about start and stop only when it is already initialized, so the two
        // calls stay paired.
        if (Countly.sharedInstance().isInitialized) {
            Countly.sharedInstance().onStart(this)
        }
    }

    public override fun onStop() {
        super.onStop()
        if (Countly.sharedInstance().isInitialized) {
            Countly.sharedInstance().onStop()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The home item is the up arrow enabled in onCreate, and here it behaves as back.
        if (id == android.R.id.home) {
            super.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

}
