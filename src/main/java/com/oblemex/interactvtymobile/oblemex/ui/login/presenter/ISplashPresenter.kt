/*
 * Contract for registering a device's push token under an id.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.presenter

interface ISplashPresenter {
    fun storeFirebaseToken(androidId: String)
}
