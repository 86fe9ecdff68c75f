/*
 * Relays the search screen's three requests from the view to the interactor and sends each result
 * back to the matching view callback. Each public method gives the interactor two lambdas: the
 * success one passes the result on unchanged, and the failure one calls the view's error method
 * with no details. The presenter keeps no state beyond its two constructor references, so calls
 * may overlap and their results reach the view in the order the interactor delivers them.
 */
package com.oblemex.interactvtymobile.oblemex.search.presenter

import com.oblemex.interactvtymobile.oblemex.data.model.Content
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory
import com.oblemex.interactvtymobile.oblemex.search.interactor.ISearchInteractor
import com.oblemex.interactvtymobile.oblemex.search.ui.ISearchView

class SearchPresenter (val view: ISearchView,
                       val interactor: ISearchInteractor) : ISearchPresenter {

    override fun searchContent(query: String) {
        interactor.searchContent(query, {onSuccessSearch(it)},{onErrorSearch()})
    }

    private fun onSuccessSearch(contentList: List<ContentCategory>) {
        view.onSuccessSearch(contentList)
    }

    private fun onErrorSearch() {
        view.onErrorSearch()
    }

    /**
     * Both lookups take the id as a string; the fragment produces it with toString on the item's
     * id.
     */
    override fun getCategory(categoryId: String) {
        interactor.getCategory(categoryId, {onSuccessGetCategory(it)},{onErrorGetCategory()})
    }

    private fun onSuccessGetCategory(category: ContentCategory) {
        view.onSuccessGetCategory(category)
    }

    private fun onErrorGetCategory() {
        view.onErrorGetCategory()
    }

    override fun getContent(contentId: String) {
        interactor.getContent(contentId, {onSuccessGetContent(it)},{onErrorGetContent()})
    }

    private fun onSuccessGetContent(content: Content) {
        view.onSuccessGetContent(content)
    }

    private fun onErrorGetContent() {
        view.onErrorGetContent()
    }

}
