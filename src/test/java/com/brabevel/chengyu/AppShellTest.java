/*
 * Drives the app shell under Robolectric: the splash screen's consent dialog and its delayed move
 * to MainActivity, the web page screen opened from the dialog's links, and the main screen's
 * bottom navigation and fragments. Each test builds activities with setup and checks started
 * intents, dialogs, toasts and fragments through Robolectric shadows and TestSupport helpers.
 * Consent stored in one test does not carry into the next, because Robolectric gives each test a
 * fresh application.
 */
package com.brabevel.chengyu;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.brabevel.chengyu.Activity.JieLongActivity;
import com.brabevel.chengyu.Activity.MainActivity;
import com.brabevel.chengyu.Activity.SplashActivity;
import com.brabevel.chengyu.Activity.WebViewActivity;
import com.brabevel.chengyu.Fragment.BookFragment;
import com.brabevel.chengyu.Fragment.MyFragment;
import com.brabevel.chengyu.Fragment.TestFragment;
import com.brabevel.chengyu.Util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.brabevel.chengyu.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    /** Leaves the splash after its one-second wait and returns the screen it opened. */
    private static Intent opened(SplashActivity splash) {
        // Advances the main looper clock by one second so the splash's delayed step runs; a
        // shorter wait would leave the splash unfinished and the assertion below would fail.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        // Returns the intent the splash started, which the callers compare by class name.
        return shadowOf(splash).getNextStartedActivity();
    }

    // First launch: consent only with the box ticked, then MainActivity.
    @Test
    public void firstLaunchAsksForConsent() {
        // No consent is stored yet, so setup of the splash leads to the dialog.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = dialog();
        assertTrue(dialog.isShowing());
        // The dialog cannot be cancelled, so back cannot dismiss it without a choice.
        assertFalse(shadowOf(dialog).isCancelable());

        // Clicking agree with the box unticked only shows a toast: consent stays false and the
        // dialog stays open.
        dialog.findViewById(R.id.id_agreement).performClick();
        assertEquals("请先阅读并勾选《服务协议》和《隐私政策》", toast());
        assertFalse(SPUtils.getBooleanData(splash));
        assertTrue(dialog.isShowing());

        ((CheckBox) dialog.findViewById(R.id.id_radiobutton)).setChecked(true);
        // With the box ticked, the same click stores consent, dismisses the dialog and, after the
        // wait, opens MainActivity.
        dialog.findViewById(R.id.id_agreement).performClick();
        assertTrue(SPUtils.getBooleanData(splash));
        assertFalse(dialog.isShowing());
        assertEquals(MainActivity.class.getName(), opened(splash).getComponent().getClassName());
    }

    // Later launches: consent stored, no dialog.
    @Test
    public void laterLaunchGoesStraightToMain() {
        // Storing consent before the splash starts takes its other path: no dialog, the same
        // one-second wait, then MainActivity.
        SPUtils.setBooleanData(RuntimeEnvironment.getApplication(), true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(dialog());
        assertEquals(MainActivity.class.getName(), opened(splash).getComponent().getClassName());
    }

    // The dialog's two links open the web page screen, which shows the title and loads the page.
    @Test
    public void consentLinksOpenWebPages() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The privacy link starts an activity at once and passes the title and page address as
        // extras; only the end of the address is checked.
        dialog().findViewById(R.id.id_private).performClick();
        Intent privacy = shadowOf(splash).getNextStartedActivity();
        assertEquals("《隐私政策》", privacy.getStringExtra("title"));
        assertTrue(privacy.getStringExtra("url").endsWith("/private.html"));

        dialog().findViewById(R.id.id_server).performClick();
        Intent server = shadowOf(splash).getNextStartedActivity();
        // The service intent is handed to a new WebViewActivity to check what that screen does
        // with the extras: title text and the loaded page.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, server).setup().get();
        assertEquals("《服务协议》", text(root(web), R.id.title_bar_title));
        assertEquals("file:///android_asset/server.html",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // The title bar's back button finishes the web screen.
        tapTitle(root(web), R.id.title_bar_back);
        assertTrue(web.isFinishing());
    }

    // The main screen opens on the book tab; the navigation swaps in the test and my tabs.
    @Test
    public void mainTabsSwapFragments() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        // The book tab is shown first, before any navigation item is selected.
        assertTrue(current(main) instanceof BookFragment);
        // setSelectedItemId fires the selection listener as a tap would, so the container's
        // fragment is replaced.
        navigation.setSelectedItemId(R.id.id_menu_test);
        assertTrue(current(main) instanceof TestFragment);
        navigation.setSelectedItemId(R.id.id_menu_my);
        assertTrue(current(main) instanceof MyFragment);
    }

    // A tab the system recreates through its no-argument constructor still lists rows, reads the version, opens games.
    @Test
    public void recreatedTabsStillWork() {
        // Idioms are stored first so that the recreated book tab has rows; the count of 3 below
        // depends on this call.
        storeIdioms();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each tab is replaced by an instance made through Fragment.instantiate, the reflection
        // path the system uses when it recreates fragments, so only the no-argument constructor
        // and the lifecycle set it up.
        recreated(main, BookFragment.class);
        assertEquals(3, cells(root(main), R.id.id_listview).size());
        recreated(main, MyFragment.class);
        assertEquals("软件当前版本为：1.0", text(root(main), R.id.id_version));
        recreated(main, TestFragment.class);
        // The id_one entry in the recreated test tab must still open JieLongActivity.
        main.findViewById(R.id.id_one).performClick();
        assertEquals(JieLongActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static void recreated(MainActivity main, Class<? extends Fragment> tab) {
        // commitNow applies the replacement before returning, so the checks that follow see the
        // new fragment's views.
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.id_main_framelayout, Fragment.instantiate(main, tab.getName())).commitNow();
    }

    private static Object current(MainActivity main) {
        // Pending main-looper work runs first so that any fragment transaction the navigation
        // committed has taken effect before the lookup.
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.id_main_framelayout);
    }
}
