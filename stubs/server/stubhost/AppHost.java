// Stand-in for the device that runs the app: Robolectric is the host here. This class does only what
// Android itself would do (start the stand-in server the app talks to, create the manifest's providers,
// answer the permission prompt as a user who allows it, start the activities the app asks for, run the
// main looper with its clock moving, and draw each window); everything else is the app's own classes.
// Its one test, start(), is the README's start command: launcher -> SplashActivity -> BottomNavActivity
// with the Home tab filled, saving a PNG of each window under target/screens/.
package stubhost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import com.oblemex.interactvtymobile.oblemex.Globals;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    private static StubServer server;
    private static int shots;
    private static Context lastApp;

    /** The stand-in server, started once; the app reaches it through the oblemex.api.url setting. */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("oblemex.api.url", server.baseUrl());
        }
        return server;
    }

    /**
     * What the device does before the first screen: the server is up, the device has its id and the
     * manifest's providers exist.
     */
    public static Context boot() {
        server();
        Context app = RuntimeEnvironment.getApplication();
        if (app != lastApp) {
            newProcess(app);
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
            Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        }
        return app;
    }

    /**
     * Robolectric keeps one class loader for all tests, where a device starts a new process for the
     * app: once per application, the app's static state is put back as a new process has it (Globals'
     * fields that the app assigns, as its class initializer sets them).
     */
    private static void newProcess(Context app) {
        lastApp = app;
        String name = Globals.class.getName().replace('.', '/') + ".class";
        String url = Globals.class.getClassLoader().getResource(name).toString();
        try (URLClassLoader process = new URLClassLoader(new URL[]{new URL(url.substring(0, url.length() - name.length()))},
                ClassLoader.getPlatformClassLoader())) {
            Class<?> fresh = process.loadClass(Globals.class.getName());
            for (Field field : Globals.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.set(null, fresh.getDeclaredField(field.getName()).get(null));
                }
            }
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The intent the home screen sends when the user taps the app's icon. */
    public static Intent launcherIntent() {
        Context app = boot();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Starts (creates, resumes and lays out) the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        boot();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            // As Android does, the manifest's screenOrientation is the activity's requested one.
            controller.get().setRequestedOrientation(RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(intent.getComponent(), 0).screenOrientation);
            return controller.setup().get();
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers the activity's pending permission prompt as a user who allows everything it asks. */
    public static void allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        shadowOf(activity).getNextStartedActivity(); // the system's permission prompt
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * Runs the main looper, its clock moving, until the condition holds or the time is up: the time
     * on the wall (for the server's answers) and on the looper's clock (for the app's own timers and
     * animations, which a busy machine draws slower than the wall clock runs).
     */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        long looperEnd = SystemClock.uptimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end || SystemClock.uptimeMillis() < looperEnd) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Runs the looper until the activity asks for another one, then starts that one. */
    public static <T extends Activity> T follow(Activity from, long timeoutMillis) {
        assertTrue("no activity started from " + from.getClass().getSimpleName(),
                runUntil(() -> shadowOf(from).peekNextStartedActivity() != null, timeoutMillis));
        Intent next = shadowOf(from).getNextStartedActivity();
        System.out.println("started: " + next + " extras " + next.getExtras());
        return launch(next);
    }

    /** The number of rows a list shows. */
    public static int rows(View list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Draws the activity's window and saves it as target/screens/NN-Name.png. */
    public static File screenshot(Activity activity) throws IOException {
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
                Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
        return file;
    }

    @Test
    public void start() throws IOException {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Activity splash = launch(launcherIntent());
        runUntil(() -> false, 300);
        screenshot(splash);
        allowPermissions(splash);
        Activity main = follow(splash, 30000);
        int home = com.oblemex.interactvtymobile.oblemex.R.id.recyclerContentVertical;
        assertTrue("the Home tab shows no categories",
                runUntil(() -> main.findViewById(home) != null && rows(main.findViewById(home)) > 0, 30000));
        runUntil(() -> false, 1000);
        screenshot(main);
    }
}
