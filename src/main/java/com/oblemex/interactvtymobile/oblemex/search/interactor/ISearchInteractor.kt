/*
 * Contract for search data operations: a text query yields a list of categories, and an id yields
 * one category or one content item. Each is delivered through callbacks instead of a return value.
 */
package com.oblemex.interactvtymobile.oblemex.search.interactor

import com.oblemex.interactvtymobile.oblemex.data.model.Content
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory

/**
 * Each call reports through exactly one of its two callbacks.
 */
interface ISearchInteractor {
    fun searchContent(
            query: String,
            onSuccessFunction: (List<ContentCategory>) -> Unit,
            onErrorFunction: () -> Unit
    )

    fun getCategory(
            categoryId: String,
            onSuccessFunction: (ContentCategory) -> Unit,
            onErrorFunction: () -> Unit
    )

    fun getContent(
            contentId: String,
            onSuccessFunction: (Content) -> Unit,
            onErrorFunction: () -> Unit
    )
}
