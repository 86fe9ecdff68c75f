/*
 * Hosts the main screen: a black toolbar showing the platform's mono logo, and a bottom navigation
 * bar whose items each swap a new fragment into main_container. The Platform passed in the intent
 * is kept in platformData; openFragment hands it to every fragment as an argument, and it also
 * decides whether the cart and shop items show and how Countly is set up. onCreate must attach the
 * item listener before it selects the home item, because that selection is what opens the first
 * fragment. Countly is then started, and the current user is fetched so that his id is stored in
 * shared preferences.
 */
package com.oblemex.interactvtymobile.oblemex

import android.os.Bundle
import android.provider.Settings
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.oblemex.interactvtymobile.oblemex.common.PreferencesManager
import com.oblemex.interactvtymobile.oblemex.data.model.Platform
import com.oblemex.interactvtymobile.oblemex.data.model.User
import com.oblemex.interactvtymobile.oblemex.home.ui.HomeFragment
import com.oblemex.interactvtymobile.oblemex.more.ui.MoreFragment
import com.oblemex.interactvtymobile.oblemex.search.ui.SearchFragment
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.CartFragment
import com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter.AccountPresenter
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.MyAccountInterface
import com.oblemex.interactvtymobile.oblemex.ui.shop.view.ShopFragment
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils
import com.squareup.picasso.Picasso
import ly.count.android.sdk.Countly
import ly.count.android.sdk.CountlyConfig
import ly.count.android.sdk.DeviceId

class BottomNavActivity : AppCompatActivity() {

    /**
     * Set once in onCreate from the intent; openFragment and initCountly read it afterwards.
     */
    private var platformData: Platform? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bottom_nav_activity)

        val toolbar : MaterialToolbar = findViewById(R.id.appBarLayout)
        setSupportActionBar(toolbar)
        findViewById<MaterialToolbar>(R.id.appBarLayout).setBackgroundColor(
            resources.getColor(R.color.black)
        )
        // The intent must carry a Platform under Globals.PLATFORM, since the cast is to a
        // non-nullable type.
        val platform = intent.getSerializableExtra(Globals.PLATFORM) as Platform
        platformData = platform

        if (platform != null) {

            val headerLogoUrl = platform!!.logo_mono
            // Picasso rejects an empty path, so an empty logo_mono leaves the toolbar logo as the
            // layout defines it.
            if (headerLogoUrl.isNotEmpty()) {
                Picasso.get().load(platform!!.logo_mono).into(findViewById<ImageView>(R.id.toolbarLogo))
            }


            // Cart and shop are made visible only for shop platforms; otherwise they keep the
            // visibility set in the menu resource.
            if (platform.is_shop) {
                findViewById<BottomNavigationView>(R.id.botom_nav_view).menu.findItem(R.id.navigation_cart)
                    .setVisible(true)
                findViewById<BottomNavigationView>(R.id.botom_nav_view).menu.findItem(R.id.navigation_shop)
                    .setVisible(true)
            }

        }

        // Each selection builds a fresh fragment instance. Returning true for every id, including
        // ids not listed, marks the tapped item as selected.
        findViewById<BottomNavigationView>(R.id.botom_nav_view).setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.navigation_cart -> {
                    openFragment(CartFragment())
                }
                R.id.navigation_home -> {
                    openFragment(HomeFragment())
                }
                R.id.navigation_search -> {
                    openFragment(SearchFragment())
                }
                R.id.navigation_more -> {
                    openFragment(MoreFragment())
                }
                R.id.navigation_shop -> {
                    openFragment(ShopFragment())
                }
            }
            true
        }

        // Assigning selectedItemId runs the listener above, which opens HomeFragment as the first
        // screen.
        findViewById<BottomNavigationView>(R.id.botom_nav_view).selectedItemId = R.id.navigation_home
        // Runs after platformData is set, because initCountly does nothing while it is null.
        initCountly()
        // As MainActivity, the main screen this one replaces, does: the user is loaded and his id
        // stored, which the cart's checkout and buy now pass on to SelectCreditCardActivity.
        val prefs = getSharedPreferences(Globals.SHARED_PREF_NAME, MODE_PRIVATE)
        AccountPresenter(object : MyAccountInterface {
            override fun getUserData(usuario: User) = Utils.setUserId(prefs, usuario.id)
            // On error nothing is stored, so any previously saved user id stays.
            override fun getUserDataError() {}
        }, prefs).getUserData(this, PreferencesManager.getAuthHeaderToken())
     }

    /**
     * Uses replace and no back stack, so Back leaves the activity rather than returning to the
     * previous tab. commit() runs the transaction asynchronously.
     */
    private fun openFragment(fragment : Fragment) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()

        val fragmentBundle = Bundle()
        fragmentBundle.putSerializable(Globals.PLATFORM, platformData)
        fragment.arguments = fragmentBundle

        fragmentTransaction.replace(R.id.main_container, fragment)
        fragmentTransaction.commit()
    }

    /**
     * Countly is a process-wide singleton, so it is configured only on the first run that has a
     * non-empty statistics key. Later activities reuse that instance.
     */
    private fun initCountly() {
        if (platformData != null) {
            // check if Countly SDK is already initialized
            if (!Countly.sharedInstance().isInitialized()) {
               if (platformData!!.statistics_api_key.isNotEmpty()) {
                   val config: CountlyConfig = CountlyConfig()
                       .setContext(this)
                       .setServerURL(platformData!!.statistics_url)
                       .setAppKey(platformData!!.statistics_api_key)
                       .setDeviceId(Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID))
                       .setIdMode(DeviceId.Type.ADVERTISING_ID)
                       .enableCrashReporting()
                       .setLoggingEnabled(true)
                   Countly.sharedInstance().init(config)
               }
            }

            // Checked again because init may have been skipped for an empty key. A view is then
            // recorded only when some earlier or current init succeeded.
            if (Countly.sharedInstance().isInitialized) {
                Countly.sharedInstance().recordView(Globals.STATS_Intro)
            }
        }
    }
}
