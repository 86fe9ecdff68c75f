/*
 * Shows one content item and plays its video either on the device through ExoPlayer or on a Cast
 * receiver, and pops up timed interactivity notices during playback. onCreate reads the content,
 * platform and optional entry interactivity from the intent, picks the starting resource and fills
 * the screen through updateVideo. The cast session listener and updatePlaybackLocation switch
 * mLocation between LOCAL and REMOTE, while togglePlayback drives the mPlaybackState machine that
 * updatePlayButton renders. Interactivities fire from the one-second seek bar timer when playing
 * locally and from 500 ms handler loops when casting; tapping a notice pauses playback, and the
 * presenter result callbacks resume it. Favorites, ads, cart, tests, plain texts and in-app
 * purchases go through the presenters and the billing interactor, which report back through the
 * interface methods near the end.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.common.PreferencesManager;
import com.oblemex.interactvtymobile.oblemex.data.model.Ad;
import com.oblemex.interactvtymobile.oblemex.data.model.Card;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentResource;
import com.oblemex.interactvtymobile.oblemex.data.model.Features;
import com.oblemex.interactvtymobile.oblemex.data.model.InteractivityContent;
import com.oblemex.interactvtymobile.oblemex.data.model.Plain;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.data.model.Subscription;
import com.oblemex.interactvtymobile.oblemex.data.model.Test;
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart;
import com.oblemex.interactvtymobile.oblemex.service.billing.BillingService;
import com.oblemex.interactvtymobile.oblemex.service.billing.BillingServiceInteractor;
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.ProductDetailActivity;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.VideoProvider;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.present.MediaContentPresent;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.present.MediaContentPresentInterface;
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui.ProgressDialog;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Res;
import com.oblemex.interactvtymobile.oblemex.ui.utils.SnackbarUtils;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import ly.count.android.sdk.Countly;

/**
 * Acts as the view for the media and cart presenters, as the click listener for both related
 * rails, as the answer listener of the test dialog and as the billing listener. Presenter and
 * billing results arrive in the overridden callbacks further down, on this activity.
 */
public class MediaContentActivity extends AppCompatActivity implements MediaContentActivityInterface,
        TestDialogFragment.SelectQuestionListener , RelatedContentAdapter.OnItemClickListener,
        RelatedProductAdapter.OnItemClickListener, BillingService.BillingServiceListener,
        BillingServiceInteractor.BillingInteractorListener {

    private final static String TAG = "MediaContentActivity";
    /**
     * Wrapper returned by getResources, created on the first call and then reused for every later
     * call.
     */
    private Res res;

    /**
     * Local player, created in onCreate, attached to mVideoView once loadViews has found the view,
     * and released in onDestroy.
     */
    private SimpleExoPlayer player;

    private CoordinatorLayout coordinatorLayout;
    // Casting
    private CastContext mCastContext;

    /**
     * Set in onCreate from the session manager and replaced on each start or resume by the session
     * listener.
     */
    private CastSession mCastSession;

    /**
     * Registered in onResume and removed in onPause, so session events arrive only while the
     * activity is in the foreground.
     */
    private SessionManagerListener<CastSession> mSessionManagerListener;

    // Views
    private SimpleExoPlayerView mVideoView;

    private TextView mTitleView;
    private TextView createdDateTextView;
    private TextView hashtagTextView;
    private TextView durationTextView;
    private AppCompatButton mPlayCircle;
    private AppCompatButton btnBuy;
    private TextView mDescriptionView;
    private TextView mStartText;
    private TextView mEndText;
    private SeekBar mSeekBar;
    private ImageView mPlayPause;
    private ProgressBar mLoading;
    private View mControllers;
    private ImageView mCoverArt;
    private ImageView mTransitionImg;
    private LinearLayout mInfo;
    private Toolbar mToolbar;

    private ImageView notifyImage;
    private ImageView notifyIcon;
    private LinearLayout notify;
    private LinearLayout notifyIconLinear;
    private TextView notifyText;
    private TextView notifyTextIcon;
    private TextView notifyDesc;

    private RecyclerView recyclerView;
    private RecyclerView recyclerViewProduct;
    private LinearLayout relatedContent;

    /**
     * Checked by the seek bar task before it shows a notice; it gates only the local interactivity
     * path, not the cast polling loops.
     */
    private boolean dialogIsVisible = false;

    /**
     * Main-thread handler created with the activity; the Timer tasks run on background threads and
     * post their view work through it.
     */
    private final Handler mHandler = new Handler();
    // Runs the cast polling loops of prepareInteractivitiy.
    private final Handler mInteractivityHandler = new Handler();
    /**
     * Starts as IDLE in onCreate and changes through togglePlayback, play, onPause and the cast
     * listener; updatePlayButton turns it into the visible controls.
     */
    private PlaybackState mPlaybackState;
    /**
     * LOCAL or REMOTE; decides whether togglePlayback and play talk to the ExoPlayer instance or
     * to the cast media client.
     */
    private PlaybackLocation mLocation;
    /**
     * Cast media description built once by updateVideo; it is what loadRemoteMedia sends to the
     * receiver and what the queue popup offers.
     */
    private MediaInfo mSelectedMedia;

    /**
     * Fires once, 5000 ms after being started, to hide the controls; a new Timer is made on each
     * start because a cancelled Timer cannot schedule again.
     */
    private Timer mControllersTimer;
    /**
     * Runs UpdateSeekbarTask once per second while playing locally, moving the seek bar and
     * checking interactivity marks.
     */
    private Timer mSeekbarTimer;

    private Content content;
    private Card cardMobile;
    private Platform platform;
    /**
     * Interactivities of the current resource; read by the seek bar task on each tick and captured
     * one by one by the cast polling loops.
     */
    private List<InteractivityContent> interactivityContentList;
    /**
     * Resource chosen in onCreate; the play circle's ad-free path reads its type and app URL.
     * updateVideo receives resources as parameters and never changes this field.
     */
    private ContentResource contentResource;

    @Inject
    SharedPreferences sharedPreferences;

    private MediaContentPresentInterface mediaContentPresentInterface;
    private CartPresenterInterface cartPresenterInterface;
    /**
     * Header value formed as the stored token type, one space and the stored access token; every
     * presenter call here uses it except refreshToken and loadGoogleAdTagUri.
     */
    private String auth;
    private ProgressDialog progressDialog;
    private BillingServiceInteractor billingServiceInteractor;

    private Menu menu;
    /**
     * Handler and runnable of the latest notice's auto-hide; each new notice replaces both, and a
     * tap on the notice cancels the pending hide.
     */
    private Handler hideNotifyHandler;
    private Runnable hideNotify = null;
    /**
     * Keeps the content-view statistic to one recording per screen, whether playback first went
     * fullscreen or first started casting.
     */
    private boolean isSendVideoStatistic = false;
    /**
     * Filled by the ad callbacks; a non-null preRoll makes the play circle open the player screen
     * with the pre-roll, post-roll and tag URI together.
     */
    private Ad preRoll;
    private Ad postRoll;
    private String googleAdTagUri;

    @Override
    public void onFinishSelect(int idSelect) {
        // The answer id is only logged. Playback resumes locally, and only when not casting.
        Log.d(TAG, "RESQUEST CODE:"+idSelect);
        if(mCastSession == null)
            togglePlayback();
    }

    @Override
    public void onItemClick(ContentCategory category, View v, boolean isCategory) {
        Log.d(TAG, "ITEM CLICK:"+category.getName());
        // Loads the tapped related content; the presenter answers through goToMediaContent, which
        // restarts this screen with it, or shows the error snackbar.
        mediaContentPresentInterface.getContent(this, auth, category.getId());
    }

    @Override
    public void onItemClick(Product product, View v, boolean isCategory) {
        Bundle bundle = new Bundle();
        // The detail screen receives the product wrapped in a products_cart built from its id and
        // the product itself, plus the current platform.
        bundle.putSerializable("PRODUCT", new products_cart(product.getId(), product,null,0,0.0));
        bundle.putSerializable(Globals.PLATFORM, platform);
        Intent mainIntent = new Intent(this, ProductDetailActivity.class);
        mainIntent.putExtras(bundle);
        startActivity(mainIntent);
    }

    /**
     * True while the description is expanded to all its lines; flipped on every tap of the
     * description.
     */
    boolean isTextViewClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so content transitions are
        // enabled first.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.media_content);
        Log.d(TAG, "ON CREATE");

        // The enter transition waits until updateVideo has started loading the cover image and
        // calls startPostponedEnterTransition.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            postponeEnterTransition();

        billingServiceInteractor = new BillingServiceInteractor(this, this, this, coordinatorLayout);

        progressDialog = new ProgressDialog(this);

        ((OblemexApp)getApplicationContext()).getComponent().inject(this);

        // Needs sharedPreferences, which the component injection just above fills, so these
        // presenters must be built after it.
        mediaContentPresentInterface = new MediaContentPresent(this, sharedPreferences);
        cartPresenterInterface = new CartPresenter(this);

        auth = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) + " " + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);

        // Get Exoplayer
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();

        // The content arrives under the CATEGORY key; a null content skips the whole setup block
        // further down.
        content = (Content) getIntent().getSerializableExtra(Globals.CATEGORY);

        DefaultLoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(getApplicationContext(), trackSelector, loadControl);

        // With an expired token the ads are requested only after the refresh succeeds, through
        // onSuccessRefreshToken; a failed refresh leaves preRoll null, so the play circle takes
        // the ad-free path.
        if(Utils.isTokenExpired(sharedPreferences)) {
            String clientId = Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID);
            String accessToken = Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
            String refreshToken = Utils.getPreferencesString(sharedPreferences, Globals.REFRESH_TOKEN);
            String url = Utils.getPreferencesString(sharedPreferences, Globals.URL);
            mediaContentPresentInterface.refreshToken(this, clientId, accessToken, refreshToken, url);
        }else
            getAds();

        // Get VideoCard info
        if((getIntent() != null) & (getIntent().getExtras().containsKey("CARDMOBILE"))) {
            // The card is optional; it is only forwarded to the related content adapter and to
            // screens restarted by goToMediaContent.
            cardMobile = (Card) getIntent().getExtras().getSerializable("CARDMOBILE");
        }
        // Transition name shared with the calling screen's image, set on mTransitionImg below so
        // the shared-element animation can match the two.
        String sharedElementTransitionName = getIntent().getStringExtra("TRANS_TEXT");

        // Get Platform info
        platform = (Platform) getIntent().getSerializableExtra(Globals.PLATFORM);

        // When the screen is opened from an interactivity, the resource its resource_end points to
        // is shown instead of the initial resource.
        InteractivityContent interactivityContent = (InteractivityContent) getIntent().getSerializableExtra(Globals.INTERACTIVITY);

        if(interactivityContent != null)
            Log.d(TAG, "interactivityContent != null");
        else
            Log.d(TAG, "interactivityContent == null");

        loadViews();
        // The video view is found by loadViews, so the player is attached after it.
        try{
            mVideoView.setPlayer(player);
        }catch (Exception e){
            Log.d("VIDEOPLAYER", "ERROR");
        }
        setupControlsCallbacks();
        setupCastListener();
        mCastContext = CastContext.getSharedInstance(this);
        // A session that already exists and is connected makes the screen start in REMOTE mode.
        mCastSession = mCastContext.getSessionManager().getCurrentCastSession();

        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mTransitionImg.setTransitionName(sharedElementTransitionName);
        }

        if (mCastSession != null && mCastSession.isConnected()) {
            updatePlaybackLocation(PlaybackLocation.REMOTE);
        } else {
            updatePlaybackLocation(PlaybackLocation.LOCAL);
        }

        mPlaybackState = PlaybackState.IDLE;

        // For IDLE this shows the cover art and the play circle and hides the video view and
        // controls.
        updatePlayButton(mPlaybackState);

        if (content != null) {
            setLastSeen();
            Log.d(TAG, "CONTENT:" + content.getId());
            if(content.getContent_resources() != null) {
                if(content.getContent_resources().size() > 0) {
                    // Each matching resource calls updateVideo: with an entry interactivity the
                    // match is by id against its resource_end, otherwise by the initial flag, so
                    // several initial resources mean several calls and the last one stays in the
                    // field. In landscape a match also goes fullscreen, hides the cover and starts
                    // playback.
                    for (ContentResource contentResource: content.getContent_resources()) {
                        if(interactivityContent != null) {
                            Log.d(TAG, "INTERACTIVITY CONTENT != NULL: "+ interactivityContent.getResource_end());
                            if(interactivityContent.getResource_end() ==  contentResource.getId()) {
                                this.contentResource = contentResource;
                                if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                    Log.d(TAG, "LANDSCAPE");
                                    changeFullScreen();
                                    updateVideo(contentResource, false);
                                    mCoverArt.setVisibility(View.INVISIBLE);
                                    togglePlayback();
                                }else
                                    updateVideo(contentResource, false);
                            }
                        }else {
                            if(contentResource.is_initial()) {
                                Log.d(TAG, "INTERACTIVITY CONTENT == NULL");
                                this.contentResource = contentResource;
                                if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                    Log.d(TAG, "LANDSCAPE");
                                    changeFullScreen();
                                    updateVideo(contentResource, false);
                                    mCoverArt.setVisibility(View.INVISIBLE);
                                    togglePlayback();
                                } else
                                    updateVideo(contentResource, false);
                            }
                        }

                    }
                }else {
                    // The field is still null here, so updateVideo falls back to the content's
                    // static URL and the content-level texts.
                    updateVideo(contentResource, false);
                }
            } else {
                updateVideo(contentResource, false);
            }

            // Related rails are built only in portrait. Both rails share the relatedContent
            // container, so the product block below can override the visibility set here.
            if(content.getRelated_contents() != null) {
                if(!content.getRelated_contents().isEmpty()) {
                    if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                                this, LinearLayoutManager.HORIZONTAL, false);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        RelatedContentAdapter relatedContentAdapter =
                                new RelatedContentAdapter(
                                        content.getRelated_contents(),
                                        platform,
                                        cardMobile,
                                        this);
                        recyclerView.setAdapter(relatedContentAdapter);
                        relatedContent.setVisibility(View.VISIBLE);
                    }else
                        relatedContent.setVisibility(View.GONE);
                }
            }

            if(!content.getContent_products().isEmpty()) {
                Log.d(TAG, "CONTENT PRODUCTS:"+ content.getContent_products().size());
                if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                            this, LinearLayoutManager.HORIZONTAL, false);
                    recyclerViewProduct.setLayoutManager(linearLayoutManager);
                    RelatedProductAdapter productAdapter =
                            new RelatedProductAdapter(
                                    content.getContent_products(),
                                    platform,
                                    this);
                    recyclerViewProduct.setAdapter(productAdapter);
                    relatedContent.setVisibility(View.VISIBLE);
                }else
                    relatedContent.setVisibility(View.GONE);
            }

            // Only on a fresh start, so a restore with saved state does not record the detail view
            // a second time.
            if(savedInstanceState == null) {
                Log.d(TAG, "COUNTLY SEND STATICTICS");
                if(Countly.sharedInstance().isInitialized())
                    Countly.sharedInstance().recordView(Globals.STATS_ContentDetail+" " + content.getId() + ": " + content.getName());
            }

        }
    }

    private void setLastSeen() {
        // Demo users get no last-seen update.
        if(!Utils.isDemoUser())
            mediaContentPresentInterface.setLastSeen(this, auth, content.getId());
    }

    private void changeFavoriteMenuIcon(boolean isFavorite) {
        // Relies on the favorite action being the first item of the inflated player menu, and on
        // menu having been stored by onCreateOptionsMenu before this runs.
        MenuItem itemFavorite = menu.getItem(0);
        Drawable favorite = null;
        // Allows AppCompat to load vector drawables from resources before the two favorite icons
        // are fetched.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        if(isFavorite)
            favorite = ContextCompat.getDrawable(this, R.drawable.ic_favorite_black_18dp);
        else
            favorite = ContextCompat.getDrawable(this, R.drawable.ic_favorite_border_black_18dp);
        if(favorite != null) {
            DrawableCompat.setTint(favorite, ContextCompat.getColor(this, R.color.white));
            itemFavorite.setIcon(favorite);
        }
    }

    private void getAds() {
        Log.d(TAG, "GET ADS");
        // The three requests run independently; each answer lands in its own callback and fills
        // preRoll, postRoll or googleAdTagUri.
        mediaContentPresentInterface.getPreRoll(this, auth);
        mediaContentPresentInterface.getPostRoll(this, auth);

        // The tag URI request takes its authorization header from PreferencesManager rather than
        // from auth.
        mediaContentPresentInterface.loadGoogleAdTagUri(this,
                content.getId(), PreferencesManager.Companion.getAuthHeaderToken());
    }

    @Override
    public Resources getResources() {
        // Res wraps the platform resources together with the application context; the same wrapper
        // is returned on all later calls.
        if(res == null) {
            res = new Res(super.getResources(), getApplicationContext());
        }
        return res;
    }

    /**
     * Método utilizado para reproducir el contenido en pantalla completa
     */
    private void changeFullScreen() {
        // ocultar elementos de la vista
        mToolbar.setVisibility(View.GONE);
        mInfo.setVisibility(View.GONE);
        mCoverArt.setVisibility(View.GONE);
        mVideoView.setVisibility(View.VISIBLE);
        relatedContent.setVisibility(View.GONE);
        // pantalla completa
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        // ampliar el tamaño del reproductor
        DisplayMetrics metrics = new DisplayMetrics();
        // The player takes the full display size in pixels; its layout params must be
        // RelativeLayout ones for this cast to work.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
        layout.width = metrics.widthPixels;
        layout.height = metrics.heightPixels;
        layout.leftMargin = 0;
        mVideoView.setLayoutParams(layout);
        // Playback begins as soon as the player is ready, without going through togglePlayback.
        player.setPlayWhenReady(true);

        Log.d(TAG, "COUNTLY SEND STATICTICS");
        if(Countly.sharedInstance().isInitialized() && !isSendVideoStatistic) {
            Countly.sharedInstance().recordView(Globals.STATS_ContentView+" " + content.getId() + ": " + content.getName());
            isSendVideoStatistic = true;
        }
    }

    /**
     * Método utilizado para reproducir el contenido en orientación portrait
     */
    private void changePortrait() {
        Log.d(TAG, "CHANGE PORTRAIT");
        // The window keeps its fullscreen flags here; the portrait branch of
        // onConfigurationChanged is the code that clears them.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        // Resizes the player to 16:9 below the toolbar before the orientation request, then shows
        // the detail views again.
        updateMetadata(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mToolbar.setVisibility(View.VISIBLE);
        mInfo.setVisibility(View.VISIBLE);
        mCoverArt.setVisibility(View.VISIBLE);
        relatedContent.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the screen for one resource: buy button or play circle, title, subtitle, cast media,
     * cover, toolbar, interactivity loops and the metadata rows. A null resource is allowed and
     * falls back to content-level fields; startPlayer toggles playback at the end.
     */
    private void updateVideo(ContentResource contentResource, boolean startPlayer) {

        // Si el contenido es premium y está pagado, ocultamos el botón comprar.
        if(content.is_premium() && content.is_paid()) {
            btnBuy.setVisibility(View.GONE);
            mPlayCircle.setVisibility(View.VISIBLE);
        }else if(content.is_premium() && !content.is_paid()) {

            btnBuy.setVisibility(View.VISIBLE);

            // Price is formatted in the default locale with the stored currency code, USD when
            // none is stored; for example a price of 2.5 with USD in an en-US locale gives " por
            // $2.50".
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
            format.setCurrency(Currency.getInstance(sharedPreferences.getString(Globals.CURRENCY, "USD")));
            String purchaseCost = " por " + format.format(content.getInapppurchase().getPrice());

            btnBuy.setText( btnBuy.getText() + purchaseCost);

            mPlayCircle.setVisibility(View.INVISIBLE);
        }else {
            // el contenido no es premium
            btnBuy.setVisibility(View.GONE);
            mPlayCircle.setVisibility(View.VISIBLE);
        }

        // Title falls back from the content name to the resource name to the file's name; when all
        // are missing or empty it stays blank.
        String title ="";
        if(content.getName() != null && !content.getName().isEmpty())
            title = content.getName();
        else if(contentResource != null && contentResource.getName() != null && !contentResource.getName().isEmpty())
            title = contentResource.getName();
        else if(contentResource != null && contentResource.getFile() != null && !contentResource.getFile().getName().isEmpty())
            title = contentResource.getFile().getName();
        String url;
        // The URL comes from the resource's file, else its direct URL; with no resource the
        // content's static URL is used.
        if(contentResource != null) {
            if(contentResource.getFile() != null)
                url = contentResource.getFile().getMedia();
            else
                url = contentResource.getDirect_url();
        } else {
            url = content.getStatic_url();
        }

        // Subtitle prefers the content description and falls back to the resource description; it
        // stays empty when both are missing.
        String subtitle = "";
        if(content != null && content.getDescription() != null && !content.getDescription().isEmpty())
            subtitle = content.getDescription();
        else if(contentResource != null && contentResource.getDescription() != null && !contentResource.getDescription().isEmpty())
            subtitle = contentResource.getDescription();

        /* Build media info to be used on local and remote playback */
        if (mSelectedMedia == null && !TextUtils.isEmpty(url)) {
            // Built only while mSelectedMedia is null and the URL is non-empty, so once set it
            // stays the same for every later call in this screen.
            mSelectedMedia = VideoProvider.buildMediaInfo(title, subtitle, content.getTrailer(), 0,
                    url, "video", content.getBackground(), content.getBackground(),  new ArrayList<>());
        }
        // Cover Art
        Picasso.get().load(content.getImage()).placeholder(R.drawable.load).into(mTransitionImg);

        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            startPostponedEnterTransition();

        mTitleView.setText(title);
        mDescriptionView.setText(subtitle);

        setupActionBar(title);

        if(contentResource != null) {
            // Replaces the list only when the resource has interactivities; a resource with none
            // leaves the previous list in place.
            if(contentResource.getResource_interactivity().size() > 0)
                interactivityContentList = contentResource.getResource_interactivity();

            if(interactivityContentList != null) {
                // Each interactivity starts its own cast polling loop, so N interactivities mean N
                // concurrent 500 ms runnables. The loops of the previous video stop first.
                mInteractivityHandler.removeCallbacksAndMessages(null);
                for (InteractivityContent interactivityContent : interactivityContentList) {
                    Log.d(TAG, "INTERACTIVIDAD NUEVA");
                    prepareInteractivitiy(interactivityContent);
                }
            }

        }

        if (startPlayer)
            togglePlayback();

        setContentCreatedDate();
        setContentHashtag();
        setContentDuration();
    }

    private void setContentCreatedDate() {
        // Shows the day number, the long month name in the default locale and the year through the
        // content_created_date format; a date that does not parse clears the text.
        Date date = Utils.parseIsoStringToDate(content.getCreatedAt());
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            createdDateTextView.setText(getString(R.string.content_created_date,
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()),
                    calendar.get(Calendar.YEAR)));
        } else {
            createdDateTextView.setText("");
        }
    }

    private void setContentHashtag() {
        // Only a null hashtag hides the row; an empty one still shows it, blank.
        if (content.getHashtag() == null) {
            hashtagTextView.setVisibility(View.GONE);
        } else {
            hashtagTextView.setVisibility(View.VISIBLE);
            hashtagTextView.setText(content.getHashtag());
        }
    }

    private void setContentDuration() {
        // The duration value goes into the content_duration format string exactly as the content
        // holds it.
        durationTextView.setText(getString(R.string.content_duration, content.getDuration()));
    }

    /**
     * Polls the cast session until the interactivity's second is reached while playing remotely
     */
    private void prepareInteractivitiy(InteractivityContent interactivityContent) {
        // A finishing activity starts no loop; loops already running are removed in onDestroy.
        if(!isFinishing()) {
            // Interactivities are triggered here only during a cast session. Local playback
            // triggers them from UpdateSeekbarTask instead. The runnable keeps rescheduling even
            // while no session is connected, so it starts working as soon as casting begins; it
            // stops when the screen is destroyed.
            final Runnable r = new Runnable() {
                public void run() {
                    if (mCastSession != null && mCastSession.isConnected()) {
                        Log.d(TAG, "Approximate Stream Position:"+mCastSession.getRemoteMediaClient().getApproximateStreamPosition() / 1000);
                        Log.d(TAG, "time:"+interactivityContent.getTime());
                        Log.d(TAG, "Status:"+ mCastSession.getRemoteMediaClient().getPlayerState());
                        int PlayerState = mCastSession.getRemoteMediaClient().getPlayerState();
                        // Position is truncated to whole seconds by integer division, so 12900 ms
                        // counts as second 12. The dialog opens only while the remote player state
                        // is PLAYING. Until then the runnable reposts itself every 500 ms, and it
                        // stops polling once the dialog is shown.
                        if (mCastSession.getRemoteMediaClient().getApproximateStreamPosition() / 1000 == interactivityContent.getSecond()
                                && PlayerState == MediaStatus.PLAYER_STATE_PLAYING) {
                            showDialogInteractivity(interactivityContent);
                        } else
                            mInteractivityHandler.postDelayed(this, 500);
                    } else
                        mInteractivityHandler.postDelayed(this, 500);
                }
            };

            // The first check runs 500 ms after setup, so a mark at second 0 is already past by
            // then.
            mInteractivityHandler.postDelayed(r, 500);
        }
    }

    private void showDialogInteractivity(InteractivityContent interactivityContent) {
        // ROTATION_0 is the device's natural orientation; there the notice switches to the taller
        // stacked layout before it is filled.
        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if(display.getRotation() == Surface.ROTATION_0)
            transformNotifyToVertical();

        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 800 ms, which needs the vibrate permission.
        vibrator.vibrate(800);

        Log.d(TAG, "INTERACTOR ID:"+interactivityContent.getId());

        // Notice image: the interactivity's own image, else the first product's image, else, when
        // the product list is empty, the content image. A null product list loads no image at all.
        if(interactivityContent.getImage().isEmpty()){
            if(content.getContent_products() != null) {
                if(!content.getContent_products().isEmpty()) {
                    Log.d(TAG, "getContent_products != null");
                    if(content.getContent_products().size() != 0) {
                        if(content.getContent_products().get(0) != null) {
                            if (content.getContent_products().get(0).getImage() != null) {
                                Log.d(TAG, "getContent_products().get(0).getProduct() != null");
                                if(!content.getContent_products().get(0).getImage().isEmpty())
                                    Picasso.get().load(content.getContent_products().get(0).getImage()).into(notifyImage);
                            }else
                                Log.d(TAG, "getContent_products().get(0).getProduct() != null");
                        }
                    }
                }else {
                    if(!content.getImage().isEmpty())
                        Picasso.get().load(content.getImage()).into(notifyImage);
                }
            }
        }else {
            Picasso.get().load(interactivityContent.getImage()).into(notifyImage);
        }

        Log.d(TAG,"INTERACTIVITY CONNECT:"+interactivityContent.getConnect());

        // ACR and PUS notices get the info icon; any other connect value takes icon and hint from
        // the type of the resource its resource_end points to. An unlisted type leaves the icon
        // and hint of the previous notice.
        if(interactivityContent.getConnect().contains(Globals.ACR)) {
            Picasso.get().load(R.drawable.ic_mas_info).into(notifyIcon);
            notifyTextIcon.setText(getString(R.string.click_to_go_content));
        } else if(interactivityContent.getConnect().contains(Globals.PUS)) {
            Picasso.get().load(R.drawable.ic_mas_info).into(notifyIcon);
            notifyTextIcon.setText(getString(R.string.click_to_go_content));
        } else {
            for (ContentResource cr: content.getContent_resources()) {
                if (interactivityContent.getResource_end() == cr.getId()) {
                    String type = cr.getType();
                    switch (type) {
                        case "VID": // Vídeo
                            Picasso.get().load(R.drawable.ic_siguiente_contenido).into(notifyIcon);
                            notifyTextIcon.setText(getString(R.string.click_to_next_content));
                            break;
                        case "CAR": // Products
                            Picasso.get().load(R.drawable.ic_add_cart).into(notifyIcon);
                            notifyTextIcon.setText(getString(R.string.click_to_buy));
                            break;
                        case "PLN": // Plain
                            Picasso.get().load(R.drawable.ic_mas_info).into(notifyIcon);
                            notifyTextIcon.setText(getString(R.string.click_to_info));
                            break;
                        case "TST": // Tests
                            Picasso.get().load(R.drawable.ic_test).into(notifyIcon);
                            notifyTextIcon.setText(getString(R.string.click_to_test));
                            break;
                    }
                }
            }
        }

        notifyText.setText(interactivityContent.getName());
        notifyDesc.setText(interactivityContent.getDescription());

        final Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down);
        final Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up);

        // Tapping calls togglePlayback, which pauses local playback, then hides the notice and
        // runs its action; the action's result callbacks call togglePlayback again.
        notify.setOnClickListener(v -> {
            togglePlayback();
            notify.setVisibility(View.INVISIBLE);
            notify.startAnimation(slideDown);
            // hideNotifyHandler is assigned further down, before any click can occur. The click
            // removes the pending auto-hide from the handler of the latest notification.
            hideNotifyHandler.removeCallbacks(hideNotify);
            checkInteractivityType(interactivityContent);
        });

        // The notice slides up and stays for the interactivity's time in seconds unless tapped; a
        // time of 8 schedules the slide-down after 8000 ms.
        notify.setVisibility(View.VISIBLE);
        notify.startAnimation(slideUp);

        // Attached after slideUp starts, but slideDown only runs later, on tap or auto-hide, so
        // the listener is in place by then and leaves the notice invisible after it.
        slideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                notify.setVisibility(View.INVISIBLE);
            }
        });
        /* Set the Handler */
        hideNotifyHandler = new Handler();
        /* Create Runnalbe */
        hideNotify = () -> notify.startAnimation(slideDown);
        /* Handler will hide Notify after the interactivity's time */
        hideNotifyHandler.postDelayed(hideNotify,interactivityContent.getTime() * 1000);
    }

    private void transformNotifyToVertical() {
        ViewGroup.LayoutParams params = notify.getLayoutParams();
        // 100 dp are converted to pixels for the screen density; the image is fixed at 200 by 200
        // pixels and the three texts at 13 sp.
        params.height = Utils.convertDpToPixels(100, this);
        notify.setLayoutParams(params);

        notifyIconLinear.setOrientation(LinearLayout.VERTICAL);
        notifyDesc.setTextSize(13);
        notifyText.setTextSize(13);
        notifyTextIcon.setTextSize(13);
        LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(200, 200);
        notifyImage.setLayoutParams(newParams);
    }

    private void checkInteractivityType(InteractivityContent interactivityContent) {
        // Matches the exact connect value, unlike the contains checks that chose the icon: ACR
        // opens url_reco, PUS opens url_push only for WEB pushes, and GOT runs the action for the
        // end resource's type.
        switch (interactivityContent.getConnect()) {
            case "ACR":
                goToLink(interactivityContent.getUrl_reco());
                break;
            case "PUS":
                if(interactivityContent.getType_push().equals("WEB"))
                    goToLink(interactivityContent.getUrl_push());
                break;
            case "GOT":
                for (ContentResource cr: content.getContent_resources()) {
                    if (interactivityContent.getResource_end() == cr.getId()) {
                        Log.d(TAG, "TYPE:"+cr.getType());
                        String type = cr.getType();
                        switch (type) {
                            case "VID": // Vídeo
                                // A video resource replaces the screen's video and starts playback
                                // at once.
                                updateVideo(cr, true);
                                break;
                            case "CAR": // Products
                                addProducts(cr);
                                break;
                            case "PLN": // Plain
                                // Plain texts and tests are fetched through the presenter;
                                // successGetPlain and successGetTest show them, and their
                                // dismissal resumes playback.
                                mediaContentPresentInterface.getPlain(this, auth, cr.getPlain());
                                if(Countly.sharedInstance().isInitialized())
                                    Countly.sharedInstance().recordView(Globals.STATS_Plain+" " + content.getId() + ": " + content.getName());
                                break;
                            case "TST": // Tests
                                mediaContentPresentInterface.getTest(this, auth, cr.getTest());
                                if(Countly.sharedInstance().isInitialized())
                                    Countly.sharedInstance().recordView(Globals.STATS_Test+" " + content.getId() + ": " + content.getName());
                                break;
                        }
                    }
                }
                break;
        }
    }

    private void goToLink(String link) {
        // startActivity throws ActivityNotFoundException when no installed app handles the link.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    private void addProducts(ContentResource contentResource) {
        Product product = contentResource.getProduct();

        HashMap<Integer, Integer> features_values = new HashMap<>(); // products_cart[feature] = value
        if(product.getFeatures().size() > 0) {
            for(Features features: product.getFeatures()) {
                // Each feature is preselected with the first of its values, so every feature needs
                // at least one value.
                features_values.put(features.getId(), features.getValues().get(0).getId());
            }
        }
        // Adds one unit; the presenter answers with successAddProduct or errorAddProduct, and both
        // resume playback.
        cartPresenterInterface.addProduct(this, contentResource.getProduct().getId(), features_values, "1", auth,sharedPreferences);

    }

    /**
     * Initialize the Cast Framework SessionManagerListener interface implementation.
     */
    private void setupCastListener() {
        // Failed, ended and resume-failed sessions return to local idle; started and resumed
        // sessions hand control to onApplicationConnected.
        mSessionManagerListener = new SessionManagerListener<CastSession>() {

            @Override
            public void onSessionEnded(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                onApplicationConnected(session);
                Log.d(TAG, "onSessionStarted");
                // A new session also forces the portrait layout, since the video then plays on the
                // receiver.
                changePortrait();

                Log.d(TAG, "COUNTLY SEND STATICTICS");
                if(Countly.sharedInstance().isInitialized() && !isSendVideoStatistic) {
                    Countly.sharedInstance().recordView(Globals.STATS_ContentView+" " + content.getId() + ": " + content.getName());
                    isSendVideoStatistic = true;
                }
            }

            @Override
            public void onSessionStarting(CastSession session) {
                // The play circle shows a connecting label and is disabled while the session
                // starts.
                mPlayCircle.setEnabled(false);
                mPlayCircle.setText(getString(R.string.connecting));
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionEnding(CastSession session) {
            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {

            }

            private void onApplicationConnected(CastSession castSession) {
                mCastSession = castSession;
                if (null != mSelectedMedia) {

                    // A local video that is already playing moves to the receiver at the seek
                    // bar's position in ms and returns early; otherwise the screen waits in REMOTE
                    // idle for the user to start.
                    if (mPlaybackState == PlaybackState.PLAYING) {
                        player.setPlayWhenReady(false);
                        loadRemoteMedia(mSeekBar.getProgress(), true);
                        return;
                    } else {
                        mPlaybackState = PlaybackState.IDLE;
                        updatePlaybackLocation(PlaybackLocation.REMOTE);
                    }
                }
                updatePlayButton(mPlaybackState);
                invalidateOptionsMenu();

                // Landscape returns to portrait so the detail layout shows while casting.
                if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                    changePortrait();

                mPlayCircle.setEnabled(true);
                mPlayCircle.setText(getString(R.string.play));
            }

            private void onApplicationDisconnected() {
                // Back to local idle; updatePlayButton then shows the cover and the play circle
                // again.
                updatePlaybackLocation(PlaybackLocation.LOCAL);
                mPlaybackState = PlaybackState.IDLE;
                mLocation = PlaybackLocation.LOCAL;
                updatePlayButton(mPlaybackState);
                invalidateOptionsMenu();

                mPlayCircle.setEnabled(true);
                mPlayCircle.setText(getString(R.string.play));
            }
        };
    }

    /**
     * Indicates whether we are doing a local or a remote playback.
     */
    public enum PlaybackLocation {
        LOCAL,
        REMOTE
    }

    /**
     * List of various states that we can be in
     */
    public enum PlaybackState {
        PLAYING, PAUSED, BUFFERING, IDLE
    }

    /**
     * Updates the location state
     */
    private void updatePlaybackLocation(PlaybackLocation location) {
        // LOCAL keeps the hide timer only while media is playing or buffering; REMOTE drops it,
        // routes volume keys to the music stream and hides the controls.
        mLocation = location;
        if (location == PlaybackLocation.LOCAL) {
            if (mPlaybackState == PlaybackState.PLAYING
                    || mPlaybackState == PlaybackState.BUFFERING) {
                startControllersTimer();
            } else {
                stopControllersTimer();
            }
        } else {
            stopControllersTimer();
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            updateControllersVisibility(false);
        }
    }

    /**
     * Starts a new video playback
     */
    private void play(int position) {
        // Position is in ms. Locally the player seeks and resumes; remotely only a seek is sent
        // and the button shows BUFFERING. The seek bar timer restarts in both cases.
        Log.d(TAG, "PLAY: " + position);
        startControllersTimer();
        switch (mLocation) {
            case LOCAL:
                player.seekTo(position);
                player.setPlayWhenReady(true);
                break;
            case REMOTE:
                mPlaybackState = PlaybackState.BUFFERING;
                updatePlayButton(mPlaybackState);
                mCastSession.getRemoteMediaClient().seek(position);
                break;
            default:
                break;
        }
        restartTrickplayTimer();
    }

    /**
     * Toggles playback according to the current state and location
     */
    private void togglePlayback() {
        Log.d(TAG, "togglePlayback");

        Log.d(TAG, "mPlaybackState: " + mPlaybackState);

        // The hide timer stops first; the branches that keep playing locally start it again.
        stopControllersTimer();
        // PAUSED resumes, PLAYING pauses and IDLE starts from 0; BUFFERING only refreshes the
        // button at the end.
        switch (mPlaybackState) {
            case PAUSED:
                switch (mLocation) {
                    case LOCAL:
                        player.setPlayWhenReady(true);
                        Log.d(TAG, "Playing locally...");
                        mPlaybackState = PlaybackState.PLAYING;
                        startControllersTimer();
                        restartTrickplayTimer();
                        updatePlaybackLocation(PlaybackLocation.LOCAL);
                        break;
                    case REMOTE:
                        // Remote resume reloads the media from position 0 with autoplay and then
                        // closes this screen.
                        loadRemoteMedia(0, true);
                        finish();
                        break;
                    default:
                        break;
                }
                break;

            case PLAYING:
                mPlaybackState = PlaybackState.PAUSED;
                player.setPlayWhenReady(false);
                // The seek bar ticks stop with playback, so a position paused inside an
                // interactivity's window does not show it again on every tick.
                stopTrickplayTimer();
                break;

            case IDLE:
                switch (mLocation) {
                    case LOCAL:
                        player.seekTo(0);
                        player.setPlayWhenReady(true);

                        mPlaybackState = PlaybackState.PLAYING;
                        restartTrickplayTimer();
                        updatePlaybackLocation(PlaybackLocation.LOCAL);
                        Log.d(TAG, "setRequestedOrientation");
                        // Starting local playback requests landscape; the resulting configuration
                        // change resizes the player.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case REMOTE:
                        // Remote idle with a live session opens the queue popup for the selected
                        // media instead of playing directly.
                        if(mCastSession != null && mCastSession.isConnected())
                            Utils.showQueuePopup(this, mPlayCircle, mSelectedMedia);
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
        updatePlayButton(mPlaybackState);
    }

    /**
     * Loading the requested video in the remote player
     */
    private void loadRemoteMedia(int position, boolean autoPlay) {
        // Does nothing without a session or without a media client.
        if (mCastSession == null) {
            return;
        }
        final RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        // One-shot listener: it removes itself on the first status update after the load.
        remoteMediaClient.addListener(new RemoteMediaClient.Listener() {
            @Override
            public void onStatusUpdated() {
                remoteMediaClient.removeListener(this);
            }

            @Override
            public void onMetadataUpdated() {
            }

            @Override
            public void onQueueStatusUpdated() {
            }

            @Override
            public void onPreloadStatusUpdated() {
            }

            @Override
            public void onSendingRemoteMediaRequest() {
            }

            @Override
            public void onAdBreakStatusUpdated() {

            }
        });
        // position is in ms; autoPlay makes the receiver start playing as soon as the media loads.
        remoteMediaClient.load(mSelectedMedia, autoPlay, position);
    }

    /**
     * Stopping the timer
     */
    private void stopTrickplayTimer() {
        Log.d(TAG, "Stopped TrickPlay Timer");
        if (mSeekbarTimer != null) {
            // A cancelled Timer cannot take new tasks, which is why restartTrickplayTimer builds a
            // fresh one after this.
            mSeekbarTimer.cancel();
        }
    }

    /**
     * Restarting the TrickPlay Timer
     */
    private void restartTrickplayTimer() {
        stopTrickplayTimer();
        mSeekbarTimer = new Timer();
        // First tick after 100 ms, then every 1000 ms at a fixed rate; each tick posts its work to
        // the main thread.
        mSeekbarTimer.scheduleAtFixedRate(new UpdateSeekbarTask(), 100, 1000);
        Log.d(TAG, "Restarted TrickPlay Timer");
    }

    /**
     * Stopping the controller visibility Timer
     */
    private void stopControllersTimer() {
        if (mControllersTimer != null) {
            mControllersTimer.cancel();
        }
    }

    /**
     * Resetting the controller visibility timer
     */
    private void startControllersTimer() {
        if (mControllersTimer != null) {
            mControllersTimer.cancel();
        }
        // Any pending hide is cancelled first; in REMOTE mode no new one is scheduled, so the
        // controls stay as they are.
        if (mLocation == PlaybackLocation.REMOTE) {
            return;
        }
        mControllersTimer = new Timer();
        // One-shot hide 5000 ms after the latest start, so a seek that ends restarts the full five
        // seconds.
        mControllersTimer.schedule(new HideControllersTask(), 5000);
    }

    // should be called from the main thread
    private void updateControllersVisibility(boolean show) {
        Log.d(TAG, "updateControllersVisibility");
        if (show) {
            getSupportActionBar().show();
            mControllers.setVisibility(View.VISIBLE);
        } else {
            // The action bar is hidden only outside portrait; the controls go invisible but keep
            // their space.
            if(!Utils.isOrientationPortrait(this))
                getSupportActionBar().hide();

            mControllers.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Managing life cycle methods
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause() was called");
        // Only local playback is stopped on leaving the screen; a cast keeps playing on the
        // receiver.
        if (mLocation == PlaybackLocation.LOCAL) {
            if (mSeekbarTimer != null) {
                mSeekbarTimer.cancel();
                mSeekbarTimer = null;
            }
            if (mControllersTimer != null) {
                mControllersTimer.cancel();
            }
            // since we are playing locally, we need to stop the playback of
            // video (if user is not watching, pause it!)
            player.setPlayWhenReady(false);
            mPlaybackState = PlaybackState.PAUSED;
            updatePlayButton(PlaybackState.PAUSED);
        }
        // Removed in every case and registered again in onResume.
        mCastContext.getSessionManager().removeSessionManagerListener(
                mSessionManagerListener, CastSession.class);
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop() was called");
        mHandler.removeCallbacks(null);
        if(Countly.sharedInstance().isInitialized())
            Countly.sharedInstance().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy() is called");
        // Both timers own background threads that would keep running after the activity is gone,
        // so they are cancelled here, with the cast polling loops; the player is released.
        stopControllersTimer();
        stopTrickplayTimer();
        mHandler.removeCallbacks(null);
        mInteractivityHandler.removeCallbacksAndMessages(null);
        player.release();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart was called");
        if(Countly.sharedInstance().isInitialized())
            Countly.sharedInstance().onStart(this.getParent());
        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume() was called");
        // Re-registers the listener and derives the location again, since a session may have
        // started or ended while paused.
        mCastContext.getSessionManager().addSessionManagerListener(
                mSessionManagerListener, CastSession.class);
        if (mCastSession != null && mCastSession.isConnected()) {
            updatePlaybackLocation(PlaybackLocation.REMOTE);
        } else {
            updatePlaybackLocation(PlaybackLocation.LOCAL);
        }
        super.onResume();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d(TAG, "dispatchKeyEvent:"+event.toString());
        // The cast context gets the first chance at volume keys; other keys go through the normal
        // dispatch.
        return mCastContext.onDispatchVolumeKeyEventBeforeJellyBean(event)
                || super.dispatchKeyEvent(event);
    }


    /**
     * updating Seek Bar timer
     */
    private class UpdateSeekbarTask extends TimerTask {

        @Override
        public void run() {
            mHandler.post(() -> {
                // Remote playback is left to the cast polling loops, so ticks do nothing then.
                if (mLocation == PlaybackLocation.LOCAL) {
                    int currentPos = (int) player.getCurrentPosition();
                    // Duration is clamped at 0, since the player reports a negative value while
                    // the duration is unknown.
                    updateSeekbar(currentPos, (int) Math.max(0, player.getDuration()));

                    if(interactivityContentList != null) {
                        for (InteractivityContent interactivityContent : interactivityContentList) {
                            Log.d(TAG, "INTERACTIVITY: "+ interactivityContent.getId());
                            Log.d(TAG, "TIME: "+ interactivityContent.getSecond() * 1000);
                            Log.d(TAG, "CURRENT POS: "+ currentPos);
                            // Fires within the first second after the mark: with second 12 any
                            // position from 12000 to 12999 ms shows the notice, 13000 does not. A
                            // second of 0 never fires here.
                            if(interactivityContent.getSecond() > 0 && (currentPos - (interactivityContent.getSecond() * 1000)) < 1000 &&
                                    (currentPos - (interactivityContent.getSecond() * 1000)) >= 0 && !dialogIsVisible) {
                                showDialogInteractivity(interactivityContent);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Sets up the seek bar and play/pause callbacks
     */
    private void setupControlsCallbacks() {

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, playing media seeks through play, paused or buffering media just
                // seeks, and idle media is left as is; the hide timer restarts either way.
                if(mPlaybackState == PlaybackState.PLAYING)
                    play(seekBar.getProgress());
                else if (mPlaybackState != PlaybackState.IDLE) {
                    player.seekTo(seekBar.getProgress());
                }
                startControllersTimer();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Dragging stops the tick task so it does not move the thumb under the finger, and
                // pauses the player.
                stopTrickplayTimer();
                player.setPlayWhenReady(false);
                stopControllersTimer();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The start label follows the thumb while dragging, formatted from ms.
                mStartText.setText(Utils.formatMillis(progress));
            }
        });

        mPlayPause.setOnClickListener(v -> {
            // Both branches toggle playback; only the local one also requests landscape.
            if(mCastSession != null && mCastSession.isConnected()) {
                togglePlayback();
            } else {
                togglePlayback();
                Log.d(TAG, "setRequestedOrientation");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });

    }

    /**
     * Updating the SeekBar when timer ticks
     */
    private void updateSeekbar(int position, int duration) {
        Log.d(TAG, "updateSeekbar" + position);
        // Progress and max are both in ms, taken straight from the player.
        mSeekBar.setProgress(position);
        mSeekBar.setMax(duration);
        mStartText.setText(Utils.formatMillis(position));
        mEndText.setText(Utils.formatMillis(duration));
    }

    /**
     * A Runnable for hiding controllers()
     */
    private class HideControllersTask extends TimerTask {
        @Override
        public void run() {
            mHandler.post(() -> updateControllersVisibility(false));
        }

    }

    /**
     * Updates the controls for the playback state
     */
    private void updatePlayButton(PlaybackState state) {
        Log.d(TAG, "Controls: PlayBackState: " + state);
        // A connecting session counts as connected, so the play circle hides as soon as a session
        // begins.
        boolean isConnected = (mCastSession != null)
                && (mCastSession.isConnected() || mCastSession.isConnecting());
        if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            mControllers.setVisibility(isConnected ? View.GONE : View.VISIBLE);

        mPlayCircle.setVisibility(isConnected ? View.GONE : View.VISIBLE);

        // PLAYING and PAUSED swap the play/pause icon; IDLE shows the cover and hides the video
        // and controls; BUFFERING replaces the icon with the spinner.
        switch (state) {
            case PLAYING:
                mLoading.setVisibility(View.INVISIBLE);
                mPlayPause.setVisibility(View.VISIBLE);
                mPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_av_pause_dark));
                // While playing, the play circle is visible only during a cast.
                mPlayCircle.setVisibility(isConnected ? View.VISIBLE : View.GONE);
                break;
            case IDLE:
                mPlayCircle.setVisibility(View.VISIBLE);
                mControllers.setVisibility(View.GONE);
                mCoverArt.setVisibility(View.VISIBLE);
                mVideoView.setVisibility(View.INVISIBLE);
                break;
            case PAUSED:
                mLoading.setVisibility(View.INVISIBLE);
                mPlayPause.setVisibility(View.VISIBLE);
                mPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_av_play_dark));
                if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    mPlayCircle.setVisibility(isConnected ? View.VISIBLE : View.GONE);
                }
                break;
            case BUFFERING:
                mPlayPause.setVisibility(View.INVISIBLE);
                mLoading.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Set the right orientation
     */

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "ON CONFIGURATION CHANGED:" + newConfig.orientation);
        // Checks the orientation of the screen
        getSupportActionBar().show();
        // Landscape makes the window fullscreen and stretches the video; portrait restores the
        // status bar and the 16:9 layout.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            updateMetadata(false);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            updateMetadata(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back from landscape first returns to portrait; only from portrait does it close the
        // screen.
        if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            changePortrait();
        else
            finish();
    }

    /**
     * updating the relevant Views
     */
    private void updateMetadata(boolean isPortrait) {
        if(!isPortrait) {
            Log.d(TAG, "DESCRIPTION OCULTA");
            mDescriptionView.setVisibility(View.GONE);
            mTitleView.setVisibility(View.GONE);

            // Landscape uses the full display width and the height plus the action bar's height,
            // centered; a 2280 by 1080 display with a 147 px bar gives 2280 by 1227.
            Point point = Utils.getDisplaySize(this);
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(point.x, point.y+getSupportActionBar().getHeight());
            layout.addRule(RelativeLayout.CENTER_IN_PARENT);

            mVideoView.setLayoutParams(layout);
            mVideoView.invalidate();
        } else {
            Log.d(TAG, "DESCRIPTION: " + content.getDescription());
            mDescriptionView.setText(content.getDescription());
            mDescriptionView.setVisibility(View.VISIBLE);
            mTitleView.setVisibility(View.VISIBLE);
            Point point = Utils.getDisplaySize(this);
            // Portrait uses the full width at 16:9, as the height is width times 0.5625; a 1080 px
            // wide screen gives 607 px after truncation.
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(point.x, (int)(point.x * 0.5625f));
            layout.addRule(RelativeLayout.BELOW, com.oblemex.interactvtymobile.oblemex.carnaval.R.id.toolbar);
            mVideoView.setLayoutParams(layout);
            mVideoView.invalidate();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Stored so changeFavoriteMenuIcon can update the favorite icon later.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.player, menu);
        // Turns the media route menu item into the cast button.
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(),
                menu, R.id.media_route_menu_item);
        MenuItem itemFavorite = menu.findItem(R.id.action_favorite);

        MenuItem shareItem = menu.findItem(R.id.action_share);
        Drawable shareIcon = shareItem.getIcon();
        DrawableCompat.setTint(shareIcon, ContextCompat.getColor(this, R.color.white));
        // Favorite shows only for logged-in users; is_favorite 0 means not a favorite, and any
        // other value is the favorite's id, later used to delete it.
        if(Utils.getPreferencesBoolean(sharedPreferences, Globals.IS_LOGIN)) {
            Drawable favorite;
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
            itemFavorite.setVisible(true);
            if(content != null) {
                if(content.isIs_favorite() == 0)
                    favorite = ContextCompat.getDrawable(this, R.drawable.ic_favorite_border_black_18dp);
                else
                    favorite = ContextCompat.getDrawable(this, R.drawable.ic_favorite_black_18dp);
            }else
                favorite = ContextCompat.getDrawable(this, R.drawable.ic_favorite_border_black_18dp);
            if(favorite != null) {
                DrawableCompat.setTint(favorite, ContextCompat.getColor(this, R.color.white));
                itemFavorite.setIcon(favorite);
            }
        }else {
            itemFavorite.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            // Home finishes the screen after the reverse shared-element transition.
            ActivityCompat.finishAfterTransition(this);
        }

        if(item.getItemId() == R.id.action_favorite) {
            // A value of 0 adds a favorite; otherwise the stored id is sent for deletion. Results
            // come back through changeFavoriteIcon, setContentFavoriteId and the toast callbacks.
            if (content.isIs_favorite() == 0) {
                mediaContentPresentInterface.changeFavorite(this, true, auth, content.getId());
            } else {
                mediaContentPresentInterface.deleteFavorite(this, auth, content.isIs_favorite());
            }
        }
        if (item.getItemId() == R.id.action_share) {
            startActivity(createShareUrlIntent());
        }
        return true;
    }

    private Intent createShareUrlIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, content.getName());
        // The share text is the platform's download address, then the content-view path with the
        // content id and a share marker.
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                String.format("%s/#/content/content-view/%s?share", platform.getAndroid_app_download_apk(),
                        content.getId()));
        return shareIntent;
    }

    private void setupActionBar(String title) {
        Toolbar toolbar = (Toolbar) findViewById(com.oblemex.interactvtymobile.oblemex.carnaval.R.id.toolbar);
        toolbar.setTitle(title);
        // The toolbar is set as the support action bar on each updateVideo, with the up arrow
        // enabled.
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * initialize views
     */
    private void loadViews() {

        mToolbar = (Toolbar) findViewById(com.oblemex.interactvtymobile.oblemex.carnaval.R.id.toolbar);
        coordinatorLayout =findViewById(R.id.coordinatorLayout);
        mVideoView = (SimpleExoPlayerView) findViewById(R.id.videoView1);
        mTitleView = (TextView) findViewById(R.id.titleTextView);
        createdDateTextView = findViewById(R.id.createdDateTextView);
        hashtagTextView = findViewById(R.id.hashtagTextView);
        durationTextView = findViewById(R.id.durationTextView);

        mDescriptionView = (TextView) findViewById(R.id.descriptionTextView);

        // Tapping the description expands it to all lines or collapses it back to 6.
        mDescriptionView.setOnClickListener(v -> {
            if(isTextViewClicked){
                mDescriptionView.setMaxLines(6);
                isTextViewClicked = false;
            } else {
                mDescriptionView.setMaxLines(Integer.MAX_VALUE);
                isTextViewClicked = true;
            }
        });

        mStartText = (TextView) findViewById(R.id.startText);
        mStartText.setText("0:00");
        mEndText = (TextView) findViewById(R.id.endText);
        mSeekBar = (SeekBar) findViewById(R.id.seekBar1);
        mPlayPause = (ImageView) findViewById(R.id.playPauseImageView);
        mLoading = (ProgressBar) findViewById(R.id.progressBar1);
        mInfo = (LinearLayout) findViewById(R.id.linear_info);
        mControllers = findViewById(R.id.controllers);
        mCoverArt = (ImageView) findViewById(R.id.coverArtView);
        notifyImage = findViewById(R.id.notify_image);
        notifyIcon = findViewById(R.id.notify_icon);
        notify = findViewById(R.id.notify);
        notifyIconLinear = findViewById(R.id.notify_icon_linear);
        notifyText = findViewById(R.id.notify_text);
        notifyTextIcon = findViewById(R.id.notify_text_icon);
        notifyDesc = findViewById(R.id.notify_description);

        recyclerView = findViewById(R.id.recycler_related_content);
        relatedContent = findViewById(R.id.linear_related_content);

        recyclerViewProduct = findViewById(R.id.recycler_related_product);

        mTransitionImg = (ImageView) findViewById(R.id.img_transition);

        // Default transition name from resources; onCreate later replaces it with the caller's
        // name on Lollipop and up.
        ViewCompat.setTransitionName(mTransitionImg, getString(R.string.transition_image));

        btnBuy = findViewById(R.id.btn_buy);

        // Buys this content as a CNT item with its in-app purchase data; the billing interactor
        // reports through the purchase callbacks at the end.
        btnBuy.setOnClickListener(v -> {
            billingServiceInteractor.purchaseItem(this,
                    BillingServiceInteractor.PURCHASE_ITEM_TYPE.CNT,
                    content.getId(),
                    sharedPreferences,
                    content.getInapppurchase());
        });

        mPlayCircle = (AppCompatButton) findViewById(R.id.play_circle);
        mPlayCircle.setOnClickListener(v -> {
            // With a cast session or in REMOTE mode the tap goes through togglePlayback; locally a
            // pre-roll opens the player screen with the ads, otherwise the resource type decides.
            if(mCastSession != null && mCastSession.isConnected()) {
                Log.d(TAG, "MCASTSESSION != NULL");

                togglePlayback();
            } else if(mLocation == PlaybackLocation.REMOTE) {
                Log.d(TAG, "PlaybackLocation.REMOTE");
                togglePlayback();
            } else {
                Log.d(TAG, "MCASTSESSION NO CONNECTED");
                if(preRoll != null) {
                    Log.d(TAG, "PREROLL != NULL:"+ preRoll.getStatic_url());
                    Intent intent = new Intent(this, ReproductorActivity.class);
                    intent.putExtra("POSROLL", postRoll);
                    intent.putExtra("PREROLL", preRoll);
                    intent.putExtra("AdTagUri", googleAdTagUri);
                    intent.putExtra("CONTENT", content);
                    intent.putExtra(Globals.PLATFORM, platform);
                    startActivity(intent);
                } else {
                    Log.d(TAG, "PREROLL == NULL");
                    if(contentResource != null){
                        // DEE resources open their url_app_web in an external app; a missing app
                        // ends in showAppError and a missing URL in errorGetMediaContent.
                        if(contentResource.getType().equals("DEE")) {
                            String urlApp = contentResource.getUrl_app_web();
                            if(urlApp != null) {
                                try {
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlApp));
                                    // Matching URLs are routed to an explicit activity of the
                                    // named package instead of any handler.
                                    if(urlApp.contains("netflix"))
                                        i.setClassName("com.netflix.mediaclient", "com.netflix.mediaclient.ui.launch.UIWebViewActivity");
                                    startActivity(i);
                                } catch (ActivityNotFoundException e) {
                                    showAppError(urlApp);
                                }
                            }else {
                                errorGetMediaContent();
                            }
                        } else {
                            // Other resource types open the same player screen; preRoll is null
                            // here, while postRoll and the tag URI may still be set.
                            Intent intent = new Intent(this, ReproductorActivity.class);
                            intent.putExtra("POSROLL", postRoll);
                            intent.putExtra("PREROLL", preRoll);
                            intent.putExtra("AdTagUri", googleAdTagUri);
                            intent.putExtra("CONTENT", content);
                            intent.putExtra(Globals.PLATFORM, platform);
                            startActivity(intent);
                        }
                    }else {
                        Snackbar.make(coordinatorLayout,
                                getString(R.string.error_get_content), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    @Override
    public void goToMediaContent(Content content) {
        // Without content the screen keeps its own and shows the error snackbar.
        if (content != null) {
            // Finishes and relaunches this activity with the new content, reusing card and
            // platform, with a fade between the two.
            this.content = content;
            Intent intent = new Intent(MediaContentActivity.this, MediaContentActivity.class);
            intent.putExtra("CARDMOBILE", cardMobile);
            intent.putExtra(Globals.CATEGORY, content);
            intent.putExtra(Globals.PLATFORM, platform);
            finish();
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }else {
            Snackbar.make(coordinatorLayout, getString(R.string.error_get_content), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void errorGetMediaContent() {
        Snackbar.make(coordinatorLayout, getString(R.string.error_get_content), Snackbar.LENGTH_SHORT).show();
        // After the message, togglePlayback runs; when a notice tap left playback paused this
        // resumes it.
        togglePlayback();
    }

    @Override
    public void successAddProduct() {
        Snackbar.make(coordinatorLayout,getString(R.string.product_add_success), Snackbar.LENGTH_SHORT).show();
        togglePlayback();
    }

    @Override
    public void errorAddProduct() {
        Snackbar.make(coordinatorLayout,getString(R.string.product_add_error), Snackbar.LENGTH_SHORT).show();
        togglePlayback();
    }

    @Override
    public void successGetTest(Test test) {
        FragmentManager fm = getSupportFragmentManager();
        TestDialogFragment testDialogFragment = new TestDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(Globals.TEST, test);
        testDialogFragment.setArguments(bundle);
        // Playback stays paused until the dialog reports its answer through onFinishSelect.
        testDialogFragment.show(fm, "SIZE");
    }

    @Override
    public void errorGetTest() {
        Snackbar.make(coordinatorLayout,getString(R.string.test_error), Snackbar.LENGTH_SHORT).show();
        togglePlayback();
    }

    @Override
    public void successGetPlain(Plain plain) {

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme);
        builder.setTitle(plain.getTitle());
        // Dismissing with OK resumes playback; the dialog has no other button.
        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
            togglePlayback();
        });
        String text = plain.getText();
        builder.setMessage(text);
        builder.show();
    }

    @Override
    public void onErrorGetPlain() {
        Snackbar.make(coordinatorLayout,getString(R.string.error_get_plain), Snackbar.LENGTH_SHORT).show();
        togglePlayback();
    }

    @Override
    public void onSuccessGetPreRoll(Ad preRoll) {
        if(preRoll != null) {
            Log.d(TAG, "SUCCESS GET PRE ROLL:" + preRoll.getName());
            this.preRoll = preRoll;
        }
    }

    @Override
    public void onErrorGetPreRoll() {
        Log.d(TAG, "ERROR GET PRE ROLL");
    }

    @Override
    public void onSuccessGetPostRoll(Ad postRoll) {
        if(postRoll != null) {
            Log.d(TAG, "SUCCESS GET POST ROLL:" + postRoll.getName());
            this.postRoll = postRoll;
        }
    }

    @Override
    public void onErrorGetPostRoll() {
        Log.d(TAG, "ERROR GET POST ROLL");
    }

    @Override
    public void onSuccessGetGoogleAdTagUri(String googleAdTagUri) {
        // An empty URI keeps any earlier value, while an error clears it.
        if(googleAdTagUri.isEmpty())
            return;
        this.googleAdTagUri = googleAdTagUri;
    }

    @Override
    public void onErrorGetGoogleAdTagUri() {
        this.googleAdTagUri = "";
    }

    @Override
    public void onSuccessGetSubscriptions(List<Subscription> subscriptions) {

    }

    @Override
    public void onErrorGetSubscriptions() {

    }

    @Override
    public void onSuccessRefreshToken() {
        getAds();
    }

    @Override
    public void onErrorRefreshToken() {
        Log.d(TAG,"NO SE PUEDE REFRESH TOKEN");
    }

    @Override
    public void changeFavoriteIcon(boolean isFavorite) {
        changeFavoriteMenuIcon(isFavorite);
    }

    @Override
    public void showErrorChangeFavoriteIcon() {
        Toast.makeText(this, R.string.error_set_favorite, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showSuccessChangeFavoriteIcon() {
        Toast.makeText(this, R.string.success_set_favorite, Toast.LENGTH_LONG).show();
        // RESULT_OK tells the calling screen that the favorite state changed.
        setResult(RESULT_OK);
    }

    @Override
    public void setContentFavoriteId(int id) {
        // The favorite id replaces is_favorite, so the next tap on the action deletes this entry.
        content.setIs_favorite(id);
    }

    @Override
    public void showDeleteFavorite() {
        Toast.makeText(this, R.string.success_delete_favorite, Toast.LENGTH_LONG).show();
        setResult(RESULT_OK);
    }

    @Override
    public void showDeleteFavoriteError() {
        Toast.makeText(this, R.string.error_delete_favorite, Toast.LENGTH_LONG).show();
    }

    public void showAppError(String url) {
        // The message is chosen by what the URL contains, falling back to a generic missing-app
        // text.
        Toast.makeText(this,
                url.contains("netflix") ? getString(R.string.error_netflix_app) :
                url.contains("youtube") ? getString(R.string.error_youtube_app) :
                        getString(R.string.error_unknown_app), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onServiceConnected() {

    }

    @Override
    public void onServiceDisconnected() {

    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {

    }

    private void sendPurchaseToServer(Purchase purchase) {
        // Null purchases are ignored.
        if(purchase == null) return;

        // Sends under the content's in-app purchase id; the show and hide callbacks below drive
        // the progress dialog around the request.
        billingServiceInteractor.sendPurchaseToServer(BillingServiceInteractor.PURCHASE_ITEM_TYPE.CNT,
                content.getInapppurchase().getId(), this, purchase, sharedPreferences);

    }

    @Override
    public void onSendPurchaseToServer() {
        progressDialog.show();
    }

    @Override
    public void onSuccessPurchase() {
        progressDialog.hide();
    }

    @Override
    public void onErrorPurchase(Purchase purchase, String errorMessage) {
        progressDialog.hide();
        // The retry action sends the same purchase to the server again.
        SnackbarUtils.retryShow(this,
                coordinatorLayout,
                errorMessage,
                c -> sendPurchaseToServer(purchase));
    }
}
