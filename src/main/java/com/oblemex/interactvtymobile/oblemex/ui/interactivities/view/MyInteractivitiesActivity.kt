/*
 * Shows the signed-in user's list of interactivities and opens web ones in the browser. onCreate
 * injects the preferences, builds a list presenter and a login presenter that both report back to
 * this activity, wires pull-to-refresh and starts the first load. getInteractivities either
 * fetches the list straight away or first renews an expired token through the login presenter. In
 * that case, onSuccessRefreshToken stores the new tokens and then asks for the list. The list
 * presenter answers through onSuccessGetInteractivities or onErrorGetInteractivities, and taps
 * come back through onItemClick.
 */
package com.oblemex.interactvtymobile.oblemex.ui.interactivities.view

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.oblemex.interactvtymobile.oblemex.Globals
import com.oblemex.interactvtymobile.oblemex.OblemexApp
import com.oblemex.interactvtymobile.oblemex.R
import com.oblemex.interactvtymobile.oblemex.common.PreferencesManager
import com.oblemex.interactvtymobile.oblemex.data.model.InteractivityComplete
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse
import com.oblemex.interactvtymobile.oblemex.ui.interactivities.presenter.InteractivitiesPresenter
import com.oblemex.interactvtymobile.oblemex.ui.interactivities.presenter.InteractivitiesPresenterInterface
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.PresenterInterface
import com.oblemex.interactvtymobile.oblemex.ui.utils.RefreshTokenInterface
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils
import kotlinx.android.synthetic.main.fragment_interactivities.*
import ly.count.android.sdk.Countly
import javax.inject.Inject

class MyInteractivitiesActivity : AppCompatActivity(), InteractivitiesFragmentInterface, InteractivitiesAdapter.OnItemClickListener, RefreshTokenInterface {
    @Inject lateinit var sharedPreferences: SharedPreferences
    private var interactivitiesPresenter: InteractivitiesPresenterInterface? = null
    private var presenter: PresenterInterface? = null

    private var interactivitiesAdapter: InteractivitiesAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_interactivities)
        val component = OblemexApp.getInstance().getComponent()
        // Injection has to come before the presenters are built, because sharedPreferences is
        // lateinit and reading it earlier throws UninitializedPropertyAccessException.
        component.inject(this)
        setSupportActionBar(appBarLayout)
        appBarLayout.setBackgroundColor(resources.getColor(R.color.black))
        appBarLayout.setTitleTextColor(resources.getColor( R.color.white))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        this.interactivitiesPresenter = InteractivitiesPresenter(this, this, sharedPreferences)
        this.presenter = Presenter(this, this, sharedPreferences)

        // Each pull runs the whole token check again, so a refresh may go through token renewal
        // before the list is requested.
        swipeRefreshLayout?.setOnRefreshListener { getInteractivities() }

        setTitle(resources.getString(R.string.action_m_interactivity))

        getInteractivities()
    }

    private fun getInteractivities() {
        // With an expired token the list request is put off until onSuccessRefreshToken; if
        // renewal fails, no list request is made at all.
        if (Utils.isTokenExpired(sharedPreferences)) {
            // An empty stored client id falls back to Globals.CLIENT_ID_DATA. Either way the
            // stored access and refresh tokens are sent along.
            if (PreferencesManager.getString(Globals.CLIENT_ID).length == 0) {
                presenter?.attempRefreshToken(this, Globals.gran_type_refresh, Globals.CLIENT_ID_DATA, PreferencesManager.getString(Globals.ACCESS_TOKEN), PreferencesManager.getString(Globals.REFRESH_TOKEN))
            } else {
                presenter?.attempRefreshToken(this, Globals.gran_type_refresh, PreferencesManager.getString(Globals.CLIENT_ID), PreferencesManager.getString(Globals.ACCESS_TOKEN), PreferencesManager.getString(Globals.REFRESH_TOKEN))
            }
        } else {
            interactivitiesPresenter?.getInteractivities(this, PreferencesManager.getAuthHeaderToken())
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home arrow closes the screen like the back button, and control still falls
            // through to the super call below.
            android.R.id.home ->
                super.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // The Countly session calls run only when the SDK has been initialized, both here and in
        // onStop.
        if (Countly.sharedInstance().isInitialized) {
            Countly.sharedInstance().onStart(this)
        }
    }

    override fun onStop() {
        super.onStop()
        if (Countly.sharedInstance().isInitialized) {
            Countly.sharedInstance().onStop()
        }
    }

    /** Interfaz Interactivity Fragment **/
    override fun onSuccessGetInteractivities(interactivities: List<InteractivityComplete>) {
        progressInteract?.visibility = View.INVISIBLE
        swipeRefreshLayout?.isRefreshing = false
        // An empty result shows the message and leaves any adapter from an earlier load in place.
        if (interactivities.isEmpty()) {
            txt_no_interac?.visibility = View.VISIBLE
        } else {
            txt_no_interac?.visibility = View.INVISIBLE
            // Each non-empty load builds a new layout manager and adapter, replacing the whole
            // list rather than merging into it.
            recyclerInteract?.layoutManager = LinearLayoutManager(this)
            interactivitiesAdapter = InteractivitiesAdapter(interactivities, this)
            recyclerInteract?.adapter = interactivitiesAdapter
        }
    }

    override fun onErrorGetInteractivities() {
        // The message view is reused for errors by swapping its text before it is shown.
        txt_no_interac?.text = resources.getString(R.string.message_interac_error)
        txt_no_interac?.visibility = View.VISIBLE
        progressInteract?.visibility = View.INVISIBLE
        swipeRefreshLayout?.isRefreshing = false
    }

    override fun onItemClick(interactivity: InteractivityComplete) {
        // Only the "PUS" and "ACR" connect values are handled, and in both cases only when
        // type_reco contains "WEB". For example, connect "ACR" with type_reco "WEB_LINK" opens the
        // browser, while "PUS" with "APP" or any other connect value does nothing.
        when (interactivity.connect) {
            PUSH_INTERACTIVITY -> {
                if (interactivity.type_reco.contains("WEB")) {
                    openBrowser(interactivity)
                }
            }
            ACR_INTERACTIVITY -> {
                if (interactivity.type_reco.contains("WEB")) {
                    openBrowser(interactivity)
                }
            }
        }
    }

    private fun openBrowser(item: InteractivityComplete) {
        // Both handled kinds open url_push as an ACTION_VIEW intent.
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(item.url_push))
        startActivity(browserIntent)
    }
    /** Interfaz Interactivity Fragment **/

    /** Interfaz Refresh Token**/
    override fun onSuccessRefreshToken(loginResponse: LoginResponse) {
        val access_token = loginResponse.access_token
        val token_type = loginResponse.token_type
        val expires_in = loginResponse.expires_in
        val refresh_token = loginResponse.refresh_token
        val scope = loginResponse.scope
        // expires_in is widened to Long for storage. The tokens are saved before the list request
        // reads its auth header from PreferencesManager.
        Utils.saveTokens(sharedPreferences, access_token, token_type, expires_in.toLong(), refresh_token, scope, true)
        interactivitiesPresenter?.getInteractivities(this, PreferencesManager.getAuthHeaderToken())
    }

    /**
     * On renewal failure the spinners stop and a snackbar is shown, but the list is not requested,
     * so the screen keeps its previous content.
     */
    override fun onErrorRefreshToken() {
        progressInteract?.visibility = View.INVISIBLE
        swipeRefreshLayout?.isRefreshing = false
        Snackbar.make(rootRelativeLayout, resources.getString(R.string.error_refresh), Snackbar.LENGTH_SHORT).show()
    }
    /** Interfaz Refresh Token**/

    companion object {
        /**
         * Compared against InteractivityComplete.connect in onItemClick.
         */
        const val PUSH_INTERACTIVITY = "PUS"
        const val ACR_INTERACTIVITY = "ACR"
    }
}
