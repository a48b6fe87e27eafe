/*
 * Plays a circular reveal of a full-window overlay, centred on a tapped view, and calls back once
 * the overlay has grown over the window. Later, unless the activity is finishing, it shrinks the
 * overlay back to the centre and removes it. createBuilder returns a builder that sets color and
 * duration. startReveal runs the animation and fires the OnRevealEndListener at once below
 * Lollipop, when the reveal ends, or when setting up the animation throws.
 */
package ixnefen.shiv.godshiva;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

public class CircularReveal {

  public static CircularRevealBuilder createBuilder(Activity a, View v) {
    return new CircularRevealBuilder(a, v);
  }
  
  /**
   * No member assigns these, so the getters below always return 618 ms and android.R.color.white.
   */
  private static Long defaultDuration;
  private static Integer defaultColor;
  
  private static long getDefaultDuration() {
    if (defaultDuration != null) return defaultDuration.longValue();
    return 618;
  }

  private static int getDefaultColor() {
    if (defaultColor != null) return defaultColor.intValue();
    // Returns a resource id, not a color value, because the builder passes it to
    // ImageView.setImageResource.
    return android.R.color.white;
  }

  public static interface OnRevealEndListener {
    public void onRevealEnd();
  }

  @SuppressLint("NewApi")
  public static class CircularRevealBuilder {

    /**
     * The reveal starts at radius 0 and the later shrink ends there.
     */
    private float startRadius = 0;
    /**
     * A drawable or color resource id passed to setImageResource, such as the callers'
     * R.drawable.gradiant_bg.
     */
    private int color;
    /**
     * Framework fade animations, passed to overridePendingTransition after the reveal ends.
     */
    private int exitAnim;
    private int enterAnim;
    private Activity activity;
    private View sourceView;
    private OnRevealEndListener endListener;
    /**
     * Stays null unless setDuration is called. In that case startReveal derives a value from the
     * window size and stores it here.
     */
    private Long durationMs;

    public CircularRevealBuilder(Activity a, View v) {
      color = getDefaultColor();
      enterAnim = android.R.anim.fade_in;
      exitAnim = android.R.anim.fade_out;
      activity = a;
      sourceView = v;
    }

    /**
     * Assumes startReveal has already stored the listener.
     */
    private void notifyListener() {
      endListener.onRevealEnd();
    }

    public CircularRevealBuilder setColor(int c) {
      color = c;
      return this;
    }

    public CircularRevealBuilder setDuration(long ms) {
      durationMs = Long.valueOf(ms);
      return this;
    }

    public void startReveal(OnRevealEndListener listener) {
      endListener = listener;
      // Circular reveals need Lollipop, so on older versions the caller continues at once and no
      // overlay is added.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        notifyListener();
        return;
      }

      int[] loc = new int[2];
      sourceView.getLocationInWindow(loc);
      // The centre is in window coordinates, which matches the decor view the overlay covers.
      final int centerY = loc[1] + sourceView.getHeight() / 2;
      final int centerX = loc[0] + sourceView.getWidth() / 2;

      final ImageView revealView = new ImageView(activity);
      revealView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      revealView.setImageResource(color);

      final ViewGroup decorView = (ViewGroup) activity.getWindow()
          .getDecorView();
      final int origWidth = decorView.getWidth(), origHeight = decorView
          .getHeight();
      // The overlay covers the whole window at its current size and stays above the content until
      // the shrink removes it.
      decorView.addView(revealView, origWidth, origHeight);

      final int maxX = Math.max(centerX, origWidth - centerX);
      final int maxY = Math.max(centerY, origHeight - centerY);
      // Distance to the farthest corner plus 1, so the circle covers the whole window. For a
      // 1080×1920 window tapped at (540, 960): maxX is 540, maxY is 960, sqrt(1213200) ≈ 1101.4,
      // so endRadius is 1102.
      final int endRadius = (int) Math.sqrt(maxX * maxX + maxY * maxY) + 1;
      try {
        final Animator reveal = ViewAnimationUtils.createCircularReveal(
            revealView, centerX, centerY, startRadius, endRadius);
        // The default duration scales with sqrt(endRadius/diagonal): for the diagonal of 2203,
        // 618·sqrt(1595/2203) gives 525 ms.
        final int diagonal = (int) Math.sqrt(origWidth * origWidth
            + origHeight * origHeight) + 1;
        if (durationMs == null) {
          durationMs = Long
              .valueOf((long) (getDefaultDuration() * Math.sqrt(endRadius
                  * 1d / diagonal)));
        }
        final long duration = durationMs.longValue();
        // The reveal takes 90% of the duration and the later shrink takes the full duration. With
        // setDuration(300) that is 270 ms, then 300 ms.
        reveal.setDuration((long) (duration * 0.9D));
        reveal.addListener(new AnimatorListenerAdapter() {
          public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            notifyListener();
            // Runs after the listener, which in the callers starts the next activity, so this fade
            // pair applies to that transition.
            activity.overridePendingTransition(enterAnim, exitAnim);
            // shrink the overlay back a second later and then remove it
            sourceView.postDelayed(new Runnable() {
              public void run() {
                // Skipped once the activity is finishing, in which case the overlay is left in
                // place.
                if (activity.isFinishing()) return;
                try {
                  final Animator a = ViewAnimationUtils
                      .createCircularReveal(revealView, centerX,
                          centerY, endRadius, startRadius);
                  a.setDuration(duration);
                  a.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator a) {
                      super.onAnimationEnd(a);
                      try {
                        decorView.removeView(revealView);
                      } catch (Exception e) {
                        e.printStackTrace();
                      }
                    }
                  });
                  a.start();
                } catch (Exception e) {
                  e.printStackTrace();
                  try {
                    decorView.removeView(revealView);
                  } catch (Exception e2) {
                    e2.printStackTrace();
                  }
                }
              }
            }, 1000);
          }
        });
        reveal.start();
      } catch (Exception e) {
        e.printStackTrace();
        // A setup failure still fires the listener, so the caller continues without the animation.
        notifyListener();
      }
    }
  }
}
