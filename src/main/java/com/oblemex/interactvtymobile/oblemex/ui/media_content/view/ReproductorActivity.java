/*
 * Plays a content item full screen through ExoPlayer. The content can be wrapped by a static
 * pre-roll and post-roll ad, or by IMA ads taken from an ad tag, and timed interactivities are
 * overlaid on it. The PLAYING phase field drives the flow: onCreate or the pre-roll callbacks pick
 * the first phase, the player listener moves from PREROLL to VIDEO to POSROLL each time playback
 * ends, and the back button can skip an ad once its timeout has passed. Each in-app preparePlayer
 * call builds a new player, so the listener, ad loader and view binding are redone every time.
 * While content plays, a once-a-second watcher compares the video position or the clock with each
 * interactivity and slides in a notice. Tapping the notice may first require login, then
 * dispatches by connector and resource type to the presenters, whose callbacks resume playback or
 * show dialogs.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.dash.DashChunkSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.common.PreferencesManager;
import com.oblemex.interactvtymobile.oblemex.data.model.Ad;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentResource;
import com.oblemex.interactvtymobile.oblemex.data.model.Features;
import com.oblemex.interactvtymobile.oblemex.data.model.Interactivity;
import com.oblemex.interactvtymobile.oblemex.data.model.InteractivityContent;
import com.oblemex.interactvtymobile.oblemex.data.model.Plain;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.data.model.Test;
import com.oblemex.interactvtymobile.oblemex.modal_login.ModalLoginActivity;
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.present.MediaContentPresent;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.present.MediaContentPresentInterface;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.presenter.IPlayerPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import ly.count.android.sdk.Countly;

/**
 * Besides being the screen, it receives the media, cart and player presenters' results through
 * ReproductorInterface and the test dialog's choice through SelectQuestionListener.
 */
public class ReproductorActivity extends AppCompatActivity implements ExoPlayer.ExoPlayerComponent, ReproductorInterface, TestDialogFragment.SelectQuestionListener {

    /**
     * Views of the interactivity notice, filled by showDialogInteractivity; ButterKnife binds them
     * in onCreate, so they are null before that.
     */
    @BindView(R.id.notify_image)
    public ImageView notifyImage;
    @BindView(R.id.notify_extra_text)
    public TextView notifyExtraText;
    @BindView(R.id.notify_type)
    public ImageView notifyType;
    @BindView(R.id.notify_icon)
    public ImageView notifyIcon;
    @BindView(R.id.notify_description)
    public TextView notifyDesc;
    @BindView(R.id.notify_text)
    public TextView notifyText;
    @BindView(R.id.notify)
    public LinearLayout notify;

    /**
     * Countdown ring and number drawn over a static ad by createAdCountdownAnimation.
     */
    @BindView(R.id.line_progress)
    public CircleProgressBar circleProgressBar;
    @BindView(R.id.progress_countdown)
    public ProgressBar progressCountDown;
    @BindView(R.id.text_countdown)
    public TextView textCountDown;
    /**
     * Banners slid in and out by showAdMessage and showInteractiveText.
     */
    @BindView(R.id.text_isad)
    public TextView textIsAd;
    @BindView(R.id.text_isinteractive)
    public TextView textIsInteractive;
    @BindView(R.id.player_container)
    public RelativeLayout playerContainer;


    /**
     * Slide animations shared by both banners; each banner method sets a new listener on
     * slide_left, so the latest call decides which banner is hidden when the slide ends.
     */
    private Animation slide_right;
    private Animation slide_left;

    private final String TAG = "ReproductorActivity";
    /**
     * Replaced on each in-app preparePlayer call after the old one is released, so other code
     * reads this field at call time rather than keeping a reference.
     */
    private SimpleExoPlayer player;
    /**
     * Reused by the watcher when converting the position, so the loop does not allocate a Period
     * each second.
     */
    private Timeline.Period period;

    /**
     * Static ads from the intent or the pre-roll and post-roll callbacks. A null value means that
     * phase is skipped, and setting either one turns off the IMA path.
     */
    private Ad preRollAd;
    private Ad posRollAd;
    private Interactivity interactivity;
    private Platform platform;
    private InteractivityContent interactivityVideo;
    /**
     * Holds a tapped interactivity while the login screen is open; onActivityResult replays it
     * after a successful login and then clears it.
     */
    private InteractivityContent pendingToHandleInteractivity;

    /**
     * Static ad URLs read from the intent ads in onCreate; back during content reads the post-roll
     * URL from posRollAd instead.
     */
    private String urlPrerollAd;
    /**
     * Phase codes for PLAYING: PREROLL for the static ad, VIDEO for the content, POSROLL for the
     * post-roll, and EXTERNAL_AD for IMA-driven ads.
     */
    private int PREROLL = 0;
    private int VIDEO = 1;
    private String urlPostrollAd;
    private int POSROLL = 2;
    private int EXTERNAL_AD = 3;
    /**
     * Starts at 0, the PREROLL value, until onCreate or a pre-roll callback assigns the real
     * phase.
     */
    private int PLAYING;
    private Content content;
    private String contentUrl;
    /**
     * The resource flagged initial in onCreate; its interactivities are the first list the watcher
     * checks.
     */
    private ContentResource contentResource;
    /**
     * Interactivities the watcher checks; null means none. updateVideo and goToMediaContent
     * replace it when playback switches resource.
     */
    private List<InteractivityContent> interactivityContentList;
    private MediaContentPresentInterface mediaContentPresentInterface;
    private CartPresenterInterface cartPresenterInterface;
    /**
     * Handler of the latest countdown; removeCallbacksAndMessages(null) on it stops the countdown.
     */
    private Handler mHandler;
    /**
     * Remaining countdown in hundredths of a second, reset to timeout * 100 by each countdown.
     */
    private int contdown = 100;
    /**
     * Ad tag from the intent; when it is non-empty and no static ad is set, IMA ads are used.
     */
    private String adTagUri = "";
    private ImaAdsLoader imaAdsLoader;
    /**
     * Timer that slides the notice out after its display time, cancelled when the notice is
     * tapped.
     */
    private Handler hideNotifyHandler;
    private Runnable hideNotify = null;
    private boolean video = true;
    private PlayerView playerView;
    private Handler handlerInt;
    private Runnable rInteractivity = null;
    /**
     * Handlers for the banner slide-out and slide-in. Each banner call replaces them, so
     * cancelling through these fields reaches only the newest banner's runnables.
     */
    private Handler message;
    private Runnable rMessage;
    private Handler messageR;
    private Runnable rFirstMessage;

    /**
     * Request and result codes for the login screen; both must match in onActivityResult for the
     * pending interactivity to be replayed.
     */
    public static int REQUEST_MODAL_LOGIN = 1;
    public static int RESULT_SUCCESS_MODAL_LOGIN = 1;

    /**
     * Three-letter codes. The first five are compared with a resource's type, REL and ABS with an
     * interactivity's time type, and PUS and EMA with its connector.
     */
    static final private String VIDEO_REDIRECT_INTERACTIVITY = "VID";
    static final private String ADD_TO_CART_INTERACTIVITY = "CAR";
    static final private String DIRECT_BUY_INTERACTIVITY = "BUY";
    static final private String PLAIN_TEXT_INTERACTIVTY = "PLN";
    static final private String FORM_INTERACTIVITY = "TST";
    static final private String RELATIVE_INTERACTIVITY = "REL";
    static final private String ABSOLUTE_INTERACTIVITY = "ABS";
    static final private String PUSH_NOTIFICATION_CONNECTOR = "PUS";
    static final private String EMAIL_CONNECTOR = "EMA";

    /**
     * Injected in onCreate before the presenters are built, since MediaContentPresent takes these
     * preferences.
     */
    @Inject
    public SharedPreferences sharedPreferences;
    @Inject
    public IPlayerPresenter playerPresenter;



    /**
     * Reads the content, interactivity, platform, ads and ad tag from the intent, picks the URL of
     * the initial resource, then starts the first phase. With a pre-roll, the static ad plays
     * without controls. Otherwise IMA ads or plain content play with controls, and only plain
     * content starts the watcher at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reproductor);
        // Binding comes right after the layout is set; injection follows because the presenters
        // built next need sharedPreferences.
        ButterKnife.bind(this);
        hideNavigationBar();
        ((OblemexApp) getApplicationContext()).getPlayerComponent(this).inject(this);
        mediaContentPresentInterface = new MediaContentPresent(this, sharedPreferences);
        cartPresenterInterface = new CartPresenter(this);

        slide_right = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right);
        slide_left = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left);
        content = (Content) getIntent().getSerializableExtra("CONTENT");
        interactivity = (Interactivity) getIntent().getSerializableExtra("INTERACTIVITY");
        platform = (Platform) getIntent().getSerializableExtra(Globals.PLATFORM);
        preRollAd = (Ad) getIntent().getSerializableExtra("PREROLL");
        posRollAd = (Ad) getIntent().getSerializableExtra("POSROLL");
        adTagUri = (String) getIntent().getSerializableExtra("AdTagUri");
        // Every resource flagged initial overwrites the previous choice, so with several the last
        // one wins. Its URL comes from the uploaded file first, then the direct URL, then the
        // app-web URL; with none, contentUrl stays null and preparePlayer leaves the player empty.
        if ((content != null) && (content.getContent_resources() != null) && (content.getContent_resources().size() > 0)) {
            for (ContentResource contentResource : content.getContent_resources()) {
                if (contentResource.is_initial()) {
                    this.contentResource = contentResource;
                    if (contentResource.getFile() != null) {
                        contentUrl = contentResource.getFile().getMedia();
                    } else if (contentResource.getDirect_url() != null) {
                        contentUrl = contentResource.getDirect_url();
                    } else if (contentResource.getUrl_app_web() != null) {
                        contentUrl = contentResource.getUrl_app_web();
                    }
                }
            }
        }
        // The list stays null when the initial resource has no interactivities, which lets the
        // watcher and showInteractiveText skip their work.
        if ((contentResource != null) && (contentResource.getResource_interactivity().size() > 0)) {
            interactivityContentList = contentResource.getResource_interactivity();
        }

        if (preRollAd != null) {
            urlPrerollAd = preRollAd.getStatic_url();
        }

        if (posRollAd != null) {
            urlPostrollAd = posRollAd.getStatic_url();
        }

        // playerView is looked up by postPreparePlayer, which preparePlayer runs, so
        // setUseController is called only after preparePlayer.
        if (preRollAd != null) {
            createAdCountdownAnimation(preRollAd.getTimeout());
            preparePlayer(urlPrerollAd, true);
            PLAYING = PREROLL;
            playerView.setUseController(false);
        } else {
            // With IMA, the watcher waits for the ad loader's end or error callbacks instead of
            // starting here.
            if (shouldShowGoogleAd()) {
                PLAYING = EXTERNAL_AD;
            } else {
                PLAYING = VIDEO;
                createInteractivitiesWatcher();
            }
            preparePlayer(contentUrl, false);
            playerView.setUseController(true);
        }
        // Created after the watcher is scheduled; the watcher's first run comes one second later,
        // so period is set before it is used.
        period = new Timeline.Period();
    }

    /**
     * Hides the navigation and status bars; only onCreate calls this.
     */
    private void hideNavigationBar() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Resumes playback on return, for example after the login screen or an external app; before a
     * player exists it only logs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            Log.d(TAG, "PLAYER != NULL");
            player.setPlayWhenReady(true);
        } else {
            Log.d(TAG, "PLAYER == NULL");
        }
    }

    /**
     * After a successful login, runs the interactivity that was tapped before login and clears it,
     * so it is not replayed twice.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MODAL_LOGIN && resultCode == RESULT_SUCCESS_MODAL_LOGIN) {
            checkInteractivityType(pendingToHandleInteractivity);
            pendingToHandleInteractivity = null;
        }
    }

    /**
     * Schedules a runnable that checks every interactivity once a second while playWhenReady is
     * set and shows those whose time has come. The runnable reposts itself whether or not the
     * player is paused, until destroyInteractivitiesWatcher, back navigation or releasePlayer
     * removes it.
     */
    private void createInteractivitiesWatcher() {
        handlerInt = new Handler();
        rInteractivity = new Runnable() {
            @Override
            public void run() {
                if (player.getPlayWhenReady()) {
                    if (interactivityContentList != null) {
                        long timeToWatch;
                        for (InteractivityContent interactivityContent : interactivityContentList) {
                            Log.d(TAG, "INTERACTIVITY: " + interactivityContent.getId());
                            // Seconds to milliseconds; for example, second 12 gives 12000.
                            timeToWatch = (interactivityContent.getSecond() * 1000);
                            Log.d(TAG, "TIME: " + timeToWatch);
                            switch (interactivityContent.getTime_type()) {
                                case RELATIVE_INTERACTIVITY:
                                    // Position within the current period: the window position
                                    // minus the period's offset in the window.
                                    long video_time = player.getCurrentPosition();
                                    Timeline timeline = player.getCurrentTimeline();
                                    if (!timeline.isEmpty())
                                        video_time -= timeline.getPeriod(player.getCurrentPeriodIndex(), period).getPositionInWindowMs();
                                    Log.d(TAG, "CURRENT POS: " + video_time);
                                    // A mark of zero or fewer seconds never fires, and nothing
                                    // fires while an ad is playing.
                                    if (interactivityContent.getSecond() > 0) {
                                        if (!player.isPlayingAd()) {
                                            // Fires when the position is in the one-second span
                                            // starting at the mark. For second 12, a position of
                                            // 12400 ms gives 400 and fires, while 13000 ms gives
                                            // 1000 and does not.
                                            if (video_time - (interactivityContent.getSecond() * 1000) < 1000 && video_time - (interactivityContent.getSecond() * 1000) >= 0) {
                                                showDialogInteractivity(interactivityContent);
                                            }
                                        }
                                    }
                                    break;
                                case ABSOLUTE_INTERACTIVITY:
                                    // Date and hour are joined with one space and parsed through
                                    // Utils; for this type the clock, not the video position,
                                    // decides when it fires.
                                    String interactivity_time_string = String.format("%s %s", interactivityContent.getDate(), interactivityContent.getHour());
                                    Calendar calendarInteractivity = Calendar.getInstance();
                                    calendarInteractivity.setTime(Utils.parseDateStringToDate(interactivity_time_string));
                                    Calendar now = Calendar.getInstance();
                                    if (!player.isPlayingAd()) {
                                        if (shouldShowAbsoluteInteractivity(calendarInteractivity, now)) {
                                            // The flag is set before showing and never reset in
                                            // this class, so after the first absolute
                                            // interactivity fires, no other absolute one shows
                                            // while this activity lives.
                                            absoluteInteractivityWasShown = true;
                                            showDialogInteractivity(interactivityContent);
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                } else {
                    Log.d(TAG, "PAUSE");
                }
                // Reposted even while paused, so checks resume by themselves when playback
                // resumes.
                handlerInt.postDelayed(this, 1000);
            }
        };
        handlerInt.postDelayed(rInteractivity, 1000);
        // The runnable runs on the main thread only, as it touches the player and the views. Each
        // call replaces handlerInt and rInteractivity, and destroyInteractivitiesWatcher reaches
        // only the latest pair.
    }

    /**
     * Stops the latest watcher; it needs a watcher to have been created, since handlerInt is null
     * until then.
     */
    private void destroyInteractivitiesWatcher() {
        handlerInt.removeCallbacks(rInteractivity);
    }

    private boolean absoluteInteractivityWasShown = false;

    /**
     * True only when no absolute interactivity has been shown and now is between the mark and one
     * second after it. With the mark at T ms, now at T + 700 passes and now at T + 1200 fails; a
     * now before T fails both the compareTo test and the first difference test.
     */
    private boolean shouldShowAbsoluteInteractivity(Calendar calendarInteractivity, Calendar now) {
        return now.compareTo(calendarInteractivity) >= 0
                && !absoluteInteractivityWasShown
                && (now.getTimeInMillis() - calendarInteractivity.getTimeInMillis() >= 0)
                && (now.getTimeInMillis() - calendarInteractivity.getTimeInMillis() <= 1000);
    }

    /**
     * Draws a countdown over a static ad of timeout seconds. Once the position passes zero, it
     * lowers contdown by 10 every 100 ms, starting from timeout * 100, and hides the ring at zero.
     * For timeout 5: maximo is 500, giving 50 ticks, about five seconds; the label shows contdown
     * / 100 with integer division, so 5 first, then 4 down to 0.
     */
    private void createAdCountdownAnimation(int timeout) {
        Log.d(TAG, "MAXIMO:" + timeout);
        int maximo = timeout * 100;
        contdown = maximo;
        mHandler = new Handler();
        Runnable mAnimation = new Runnable() {
            @Override
            public void run() {
                // Before the first frame the position is 0, so the countdown polls every 100 ms
                // without counting; a slow start does not use up the timeout.
                if (player.getCurrentPosition() > 0) {
                    circleProgressBar.setVisibility(View.VISIBLE);
                    textCountDown.setVisibility(View.VISIBLE);
                    Log.d(TAG, "CURRENT POSITION:" + player.getCurrentPosition());
                    circleProgressBar.setMax(maximo);
                    circleProgressBar.setProgress(contdown);
                    textCountDown.setText("" + (contdown / 100));
                    contdown -= 10;
                    // Stops at exactly zero; a positive timeout gives a start that is a multiple
                    // of 10, so stepping down by 10 reaches zero.
                    if (contdown != 0)
                        mHandler.postDelayed(this, 100);
                    else {
                        circleProgressBar.setVisibility(View.GONE);
                        textCountDown.setVisibility(View.GONE);
                    }
                } else {
                    Log.d(TAG, "CURRENT POSITION:" + player.getCurrentPosition());
                    mHandler.postDelayed(this, 100);
                }
            }
        };
        mHandler.postDelayed(mAnimation, 100);
    }

    /**
     * Releases any current player and builds a new SimpleExoPlayer with the default track selector
     * and load control. It then finds the player view, sets up IMA when shouldShowGoogleAd holds,
     * and attaches the player to the view.
     */
    private void postPreparePlayer() {
        if (player != null) {
            // The listener is removed before release, so the shared exoPlayerListener follows only
            // the new player.
            player.removeListener(exoPlayerListener);
            player.stop();
            player.release();
            player = null;
        }

        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        // 2. Create a default LoadControl
        DefaultLoadControl loadControl = new DefaultLoadControl();
        // 3. Create the player
        player = ExoPlayerFactory.newSimpleInstance(getApplicationContext(), trackSelector, loadControl);

        // Looked up on every call; the field stays null until the first in-app preparePlayer.
        playerView = findViewById(R.id.simpleExoPlayerView);

        // A new ads loader is made per player, because each loader is bound to the player passed
        // to setPlayer.
        if (shouldShowGoogleAd()) setupImaAdsLoader();

        try {
            playerView.setPlayer(player);
        } catch (Exception e) {
            Log.d("VIDEOPLAYER", "ERROR");
        }


    }

    /**
     * Creates an IMA loader for adTagUri and binds it to the current player. Its error and
     * playback callbacks start the interactive banner and the watcher once the ad ends or fails,
     * and show the ad banner when an ad plays.
     */
    private void setupImaAdsLoader() {
        Uri adTagUriR = Uri.parse(adTagUri);
        imaAdsLoader = new ImaAdsLoader(this, adTagUriR);
        imaAdsLoader.setPlayer(player);

        // The banner and the watcher start only when getError is called on this event object; the
        // method returns no AdError.
        imaAdsLoader.onAdError(new AdErrorEvent() {
            @Override
            public AdError getError() {
                showInteractiveText();
                createInteractivitiesWatcher();
                return null;
            }

            @Override
            public Object getUserRequestContext() {
                return null;
            }
        });

        imaAdsLoader.addCallback(new VideoAdPlayer.VideoAdPlayerCallback() {
            @Override
            public void onPlay() {
                //Mostrar el texto de publicidad cuando el anuncio este en reproducción
                showAdMessage();
            }

            @Override
            public void onVolumeChanged(int i) {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onLoaded() {

            }

            @Override
            public void onEnded() {
                //Comenzar a mostrar las interactividades del video luego de mostrar el anuncio
                showInteractiveText();
                createInteractivitiesWatcher();
            }

            @Override
            public void onError() {
                //Si hay un error en el anuncio, continuar con la reproducción del video
                showInteractiveText();
                createInteractivitiesWatcher();
            }

            @Override
            public void onBuffering() {

            }
        });
    }

    /**
     * Picks one of three messages, depending on which of two service names the URL contains, and
     * shows it as a long toast; the URL must be non-null.
     */
    public void showAppError(String contentUrl) {
        String errorMessage;

        if(contentUrl.contains("netflix")) {
            errorMessage = getString(R.string.error_netflix_app);
        } else if (contentUrl.contains("youtube")) {
            errorMessage = getString(R.string.error_youtube_app);
        } else {
            errorMessage = getString(R.string.error_unknown_app);
        }

        Toast.makeText(
                ReproductorActivity.this,
                errorMessage,
                Toast.LENGTH_LONG
        ).show();
    }

    /**
     * Plays url in a new player, wrapped in an AdsMediaSource when IMA applies. The ad flag
     * selects the ad banner rather than the interactive one. The method also adds the phase
     * listener and starts playback.
     */
    private void preparePlayer(String url, boolean ad) {
        // URLs containing netflix or youtube are handed to an external app instead of ExoPlayer.
        // When no app handles the intent, showAppError shows a message. Without a URL the new
        // player is left empty, as there is nothing to play.
        if(url != null && (url.contains("netflix") || url.contains("youtube"))) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // When contentUrl contains the first service name, the intent is pinned to that
                // app's launch activity rather than resolved by the system.
                if(contentUrl.contains("netflix")) {
                    intent.setClassName("com.netflix.mediaclient", "com.netflix.mediaclient.ui.launch.UIWebViewActivity");
                }
                // Goes through this activity's back handling before the external app starts.
                onBackPressed();
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                showAppError(contentUrl);
            }
        } else {
            postPreparePlayer();
            if (url == null) {
                return;
            }
            // Each call builds a new bandwidth meter and data source factory with the app's user
            // agent.
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this,
                    Util.getUserAgent(this, "Oblemex"), bandwidthMeter);
            MediaSource mediaSource = getMediaSource(url, new DefaultExtractorsFactory(), dataSourceFactory, ReproductorActivity.this);

            // Matches the check in postPreparePlayer, which created imaAdsLoader; both read the
            // same unchanged fields, so they agree within one call.
            if (shouldShowGoogleAd()) {
                AdsMediaSource adsMediaSource = new AdsMediaSource(mediaSource, dataSourceFactory, imaAdsLoader, playerView);
                player.prepare(adsMediaSource);
            } else {
                player.prepare(mediaSource);
            }

            // The ad banner shows for static ads; the interactive banner shows only in the VIDEO
            // phase, so with IMA it waits for the loader's callbacks.
            if (ad) {
                showAdMessage();
            } else if (PLAYING == VIDEO) {
                showInteractiveText();
            }
            // Added after prepare; this listener turns STATE_ENDED into phase changes.
            player.addListener(exoPlayerListener);
            try {
                player.setPlayWhenReady(true);
            } catch (Exception e) {
                Toast.makeText(this, "Hubo un problema con la reproducción del video", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * IMA is used only when neither static ad is set and the tag is non-null and non-empty. For
     * example, a set tag with no pre-roll but a post-roll from the intent gives false, so the
     * post-roll plays instead. onSuccessGetPostRoll can set posRollAd later, so the answer can
     * change between calls.
     */
    private boolean shouldShowGoogleAd() {
        if (adTagUri == null) return false;

        return preRollAd == null && posRollAd == null && !adTagUri.isEmpty();
    }

    /**
     * On STATE_ENDED: PREROLL moves to VIDEO and starts content with the watcher; VIDEO moves to
     * POSROLL when a post-roll exists and otherwise closes the screen; any other phase closes the
     * screen. The other callbacks do nothing.
     */
    Player.EventListener exoPlayerListener = new Player.EventListener() {
        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (player.getPlaybackState() == Player.STATE_ENDED) {

                // Clearing preRollAd means later shouldShowGoogleAd calls no longer see a
                // pre-roll, so with no post-roll and a set tag, the content gets IMA ads.
                if (PLAYING == PREROLL) {
                    preRollAd = null;
                    PLAYING = VIDEO;
                    createInteractivitiesWatcher();
                    preparePlayer(contentUrl, false);
                    playerView.setUseController(true);

                } else if (PLAYING == VIDEO) {
                    if (posRollAd != null) {
                        // The watcher stops before the post-roll, so interactivities are not
                        // checked during the ad.
                        destroyInteractivitiesWatcher();
                        createAdCountdownAnimation(posRollAd.getTimeout());
                        PLAYING = POSROLL;
                        preparePlayer(urlPostrollAd, true);
                        video = false;
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }

            }
        }
    };


    /**
     * Slides the interactive banner in after 3 s and out after 10 s; it returns at once only when
     * both the intent's interactivity and the watched list are null.
     */
    private void showInteractiveText() {
        if (interactivity == null && interactivityContentList == null)
            return;

        messageR = new Handler();
        rFirstMessage = () -> {
            textIsInteractive.setVisibility(View.VISIBLE);
            textIsInteractive.startAnimation(slide_right);
        };
        messageR.postDelayed(rFirstMessage, 3000);

        message = new Handler();
        rMessage = () -> {
            textIsInteractive.startAnimation(slide_left);
            // Setting the listener on the shared animation replaces any listener set by
            // showAdMessage.
            slide_left.setAnimationListener (new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    textIsInteractive.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
        };
        message.postDelayed(rMessage, 10000);
    }

    /**
     * Picks a source from the extension of the URL's last path segment: .mpd gives DASH with a
     * separate manifest data source, .m3u8 gives HLS, and other files use the extractor source.
     * Smooth Streaming URLs, such as one ending in .ism, reach the default branch and throw
     * IllegalStateException. The activity argument only supplies the context for the user agent.
     */
    private MediaSource getMediaSource(String url, ExtractorsFactory extractorsFactory, DataSource.Factory dataSourceFactory, ReproductorActivity reproductorActivity) {
        Uri uri = Uri.parse(url);
        @C.ContentType int type = Util.inferContentType(uri.getLastPathSegment());

        switch (type) {
            case C.TYPE_DASH:
                DataSource.Factory manifestDataSourceFactory = new DefaultHttpDataSourceFactory(
                        Util.getUserAgent(reproductorActivity, "ExoPlayer"));
                DashChunkSource.Factory dashChunkSourceFactory = new DefaultDashChunkSource.Factory(
                        dataSourceFactory);
                return new DashMediaSource(uri, manifestDataSourceFactory, dashChunkSourceFactory, null, null);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource(uri, dataSourceFactory,
                        extractorsFactory, null, null);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Same timing as showInteractiveText, but for the ad banner, which slides out after 8 s
     * instead of 10; it runs for every static ad and for each IMA ad that starts.
     */
    private void showAdMessage() {
        Log.d(TAG, "showAdMessage");

        messageR = new Handler();
        rFirstMessage = () -> {
            textIsAd.setVisibility(View.VISIBLE);
            textIsAd.startAnimation(slide_right);
        };
        messageR.postDelayed(rFirstMessage, 3000);

        message = new Handler();
        rMessage = () -> {
            textIsAd.startAnimation(slide_left);
            slide_left.setAnimationListener (new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    textIsAd.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
        };
        message.postDelayed(rMessage, 8000);
    }

    /**
     * Also stops the watcher and the countdown, which would otherwise keep posting against a
     * released player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    /**
     * Back depends on the phase. During a static ad it acts only once the position exceeds the
     * ad's timeout in seconds: a pre-roll is skipped to the content, a post-roll leaves the
     * screen, and earlier presses do nothing. In other phases it cancels pending callbacks and
     * either plays the post-roll or leaves. preparePlayer also calls this before handing a URL to
     * an external app.
     */
    @Override
    public void onBackPressed() {
        if (PLAYING == PREROLL) {
            // With timeout 5, skipping is allowed once the position passes 5000 ms, so 5200 ms
            // skips and 4800 ms is ignored.
            if ((preRollAd.getTimeout() * 1000) < player.getCurrentPosition()) {
                // Stops the countdown so it no longer draws over the content.
                mHandler.removeCallbacksAndMessages(null);
                messageR.removeCallbacksAndMessages(null);
                progressCountDown.setVisibility(View.GONE);
                textIsAd.setVisibility(View.INVISIBLE);
                preRollAd = null;
                PLAYING = VIDEO;
                playerView.setUseController(true);
                createInteractivitiesWatcher();
                preparePlayer(contentUrl, false);
            }
        } else if (PLAYING == POSROLL) {
            if ((posRollAd.getTimeout() * 1000) < player.getCurrentPosition()) {
                if (handlerInt != null) {
                    handlerInt.removeCallbacks(rInteractivity);
                }
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }

                if (hideNotifyHandler != null) {
                    hideNotifyHandler.removeCallbacks(hideNotify);
                }
                if (message != null) {
                    message.removeCallbacksAndMessages(null);
                }
                if (messageR != null) {
                    messageR.removeCallbacksAndMessages(null);
                }
                super.onBackPressed();

            }
        } else {
            if (handlerInt != null) {
                handlerInt.removeCallbacks(rInteractivity);
            }
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }

            if (hideNotifyHandler != null) {
                hideNotifyHandler.removeCallbacks(hideNotify);
            }
            if (message != null) {
                message.removeCallbacksAndMessages(null);
            }
            if (messageR != null) {
                messageR.removeCallbacksAndMessages(null);
            }
            // With a post-roll, leaving the content plays it first; a later back press after its
            // timeout exits through the POSROLL branch.
            if (posRollAd != null) {
                PLAYING = POSROLL;
                playerView.setUseController(false);
                createAdCountdownAnimation(posRollAd.getTimeout());
                preparePlayer(posRollAd.getStatic_url(), true);
                textIsInteractive.setVisibility(View.INVISIBLE);
                notify.setVisibility(View.INVISIBLE);
            } else {
                super.onBackPressed();
            }

        }
    }

    /**
     * Stops and releases the player, then removes the self-reposting runnables.
     */
    private void releasePlayer() {
        if (player != null) {
            player.stop();
            player.release();
        }

        // The watcher and the countdown repost themselves, so they are stopped with the player.
        if (handlerInt != null) {
            handlerInt.removeCallbacks(rInteractivity);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * ExoPlayerComponent hook; it only logs.
     */
    @Override
    public void handleMessage(int what, Object object) {
        Log.d(TAG, "handleMessage");
    }

    /**
     * Vibrates for 800 ms, fills the notice with image, type icon, price, description and name,
     * and slides it in from the right. A tap pauses playback, hides the notice and either opens
     * login or runs the interactivity. Without a tap, the notice slides out after the
     * interactivity's time in seconds; for example, 6 gives 6000 ms.
     */
    private void showDialogInteractivity(InteractivityContent _interactivity) {
        final Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(800);
        Log.d(TAG, "INTERACTOR ID:" + _interactivity.getId());
        // The interactivity's image comes first. Otherwise the first product's image is used when
        // the product list has items, or the content image when the list is empty. A null product
        // list loads nothing and leaves the previous image.
        if (_interactivity.getImage().isEmpty()) {
            if (content.getContent_products() != null) {
                if (!content.getContent_products().isEmpty()) {
                    Log.d(TAG, "getContent_products != null");
                    if (content.getContent_products().size() != 0) {
                        if (content.getContent_products().get(0) != null) {
                            if (content.getContent_products().get(0).getImage() != null) {
                                Log.d(TAG, "getContent_products().get(0).getProduct() != null");
                                if (!content.getContent_products().get(0).getImage().isEmpty()) {
                                    Picasso.get().load(content.getContent_products().get(0).getImage()).into(notifyImage);
                                }
                            } else {
                                Log.d(TAG, "getContent_products().get(0).getProduct() != null");
                            }
                        }
                    }
                } else {
                    if (!content.getImage().isEmpty()) {
                        Picasso.get().load(content.getImage()).into(notifyImage);
                    }
                }
            }
        } else {
            Picasso.get().load(_interactivity.getImage()).into(notifyImage);
        }

        Log.d(TAG, "INTERACTIVITY CONNECT:" + _interactivity.getConnect());

        this.notifyIcon.setImageResource(R.drawable.ic_interaction_mobile);
        // Only cart and direct-buy resources show a price.
        this.notifyExtraText.setText("");

        // Connector icons come first: a connector containing Globals.ACR or PUS gets the info
        // icon, and one containing EMA gets the email icon. Any other connector looks up the
        // target resource and picks the icon by its type.
        if (_interactivity.getConnect().contains(Globals.ACR) || _interactivity.getConnect().contains(PUSH_NOTIFICATION_CONNECTOR)) {
            this.notifyType.setImageResource(R.drawable.ic_more_info_about);
        } else if (_interactivity.getConnect().contains(EMAIL_CONNECTOR)) {
            this.notifyType.setImageResource(R.drawable.ic_send_to_email_account);
        } else {
            // Matches every resource whose id equals resource_end; CAR and BUY resources also show
            // the product price.
            for (final ContentResource resource : content.getContent_resources()) {
                if (_interactivity.getResource_end() == resource.getId()) {
                    switch (resource.getType()) {
                        case VIDEO_REDIRECT_INTERACTIVITY:
                            this.notifyType.setImageResource(R.drawable.ic_view_other_content);
                            break;
                        case ADD_TO_CART_INTERACTIVITY:
                            this.notifyType.setImageResource(R.drawable.ic_add_to_cart);
                            this.notifyExtraText.setText(resource.getProduct().getPrice());
                            break;
                        case DIRECT_BUY_INTERACTIVITY:
                            this.notifyType.setImageResource(R.drawable.ic_buy_now);
                            this.notifyExtraText.setText(resource.getProduct().getPrice());
                            break;
                        case PLAIN_TEXT_INTERACTIVTY:
                            this.notifyType.setImageResource(R.drawable.ic_more_info_about);
                            break;
                        case FORM_INTERACTIVITY:
                            this.notifyType.setImageResource(R.drawable.ic_survey);
                            break;
                        default:
                    }
                }
            }
        }
        this.notifyText.setText(_interactivity.getDescription());
        this.notifyDesc.setText(_interactivity.getName());
        final Animation slide_out_to_left = android.view.animation.AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left);
        final Animation slide_in_form_right = android.view.animation.AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right);
        this.notify.setOnClickListener(v -> {
            player.setPlayWhenReady(false);
            notify.setVisibility(View.INVISIBLE);
            notify.startAnimation(slide_out_to_left);
            // hideNotifyHandler is assigned at the end of this method. The listener reads the field
            // at tap time, by which point it is set.
            hideNotifyHandler.removeCallbacks(hideNotify);
            // Login is asked for only when the user is logged out, no ad is playing and the target
            // needs an account; the interactivity is kept so onActivityResult can replay it.
            if (!PreferencesManager.Companion.isUserLogged() && !player.isPlayingAd() && interactivityRequiresUserLogged(_interactivity)) {
                Intent modalLoginIntent = new Intent(this, ModalLoginActivity.class);
                modalLoginIntent.putExtra(Globals.PLATFORM, platform);
                startActivityForResult(modalLoginIntent, REQUEST_MODAL_LOGIN);
                this.pendingToHandleInteractivity = _interactivity;
            } else {
                checkInteractivityType(_interactivity);
            }
        });
        // Made visible before the slide-in starts, so the animation is drawn.
        notify.setVisibility(View.VISIBLE);
        this.notify.startAnimation(slide_in_form_right);

        slide_out_to_left.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                notify.setVisibility(View.INVISIBLE);
                // Resets the type icon once the notice is hidden.
                notifyType.setImageResource(R.color.transparent);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Replaced for each notice, so a tap cancels only the newest notice's timer.
        hideNotifyHandler = new Handler();
        hideNotify = () -> notify.startAnimation(slide_out_to_left);
        hideNotifyHandler.postDelayed(hideNotify, _interactivity.getTime() * 1000);
    }

    /**
     * Login is needed when the connector equals EMA or PUS, or when the target resource is a CAR
     * or BUY one. If resource_end matches no resource, only the connector decides. For example, a
     * GOT connector pointing at a PLN resource needs no login.
     */
    private boolean interactivityRequiresUserLogged(InteractivityContent _interactivity) {
        final ContentResource contentResource = getResource(_interactivity.getResource_end());
        boolean connectorNeedsLogin = (_interactivity.getConnect().equals(EMAIL_CONNECTOR) || _interactivity.getConnect().equals(PUSH_NOTIFICATION_CONNECTOR));

        if (contentResource == null) {
            return connectorNeedsLogin;
        }

        return (connectorNeedsLogin
                || contentResource.getType().equals(ADD_TO_CART_INTERACTIVITY)
                || contentResource.getType().equals(DIRECT_BUY_INTERACTIVITY));
    }

    /**
     * Linear search of the content's resources by id; returns the first match or null.
     */
    private ContentResource getResource(final int id) {
        for (final ContentResource resource : content.getContent_resources()) {
            if (resource.getId() == id) {
                return resource;
            }
        }
        return null;
    }

    /**
     * Runs a tapped interactivity by its connector. GOT acts on each resource whose id equals
     * resource_end, by that resource's type; ACR opens url_reco; PUS opens url_push only for WEB
     * pushes; EMA asks the player presenter to send it by email. Unknown connectors do nothing,
     * and playback stays paused.
     */
    private void checkInteractivityType(final InteractivityContent _interactivity) {
        switch (_interactivity.getConnect()) {
            case "GOT":
                for (final ContentResource resource : content.getContent_resources()) {
                    if (_interactivity.getResource_end() == resource.getId()) {
                        Log.d(TAG, "TYPE:" + resource.getType());
                        // Session value: the stored token type and the access token joined by one
                        // space.
                        String sessionValue = String.format("%s %s", Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE), Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN));

                        switch (resource.getType()) {
                            case VIDEO_REDIRECT_INTERACTIVITY:
                                updateVideo(_interactivity);
                                break;
                            case ADD_TO_CART_INTERACTIVITY:
                                addProducts(resource);
                                break;
                            case DIRECT_BUY_INTERACTIVITY:

                                break;
                            case PLAIN_TEXT_INTERACTIVTY:
                                mediaContentPresentInterface.getPlain(this, sessionValue, resource.getPlain());
                                // Views are recorded only if the analytics SDK has already been
                                // initialized.
                                if (Countly.sharedInstance().isInitialized()) {
                                    Countly.sharedInstance().recordView(Globals.STATS_Plain + " " + _interactivity.getId() + ": " + _interactivity.getName());
                                }
                                break;
                            case FORM_INTERACTIVITY:
                                mediaContentPresentInterface.getTest(this, sessionValue, resource.getTest());
                                if (Countly.sharedInstance().isInitialized()) {
                                    Countly.sharedInstance().recordView(Globals.STATS_Test + " " + _interactivity.getId() + ": " + _interactivity.getName());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            case "ACR":
                goToLink(_interactivity.getUrl_reco());
                break;
            case PUSH_NOTIFICATION_CONNECTOR:
                if ((_interactivity.getType_push().equals("WEB"))) {
                    goToLink(_interactivity.getUrl_push());
                }
                break;
            case EMAIL_CONNECTOR:
                final String token = String.format("%s %s", Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE),
                        Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN));
                this.playerPresenter.onClickEmailInteractivity(_interactivity.getId(), token);
                break;
            default:

                break;
        }

    }

    /**
     * Switches playback to the resource the interactivity points at and swaps in that resource's
     * interactivities, or clears them. A non-empty direct URL is used first, otherwise the file's
     * media; direct_url must be non-null here. The phase is not changed.
     */
    private void updateVideo(InteractivityContent interactivityContent) {
        // goToMediaContent picks its resource by this interactivity's resource_end.
        interactivityVideo = interactivityContent;
        for (final ContentResource contentResource : content.getContent_resources()) {
            if (contentResource.getId() == interactivityContent.getResource_end()) {

                if (contentResource.getResource_interactivity().size() > 0) {
                    interactivityContentList = contentResource.getResource_interactivity();
                } else {
                    interactivityContentList = null;
                }

                if (!contentResource.getDirect_url().isEmpty()) {
                    preparePlayer(contentResource.getDirect_url(), false);
                } else if (contentResource.getFile() != null) {
                    preparePlayer(contentResource.getFile().getMedia(), false);
                }
            }
        }

    }

    /**
     * Opens url in an external app through ACTION_VIEW; onResume restarts playback when the user
     * comes back.
     */
    private void goToLink(final String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Adds one unit of the resource's product to the cart, choosing the first value of each
     * feature; for example, features 3 and 7 map to the ids of their first values. The session
     * value is built the same way as in checkInteractivityType.
     */
    private void addProducts(final ContentResource resource) {
        final Product product = resource.getProduct();
        final HashMap<Integer, Integer> features = new HashMap<>();
        if (product.getFeatures().size() > 0) {
            for (final Features feature : product.getFeatures()) {
                features.put(feature.getId(), feature.getValues().get(0).getId());
            }
        }
        String sessionValue = String.format("%s %s", Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE),
                Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN));
        cartPresenterInterface.addProduct(this, resource.getProduct().getId(), features, "1", sessionValue, sharedPreferences);
    }

    /**
     * Switches to the resource of the fetched content whose id matches interactivityVideo's
     * resource_end, so interactivityVideo must already be set. Unlike updateVideo, it keeps the
     * current list when the new resource has none. A null content shows a snackbar and leaves the
     * player as it is.
     */
    @Override
    public void goToMediaContent(final Content _content) {
        if (_content == null) {
            Snackbar.make(playerContainer, getString(R.string.error_get_content), Snackbar.LENGTH_SHORT).show();
            return;
        }
        for (final ContentResource contentResource : _content.getContent_resources()) {
            if (contentResource.getId() == interactivityVideo.getResource_end()) {

                if (contentResource.getResource_interactivity().size() > 0) {
                    interactivityContentList = contentResource.getResource_interactivity();
                }

                if (!contentResource.getDirect_url().isEmpty()) {
                    preparePlayer(contentResource.getDirect_url(), false);
                } else if (contentResource.getFile() != null) {
                    preparePlayer(contentResource.getFile().getMedia(), false);
                }
            }
        }
    }

    /**
     * Resumes the playback that the tap on the notice paused.
     */
    @Override
    public void errorGetMediaContent() {
        Log.d(TAG, "ERROR AL OBTENER EL MEDIA CONTENT");
        player.setPlayWhenReady(true);
    }

    /**
     * Confirms with a snackbar and resumes playback.
     */
    @Override
    public void successAddProduct() {
        Snackbar.make(playerView, getString(R.string.product_add_success), Snackbar.LENGTH_SHORT).show();
        player.setPlayWhenReady(true);
    }

    @Override
    public void errorAddProduct() {
        player.setPlayWhenReady(true);
    }


    /**
     * Shows the test in a TestDialogFragment; playback resumes only through onFinishSelect.
     */
    @Override
    public void successGetTest(final Test test) {
        Log.d(TAG, "SUCCESS GET TEST");
        final FragmentManager fm = getSupportFragmentManager();
        TestDialogFragment dialog = new TestDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(Globals.TEST, test);
        dialog.setArguments(bundle);

        dialog.show(fm, "SIZE");
    }

    @Override
    public void errorGetTest() {


    }

    @Override
    public void onFinishSelect(int idSelect) {
        player.setPlayWhenReady(true);
    }

    /**
     * Shows the title and text in a dialog; playback resumes when the user presses OK.
     */
    @Override
    public void successGetPlain(final Plain _plain) {
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme);
        builder.setTitle(_plain.getTitle());
        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
            player.setPlayWhenReady(true);
        });
        builder.setMessage(_plain.getText());
        builder.show();
    }

    @Override
    public void onErrorGetPlain() {

    }

    /**
     * Same start as in onCreate, with a fetched pre-roll. A non-null ad plays as a static pre-roll
     * with the countdown and no controls; null starts the content with the watcher and controls.
     */
    @Override
    public void onSuccessGetPreRoll(Ad ad) {
        if (ad != null) {
            PLAYING = PREROLL;
            preRollAd = ad;
            createAdCountdownAnimation(preRollAd.getTimeout());
            preparePlayer(preRollAd.getStatic_url(),  true);
            playerView.setUseController(false);
        } else {
            PLAYING = VIDEO;
            playerView.setUseController(true);
            createInteractivitiesWatcher();
            preparePlayer(contentUrl, false);
        }
    }

    /**
     * Without a pre-roll, the content starts directly with controls and the watcher.
     */
    @Override
    public void onErrorGetPreRoll() {
        PLAYING = VIDEO;
        preRollAd = null;
        playerView.setUseController(true);
        createInteractivitiesWatcher();
        preparePlayer(contentUrl, false);
    }

    /**
     * Only stores the post-roll. The listener plays it when the content ends, and back during the
     * content plays it too; a non-null value also turns off IMA for later players.
     */
    @Override
    public void onSuccessGetPostRoll(Ad ad) {
        posRollAd = ad;
    }

    /**
     * Clearing the post-roll makes the end of the content close the screen.
     */
    @Override
    public void onErrorGetPostRoll() {
        posRollAd = null;
    }
}
