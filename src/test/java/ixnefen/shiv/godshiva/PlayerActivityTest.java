/*
 * Robolectric tests that open PlayerActivity the way a user does: they tap a row of a real
 * MainActivity and build the player from the intent it would start. They then check the title and
 * cover, playback and times, next/previous with wrap and shuffle, the repeat modes at a song's
 * end, seeking with the arc, audio focus, and release on close. registerSongs gives each raw song
 * a ShadowMediaPlayer duration before every test. idle and end advance the main looper so that
 * timed updates and completion actually run.
 */
package ixnefen.shiv.godshiva;

import static ixnefen.shiv.godshiva.SplashActivityTest.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lordkrishna.krishnasong.krishnaringtone.R;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    /**
     * Kept so that a test can drive the player through pause, stop and destroy.
     */
    ActivityController<PlayerActivity> controller;
    PlayerActivity player;

    /** The k-th song of the list lasts k minutes and 5 seconds. */
    @Before
    public void registerSongs() {
        // The counter runs across categories, so the k-th song overall lasts k*60000 + 5000 ms.
        // The fifth song lasts 305000 ms, which shows as 05:05.
        int minutes = 0;
        for (int[] category : MainActivity.CATALOGUE) {
            for (int i = 2; i < category.length; i += 2) {
                // The key names the raw resource by its numeric id as an android.resource URI. The
                // second MediaInfo argument is a preparation delay of 0.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                        + RuntimeEnvironment.getApplication().getPackageName() + "/" + category[i]),
                        new ShadowMediaPlayer.MediaInfo(++minutes * 60000 + 5000, 0));
            }
        }
    }

    /** Taps the song at this place of MainActivity's list and opens the player that it asks for. */
    Intent tap(int position) {
        // setup() runs create, start and resume, so the list and its adapter exist before the
        // click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf((ListView) main.findViewById(R.id.song_list)).performItemClick(position);
        // Nothing is launched. The shadow only records the intent passed to startActivity, and it
        // is returned for inspection.
        return shadowOf(main).getNextStartedActivity();
    }

    void open(int position) {
        controller = Robolectric.buildActivity(PlayerActivity.class, tap(position)).setup();
        player = controller.get();
        // Lets the main looper run the work due in the first 20 ms after opening.
        idle(20);
    }

    static int image(ImageView view) {
        // The drawable records the resource id it was loaded from, so tests compare ids instead of
        // images.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    String title() {
        return player.titleView.getText().toString();
    }

    void end() {
        // Seeks to 10 ms before the end, then idles 50 ms so the shadow player reaches the end and
        // completion handling runs.
        player.mediaPlayer.seekTo(player.mediaPlayer.getDuration() - 10);
        idle(50);
    }

    @Test
    public void tappingASongOfTheSecondCategoryOpensThePlayerOnIt() {
        // Rows are song_1 to song_3 (category 0), then song_4 and song_5 (category 1). Row 4 is
        // therefore song_5, stored as {1, 1}, and the list holds 2 categories.
        Intent intent = tap(4);
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("catPos", -1));
        assertEquals(1, intent.getIntExtra("audioPos", -1));
        assertEquals(2, ((List<?>) intent.getSerializableExtra("list")).size());
    }

    @Test
    public void itPlaysTheChosenSongWithItsTitleCoverTimesAndArc() {
        open(4);
        assertEquals("Night Bhajan", title());
        assertTrue(player.titleView.isSelected());
        assertEquals(R.drawable.cover_2, image(player.findViewById(R.id.cover2)));
        assertTrue(((LinearLayout) player.findViewById(R.id.lin_adcontainer)).getChildAt(0) instanceof AdView);
        // After 61 s plus the 20 ms idled on opening, the position is about 61020 ms, shown as
        // 01:01. The total is 305000 ms, shown as 05:05.
        idle(61000);
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals("05:05", player.totalTimeView.getText().toString());
        assertEquals("01:01", player.currentTimeView.getText().toString());
        assertEquals(player.mediaPlayer.getCurrentPosition(), player.seekArc.getProgress(), 10);
        assertTrue(player.findViewById(R.id.cover2).getRotation() > 0);
        assertEquals(R.drawable.stop, image(player.playButton));
    }

    @Test
    public void thePlayButtonPausesAndResumes() {
        open(0);
        player.playButton.performClick();
        idle(20);
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play, image(player.playButton));
        player.playButton.performClick();
        assertTrue(player.mediaPlayer.isPlaying());
    }

    @Test
    public void nextAndPreviousWalkAcrossCategoriesAndWrapOrPickAtRandomWithShuffle() {
        open(4);
        // From the last song, Night Bhajan, next wraps to the first song, Morning Prayer, and
        // previous wraps back. Two more previous steps cross from category 1 into category 0,
        // ending on Evening Aarti (song_3).
        player.nextButton.performClick();
        assertEquals("Morning Prayer", title());
        player.previousButton.performClick();
        assertEquals("Night Bhajan", title());
        player.previousButton.performClick();
        player.previousButton.performClick();
        assertEquals("Evening Aarti", title());
        player.nextButton.performClick();
        assertEquals("Temple Bells", title());

        player.shuffleButton.performClick();
        assertEquals(R.drawable.s_2, image(player.shuffleButton));
        Set<String> picked = new HashSet<>();
        // Expects 100 shuffled skips to reach each of the five titles at least once.
        for (int i = 0; i < 100; i++) {
            player.nextButton.performClick();
            picked.add(title());
        }
        assertEquals(5, picked.size());
    }

    @Test
    public void repeatCyclesItsModesAndDecidesWhatFollowsTheEndOfASong() {
        open(1);
        // Turning repeat on while shuffle is on is expected to turn shuffle off. In the first
        // repeat mode the same song, Flute Melody, restarts on a new MediaPlayer.
        player.shuffleButton.performClick();
        player.repeatButton.performClick();
        assertEquals(R.drawable.repet, image(player.repeatButton));
        assertEquals(R.drawable.s_1, image(player.shuffleButton));
        assertFalse(player.shuffle);
        MediaPlayer first = player.mediaPlayer;
        end();
        assertNotSame(first, player.mediaPlayer);
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals("Flute Melody", title());

        // The second mode moves on at the end, from song_2 to song_3. The third mode stops at the
        // end and keeps the title.
        player.repeatButton.performClick();
        assertEquals(R.drawable.repet_list, image(player.repeatButton));
        end();
        assertEquals("Evening Aarti", title());

        player.repeatButton.performClick();
        assertEquals(R.drawable.repet_1, image(player.repeatButton));
        end();
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals("Evening Aarti", title());

        // With shuffle back on in the stopping mode, the end of a song still starts another
        // player.
        player.shuffleButton.performClick();
        player.playButton.performClick();
        first = player.mediaPlayer;
        end();
        assertNotSame(first, player.mediaPlayer);
        assertTrue(player.mediaPlayer.isPlaying());
    }

    MotionEvent touch(int action, float x) {
        // The y value is the arc's vertical centre, so in SeekArc's angle formula only x matters.
        // At the right edge the angle is exactly 90 degrees.
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, player.seekArc.getHeight() / 2f, 0);
    }

    @Test
    public void draggingTheArcMovesTimeAndCoverThenSeeksOnRelease() {
        open(4);
        // At 90 degrees the progress is round(90 * 305000 / 360) = 76250, which expects the arc's
        // max to be the song's duration.
        float right = player.seekArc.getWidth() - 1;
        player.seekArc.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, right));
        assertEquals(305000 / 4, player.seekArc.getProgress());
        // During the drag, a second of playback must not move the arc. The time shows 76 s
        // (01:16), and the rotation expected, 76250 / 360 in integer division, is 211.
        idle(1000);
        assertEquals("01:16", player.currentTimeView.getText().toString());
        assertEquals(305000 / 4 / 360, player.findViewById(R.id.cover2).getRotation(), 0.01f);
        // The player itself moves only on release, to within 20 ms of the arc's value.
        player.seekArc.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, right));
        idle(20);
        assertEquals(305000 / 4, player.mediaPlayer.getCurrentPosition(), 20);
    }

    @Test
    public void losingAudioFocusPausesUntilItReturnsButAUserPauseStays() {
        open(0);
        // Transient loss pauses and a regain resumes. After a pause from the play button, a regain
        // leaves playback paused.
        player.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player.mediaPlayer.isPlaying());
        player.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player.mediaPlayer.isPlaying());
        player.playButton.performClick();
        player.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(player.mediaPlayer.isPlaying());
    }

    @Test
    public void closingThePlayerStopsAndReleasesItAndTheUpdates() {
        open(0);
        MediaPlayer mediaPlayer = player.mediaPlayer;
        controller.pause().stop().destroy();
        // END is the shadow state after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());
        // Idles afterwards so that any update still posted to the looper would run against the
        // released player.
        idle(100);
    }
}
