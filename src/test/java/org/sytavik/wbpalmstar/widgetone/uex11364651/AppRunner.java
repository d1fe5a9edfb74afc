package org.sytavik.wbpalmstar.widgetone.uex11364651;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes.StorageUserInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.PermissionActivity;

import server.StubServer;

/**
 * Runs the app as Android would: the stand-in server on this machine, the setting pointing the
 * app at it, the launcher activity from the manifest, and each activity it starts.
 */
public final class AppRunner {
    private static final List<ActivityController<? extends Activity>> CONTROLLERS = new java.util.ArrayList<>();
    private static StubServer server;

    private AppRunner() {
    }

    /** Ends every activity the test started, as leaving the app would. */
    public static void finishAll() throws InterruptedException {
        settle();
        for (ActivityController<? extends Activity> controller : CONTROLLERS) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // an activity that finished itself is already destroyed
            }
        }
        CONTROLLERS.clear();
        idle();
    }

    /** Idles until the server has answered every request and its replies have been handled. */
    public static void settle() throws InterruptedException {
        idleUntil(() -> server.quietFor(300));
    }

    /** Starts the stand-in server and points the app at it (before the app is created). */
    public static StubServer startServer() throws IOException {
        server = new StubServer().start();
        System.setProperty(MainApplication.SERVER_PROPERTY, server.baseUrl());
        return server;
    }

    /** The user is logged in, as the login screen leaves it: a session on the server, kept by the app. */
    public static void login(StubServer server, String uid) {
        String token = server.store().login(uid);
        StorageUserInfo.storage(uid, token, "e" + uid, token);
    }

    /** The launcher activity of the manifest, started as the home screen starts it. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
        intent.setClassName(app, launchers.get(0).activityInfo.name);
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        CONTROLLERS.add(controller);
        idle();
        return controller.get();
    }

    /**
     * On the permission screen the user allows (or refuses) every permission asked for; the
     * result goes back to the screen that asked.
     */
    public static void answerPermissions(Activity asking, boolean allow) throws Exception {
        ShadowActivity shadow = shadowOf(asking);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        PermissionActivity screen = (PermissionActivity) start(request.intent);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        } else {
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        shadow.receiveResult(request.intent, shadowOf(screen).getResultCode(), null);
        idle();
    }

    /** From the launcher to the main screen, allowing the permissions where they are asked. */
    public static Activity launchToMain() throws Exception {
        Activity launcher = launch();
        if (RuntimeEnvironment.getApplication().checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            answerPermissions(launcher, true);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return start(shadowOf(launcher).getNextStartedActivity());
    }

    /** The next started activity of the class (others started before it are passed over), or null. */
    public static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** The view of MainActivity's tab, or null before the tab is first shown. */
    public static View tab(Activity main, int index) {
        Fragment tab = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tab" + index);
        return tab == null ? null : tab.getView();
    }

    /** Waits for the activity to start one of the class. */
    public static Intent waitForStart(Activity from, Class<? extends Activity> type) throws InterruptedException {
        final Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = started(from, type)) != null);
        return started[0];
    }

    /** The text of the last toast (ToastUtil shows its own view). */
    public static String lastToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null && toast.getView().findViewById(R.id.tv_msg) != null) {
            return ((TextView) toast.getView().findViewById(R.id.tv_msg)).getText().toString();
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The user drags a finger over the view by dy (down when positive) and lifts it. */
    public static void drag(View view, float dy) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = dy > 0 ? view.getHeight() / 4f : view.getHeight() * 3 / 4f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + step * 20, android.view.MotionEvent.ACTION_MOVE, x, y + dy * step / 4, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    /** Runs what is due on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main thread until the condition holds (replies arrive from the server). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            // the app's clock goes on as the real one does, so its delayed work runs too
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        idle();
    }

    /**
     * Waits, without running the main thread, until the server has answered another request to
     * the endpoint; its reply then waits unhandled, as when the user leaves before it comes.
     */
    public static void replyPending(String endpoint, int before) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while ((server.served(endpoint) == before || !server.quietFor(300)) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        if (server.served(endpoint) == before) {
            throw new AssertionError("no reply from " + endpoint);
        }
    }

    /** The texts a screen shows, in layout order. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** Draws the screen into target/screens/name.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
