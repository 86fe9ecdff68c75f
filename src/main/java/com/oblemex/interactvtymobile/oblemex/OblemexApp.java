/*
 * In onCreate, the application publishes itself through a static field and builds the singleton
 * Dagger graph around itself. Callers reach both through getInstance() and getComponent(). Player
 * and search components are never cached, and each is bound to the activity or fragment passed in.
 */
package com.oblemex.interactvtymobile.oblemex;

import android.app.Application;

import com.oblemex.interactvtymobile.oblemex.dagger.ApplicationComponent;
import com.oblemex.interactvtymobile.oblemex.dagger.ApplicationModule;
import com.oblemex.interactvtymobile.oblemex.dagger.DaggerApplicationComponent;
import com.oblemex.interactvtymobile.oblemex.search.di.DaggerSearchComponent;
import com.oblemex.interactvtymobile.oblemex.search.di.SearchComponent;
import com.oblemex.interactvtymobile.oblemex.search.di.SearchModule;
import com.oblemex.interactvtymobile.oblemex.search.ui.SearchFragment;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.di.DaggerPlayerComponent;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.di.PlayerComponent;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.di.PlayerModule;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.ReproductorActivity;

/**
 * The application: keeps the one instance that PreferencesManager and the Kotlin screens reach
 * through getInstance(), and the application-wide Dagger component. The player and search graphs
 * hold their screen, so a new one is built for each screen that asks.
 */
public class OblemexApp extends Application {

    /**
     * Null until onCreate runs, so a getInstance() call made before the application object is
     * created returns null.
     */
    private static OblemexApp instance;

    private ApplicationComponent component;

    @Override
    public void onCreate() {
        super.onCreate();
        // Published before the graph exists. During this short window, getInstance() returns the
        // app but getComponent() is still null.
        instance = this;
        // ApplicationModule receives the application itself, so the Context it provides lives as
        // long as the process rather than any one screen.
        component = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();
    }

    public static OblemexApp getInstance() {
        return instance;
    }

    public ApplicationComponent getComponent() {
        return component;
    }

    /**
     * Each call builds a separate graph and reuses nothing from an earlier call, so two calls for
     * one activity yield two independent sets of objects.
     */
    public PlayerComponent getPlayerComponent(ReproductorActivity activity) {
        return DaggerPlayerComponent.builder()
                .playerModule(new PlayerModule(activity))
                .build();
    }

    public SearchComponent getSearchComponent(SearchFragment fragment) {
        return DaggerSearchComponent.builder()
                .searchModule(new SearchModule(fragment))
                .build();
    }
}
