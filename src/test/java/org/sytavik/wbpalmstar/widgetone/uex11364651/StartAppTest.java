/*
 * Tests app start-up from the launcher screen. One test goes all the way to the main screen,
 * checks the home feed and the bottom tab labels, then prints the screen's texts and writes a PNG
 * under native graphics at a fixed device size. The other two cover a launcher closed after
 * permissions are granted, and permissions refused; both advance the main looper by two seconds
 * and then check that no MainActivity start was recorded.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.MainActivity;

/**
 * The start: the launcher asks for the permissions, then opens the main screen with its tab bar.
 * This is also the start command (README): it prints what the screen shows and writes its PNG.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest extends AppTest {

    @Test
    public void launcherOpensMainScreenWithTabBar() throws Exception {
        Activity main = AppRunner.launchToMain();
        assertEquals(MainActivity.class, main.getClass());
        // the home tab has its feed from the server
        final RecyclerView feed = main.findViewById(R.id.recycler_view);
        // The feed fills from the server, so the test waits until it has more than one item.
        AppRunner.idleUntil(() -> feed.getAdapter().getItemCount() > 1);
        String texts = AppRunner.texts(main.getWindow().getDecorView());
        assertTrue(texts, texts.contains("首页") && texts.contains("爆款") && texts.contains("我的"));
        // Prints the visible texts and the path of the screenshot file written for the main
        // screen.
        System.out.println("== " + main.getClass().getSimpleName() + " shows:\n" + texts
                + "== picture: " + AppRunner.screenshot(main, "main").getAbsolutePath());
    }

    @Test
    public void leavingTheLauncherWithinItsSecondOpensNothing() throws Exception {
        Activity launcher = AppRunner.launch();
        AppRunner.answerPermissions(launcher, true);
        // Closes every activity after permissions are granted, before any delayed work runs.
        AppRunner.finishAll();
        // Advances main-looper time by 2 s, so any start the launcher posted with a delay has run
        // by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(AppRunner.started(launcher, MainActivity.class));
    }

    @Test
    public void refusedPermissionClosesLauncher() throws Exception {
        Activity launcher = AppRunner.launch();
        AppRunner.answerPermissions(launcher, false);
        // Refusing permissions finishes the launcher straight away.
        assertTrue(launcher.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent started;
        // Drains every start the launcher recorded. A start with no component, such as an implicit
        // intent, is compared as an empty name.
        while ((started = shadowOf(launcher).getNextStartedActivity()) != null) {
            assertNotEquals(MainActivity.class.getName(), started.getComponent() == null ? "" : started.getComponent().getClassName());
        }
    }
}
