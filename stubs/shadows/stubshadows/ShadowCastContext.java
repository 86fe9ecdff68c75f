// Robolectric shadow (test class path) standing in for the Cast framework's module from Google Play
// services, which this host lacks (the real CastContext cannot load it): CastContext answers as a
// device with no cast receiver in reach. One context per application, made without running the
// real constructor; its SessionManager (see ShadowSessionManager) never has a session, and its
// options are those of the app's OptionsProvider.
package stubshadows;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.mediarouter.media.MediaRouteSelector;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(value = CastContext.class, isInAndroidSdk = false)
public class ShadowCastContext {

    private static CastContext sharedInstance;
    private static Context sharedInstanceApplication;

    private SessionManager sessionManager;
    private CastOptions castOptions;

    @Implementation
    protected static synchronized CastContext getSharedInstance(Context context) {
        Context application = context.getApplicationContext();
        if (sharedInstance == null || sharedInstanceApplication != application) {
            sharedInstance = Shadow.newInstanceOf(CastContext.class);
            sharedInstanceApplication = application;
        }
        return sharedInstance;
    }

    @Implementation
    protected SessionManager getSessionManager() {
        if (sessionManager == null) {
            sessionManager = Shadow.newInstanceOf(SessionManager.class);
        }
        return sessionManager;
    }

    /** The options of the app's OptionsProvider, the class the manifest names, as the real context reads them. */
    @Implementation
    protected CastOptions getCastOptions() {
        if (castOptions == null) {
            try {
                Bundle meta = sharedInstanceApplication.getPackageManager().getApplicationInfo(
                        sharedInstanceApplication.getPackageName(), PackageManager.GET_META_DATA).metaData;
                castOptions = ((OptionsProvider) Class.forName(meta.getString(CastContext.OPTIONS_PROVIDER_CLASS_NAME_KEY))
                        .newInstance()).getCastOptions(sharedInstanceApplication);
            } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return castOptions;
    }

    @Implementation
    protected int getCastState() {
        return CastState.NO_DEVICES_AVAILABLE;
    }

    @Implementation
    protected MediaRouteSelector getMergedSelector() {
        return MediaRouteSelector.EMPTY;
    }
}
