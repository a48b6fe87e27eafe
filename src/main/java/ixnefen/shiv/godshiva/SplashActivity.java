/*
 * Shows two language labels that slide and fade in. A tap stores the chosen language, applies it
 * to the app's resources and opens MainActivity behind a circular reveal. The choice is saved
 * under lang and langSet in preferences named after the app_name string. With a network, a back
 * press opens an exit dialog that carries an ad; without one, a second press within 2 seconds
 * leaves.
 */
package ixnefen.shiv.godshiva;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.florent37.viewanimator.ViewAnimator;

import java.util.Locale;

import lordkrishna.krishnasong.krishnaringtone.R;

public class SplashActivity extends AppCompatActivity {
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    Intent mainIntent;
    TextView hindiText, englishText;

    LinearLayout adContainer;
    Dialog exitDialog;
    TextView yesButton, noButton,rateButton;

    LinearLayout exitAdContainer;

    /**
     * Reads lang, defaulting to en, and sets it as both the default Locale and the resources'
     * locale, so resources loaded afterwards in this process use that language.
     */
    void applyLanguage() {
        Configuration config = getResources().getConfiguration();
        Locale locale = new Locale(prefs.getString("lang", "en"));
        Locale.setDefault(locale);
        config.locale = locale;
        getResources().updateConfiguration(config,
                getResources().getDisplayMetrics());
    }

    /**
     * Set by the first back press made without a network and cleared 2 seconds later. Presses at 0
     * s and 1.5 s exit; presses at 0 s and 2.5 s show the toast twice.
     */
    Boolean backPressedOnce = false;

    @Override
    public void onBackPressed() {
        if (AdManager.isNetworkAvailable(SplashActivity.this)) {
            // The dialog is not cancelable, so only its yes, no and rate buttons close it.
            exitDialog.show();
        } else {
            if (backPressedOnce) {
                super.onBackPressed();
                return;
            }
            backPressedOnce = true;
            Toast.makeText(SplashActivity.this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        adContainer = findViewById(R.id.lin_adcontainer);
        if (AdManager.isNetworkAvailable(SplashActivity.this)) {
            adContainer.addView(AdManager.createBanner(SplashActivity.this));
            AdManager.loadInterstitial(SplashActivity.this);
        }


        // Built once in onCreate and reused for every back press.
        exitDialog = new Dialog(SplashActivity.this,R.style.WideDialog);
        exitDialog.setContentView(R.layout.activity_exit);
        exitDialog.setCancelable(false);
        yesButton = exitDialog.findViewById(R.id.btnYes);
        noButton = exitDialog.findViewById(R.id.btnNo);
        rateButton=exitDialog.findViewById(R.id.btnrate);

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                finish();
                // The market: URI needs an installed app that handles it. Without one, the
                // store's web page opens instead.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });


        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                finish();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });

        exitAdContainer=exitDialog.findViewById(R.id.lad);
        // Checked separately from the top banner. Without a network, the ad slot shows the bg
        // drawable instead.
        if(AdManager.isNetworkAvailable(SplashActivity.this)) {
            exitAdContainer.addView(AdManager.createSmartBanner(SplashActivity.this));
        }
        else {
            exitAdContainer.setBackgroundResource(R.drawable.bg);
        }

        // prefs is set here, before any language tap can happen, because the click handlers and
        // applyLanguage read it.
        prefs = getSharedPreferences(getResources()
                .getString(R.string.app_name), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        englishText = findViewById(R.id.en_txt);
        hindiText = findViewById(R.id.gu_txt);
        // Both labels slide from −150 to their offsets (50 and 30) while fading in over 1 second.
        ViewAnimator.animate(hindiText)
                .translationY(-150.0f, 50.0f)
                .fadeIn()
                .duration(1000L)
                .start();
        ViewAnimator.animate(englishText)
                .translationY(-150.0f, 30.0f)
                .fadeIn()
                .duration(1000L)
                .start();
        englishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply updates the in-memory preferences at once, so applyLanguage reads the new
                // lang even before the disk write finishes.
                prefsEditor.putString("lang", "en");
                prefsEditor.putBoolean("langSet", true);
                prefsEditor.apply();
                applyLanguage();
                mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                // The tapped label is the centre of the reveal. setDuration(300) gives a 270 ms
                // reveal, and the gradient drawable fills the overlay.
                CircularReveal.createBuilder(SplashActivity.this, v)
                        .setDuration(300)
                        .setColor(R.drawable.gradiant_bg)
                        .startReveal(new CircularReveal.OnRevealEndListener() {
                            @Override
                            public void onRevealEnd() {
                                startActivity(mainIntent);

                                if (AdManager.isNetworkAvailable(SplashActivity.this)) {
                                    AdManager.showInterstitial(SplashActivity.this);
                                }
                            }
                        });
            }
        });
        // Same flow with lang set to hi, but this path opens MainActivity without an interstitial
        // call.
        hindiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefsEditor.putString("lang", "hi");
                prefsEditor.putBoolean("langSet", true);
                prefsEditor.apply();
                applyLanguage();
                mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                CircularReveal.createBuilder(SplashActivity.this, v)
                        .setDuration(300)
                        .setColor(R.drawable.gradiant_bg)
                        .startReveal(new CircularReveal.OnRevealEndListener() {
                            @Override
                            public void onRevealEnd() {
                                startActivity(mainIntent);
                            }
                        });
            }
        });

    }
}
