/*
 * Passes the email request straight to the interactor with no checks or state of its own,
 * returning before the request finishes.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.presenter

import com.oblemex.interactvtymobile.oblemex.ui.media_content.interactor.IPlayerInteractor

class PlayerPresenter(var playerInteractor: IPlayerInteractor) : IPlayerPresenter {

    override fun onClickEmailInteractivity(interactivityId: Int, authToken: String) {
        playerInteractor.sendInteractivityEmail(interactivityId, authToken)
    }
}
