/*
 * Shows a vertical list of content categories for one platform and sends each tap to a category
 * list or a media screen. The list comes from the CHILDCAT argument when it has entries; otherwise
 * getCategories asks MediaContentPresent for it. If the stored token has expired, Presenter
 * refreshes it first and onSuccessRefreshToken then makes the request. Results come back through
 * showContentMedia, showErrorMessage, showMedia and successGetCategory. These callbacks share
 * categorias, adapter, token and the clickedButton tap guard; setCategories renders whatever
 * categorias holds.
 */
package com.oblemex.interactvtymobile.oblemex.home.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import com.oblemex.interactvtymobile.oblemex.Globals
import com.oblemex.interactvtymobile.oblemex.OblemexApp
import com.oblemex.interactvtymobile.oblemex.R
import com.oblemex.interactvtymobile.oblemex.data.model.Content
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory
import com.oblemex.interactvtymobile.oblemex.data.model.ContentResult
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse
import com.oblemex.interactvtymobile.oblemex.data.model.Platform
import com.oblemex.interactvtymobile.oblemex.data.model.User
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.PresenterInterface
import com.oblemex.interactvtymobile.oblemex.ui.media_content.present.MediaContentPresent
import com.oblemex.interactvtymobile.oblemex.ui.media_content.present.MediaContentPresentInterface
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.ContentListActivity
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentActivity
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentAdapter
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentFragmentInterface
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentVerticalAdapter
import com.oblemex.interactvtymobile.oblemex.ui.utils.RefreshTokenInterface
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils
import com.squareup.picasso.Picasso
import java.io.Serializable
import java.util.ArrayList
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_content.*
import ly.count.android.sdk.Countly

class HomeFragment : Fragment(), MediaContentFragmentInterface, RefreshTokenInterface, MediaContentAdapter.OnItemClickListener {
    private var actionBarName: String? = null
    private var platform: Platform? = null
    /**
     * The list now on screen. getCategories resets it to empty, and showContentMedia or a
     * non-empty categoryList fills it. onActivityCreated uses it to choose between a request and a
     * redraw.
     */
    private var categorias: List<ContentCategory?>? = null
    /**
     * Child categories passed in the arguments. Null and empty lead to different branches in
     * getCategories.
     */
    private var categoryList: List<ContentCategory>? = null
    /**
     * Rebuilt on every setCategories call and cleared before a reload or on a non-404 error.
     */
    private var adapter: MediaContentVerticalAdapter? = null
    private var mediaContentPresentInterface: MediaContentPresentInterface? = null
    private var presenterInterface: PresenterInterface? = null

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    //Utils
    private var mContext: Context? = null
    /**
     * Double-tap guard for onItemClick. It is cleared on error, when no content comes, and in
     * onResume, after returning from a launched screen.
     */
    private var clickedButton = false
    private var clickedView: View? = null
    private var contentResult: ContentResult? = null
    private var user: User? = null
    /**
     * Last header built as token type, a space, then access token. onActivityResult reuses it for
     * its reload.
     */
    private var token: String? = null
    /**
     * Resolved from the USER argument in onCreateView; it stays null when that argument is absent
     * and is passed to every content-list request.
     */
    private var language: String? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //Reuse the existing view if there is one
        val fragmentView = view ?: inflater.inflate(R.layout.fragment_content, container, false)
        // Injection must run before the presenters are built, because both receive the lateinit
        // sharedPreferences and would throw if it were read uninitialised.
        val appComponent = OblemexApp.getInstance().component
        appComponent.inject(this)

        //Instances
        mediaContentPresentInterface = MediaContentPresent(
            this,
            sharedPreferences
        )
        // The fragment is passed as both of the first two arguments. It implements both
        // MediaContentFragmentInterface and RefreshTokenInterface.
        presenterInterface = Presenter(
            this,
            this,
            sharedPreferences
        )

        //Get data from activity
        user = arguments?.getSerializable(Globals.USER) as User?
        if (user != null) language =
            mediaContentPresentInterface?.getLanguage(user!!, context)
        // Platform is required for setCategories to build a list and for the background image. A
        // missing argument leaves it null.
        platform = arguments?.getSerializable(Globals.PLATFORM) as Platform?
        categoryList = ArrayList()
        // Unchecked cast of the argument. A missing CHILDCAT leaves categoryList null, which
        // getCategories treats as the top-level case.
        categoryList = arguments?.getSerializable(Globals.CHILDCAT) as List<ContentCategory>?

        //Tracking
        if (Countly.sharedInstance().isInitialized) Countly.sharedInstance()
            .recordView(Globals.STATS_RootContentCategories)
        return fragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Gesture
        if (swiperefresh != null) {
            // A pull reruns the whole load, including the token-expiry check, so a refresh can
            // also renew the token.
            swiperefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    getCategories()
                }
            })
        }

        //Disable gesture
        if (swiperefresh != null) swiperefresh.isEnabled = false
        // The background image loads only when the platform has a non-null, non-empty background
        // value; otherwise the layout's own background stays.
        if (platform != null) {
            if (platform!!.getBackground() != null && platform!!.getBackground().length > 0) {
                Picasso.get().load(platform!!.getBackground()).into(ivBackgroundn)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // On the first creation categorias is null, so a request is made. If the fragment is
        // rebuilt while categorias still holds items, they are redrawn without a network call.
        if (categorias == null || categorias!!.isEmpty()) {
            //Service - get categories
            getCategories()
        } else {
            setCategories()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.main, menu)
        // Menu icons are tinted white after inflation so they match the toolbar. The tint must
        // come after inflate because it acts on the items already in the menu.
        Utils.tintMenuIcons(context, menu, R.color.white)
    }

    //Requests the content list, refreshing the token first if it has expired
    private fun getCategories() {
        // Cleared first, so if a request follows, nothing old is redrawn before showContentMedia
        // supplies the new list.
        categorias = ArrayList()
        // A null categoryList (no CHILDCAT argument) takes the else branch, which prefers a stored
        // client id. A non-null list only triggers a request when it is empty; its entries are
        // shown without a request.
        if (categoryList != null) {
            if (categoryList!!.isEmpty()) {
                // An expired token triggers only the refresh here; onSuccessRefreshToken issues
                // the content request once new tokens arrive.
                if (Utils.isTokenExpired(sharedPreferences)) {
                    if (presenterInterface != null) presenterInterface!!.attempRefreshToken(
                        activity,
                        Globals.gran_type_refresh,
                        Globals.CLIENT_ID_DATA,
                        Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN),
                        Utils.getPreferencesString(sharedPreferences, Globals.REFRESH_TOKEN)
                    )
                } else {
                    // Builds the Authorization value. For example, token type "Bearer" and access
                    // token "abc" give "Bearer abc".
                    token = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE)
                        .toString() + " " + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN)
                    if (mediaContentPresentInterface != null) mediaContentPresentInterface!!.getContentList(
                        activity,
                        token,
                        language
                    )
                }
            } else {
                // Child categories handed in by the caller are shown directly, and neither the
                // token nor the network is used.
                categorias = categoryList
                setCategories()
            }
        } else {
            if (Utils.isTokenExpired(sharedPreferences)) {
                // A stored client id takes priority. When it is empty, the refresh falls back to
                // Globals.CLIENT_ID_DATA, as the child-list branch above always does.
                val clientId = Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID)
                if (clientId.isEmpty()) {
                    if (presenterInterface != null) presenterInterface!!.attempRefreshToken(
                        activity,
                        Globals.gran_type_refresh,
                        Globals.CLIENT_ID_DATA,
                        Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN),
                        Utils.getPreferencesString(sharedPreferences, Globals.REFRESH_TOKEN)
                    )
                } else {
                    if (presenterInterface != null) presenterInterface!!.attempRefreshToken(
                        activity,
                        Globals.gran_type_refresh,
                        clientId,
                        Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN),
                        Utils.getPreferencesString(sharedPreferences, Globals.REFRESH_TOKEN)
                    )
                }
            } else {
                token = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE)
                    .toString() + " " + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN)
                // The non-expired top-level path matches the child-list request above, so both
                // reach showContentMedia the same way.
                if (mediaContentPresentInterface != null) mediaContentPresentInterface!!.getContentList(
                    activity,
                    token,
                    language
                )
            }
        }
    }

    /**
     * Countly calls are made only after the SDK is initialised, so tracking stays off until the
     * app sets it up.
     */
    override fun onStart() {
        super.onStart()
        if (Countly.sharedInstance().isInitialized) Countly.sharedInstance()
            .onStart(activity)
    }

    override fun onStop() {
        super.onStop()
        if (Countly.sharedInstance().isInitialized) {
            try {
                // An IllegalStateException from the SDK's stop call is caught and ignored so it
                // does not crash the fragment.
                Countly.sharedInstance().onStop()
            } catch (e: IllegalStateException) {
            }
        }
    }

    /**
     * Logs the tapped item's flags and then asks the presenter for either a category or content by
     * item id, using a freshly built header.
     */
    override fun onItemClick(item: ContentCategory, v: View, isCategory: Boolean) {
        Log.d(FRAGMENT_TAG, "ITEM:" + item.name)
        Log.d(FRAGMENT_TAG, "ITEM ID:" + item.id)
        Log.d(FRAGMENT_TAG, "ITEM FINAL:" + item.is_final)
        Log.d(FRAGMENT_TAG, "ITEM PAGO:" + item.is_premium)
        Log.d(FRAGMENT_TAG, "ITEM FREE:" + item.is_content_free)
        Log.d(FRAGMENT_TAG, "ITEM PAID:" + item.is_paid)
        // Ignores taps until clickedButton is reset. The reset happens in showErrorMessage, showMedia
        // without content or onResume, so only one request or navigation runs per tap.
        if (clickedButton) {
            return
        } else {
            clickedButton = true
        }
        clickedView = v
        // Routing: a final item always calls getCategory. A non-final item calls getCategory when
        // isCategory is true and getContent otherwise. Example: is_final=false with
        // isCategory=false is the only case that reaches getContent.
        if (!item.is_final) {
            if (isCategory) {
                Log.d(FRAGMENT_TAG, "IS CATEGORY")
                // The header is read from preferences at tap time and not refreshed here, so an
                // expired token is sent as stored.
                token = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE)
                    .toString() + " " + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN)
                if (mediaContentPresentInterface != null) mediaContentPresentInterface!!.getCategory(
                    activity,
                    token,
                    item.id
                )
            } else {
                token = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE)
                    .toString() + " " + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN)
                if (mediaContentPresentInterface != null) mediaContentPresentInterface!!.getContent(
                    activity,
                    token,
                    item.id
                )
            }
        } else {
            token = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE)
                .toString() + " " + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN)
            if (mediaContentPresentInterface != null) mediaContentPresentInterface!!.getCategory(
                activity,
                token,
                item.id
            )
        }
    }

    /**
     * MediaContentFragmentInterface
     */
    override fun showErrorMessage(errorCode: Int) {
        // A 404 shows a toast, keeps the current list and ends the loading views. Any other code
        // clears the adapter and shows the error view.
        if (errorCode == 404) {
            // 404 is treated as "nothing for this item", so the list already shown is left intact.
            Toast.makeText(context, getString(R.string.error_get_content), Toast.LENGTH_SHORT)
                .show()
            if (swiperefresh != null) swiperefresh.isRefreshing = false
            if (progress_loading_content != null) progress_loading_content.visibility = View.INVISIBLE
        } else {
            if (adapter != null) {
                // Any other code, including the 0 passed by onErrorRefreshToken, empties the list
                // before the error view appears.
                adapter!!.clear()
            }

            //Show the error message
            if (swiperefresh != null) swiperefresh.isRefreshing = false
            if (progress_loading_content != null) progress_loading_content.visibility = View.INVISIBLE
            if (message_error != null) message_error.visibility = View.VISIBLE
        }
        // Re-arms taps so the user can try another item after a failed request.
        clickedButton = false
    }

    override fun showContentMedia(contentResult: ContentResult, activity: Activity) {
        // The delivering activity replaces the context saved in onAttach.
        mContext = activity
        this.contentResult = contentResult
        // The results replace the list wholesale, and setCategories builds a new adapter from
        // them.
        categorias = contentResult.getResults()
        setCategories()
    }

    /**
     * Re-enables pull-to-refresh, which stays off from onViewCreated until the first list arrives,
     * and hides the progress and error views. When categorias or platform is null, only the views
     * are reset and the list is left as it was.
     */
    private fun setCategories() {
        if (swiperefresh != null) swiperefresh.isEnabled = true
        if (swiperefresh != null) swiperefresh.isRefreshing = false
        if (message_error != null) message_error.visibility = View.INVISIBLE
        if (progress_loading_content != null) progress_loading_content.visibility = View.INVISIBLE
        if (categorias != null && platform != null) {
            adapter = MediaContentVerticalAdapter(
                context,
                categorias,
                platform,
                this
            )
            // Stable ids let the RecyclerView keep rows matched across rebinds, which depends on
            // the adapter's getItemId being consistent.
            adapter?.setHasStableIds(true)
            recyclerContentVertical?.setLayoutManager(
                LinearLayoutManager(
                    context,
                    LinearLayoutManager.VERTICAL,
                    false
                )
            )
            // Fixed size tells RecyclerView that adapter changes do not resize it, so it skips a
            // relayout on each change.
            recyclerContentVertical?.setHasFixedSize(true)
            recyclerContentVertical?.setNestedScrollingEnabled(false)
            // Keeps up to 20 off-screen rows bound, so short scrolls back do not rebind them.
            recyclerContentVertical?.setItemViewCacheSize(20)
            recyclerContentVertical?.setDrawingCacheEnabled(true)
            recyclerContentVertical?.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH)
            // Each rebuild gets its own view pool, so no recycled rows from an earlier adapter are
            // shared.
            recyclerContentVertical?.setRecycledViewPool(RecyclerView.RecycledViewPool())
            recyclerContentVertical?.setAdapter(adapter)
        }
    }

    /**
     * MediaContentFragmentInterface
     */
    override fun showMedia(content: Content?) {
        // Without content, nothing is launched, so the tap guard is reset here.
        if (content == null) {
            clickedButton = false
            Snackbar.make(
                media_container,
                getString(R.string.error_get_content),
                Snackbar.LENGTH_SHORT
            ).show()
            return
        }

        val intent = Intent(activity, MediaContentActivity::class.java)
        // The content and platform go to MediaContentActivity as Serializable extras under the
        // CATEGORY and PLATFORM keys.
        intent.putExtra(Globals.CATEGORY, content as Serializable?)
        intent.putExtra(Globals.PLATFORM, platform as Serializable?)
        // Started for a result under MEDIA_CONTENT_REQUEST, so a RESULT_OK on return reloads the
        // list in onActivityResult.
        startActivityForResult(intent, MEDIA_CONTENT_REQUEST)
    }

    override fun successGetCategory(contentCat: ContentCategory) {
        // Opens ContentListActivity for the fetched category, with the same extras and request
        // code as showMedia, so returning with RESULT_OK also reloads.
        val intent = Intent(activity, ContentListActivity::class.java)
        intent.putExtra(Globals.CATEGORY, contentCat as Serializable?)
        intent.putExtra(Globals.PLATFORM, platform as Serializable?)
        startActivityForResult(intent, MEDIA_CONTENT_REQUEST)
        // The fade transition is applied right after the launch, and skipped when the fragment is
        // detached.
        if (activity != null) activity!!.overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
    }

    /**
     * RefreshTokenInterface
     */
    override fun onSuccessRefreshToken(loginResponse: LoginResponse) {
        // The new tokens are stored before the request so later taps and getCategories read the
        // refreshed values. expires_in is widened to Long for storage.
        Utils.saveTokens(
            sharedPreferences,
            loginResponse.access_token,
            loginResponse.token_type,
            loginResponse.expires_in.toLong(),
            loginResponse.refresh_token,
            loginResponse.scope,
            true
        )
        // Built from the response directly rather than read back from preferences.
        val activeToken = loginResponse.token_type + " " + loginResponse.access_token

        // obtener categorías
        mediaContentPresentInterface?.getContentList(
            activity,
            activeToken,
            language
        )
    }

    /**
     * A failed refresh shows the error view, as a failed request does, and leaves pull-to-refresh
     * on so the user can try again.
     */
    override fun onErrorRefreshToken() {
        Log.d(FRAGMENT_TAG, "ERROR REFRESH TOKEN")
        if (swiperefresh != null) swiperefresh.isEnabled = true
        // Code 0 is not 404, so the list is cleared and the error view is shown.
        showErrorMessage(0)
    }

    override fun onResume() {
        super.onResume()
        // Returning from a launched screen re-arms taps, because a successful navigation does not
        // reset the guard itself.
        clickedButton = false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Saved early so a context is available before any presenter callback sets it.
        mContext = context
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both launched screens use the same request code. Only a RESULT_OK return reloads; cancel
        // or back leaves the list unchanged.
        if (requestCode == MEDIA_CONTENT_REQUEST && resultCode == Activity.RESULT_OK) {

            // reiniciar el adaptador
            if (mediaContentPresentInterface != null) {
                if (adapter != null) {
                    adapter!!.clear()
                }
                // Pull-to-refresh stays off and the spinner shows until setCategories or
                // showErrorMessage ends the reload.
                if (swiperefresh != null) swiperefresh.isEnabled = false
                if (progress_loading_content != null) progress_loading_content.visibility =
                    View.VISIBLE

                // obtener categorías
                mediaContentPresentInterface?.getContentList(
                    activity,
                    token,
                    language
                )
            }
        }
    }

    companion object {
        private const val FRAGMENT_TAG = "HomeFragment"
        /**
         * Shared request code for MediaContentActivity and ContentListActivity launches, which
         * onActivityResult checks.
         */
        private const val MEDIA_CONTENT_REQUEST = 9500
    }
}
