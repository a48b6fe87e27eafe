/*
 * Robolectric tests for the splash screen and AdManager. A language tap saves the choice and,
 * after a delay, opens the song list while the interstitial is shown and replaced. The entry
 * animation, the back button when online (an exit dialog whose buttons close it, exit or open the
 * store) and offline (a double press), and the network check are also covered. idle is shared with
 * PlayerActivityTest.
 */
package ixnefen.shiv.godshiva;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import lordkrishna.krishnasong.krishnaringtone.R;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Advances the paused main looper's clock by ms and runs every task that falls due in that
     * span.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void englishSavesTheLanguageRevealsThenOpensTheListAndShowsTheInterstitial() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        InterstitialAd loaded = AdManager.interstitialAd;
        // The InterstitialAd stub counts as loaded once loadAd runs with a unit id set.
        assertTrue(loaded.isLoaded());
        splash.findViewById(R.id.en_txt).performClick();
        // Mode 0 is MODE_PRIVATE. The preferences file is named after the app_name string.
        SharedPreferences prefs = splash.getSharedPreferences(splash.getString(R.string.app_name), 0);
        assertEquals("en", prefs.getString("lang", null));
        assertTrue(prefs.getBoolean("langSet", false));
        // Nothing starts at once. MainActivity is started only after the 1000 ms idle.
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(1000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Showing uses up the old ad. AdManager must then hold a different interstitial, already
        // loaded.
        assertFalse(loaded.isLoaded());
        assertNotSame(loaded, AdManager.interstitialAd);
        assertTrue(AdManager.interstitialAd.isLoaded());
    }

    @Test
    public void hindiOpensTheListInHindi() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The gu_txt button picks Hindi, so the first row is expected to be song_1's Hindi title.
        splash.findViewById(R.id.gu_txt).performClick();
        idle(1000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        ListView list = Robolectric.buildActivity(MainActivity.class, next).setup().get().findViewById(R.id.song_list);
        assertEquals("सुबह की प्रार्थना", list.getAdapter().getItem(0));
    }

    @Test
    public void theLanguageWordsSlideDownAndFadeIn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // After 1100 ms the animations have ended. The English word rests 30 px down, the Hindi
        // word 50 px down and fully opaque.
        idle(1100);
        assertEquals(30f, splash.englishText.getTranslationY(), 0.01f);
        assertEquals(50f, splash.hindiText.getTranslationY(), 0.01f);
        assertEquals(1f, splash.hindiText.getAlpha(), 0.01f);
    }

    @Test
    public void backOnlineOpensTheExitDialogWhoseButtonsCloseItOrTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Connectivity is left unchanged here, and the test expects a banner, so Robolectric's
        // default network must count as available.
        assertTrue(((LinearLayout) splash.findViewById(R.id.lin_adcontainer)).getChildAt(0) instanceof AdView);
        splash.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((LinearLayout) dialog.findViewById(R.id.lad)).getChildAt(0) instanceof AdView);
        // A back press inside the dialog does not close it. Only its buttons do.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnNo).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(splash.isFinishing());

        splash.onBackPressed();
        dialog.findViewById(R.id.btnYes).performClick();
        assertTrue(splash.isFinishing());

        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onBackPressed();
        // A fresh splash is used because the previous one is finishing. Rate finishes the splash
        // and starts ACTION_VIEW on the market URI.
        splash.exitDialog.findViewById(R.id.btnrate).performClick();
        assertTrue(splash.isFinishing());
        Intent market = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=lordkrishna.krishnasong.krishnaringtone", market.getDataString());

        // Without an app store, the store's web page opens in a browser.
        String page = "https://play.google.com/store/apps/details?id=lordkrishna.krishnasong.krishnaringtone";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web page resolves to an activity. With checkActivities(true), starting the
        // market intent throws ActivityNotFoundException, so the rate button must fall back to the
        // page.
        shadowOf(splash.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onBackPressed();
        splash.exitDialog.findViewById(R.id.btnrate).performClick();
        assertEquals(page, shadowOf(splash).getNextStartedActivity().getDataString());
    }

    @Test
    public void backOfflineExitsOnlyOnASecondPressWithinTwoSeconds() {
        // Removing both network infos makes the check fail, and the shadow keeps this state for
        // the splash built next. That splash then adds no banner and leaves the exit dialog's ad
        // box empty, with the bg drawable behind it.
        assertFalse(available(null, null));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(0, ((LinearLayout) splash.findViewById(R.id.lin_adcontainer)).getChildCount());
        LinearLayout exitAds = (LinearLayout) splash.exitDialog.findViewById(R.id.lad);
        assertEquals(0, exitAds.getChildCount());
        assertEquals(R.drawable.bg, shadowOf(exitAds.getBackground()).getCreatedFromResId());

        splash.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // Waiting 2001 ms lets the first press expire, so the next press counts as a new first
        // press. The press after it falls within two seconds and finishes.
        idle(2001);
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
    }

    static boolean available(NetworkInfo.State mobile, NetworkInfo.State wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null state leaves that network type with no info. Otherwise a network of that type is
        // set, marked available, with the given state.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile == null ? null
                : ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true, mobile));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi == null ? null
                : ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, wifi));
        return AdManager.isNetworkAvailable(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aNetworkIsAvailableWhenMobileOrWifiIsConnectedOrConnecting() {
        // Connected or connecting on either type counts as available. Suspended and disconnected
        // do not.
        assertTrue(available(NetworkInfo.State.CONNECTING, null));
        assertTrue(available(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTING));
        assertTrue(available(null, NetworkInfo.State.CONNECTED));
        assertFalse(available(NetworkInfo.State.SUSPENDED, NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void showingAnInterstitialThatWasNeverLoadedDoesNothing() {
        AdManager.interstitialAd = null;
        // With no interstitial, showing must not fail and must leave a non-null interstitial that
        // is not loaded.
        AdManager.showInterstitial(RuntimeEnvironment.getApplication());
        assertFalse(AdManager.interstitialAd.isLoaded());
    }
}
