/*
 * Shows the shop's top-level categories as a stack of titled horizontal rows loaded through
 * ShopPresenter, and opens the matching screen when a category or product is tapped. When the view
 * is created it checks the stored tokens: if they have expired it asks Presenter to refresh them
 * and loads the shop from onSuccessRefreshToken, otherwise it loads the shop at once. The
 * presenters report back through the callback methods, which guard against a missing view because
 * answers can arrive after the view is gone. When Countly is initialized, it records the screen
 * and follows the fragment's start and stop.
 */
package com.oblemex.interactvtymobile.oblemex.ui.shop.view

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.oblemex.interactvtymobile.oblemex.Globals
import com.oblemex.interactvtymobile.oblemex.OblemexApp
import com.oblemex.interactvtymobile.oblemex.R
import com.oblemex.interactvtymobile.oblemex.data.model.Category
import com.oblemex.interactvtymobile.oblemex.data.model.CategorysResult
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse
import com.oblemex.interactvtymobile.oblemex.data.model.Platform
import com.oblemex.interactvtymobile.oblemex.data.model.Product
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.ProductDetailActivity
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.PresenterInterface
import com.oblemex.interactvtymobile.oblemex.ui.shop.presenter.ShopPresenter
import com.oblemex.interactvtymobile.oblemex.ui.shop.presenter.ShopPresenterInterface
import com.oblemex.interactvtymobile.oblemex.ui.utils.RefreshTokenInterface
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils

import javax.inject.Inject

import ly.count.android.sdk.Countly

@Suppress("DEPRECATION")
class ShopFragment : Fragment(), ShopFragmentInterface, RefreshTokenInterface, ShopCategoryAdapter.OnItemClickListener  {

    /**
     * Loads the shop and single categories; a new one is built each time onCreateView runs.
     */
    private var shopPresenterInterface: ShopPresenterInterface? = null
    /**
     * Login presenter, used here only to refresh expired tokens.
     */
    private var presenterInterface: PresenterInterface? = null
    private var categoryList: List<Category>? = null
    private var categoriesResult: CategorysResult? = null
    /**
     * Top-level categories from the last shop answer; each one with content becomes a row.
     */
    private var categorias: List<Category>? = null
    val TAG: String = OldShopFragment::class.java.name
    /**
     * Holds only the adapter of the row built last.
     */
    private var adapter: ShopCategoryAdapter? = null
    /**
     * Header value made of token type, a space and access token, rebuilt from preferences before
     * each request; for example, type Bearer and token abc give "Bearer abc".
     */
    private var token: String? = null
    /**
     * Platform from the fragment arguments, possibly null, and passed on to every screen this
     * fragment opens.
     */
    private var platform: Platform? = null
    /** The view made in onCreateView: with no network the error arrives before getView() has it. */
    private var root: View? = null

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflates without attaching to the container, since the fragment manager attaches the
        // returned view.
        val view: View = if (view == null) {
            inflater.inflate(R.layout.fragment_shop, container, false)
        } else {
            requireView()
        }
        root = view
        // Injection has to come before the presenters below, which are constructed with
        // sharedPreferences.
        OblemexApp.getInstance().component.inject(this)

        shopPresenterInterface = ShopPresenter(this,sharedPreferences)
        presenterInterface = Presenter(this,this,sharedPreferences)
        // Empty lists until a shop answer replaces them.
        categorias = ArrayList()
        categoryList = ArrayList()
        // A missing argument yields null, while a value of another type would throw
        // ClassCastException.
        platform = arguments?.getSerializable(Globals.PLATFORM) as Platform?

        if(Utils.isTokenExpired(sharedPreferences)){
            if(Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID).isEmpty()){
                // With no stored client id, the built-in client id constant is sent instead; the
                // other arguments match the branch below.
                presenterInterface?.attempRefreshToken(
                    activity,
                    Globals.gran_type_refresh,
                    Globals.CLIENT_ID_DATA,
                    Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN),
                    Utils.getPreferencesString(sharedPreferences,
                        Globals.REFRESH_TOKEN),
                )
            }else{
                presenterInterface?.attempRefreshToken(
                    activity,
                    Globals.gran_type_refresh,
                    Utils.getPreferencesString(sharedPreferences,
                        Globals.CLIENT_ID),
                    Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN),
                    Utils.getPreferencesString(sharedPreferences,
                        Globals.REFRESH_TOKEN),
                )
            }
        }else{
            token = "${Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE)} ${Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN)}"
            shopPresenterInterface?.getShop(activity, token)
        }

        //Count.ly
        if (Countly.sharedInstance().isInitialized) {
            // Recorded each time the view is created, so coming back to a recreated view counts
            // again.
            Countly.sharedInstance().recordView(Globals.STATS_RootProductCategories)
        }

        return view
    }

    override fun onStart() {
        super.onStart()
        //Count.ly
        if (Countly.sharedInstance().isInitialized) {
            // Paired with the onStop call below so the SDK sees this screen's start and stop.
            Countly.sharedInstance().onStart(activity)
        }
    }
    override fun onStop() {
        super.onStop()
        //Count.ly
        if (Countly.sharedInstance().isInitialized) {
            Countly.sharedInstance().onStop()
        }
    }

    override fun onShowCategorysShop(categorysResult: CategorysResult) {
        // The answer can arrive after the user left this screen and its view was destroyed.
        if (view == null) return
        // The result is stored, then each category is handed, in list order, to createRecycler
        // together with its index.
        categoriesResult = categorysResult
        categorias = categorysResult.results
        // INVISIBLE hides the bar but keeps its layout space.
        requireView().findViewById<ProgressBar>(R.id.progress_loading_content)?.visibility = View.INVISIBLE
        // withIndex yields index and value pairs; only the index is taken, and the item is read
        // again by that index.
        for((i) in categorias!!.withIndex()){
            createRecycler(i, categorias!![i])
        }
    }

    override fun onShowErrorCategorys() {
        // Each safe call skips silently when root is null or the id is not in the layout.
        root?.findViewById<ProgressBar>(R.id.progress_loading_content)?.visibility = View.INVISIBLE
        root?.findViewById<TextView>(R.id.message_error)?.visibility = View.VISIBLE
    }

    override fun onGetCategory(category : Category) {
        if (view == null) return
        // Receives the full category fetched in onItemClick when the tapped one had no products
        // loaded yet, and opens its product list.
        val intent = Intent(activity, ShopProductsListActivity::class.java)
        intent.putExtra(Globals.PRODUCT_LIST,category)
        intent.putExtra(Globals.PLATFORM,platform)
        startActivity(intent)
    }

    override fun onErrorGetCategory() {
        // Only hides the spinner; no error message is shown for this failure.
        view?.findViewById<ProgressBar>(R.id.progress_loading_content)?.visibility = View.INVISIBLE
    }

    override fun onSuccessRefreshToken(loginResponse: LoginResponse) {
        // Tokens are saved first so that the header below reads the new values back from
        // preferences.
        Utils.saveTokens(
            sharedPreferences,
            loginResponse.access_token,
            loginResponse.token_type,
            loginResponse.expires_in.toLong(),loginResponse.refresh_token,
            loginResponse.scope,
            true
        )

        // This local shadows the token field, which keeps its earlier value.
        val token: String =
            Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) +
                " " + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN)

        // The new tokens are kept even when the user has left this screen meanwhile.
        if (view == null) return
        // The shop is loaded only after a refresh succeeds and while the view still exists.
        shopPresenterInterface?.getShop(activity, token)
    }

    override fun onErrorRefreshToken() {

    }

    /**
     * There are three cases: a non-final category opens the category list, a final one with
     * category_product set opens the product list, and a final one with null category_product is
     * fetched first, after which onGetCategory opens the list.
     */
    override fun onItemClick(item: Category, v: View) {
        if(item.is_final){
            // Only null triggers the fetch; an empty product list still opens the product screen
            // directly.
            if(item.category_product == null){
                token = "${Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE)} ${Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN)}"
                shopPresenterInterface?.getCategory(activity, token, item.id)
            }else{
                val intent = Intent(activity, ShopProductsListActivity::class.java)
                intent.putExtra(Globals.PRODUCT_LIST,item)
                intent.putExtra(Globals.PLATFORM,platform)
                startActivity(intent)
            }
        }else{
            val intent = Intent(activity, ShopCategoryListActivity::class.java)
            intent.putExtra(Globals.CATEGORY,item)
            intent.putExtra(Globals.PLATFORM,platform)
            startActivity(intent)
        }
    }

    /**
     * Builds one row per category: a title TextView followed by a horizontal RecyclerView, both
     * appended to linear_recycler.
     */
    private fun createRecycler(i : Int, category: Category){

        // A category with neither products nor child categories gets no row, so row ids can skip
        // indexes; for example, if category 1 is empty, the rows get ids 0 and 2.
        if(!category.category_product.isNullOrEmpty() || !category.child_categories.isNullOrEmpty()){
            // The non-null assertion requires the fragment to be attached; onShowCategorysShop
            // calls this only after its view check.
            val recyclerView = RecyclerView(context!!)
            val mLayoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
            val layoutParams =  LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            // Margins are raw pixels, not dp, giving 64 px of space below each row.
            layoutParams.setMargins(0,0,0,64)
            recyclerView.layoutParams = layoutParams
            recyclerView.layoutManager = mLayoutManager
            // The row's id is the category's index, so the third category gets id 2.
            recyclerView.id = i
            // A new adapter is made for each row, and the field is overwritten each time.
            adapter = ShopCategoryAdapter(category,platform,activity,this)
            recyclerView.adapter = adapter

            val textView = TextView(context)
            textView.text = category.name
            // setTextSize with a float is in sp, so the title is 20 sp.
            textView.textSize = 20f
            // The deprecated getColor call is covered by the class's @Suppress.
            textView.setTextColor(resources.getColor(R.color.black))
            textView.layoutParams = ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT)
            // Padding is in pixels: 16 px on the left and 16 px at the bottom.
            textView.setPadding(16,0,0,16)
            // The title is added before its list so it sits above it; if the layout has no
            // linear_recycler, both adds are skipped.
            requireView().findViewById<LinearLayout>(R.id.linear_recycler)?.addView(textView)
            requireView().findViewById<LinearLayout>(R.id.linear_recycler)?.addView(recyclerView)
        }
    }

    /**
     * A product tapped in any row opens the detail screen directly, with the product wrapped in a
     * products_cart under the "PRODUCT" key next to the platform.
     */
    override fun onItemClick(item: Product, v: View, w : Int, h : Int) {
        val bundle = Bundle()
        bundle.putSerializable(Globals.PLATFORM,platform)
        bundle.putSerializable("PRODUCT", products_cart(item.id,item,null,0,0.0))
        val intent = Intent(activity, ProductDetailActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }
}
