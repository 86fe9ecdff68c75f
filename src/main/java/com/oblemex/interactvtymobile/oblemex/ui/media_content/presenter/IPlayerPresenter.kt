/*
 * Entry point the player view calls when the user asks for an interactivity email.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.presenter

interface IPlayerPresenter {
    fun onClickEmailInteractivity(interactivityId: Int, authToken: String)
}
