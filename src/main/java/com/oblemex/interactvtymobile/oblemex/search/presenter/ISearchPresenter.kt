/*
 * Search actions a view can request; none returns a value to its caller.
 */
package com.oblemex.interactvtymobile.oblemex.search.presenter

/**
 * Ids travel as text.
 */
interface ISearchPresenter {
    fun searchContent(query: String)

    fun getCategory(categoryId: String)

    fun getContent(contentId: String)
}
