// Robolectric shadow (test class path) standing in for the Cast framework's module from Google Play
// services, which this host lacks: SessionManager of a device with no cast receiver in reach. No
// session ever starts, so there is no current session and listeners are never called.
package stubshadows;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SessionManager.class, isInAndroidSdk = false)
public class ShadowSessionManager {

    @Implementation
    protected Session getCurrentSession() {
        return null;
    }

    @Implementation
    protected CastSession getCurrentCastSession() {
        return null;
    }

    @Implementation
    protected <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener,
                                                                 Class<T> sessionClass) {
    }

    @Implementation
    protected <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener,
                                                                    Class sessionClass) {
    }
}
