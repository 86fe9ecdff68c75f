/*
 * Screen of extra options whose rows follow the login state: the account, interactivities and TV
 * linking rows are shown only for a logged-in user who has a platform argument, and the login row
 * is shown only when logged out. The platform is read from the fragment arguments while the view
 * is created. Each time the fragment resumes it reapplies row visibility and click listeners, so
 * login state changed elsewhere shows up here. The account and login screens receive the same
 * platform as an intent extra.
 */
package com.oblemex.interactvtymobile.oblemex.more.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.oblemex.interactvtymobile.oblemex.Globals
import com.oblemex.interactvtymobile.oblemex.R
import com.oblemex.interactvtymobile.oblemex.common.PreferencesManager
import com.oblemex.interactvtymobile.oblemex.data.model.Platform
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.CartFragment
import com.oblemex.interactvtymobile.oblemex.ui.interactivities.view.MyInteractivitiesActivity
import com.oblemex.interactvtymobile.oblemex.ui.link.view.LinkTvActivity
import com.oblemex.interactvtymobile.oblemex.ui.login.view.LoginActivity
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.MyAccountActivity
import com.oblemex.interactvtymobile.oblemex.ui.shop.view.ShopFragment

class MoreFragment : Fragment() {

    /**
     * Null when no arguments or no platform entry were given; the logged-in branch then leaves
     * those three rows as they are.
     */
    private var platform: Platform? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Arguments are read before inflating, so platform is already set when onResume uses it.
        loadArgumentsData()
        return inflater.inflate(R.layout.fragment_more, container, false)
    }

    private fun loadArgumentsData() {
        platform = arguments?.getSerializable(Globals.PLATFORM) as Platform?
    }

    override fun onResume() {
        super.onResume()

        setupOptionsVisibility()
        setupOptionsClickEvents()
    }

    private fun setupOptionsVisibility() {
        // Checked on every resume rather than once, because login can happen in the activity this
        // screen starts from its login row.
        if (PreferencesManager.isUserLogged()) {
            if(platform != null) {
                requireView().findViewById<TextView>(R.id.accountRow).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.interactivitiesRow).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.linkTvRow).visibility = View.VISIBLE
            }
            // The login row is hidden for any logged-in user, whether or not a platform was
            // passed.
            requireView().findViewById<TextView>(R.id.loginRow).visibility = View.GONE
        } else {
            // A logout done in another screen hides the account, interactivities and link rows again.
            requireView().findViewById<TextView>(R.id.accountRow).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.interactivitiesRow).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.linkTvRow).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.loginRow).visibility = View.VISIBLE
        }
    }

    private fun setupOptionsClickEvents() {
        // Listeners are set on hidden rows too; a row set to GONE cannot be tapped, so only the
        // visible rows respond.
        requireView().findViewById<TextView>(R.id.interactivitiesRow).setOnClickListener {
            openInteractivitiesActivity()
        }
        requireView().findViewById<TextView>(R.id.linkTvRow).setOnClickListener {
            openLinkTvActivity()
        }
        requireView().findViewById<TextView>(R.id.accountRow).setOnClickListener {
            openMyAccountActivity()
        }
        requireView().findViewById<TextView>(R.id.loginRow).setOnClickListener {
            openLoginActivity()
        }
    }

    private fun openShopActivity() {
        val intent = Intent(activity, ShopFragment::class.java)
        intent.putExtra(Globals.PLATFORM, platform)
        startActivity(intent)
    }

    private fun openCartActivity() {
        val intent = Intent(activity, CartFragment::class.java)
        intent.putExtra(Globals.PLATFORM, platform)
        startActivity(intent)
    }

    private fun openInteractivitiesActivity() {
        startActivity(Intent(activity, MyInteractivitiesActivity::class.java))
    }

    private fun openLinkTvActivity() {
        startActivity(Intent(activity, LinkTvActivity::class.java))
    }

    private fun openMyAccountActivity() {
        val intent = Intent(activity, MyAccountActivity::class.java)
        // Forwards the platform, possibly null, exactly as the fragment received it in its
        // arguments.
        intent.putExtra(Globals.PLATFORM, platform)
        startActivity(intent)
    }

    private fun openLoginActivity() {
        val intent = Intent(activity, LoginActivity::class.java)
        intent.putExtra(Globals.PLATFORM, platform)
        startActivity(intent)
    }
}
