/*
 * Fetches search results, single categories and single contents from the API asynchronously and
 * turns the JSON bodies into model objects with Gson. Each method reads the stored auth token into
 * an Authorization header and enqueues the request. Transport failures and non-2xx responses go to
 * the error callback, and parsed models go to the success callback.
 */
package com.oblemex.interactvtymobile.oblemex.search.interactor

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.oblemex.interactvtymobile.oblemex.common.PreferencesManager
import com.oblemex.interactvtymobile.oblemex.data.model.Content
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory
import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchInteractor(private val apiService: ApiService): ISearchInteractor {
    override fun searchContent(
            query: String,
            onSuccessFunction: (List<ContentCategory>) -> Unit,
            onErrorFunction: () -> Unit
    ) {
        // The token is read at call time, so a login or logout between searches changes the header
        // of the next request.
        val headers = mapOf("Authorization" to PreferencesManager.getAuthHeaderToken())
        // enqueue returns at once; the callbacks run later, when the request completes.
        apiService.searchContent(headers, query).enqueue(object : Callback<JsonObject> {
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                onErrorFunction()
            }

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if (response.isSuccessful) {
                    // If the body is null or has no results entry, contentArray is null and
                    // neither callback is called.
                    val contentArray = response.body()?.getAsJsonArray("results")
                    contentArray?.let {
                        val categoryContentList = mutableListOf<ContentCategory>()
                        // Post-increment reads element index before advancing it: with three
                        // results, elements 0, 1 and 2 are parsed and the loop stops at 3. An
                        // empty array passes an empty list to the success callback.
                        var index = 0
                        while (index < it.size()) {
                            categoryContentList.add(
                                    Gson().fromJson(contentArray[index++], ContentCategory::class.java)
                            )
                        }
                        onSuccessFunction(categoryContentList)
                    }
                } else {
                    onErrorFunction()
                }
            }
        })
    }

    override fun getCategory(
            categoryId: String,
            onSuccessFunction: (ContentCategory) -> Unit,
            onErrorFunction: () -> Unit
    ) {
        val headers = mapOf("Authorization" to PreferencesManager.getAuthHeaderToken())
        apiService.fetchCategory(headers, categoryId).enqueue(object : Callback<JsonObject> {
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                onErrorFunction()
            }

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if (response.isSuccessful) {
                    val categoryObject = response.body()
                    // The whole body is mapped onto ContentCategory, with no results wrapper as in
                    // search.
                    val category = Gson().fromJson(categoryObject, ContentCategory::class.java)
                    onSuccessFunction(category)
                } else {
                    onErrorFunction()
                }
            }
        })
    }

    override fun getContent(
            contentId: String,
            onSuccessFunction: (Content) -> Unit,
            onErrorFunction: () -> Unit
    ) {
        val headers = mapOf("Authorization" to PreferencesManager.getAuthHeaderToken())
        apiService.fetchContent(headers, contentId).enqueue(object : Callback<JsonObject> {
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                onErrorFunction()
            }

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if (response.isSuccessful) {
                    val contentObject = response.body()
                    // Same pattern as getCategory: the entire body becomes one Content.
                    val content = Gson().fromJson(contentObject, Content::class.java)
                    onSuccessFunction(content)
                } else {
                    onErrorFunction()
                }
            }
        })
    }
}
