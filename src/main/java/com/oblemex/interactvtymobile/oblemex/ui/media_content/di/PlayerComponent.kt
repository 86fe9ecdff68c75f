/*
 * Dagger component with singleton scope that builds its graph from PlayerModule and fills
 * ReproductorActivity's @Inject members.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.di

import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.ReproductorActivity

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component( modules = [PlayerModule::class] )
interface PlayerComponent {
    fun inject(playerActivity: ReproductorActivity)
}
