/*
 * Contract for asking the server to send an interactivity email; nothing is returned.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.interactor

interface IPlayerInteractor {
    fun sendInteractivityEmail(interactivityId: Int, authToken: String)
}
