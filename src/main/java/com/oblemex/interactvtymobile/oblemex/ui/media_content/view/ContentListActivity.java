/*
 * Shows one content category as a vertical list and opens whichever entry is tapped. onCreate
 * reads the category and platform from the launching intent, then builds the MediaContentPresent
 * presenter and a ContentListAdapter over that category. The adapter reports taps to onItemClick.
 * A tapped child category is fetched through getCategory and opened by successGetCategory as a new
 * instance of this screen. A tapped content item is fetched through getContent and opened by
 * showMedia in MediaContentActivity. A RESULT_OK from any screen launched here is passed back as
 * this screen's own result.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentResult;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.present.MediaContentPresent;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.present.MediaContentPresentInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.RefreshTokenInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import javax.inject.Inject;

import ly.count.android.sdk.Countly;

/**
 * Takes three callback roles: row taps from the adapter, category and media results from the
 * presenter, and token-refresh outcomes.
 */
public class ContentListActivity extends AppCompatActivity implements ContentListAdapter.OnItemClickListener, MediaContentFragmentInterface, RefreshTokenInterface {
    @BindView(R.id.list_container)
    CoordinatorLayout listContainer;
    @BindView(R.id.recyclerShopProducts)
    RecyclerView recyclerView;
    @BindView(com.oblemex.interactvtymobile.oblemex.carnaval.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.progress_shop)
    ProgressBar progressBar;

    /**
     * Double-tap guard. The first accepted tap sets it, and onResume, showErrorMessage or a tap
     * that opens nothing clear it, so one tap leads to at most one request or launch.
     */
    private boolean clickedButton;
    /**
     * Starts as the category shown on this screen and is replaced by each tapped entry, so
     * onSuccessRefreshToken requests content for the most recently tapped id.
     */
    private ContentCategory content;
    private MediaContentPresentInterface mediaContentPresentInterface;
    /**
     * Given to the adapter for card sizing and forwarded to every screen launched from here.
     */
    private Platform platform;
    /**
     * Filled by the component injection in onCreate, and read there to build the Authorization
     * value for requests.
     */
    @Inject
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("CONTENTLISTACTIVITY", "ON CREATE");
        setContentView(R.layout.activity_content_list);
        Toolbar toolbar = findViewById(com.oblemex.interactvtymobile.oblemex.carnaval.R.id.toolbar);
        setSupportActionBar(toolbar);
        ((OblemexApp) getApplicationContext()).getComponent().inject(this);
        // Depends on the injection just above, because sharedPreferences is still null until that
        // call runs.
        mediaContentPresentInterface = new MediaContentPresent(this, sharedPreferences);
        new Presenter(this, this, sharedPreferences);
        // Fills the four @BindView fields, so recyclerView and progressBar can only be used after
        // this call.
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The launching intent must carry a ContentCategory under Globals.CATEGORY, because
        // content.getName() below dereferences it with no null check.
        content = (ContentCategory) getIntent().getSerializableExtra(Globals.CATEGORY);
        platform = (Platform) getIntent().getSerializableExtra(Globals.PLATFORM);

        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(content.getName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter keeps the same ContentCategory object and chooses between its child
        // categories and its content items.
        ContentListAdapter adapter = new ContentListAdapter(content, this, this, platform);
        this.recyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.INVISIBLE);


        // Records a view only when Countly was initialized elsewhere. The name is the prefix, a
        // space, the id, a colon and the name; for example, id 12 named Music gives "<prefix> 12:
        // Music".
        if (Countly.sharedInstance().isInitialized()) {
            Countly.sharedInstance().recordView(Globals.STATS_ContentCategory + " " + content.getId() + ": " + content.getName());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("CART", "ON START");
        // Pairs with onStop so that Countly tracks this screen only while it is visible; both use
        // the same initialization check.
        if (Countly.sharedInstance().isInitialized())
            Countly.sharedInstance().onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Countly.sharedInstance().isInitialized())
            Countly.sharedInstance().onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from a launched screen re-enables taps, because a successful launch leaves the
        // guard set.
        clickedButton = false;
    }

    @Override
    public void onItemClick(ContentCategory content, View view, boolean isCategory) {

        this.content = content;

        if (clickedButton)
            return;

        // Premium items that are not paid only show a toast, and clear the guard again.
        clickedButton = true;

        if (isCategory) {
            if (content.is_premium() && !content.is_paid()) {
                Toast.makeText(this, getString(R.string.pay_content_not), Toast.LENGTH_SHORT).show();
                clickedButton = false;
            } else {
                // The Authorization value is the stored token type, one space, then the access
                // token, for example "Bearer abc".
                String authorization = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) + " " + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
                mediaContentPresentInterface.getCategory(this, authorization, this.content.getId());
            }
        } else {
            // These three branches cover every premium/paid combination, so each content tap
            // either starts a request or clears the guard.
            if (content.is_premium() && content.is_paid()) {
                String authorization = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) + " " + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
                mediaContentPresentInterface.getContent(this, authorization, this.content.getId());
            } else if (content.is_premium() && !content.is_paid()) {
                Toast.makeText(this, getString(R.string.pay_content_not), Toast.LENGTH_SHORT).show();
                clickedButton = false;
            } else if (!content.is_premium()) {
                String authorization = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) + " " + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
                mediaContentPresentInterface.getContent(this, authorization, this.content.getId());
            }
        }

    }

    @Override
    public void showErrorMessage(int errorCode) {
        Log.d("ERROR", "ERROR CODE:" + errorCode);
        clickedButton = false;
    }

    @Override
    public void showMedia(Content media) {

        // A null result counts as a failure: taps are re-enabled and a snackbar appears on
        // listContainer.
        if (media == null) {
            clickedButton = false;
            Snackbar.make(listContainer, getString(R.string.error_get_content), Snackbar.LENGTH_SHORT).show();
            return;
        }

        // On success the guard stays set until onResume runs after the media screen closes.
        Intent intent = new Intent(this, MediaContentActivity.class);
        intent.putExtra(Globals.PLATFORM, platform);
        intent.putExtra(Globals.CATEGORY, media);
        // The request code lets onActivityResult recognise results coming back from this launch.
        startActivityForResult(intent, MediaContentFragment.MEDIA_CONTENT__REQUEST);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void successGetCategory(ContentCategory category) {
        Intent intent = new Intent(this, ContentListActivity.class);
        intent.putExtra(Globals.CATEGORY, category);
        intent.putExtra(Globals.PLATFORM, platform);
        startActivityForResult(intent, MediaContentFragment.MEDIA_CONTENT__REQUEST);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onSuccessRefreshToken(LoginResponse loginResponse) {
        // Persists the new tokens. Long.parseLong throws NumberFormatException if expires_in is
        // not a whole number.
        Utils.saveTokens(sharedPreferences, loginResponse.getAccess_token(), loginResponse.getToken_type(),
                Long.parseLong(loginResponse.getExpires_in()), loginResponse.getRefresh_token(), loginResponse.getScope(), true);

        String token = loginResponse.getToken_type() + " " + loginResponse.getAccess_token();

        // Retries the content request with the fresh token built directly from the response, using
        // the id of the last tapped entry.
        mediaContentPresentInterface.getContent(this, token, content.getId());

    }

    @Override
    public void onErrorRefreshToken() {
        // Only logs; the guard stays as it was until onResume or another callback clears it.
        Log.d("ERROR", "REFRESH TOKEN");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for this request code is copied onto this screen's result, with its
        // data. setResult does not finish this screen.
        if (requestCode == MediaContentFragment.MEDIA_CONTENT__REQUEST && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
        }
    }


    @Override
    public void showContentMedia(ContentResult result, Activity activity) {
    }
}
