/*
 * Shows the platform grid, fetches it on each resume, filters it by name from the toolbar search,
 * and opens the splash screen for a tapped platform. On resume the presenter gets an admin token;
 * onSuccessAdminToken stores it and asks for platforms, which arrive in showPlatforms. A tap
 * records the platform and requests logout, and either logout outcome calls goToSplash, which
 * reads the recorded platform. Search filters always start from the full list kept in
 * platformList, while the adapter holds only what is currently shown.
 */
package com.oblemex.interactvtymobile.oblemex.ui.platforms.view;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.SplashActivity;
import com.oblemex.interactvtymobile.oblemex.ui.platforms.presenter.PlatformPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.platforms.presenter.PlatformPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class PlatformsActivity extends AppCompatActivity implements PlatformInterface, PlataformsAdapter.OnItemClickListener {

    @BindView(com.oblemex.interactvtymobile.oblemex.carnaval.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.error_platform)
    TextView errorPlatform;
    @BindView(R.id.recyclerPlat)
    RecyclerView recyclerView;
    @Inject
    SharedPreferences sharedPreferences;

    private PlatformPresenterInterface platformPresenterInterface;
    /**
     * Unfiltered list from the last successful fetch; filterPlatforms reads it, so it must stay
     * the full set.
     */
    private List<Platform> platformList;
    private List<Platform> platformSearchs;
    private PlataformsAdapter adapter;
    private PlataformsAdapter.OnItemClickListener onItemClickListener;
    /**
     * Set on tap and read by goToSplash after the logout callback, so it must be assigned before
     * setLogout is called.
     */
    private Platform selectedPlat;
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platforms);

        ((OblemexApp) getApplicationContext()).getComponent().inject(this);
        ButterKnife.bind(this);

        platformPresenterInterface = new PlatformPresenter(this);

        setSupportActionBar(toolbar);
        setTitle("Plataformas");

        platformList = new ArrayList<>();

        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        // The adapter gets a separate ArrayList, so its update can clear its own list without
        // emptying platformList.
        adapter = new PlataformsAdapter(new ArrayList<Platform>(platformList),
                getApplicationContext(), this);
        recyclerView.setAdapter(adapter);

        searchView = new SearchView(PlatformsActivity.this);
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, so the token and platform list are fetched again
        // each time, not only at first launch.
        platformPresenterInterface.getAdminToken(this);

    }

    private void handleIntent(Intent intent) {
        Log.d("PLAT","SEARCH");
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            Log.d("PLAT","SEARCH");
        }
    }

    @Override
    public void onSuccessAdminToken(LoginResponse loginResponse) {
        // A null response ends the chain silently: no platforms are requested and no error is
        // shown.
        if (loginResponse!=null) {
            // Builds the authorization value from type and token; for example, type Bearer and
            // token abc123 give "Bearer abc123". Only the raw access token is saved to
            // preferences.
            String adminToken = loginResponse.getToken_type() + " " + loginResponse.getAccess_token();
            Log.d("PLATFORMSACTIVITY", "TOKEN received");
            Utils.setPreference(sharedPreferences, loginResponse.getAccess_token(), Globals.TOKEN);
            platformPresenterInterface.getPlatforms(this, adminToken);
        }
    }

    @Override
    public void showPlatforms(List<Platform> platformList) {
        this.platformList = platformList;
        adapter.update(platformList);
        errorPlatform.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showErrorMessage() {
        errorPlatform.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(Platform item, View view) {

        Log.d("PLATAFORMS","CLICK:"+item.getName());

        selectedPlat = item;

        Log.d("PLATAFORMS","CLICK:"+item.getName());

        // Sends the raw access token saved by onSuccessAdminToken; navigation waits for the logout
        // callback.
        platformPresenterInterface.setLogout(this,Globals.adminClient_id,
                Utils.getPreferencesString(sharedPreferences,Globals.TOKEN),false);
    }

    @Override
    public void goToSplash() {

        Globals.ISPLATAFORMA = true;
        Globals.PLATFNAME = selectedPlat.getName();
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("oblemex",selectedPlat);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.d("PLATFORMS","BACK PRESSED");
        Globals.ISPLATAFORMA = false;
        // commit writes synchronously and removes every stored preference, including the saved
        // token.
        sharedPreferences.edit().clear().commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Replaces the SearchView made in onCreate with the menu item's action view, which is the
        // one the listener below is attached to.
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.w("SEARCH", "Search: " + query);
                filterPlatforms(query);
                // Returning false leaves the default SearchView handling in place, which on submit
                // means dispatching the search to the searchable activity.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                Log.w("SEARCH", "Typing: " + query);
                filterPlatforms(query);
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Log.d("PLATFORMS","MENU ITEM:"+ item.getItemId());

        if (item.getItemId()==R.id.search) {
            Log.d("PLATFORMS","MENU SEARCH");
            searchView.setIconified(false);
            searchView.requestFocus();
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Case-sensitive substring match over the full list: with names "Radio" and "TV", the query
     * "ad" keeps Radio, "tv" keeps nothing, and an empty query keeps both because contains("") is
     * true.
     */
    private void filterPlatforms(String query){

        // Each call builds a new result from platformList, so deleting characters widens the
        // results again.
        platformSearchs = new ArrayList<>();

        for (Platform platform : platformList) {
            if (platform.getName().contains(query)) {
                platformSearchs.add(platform);
            }
        }

        adapter.update(platformSearchs);

    }

}
