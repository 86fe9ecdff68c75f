/*
 * Each of the three operations has a success method that carries its result and an error method
 * that carries nothing, so a view learns only that a request failed.
 */
package com.oblemex.interactvtymobile.oblemex.search.ui

import com.oblemex.interactvtymobile.oblemex.data.model.Content
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory

/**
 * Results the search presenter hands to the search screen.
 */
interface ISearchView {
    fun onSuccessSearch(contentList: List<ContentCategory>)

    fun onErrorSearch()

    fun onSuccessGetCategory(category: ContentCategory)

    fun onErrorGetCategory()

    fun onSuccessGetContent(content: Content)

    fun onErrorGetContent()
}
