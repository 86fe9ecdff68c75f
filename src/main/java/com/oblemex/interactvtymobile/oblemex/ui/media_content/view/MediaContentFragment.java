/*
 * Shows a vertical list of content categories for one platform, where each row holds a horizontal
 * strip of items. onCreateView reads the user, platform, child categories and title from the
 * arguments. onActivityCreated then either draws categories it already has or calls getCategories,
 * which shows the passed children or asks MediaContentPresent for the content list, refreshing the
 * token first when it has expired. Results come back through the MediaContentFragmentInterface
 * callbacks and through onSuccessRefreshToken or onErrorRefreshToken; they are kept in categorias
 * and drawn by setCategories. Item taps fetch a category or a content item and open another
 * screen, and a RESULT_OK return reloads the list.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.material.snackbar.Snackbar;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.carnaval.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentResult;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.PresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivity;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.present.MediaContentPresent;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.present.MediaContentPresentInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.CustomRecyclerView;
import com.oblemex.interactvtymobile.oblemex.ui.utils.CustomSwipeToRefresh;
import com.oblemex.interactvtymobile.oblemex.ui.utils.RefreshTokenInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Res;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import ly.count.android.sdk.Countly;

public class MediaContentFragment extends Fragment implements MediaContentFragmentInterface, RefreshTokenInterface,
        MediaContentAdapter.OnItemClickListener {

    /**
     * Log tag for every message this fragment writes.
     */
    public static String TAG = "MediaContentFragment";
    /**
     * Request code for both screens this fragment opens; onActivityResult reloads only when this
     * code comes back with RESULT_OK.
     */
    public static final int MEDIA_CONTENT__REQUEST = 9500;
    private MediaContentPresentInterface mediaContentPresentInterface;
    private MediaContentVerticalAdapter adapter;
    /**
     * Categories currently drawn. If this is still non-empty when onActivityCreated runs again on
     * the same instance, the list is redrawn from it without a request.
     */
    private List<ContentCategory> categorias;
    /**
     * Child categories passed in the arguments. When it is null or empty, getCategories loads from
     * the server instead.
     */
    private List<ContentCategory> categoryList;
    // media Platform
    private Platform platform;
    private String actionBarName;
    private Res res;
    private String language;
    private User user;
    private PresenterInterface presenterInterface;
    private String token;
    /**
     * Tap guard: true while an item request is in flight, so further taps are ignored.
     */
    private boolean clickedButton;
    private View clickedView;
    /**
     * Set in onAttach and replaced by the activity handed to showContentMedia;
     * onSuccessRefreshToken casts it to Activity for its follow-up request.
     */
    private Context context;
    private ContentResult contentResult;
    private ContentCategory contentCat;


    // UI

    @BindView(R.id.media_container)
    RelativeLayout mediaContainer;
    @BindView(R.id.swiperefresh)
    CustomSwipeToRefresh swiperefresh;
    @BindView(R.id.recyclerContentVertical)
    CustomRecyclerView recyclerContentVertical;
    @BindView(R.id.message_error)
    TextView errorMessage;
    @BindView(R.id.ivBackgroundn)
    ImageView ivBackgroundn;
    @BindView(R.id.progress_loading_content)
    ProgressBar progressLoadingCotent;

    private CastSession mCastSession;
    private MenuItem mQueueMenuItem;
    private MenuItem mediaRouteMenuItem;

    /**
     * Holds the token type, access and refresh tokens and the client id read through Utils; it is
     * filled by injection in onCreateView.
     */
    @Inject
    SharedPreferences sharedPreferences;

    private IntroductoryOverlay mIntroductoryOverlay;
    private CastStateListener mCastStateListener;


    /**
     * If the fragment already has a view, that view is reused instead of being inflated again.
     * Injection must run before the presenters are built, and binding must run before Picasso
     * loads into ivBackgroundn.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate le layout for this fragment
        //check if we already have a view.
        View rootView = null;
        if (getView() != null) {
            rootView = getView();

        } else {

            rootView = inflater.inflate(com.oblemex.interactvtymobile.oblemex.R.layout.fragment_content, container, false);
        }

        ((OblemexApp) getActivity().getApplicationContext()).getComponent().inject(this);
        // Bind views
        ButterKnife.bind(this, rootView);
        // Without this call, onCreateOptionsMenu would not run and the menu would not appear.
        setHasOptionsMenu(true);
        // Both presenters receive sharedPreferences when they are constructed, so the injection
        // above has to come first.
        mediaContentPresentInterface = new MediaContentPresent(this, sharedPreferences);
        presenterInterface = new Presenter(this, this, sharedPreferences);


        if (getArguments() != null) {
            user = (User) getArguments().getSerializable(Globals.USER);
            if (user != null) {
                // language is set only when a user is passed; otherwise it stays null and is sent
                // as null with every getContentList call.
                language = mediaContentPresentInterface.getLanguage(user, getContext());
            }
            platform = (Platform) getArguments().getSerializable(Globals.PLATAFORMA);
            if (platform != null) {
                String _background = platform.getBackground();
                // A null or empty background skips the load, and the image view keeps whatever the
                // layout gives it.
                if (_background != null && !_background.isEmpty())
                    Picasso.get().load(platform.getBackground()).into(ivBackgroundn);
            }


            categoryList = new ArrayList<>();
            // The value read here replaces the empty list created on the line before; a missing
            // key leaves categoryList null, which makes getCategories fetch from the server.
            categoryList = (List<ContentCategory>) getArguments().getSerializable(Globals.CHILDCAT);
            //Setting Title
            actionBarName = (String) getArguments().getSerializable(Globals.ACTIONNAME);
            // The cast requires the host to be MainActivity whenever a title is passed.
            if (actionBarName != null) {
                ((MainActivity) getActivity()).setActionBarTitle(actionBarName);
            }
        } else {
            Log.d(TAG, "EXTRAS == NULL");
        }

        /**
         * Tracking
         * */
        if (Countly.sharedInstance().isInitialized()) {
            // The view is recorded only when the analytics SDK has been initialized.
            Countly.sharedInstance().recordView(Globals.STATS_RootContentCategories);
        }


        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A pull reruns the whole getCategories decision. Pull-to-refresh stays off until
        // setCategories or onErrorRefreshToken turns it on, so the first load cannot be
        // interrupted by a pull.
        swiperefresh.setOnRefreshListener(() -> {
            getCategories();
        });
        swiperefresh.setEnabled(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // A non-empty categorias means this instance already loaded once, so the list is redrawn
        // without another request.
        if (categorias != null && categorias.size() > 0) {
            setCategories();
        } else {
            getCategories();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(com.oblemex.interactvtymobile.oblemex.R.menu.main, menu);
        Utils.tintMenuIcons(getContext(), menu, com.oblemex.interactvtymobile.oblemex.R.color.white);
    }

    /**
     * Chooses how to load. A null or empty categoryList loads the content list, refreshing the
     * token first when it has expired; the refresh result continues in onSuccessRefreshToken. A
     * non-empty categoryList is shown without a request.
     */
    private void getCategories() {
        // Reset before each load, so an empty list is what onActivityCreated sees until a result
        // arrives.
        categorias = new ArrayList<>();

        if (categoryList != null) {

            if (categoryList.size() <= 0) {
                Log.d(TAG, "CATEGORYLIST == NULL");
                // This empty-list branch always refreshes with CLIENT_ID_DATA, unlike the null
                // branch below, which prefers a stored CLIENT_ID.
                if (Utils.isTokenExpired(sharedPreferences))
                    presenterInterface.attempRefreshToken(getActivity(), Globals.gran_type_refresh, Globals.CLIENT_ID_DATA, Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN), Utils.getPreferencesString(sharedPreferences, Globals.REFRESH_TOKEN));
                else {
                    // The token is the stored type and access token joined by one space; it is
                    // also kept in the field for the reload in onActivityResult.
                    token = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) + " " + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
                    mediaContentPresentInterface.getContentList(getActivity(), token, language);
                }


            } else {
                Log.d(TAG, "CATEGORYLIST != NULL");
                categorias = categoryList;
                setCategories();
            }
        } else {
            if (Utils.isTokenExpired(sharedPreferences)) {
                // An empty stored CLIENT_ID falls back to CLIENT_ID_DATA; otherwise the stored id
                // is used for the refresh.
                if (Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID).isEmpty())
                    presenterInterface.attempRefreshToken(getActivity(), Globals.gran_type_refresh, Globals.CLIENT_ID_DATA, Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN), Utils.getPreferencesString(sharedPreferences, Globals.REFRESH_TOKEN));
                else
                    presenterInterface.attempRefreshToken(getActivity(), Globals.gran_type_refresh, Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID), Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN), Utils.getPreferencesString(sharedPreferences, Globals.REFRESH_TOKEN));
            } else {
                token = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) + " " + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
                mediaContentPresentInterface.getContentList(getActivity(), token, language);
            }

        }

    }


    @Override
    public void onStart() {
        super.onStart();

        if (Countly.sharedInstance().isInitialized()) {
            // Pairs with the onStop call below, so the SDK sees this fragment's visible period.
            Countly.sharedInstance().onStart(getActivity());
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (Countly.sharedInstance().isInitialized()) {
            try {
                // An IllegalStateException from the SDK is swallowed so stopping the fragment
                // cannot crash it.
                Countly.sharedInstance().onStop();
            } catch (IllegalStateException e) {
            }
        }
    }

    @Override
    public void onItemClick(ContentCategory item, View clickedView, boolean isCategory) {
        Log.d(TAG, "ITEM:" + item.getName());

        Log.d(TAG, "ITEM ID:" + item.getId());
        Log.d(TAG, "ITEM FINAL:" + item.is_final());
        Log.d(TAG, "ITEM PAGO:" + item.is_premium());
        Log.d(TAG, "ITEM FREE:" + item.is_content_free());
        Log.d(TAG, "ITEM PAID:" + item.is_paid());

        // Guard against repeated taps: only one item request at a time. It is released in
        // showErrorMessage, in showMedia without content and in onResume after returning from the
        // opened screen.
        if (clickedButton) {
            return;
        } else {
            clickedButton = true;
        }
        this.clickedView = clickedView;
        // Routing: a non-final category calls getCategory, a non-final content item calls
        // getContent, and a final item always calls getCategory. Answers arrive in
        // successGetCategory, showMedia or showErrorMessage.
        if (!item.is_final()) {
            if (isCategory) {
                Log.d(TAG, "IS CATEGORY");
                token = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) + " " + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
                mediaContentPresentInterface.getCategory(getActivity(), token, item.getId());
            } else {
                token = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) + " " + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
                mediaContentPresentInterface.getContent(getActivity(), token, item.getId());
            }
        } else {

            token = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) + " " + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
            mediaContentPresentInterface.getCategory(getActivity(), token, item.getId());
        }
    }

    @Override
    public void showErrorMessage(int code) {
        // A 404 keeps the current list, shows a toast and ends the loading views. Any other code
        // clears the list and shows the error text. Both paths release the tap guard.
        if(code == 404){
           Toast.makeText(getContext(),getString(com.oblemex.interactvtymobile.oblemex.R.string.error_get_content),Toast.LENGTH_SHORT).show();
           swiperefresh.setRefreshing(false);
           progressLoadingCotent.setVisibility(View.INVISIBLE);
        }else {
            if (adapter != null) {
                adapter.clear();
            }
            swiperefresh.setRefreshing(false);
            progressLoadingCotent.setVisibility(View.INVISIBLE);
            errorMessage.setVisibility(View.VISIBLE);
        }
        clickedButton = false;
    }

    @Override
    public void showContentMedia(ContentResult _result, Activity activity) {
        // The activity passed in by the presenter is stored so a later token refresh can issue its
        // request through it.
        context = activity;
        contentResult = _result;
        // categorias now refers to the result's list; setCategories hands it to a new adapter,
        // which copies it.
        categorias = _result.getResults();
        setCategories();
    }

    private void setCategories() {
        // This is where pull-to-refresh is first turned on after a successful load.
        swiperefresh.setEnabled(true);
        swiperefresh.setRefreshing(false);

        errorMessage.setVisibility(View.INVISIBLE);
        progressLoadingCotent.setVisibility(View.INVISIBLE);

        // Null results leave the previous adapter and rows on screen, with the loading views
        // already hidden.
        if (categorias != null) {

            // A new adapter is built on every call, so each redraw replaces the whole list rather
            // than updating it.
            adapter = new MediaContentVerticalAdapter(getContext(), categorias, platform, this);
            // Stable ids here equal row positions, as MediaContentVerticalAdapter.getItemId
            // returns the position.
            adapter.setHasStableIds(true);

            recyclerContentVertical.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            recyclerContentVertical.setHasFixedSize(true);
            recyclerContentVertical.setNestedScrollingEnabled(false);
            // Keeps up to 20 off-screen rows bound, so scrolling back does not rebind them.
            recyclerContentVertical.setItemViewCacheSize(20);
            recyclerContentVertical.setDrawingCacheEnabled(true);
            recyclerContentVertical.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            recyclerContentVertical.setRecycledViewPool(new RecyclerView.RecycledViewPool());


            recyclerContentVertical.setAdapter(adapter);


        }
    }


    @Override
    public void showMedia(Content _media) {
        if (_media == null) {
            // No screen opens, so onResume will not release the tap guard.
            clickedButton = false;
            Snackbar.make(mediaContainer, getString(com.oblemex.interactvtymobile.oblemex.R.string.error_get_content), Snackbar.LENGTH_SHORT).show();
            return;
        }
        // Opens the content screen with the item and platform. Its RESULT_OK return triggers the
        // reload in onActivityResult.
        Intent mIntent = new Intent(getActivity(), MediaContentActivity.class);
        mIntent.putExtra(Globals.CATEGORY, _media);
        mIntent.putExtra(Globals.PLATFORM, platform);
        startActivityForResult(mIntent, MEDIA_CONTENT__REQUEST);
    }

    @Override
    public void successGetCategory(ContentCategory _category) {
        // Opens the category screen under the same request code, so its RESULT_OK return also
        // reloads this list.
        Intent intent = new Intent(getActivity(), ContentListActivity.class);
        intent.putExtra(Globals.CATEGORY, _category);
        intent.putExtra(Globals.PLATFORM, platform);
        startActivityForResult(intent, MEDIA_CONTENT__REQUEST);
        // Replaces the default transition with a fade in and out.
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onSuccessRefreshToken(LoginResponse loginResponse) {
        // expires_in is parsed with Long.parseLong, so a non-numeric value throws
        // NumberFormatException before anything is saved.
        Utils.saveTokens(sharedPreferences, loginResponse.getAccess_token(), loginResponse.getToken_type(),
                Long.parseLong(loginResponse.getExpires_in()), loginResponse.getRefresh_token(), loginResponse.getScope(), true);
        String activeToken = loginResponse.getToken_type() + " " + loginResponse.getAccess_token();
        // The new token is built from the response itself rather than read back from preferences.
        mediaContentPresentInterface.getContentList((Activity) context, activeToken, language);
    }

    @Override
    public void onErrorRefreshToken() {
        // No content request follows a refresh failure: the error text is shown and pull-to-refresh
        // is left on so the user can try again.
        Log.d(TAG, "ERROR REFRESH TOKEN");
        swiperefresh.setEnabled(true);
        // Code 0 takes the non-404 path: the list is cleared, the error text is shown and the tap
        // guard is released.
        showErrorMessage(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from an opened screen releases the tap guard, so items can be tapped again.
        clickedButton = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    private void showIntroductoryOverlay() {

        if (mIntroductoryOverlay != null) {
            mIntroductoryOverlay.remove();
        }
        if ((mediaRouteMenuItem != null) && mediaRouteMenuItem.isVisible()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mIntroductoryOverlay = new IntroductoryOverlay.Builder(
                            getActivity(), mediaRouteMenuItem)
                            .setTitleText(getString(com.oblemex.interactvtymobile.oblemex.R.string.introducing_cast))
                            .setOverlayColor(com.oblemex.interactvtymobile.oblemex.R.color.primary)
                            .setSingleTime()
                            .setOnOverlayDismissedListener(
                                    new IntroductoryOverlay.OnOverlayDismissedListener() {
                                        @Override
                                        public void onOverlayDismissed() {
                                            mIntroductoryOverlay = null;
                                        }
                                    })
                            .build();
                    mIntroductoryOverlay.show();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from this fragment's own request reloads. The list is cleared,
        // pull-to-refresh is turned off and the spinner is shown until a presenter callback ends
        // the loading; the request uses the token field from the last request.
        if (requestCode == MEDIA_CONTENT__REQUEST && resultCode == Activity.RESULT_OK) {
            if (mediaContentPresentInterface != null) {
                adapter.clear();
                swiperefresh.setEnabled(false);
                progressLoadingCotent.setVisibility(View.VISIBLE);
                mediaContentPresentInterface.getContentList(getActivity(), token, language);
            }
        }
    }
}
