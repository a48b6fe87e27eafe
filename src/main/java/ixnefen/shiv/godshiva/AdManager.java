/*
 * Wraps the Google Mobile Ads calls the screens use: one interstitial held in a static field
 * shared by every caller, banner views that are built and already loading, and a connectivity
 * check that callers run before touching any ad. loadInterstitial must run before showInterstitial
 * can show anything. Each successful show starts loading the next interstitial into the same
 * field, so the field always holds the most recent instance. The banner builders return an AdView
 * whose request is already sent, so the caller only has to add it to a layout.
 */
package ixnefen.shiv.godshiva;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import lordkrishna.krishnasong.krishnaringtone.R;

public class AdManager {

    /**
     * Replaced on every loadInterstitial call, so the previous instance is no longer reachable
     * through this field.
     */
    public static InterstitialAd interstitialAd;

    /**
     * Reads the unit id from the admob_interstitial string resource and sends an empty AdRequest.
     * The ad can be shown only after the load finishes asynchronously.
     */
    public static void loadInterstitial(final Context context) {

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));
        AdRequest request = new AdRequest.Builder().build();
        interstitialAd.loadAd(request);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Only the error code is logged and no retry is made, so isLoaded stays false
                // until another loadInterstitial call.
                Log.d("interstialad code = ", String.valueOf(i));
            }
        });
    }

    public static void showInterstitial(Context context) {
        // Covers a call made before any load. A fresh, unloaded instance makes isLoaded false, so
        // nothing is shown.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(context);
        }
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            // Showing uses up the ad, so a new one is requested at once for the next show.
            AdManager.loadInterstitial(context);
        }
    }

    /**
     * The WRAP_CONTENT LinearLayout params match the LinearLayout containers that the activities
     * add this banner to.
     */
    public static AdView createBanner(final Context context) {
        final AdView bannerView = new AdView(context);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        bannerView.setLayoutParams(params);
        bannerView.setAdSize(AdSize.BANNER);
        bannerView.setAdUnitId(context.getResources().getString(R.string.admob_banner));

        final AdRequest request = new AdRequest.Builder().build();
        bannerView.loadAd(request);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                // Posted 1 ms later on a Handler for the calling thread's looper, so createBanner
                // runs after this callback has returned.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createBanner(context);
                    }
                }, 1);
            }

            @Override
            public void onAdClosed() {
            }

        });
        return bannerView;
    }

    public static AdView createSmartBanner(final Context context) {
        final AdView bannerView = new AdView(context);
        // SMART_BANNER sizes itself to the screen width. Unlike createBanner, this sets no layout
        // params, so the parent's defaults apply when the view is added.
        bannerView.setAdSize(AdSize.SMART_BANNER);
        bannerView.setAdUnitId(context.getResources().getString(R.string.admob_banner));
        AdRequest request = new AdRequest.Builder().build();
        bannerView.loadAd(request);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                // Same deferred call as in createBanner, which builds a fixed BANNER-size view
                // rather than a smart one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createBanner(context);
                    }
                }, 1);
            }

            @Override
            public void onAdClosed() {
            }

        });
        return bannerView;
    }

    /**
     * Checks only the mobile and Wi-Fi network types. Example: Wi-Fi CONNECTED with mobile
     * DISCONNECTED fails the first test and returns true from the second. Both DISCONNECTED
     * returns false. Any state other than CONNECTED or CONNECTING on both types also ends in
     * false.
     */
    public static boolean isNetworkAvailable(Context c) {

        ConnectivityManager connectivityManager = (ConnectivityManager)
                c.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // a network type the device lacks counts as disconnected
        NetworkInfo.State mobileState = mobileInfo != null ? mobileInfo.getState() : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : NetworkInfo.State.DISCONNECTED;

        if (mobileState == NetworkInfo.State.CONNECTED
                || mobileState == NetworkInfo.State.CONNECTING
                || wifiState == NetworkInfo.State.CONNECTING) {
            return true;

        } else if (wifiState == NetworkInfo.State.CONNECTED) {
            return true;

        } else if (mobileState == NetworkInfo.State.DISCONNECTED
                || wifiState == NetworkInfo.State.DISCONNECTED) {
            return false;
        }
        return false;
    }
}
