package com.oblemex.interactvtymobile.oblemex.search.di

import com.oblemex.interactvtymobile.oblemex.search.ui.SearchFragment

import dagger.Component

import javax.inject.Singleton

/**
 * Singleton here means one instance per built component, so each new SearchComponent gets fresh
 * instances of every binding.
 */
@Singleton
@Component( modules = [SearchModule::class] )
interface SearchComponent {
    /**
     * Fills the Inject-annotated fields of the given fragment from SearchModule.
     */
    fun inject(searchFragment: SearchFragment)
}
