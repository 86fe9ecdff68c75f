/*
 * Search screen that sends typed or submitted queries to the injected presenter and shows the
 * results, an empty-or-error message, or a progress bar. Picking a result asks the presenter for
 * either a category or a content item, and the matching success callback opens a new activity.
 * Each opened screen also receives the platform read from the fragment arguments. Every search
 * first puts the UI into the searching state, and each result callback then hides the progress
 * bar.
 */
package com.oblemex.interactvtymobile.oblemex.search.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.SearchView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.oblemex.interactvtymobile.oblemex.Globals
import com.oblemex.interactvtymobile.oblemex.OblemexApp
import com.oblemex.interactvtymobile.oblemex.R
import com.oblemex.interactvtymobile.oblemex.data.model.Content
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory
import com.oblemex.interactvtymobile.oblemex.data.model.Platform
import com.oblemex.interactvtymobile.oblemex.search.presenter.ISearchPresenter
import com.oblemex.interactvtymobile.oblemex.ui.login.view.SearchContentAdapter
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.ContentListActivity
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentActivity

import java.io.Serializable

import javax.inject.Inject

class SearchFragment : Fragment(), ISearchView, SearchContentAdapter.OnItemClickListener {

    @Inject
    lateinit var presenter: ISearchPresenter
    /**
     * Read once from the arguments in onCreateView, and stays null when the arguments or that key
     * are missing.
     */
    private var platform: Platform? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        platform = arguments?.getSerializable(Globals.PLATFORM) as Platform?
        return inflater.inflate(R.layout.fragment_search, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupSearchView()
        // The query callbacks read this lateinit presenter, so injection must finish before any
        // query event reaches the listener.
        OblemexApp.getInstance().getSearchComponent(this).inject(this)
    }

    private fun setupSearchView() {
        requireView().findViewById<SearchView>(R.id.searchView)
            .setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    if (query != null) {
                        setSearchingUiState()
                        presenter.searchContent(query)
                    }
                    // Returning false leaves the SearchView to perform its default submit
                    // handling.
                    return false
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    // This runs for an empty string too, so clearing the box still shows the
                    // progress bar and searches for "".
                    setSearchingUiState()
                    // Search for the typed text one second after each change
                    Handler().postDelayed({
                        newText?.let { presenter.searchContent(it) }
                    }, 1000)
                    return false
                }

            })
    }

    /**
     * Shows only the progress bar, hiding the list and the no-results text, until a result
     * callback replaces this state.
     */
    internal fun setSearchingUiState() {
        requireView().findViewById<ProgressBar>(R.id.pb_search_content).visibility =
            View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.recycler_search_content).visibility =
            View.INVISIBLE
        requireView().findViewById<TextView>(R.id.tv_no_searched_content).visibility =
            View.INVISIBLE
    }

    override fun onSuccessSearch(contentList: List<ContentCategory>) {
        // An empty list counts as no results. A non-empty list gets a fresh adapter and layout
        // manager on every call, replacing the previous ones.
        if (contentList.isNotEmpty()) {
            requireView().findViewById<ProgressBar>(R.id.pb_search_content).visibility =
                View.INVISIBLE
            val adapter = SearchContentAdapter(contentList, this)
            requireView().findViewById<RecyclerView>(R.id.recycler_search_content).visibility =
                View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.recycler_search_content).adapter =
                adapter
            requireView().findViewById<RecyclerView>(R.id.recycler_search_content).layoutManager =
                LinearLayoutManager(context)
            requireView().findViewById<TextView>(R.id.tv_no_searched_content).visibility =
                View.INVISIBLE
        } else {
            requireView().findViewById<RecyclerView>(R.id.recycler_search_content).visibility =
                View.INVISIBLE
            requireView().findViewById<ProgressBar>(R.id.pb_search_content).visibility =
                View.INVISIBLE
            requireView().findViewById<TextView>(R.id.tv_no_searched_content).visibility =
                View.VISIBLE
        }
    }

    /**
     * Shows the same views as an empty result, so a failed search and a search with no matches
     * look the same.
     */
    override fun onErrorSearch() {
        requireView().findViewById<RecyclerView>(R.id.recycler_search_content).visibility =
            View.INVISIBLE
        requireView().findViewById<ProgressBar>(R.id.pb_search_content).visibility =
            View.INVISIBLE
        requireView().findViewById<TextView>(R.id.tv_no_searched_content).visibility =
            View.VISIBLE
    }

    /**
     * Null items are ignored, and either branch produces one presenter request per click.
     */
    override fun onItemClick(item: ContentCategory?) {
        if (item != null) {
            // Items marked final are fetched as a category for the list screen, and all other
            // items are fetched as content for the media screen.
            if (item.is_final())
                presenter.getCategory(item.id.toString())
            else
                presenter.getContent(item.id.toString())
        }
    }

    override fun onSuccessGetCategory(category: ContentCategory) {
        val intent = Intent(context, ContentListActivity::class.java)
        intent.putExtra(Globals.CATEGORY, category as Serializable)
        // The platform may be null, and in that case it is passed on as a null extra.
        intent.putExtra(Globals.PLATFORM, platform as Serializable?)
        startActivity(intent)
    }

    /**
     * Shows a short snackbar anchored to the results list, using the same message as a failed
     * content lookup.
     */
    override fun onErrorGetCategory() {
        Snackbar.make(
            requireView().findViewById(R.id.recycler_search_content),
            getString(R.string.error_get_content),
            Snackbar.LENGTH_SHORT
        ).show()
    }

    override fun onSuccessGetContent(content: Content) {
        val intent = Intent(context, MediaContentActivity::class.java)
        // The content object is stored under Globals.CATEGORY, the same key the category screen
        // receives.
        intent.putExtra(Globals.CATEGORY, content as Serializable)
        intent.putExtra(Globals.PLATFORM, platform as Serializable?)
        startActivity(intent)
    }

    override fun onErrorGetContent() {
        Snackbar.make(
            requireView().findViewById(R.id.recycler_search_content),
            getString(R.string.error_get_content),
            Snackbar.LENGTH_SHORT
        ).show()
    }

}
