/*
 * Plays one audio item at a time from a list of Batch categories passed in the launching intent,
 * with previous, next, pause, seek, repeat and shuffle. categoryPos and songPos index the current
 * item. playPrevious, playNext and onCompletion move these indices, then call startPlayback, which
 * replaces the MediaPlayer and restarts progressUpdater. That runnable reposts itself every 10 ms
 * to refresh the times and the seek arc and to spin the cover. playbackActive ties user pauses to
 * audio-focus handling. onDestroy releases the player, stops the loop and gives focus back.
 */
package ixnefen.shiv.godshiva;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.triggertrap.seekarc.SeekArc;

import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import lordkrishna.krishnasong.krishnaringtone.R;
import ixnefen.shiv.godshiva.pairs.Batch;

public class PlayerActivity extends AppCompatActivity implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener {

    ImageView playButton, previousButton, nextButton,repeatButton,shuffleButton;
    TextView totalTimeView, currentTimeView, titleView;
    SeekArc seekArc;
    Bundle extras;
    /**
     * Indices into categories and into that category's items. onCreate takes them from the catPos
     * and audioPos extras.
     */
    int categoryPos, songPos;
    MediaPlayer mediaPlayer;
    List<Batch> categories;
    private ImageView coverImage;
    private AudioManager audioManager;
    /**
     * Cover rotation in degrees. It rises by 1 per progressUpdater tick and is reset for each new
     * track.
     */
    float rotation;
    boolean shuffle;
    LinearLayout adContainer;

    /**
     * Stops and releases any current player before creating the next one, so only one MediaPlayer
     * is held. Each item's second value goes to MediaPlayer.create, and its first value is the
     * title shown by updateTrackInfo.
     */
    void startPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }

        mediaPlayer = MediaPlayer.create(this, categories.get(categoryPos).getItems().get(songPos).getSecond());
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mediaPlayer.start();
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnCompletionListener(this);
        playbackActive = true;
        rotation = 0;
        updateTrackInfo();
        // Each run of progressUpdater reposts itself, so removing the pending run first keeps a
        // single loop. Without it, every track change would add another loop and speed up the
        // rotation.
        handler.removeCallbacks(progressUpdater);
        handler.postDelayed(progressUpdater, 10);
    }

    void updateTrackInfo() {
        Log.d("Caltposi", String.valueOf(categoryPos));
        titleView.setText(categories.get(categoryPos).getItems().get(songPos).getFirst());
        titleView.setSelected(true);
        coverImage.setImageResource(categories.get(categoryPos).getCover());
    }

    /**
     * Steps back one item. At song 0 it wraps to the last item of the previous category, and from
     * the first category to the last. With category sizes [3, 5] at (0, 0), categoryPos becomes 1
     * and songPos 4. Shuffle picks a random category, then a random item in it, so the same item
     * can repeat. Each category must hold at least one item, since nextInt needs a positive bound.
     */
    void playPrevious() {
        if (shuffle) {

            categoryPos = new Random().nextInt(categories.size());

            songPos = new Random().nextInt(categories.get(categoryPos).getItems().size());

        } else {
            if (songPos > 0) {
                songPos--;
            } else {
                if (categoryPos > 0) {
                    categoryPos--;
                } else {
                    categoryPos = categories.size() - 1;
                }
                songPos = categories.get(categoryPos).getItems().size() - 1;
            }
        }

        startPlayback();
    }

    /**
     * Advances one item. Past a category's last item it moves to the next category's first item,
     * and past the last category it returns to (0, 0). With sizes [3, 5] at (0, 2), 2 + 1 >= 3
     * gives (1, 0); at (1, 4) it wraps to (0, 0). Shuffle works as in playPrevious.
     */
    void playNext() {
        if (shuffle) {
            categoryPos = new Random().nextInt(categories.size());

            songPos = new Random().nextInt(categories.get(categoryPos).getItems().size());
        } else {
            if (songPos + 1 >= categories.get(categoryPos).getItems().size()) {
                if (categoryPos + 1 < categories.size()) {
                    categoryPos++;
                } else {
                    categoryPos = 0;
                }
                songPos = 0;
            } else {
                songPos++;
            }
        }

        startPlayback();
    }

    /**
     * A focus loss pauses and a regained focus resumes, but only while playbackActive is true, so a
     * user pause or a track that ended without continuing stays stopped.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (mediaPlayer != null && playbackActive) {
            if (focusChange != AudioManager.AUDIOFOCUS_GAIN) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
        }
    }

    /**
     * True while playback should go on. startPlayback and the play button set it; a finished track
     * or a user pause clears it.
     */
    boolean playbackActive;

    @Override
    public void onCompletion(MediaPlayer mp) {
        playbackActive = false;
        // Mode 1 replays the same item and mode 2 moves on. In mode 0, playback continues only
        // when shuffle is on; otherwise the player rests at the end with playbackActive false.
        if (repeatMode == 1) {
            startPlayback();
        } else if (repeatMode == 2) {
            playNext();
        }
        else if(shuffle)
        {
            playNext();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    /**
     * Needs a non-null mediaPlayer on every run. startPlayback posts it only after a player
     * exists, and onDestroy removes it.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Formats mm:ss by subtracting the whole minutes from the total seconds. 245000 ms
            // gives 4 minutes and 245 − 240 = 5 seconds, shown as 04:05.
            totalTimeView.setText(String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getDuration()),
                    TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getDuration()) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getDuration()))));
            if (mediaPlayer.isPlaying()) {
                playButton.setImageResource(R.drawable.stop);
            } else {
                playButton.setImageResource(R.drawable.play);
            }
            // The arc works in milliseconds: its maximum is the track length and its progress is
            // the play position.
            seekArc.setMax(mediaPlayer.getDuration());
            // While the user drags, the arc and current time are left to the seek listener so this
            // loop does not overwrite them.
            if (!seeking) {
                seekArc.setProgress(mediaPlayer.getCurrentPosition());
                currentTimeView.setText(String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition()),
                        TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getCurrentPosition()) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition()))));
            }
            if (mediaPlayer.isPlaying() && !seeking) {
                rotation += 1;
                coverImage.setRotation(rotation);
            }
            // The same 10 ms tick drives both the text refresh and the 1-degree rotation step.
            handler.postDelayed(this, 10);
        }
    };


    /**
     * 0 is off, 1 repeats the current item and 2 continues through the list. The repeat button
     * cycles 0, 1, 2, 0.
     */
    int repeatMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_player);

        adContainer = findViewById(R.id.lin_adcontainer);
        // Ads are set up only if a network is found at creation. Later showInterstitial calls do
        // nothing unless an interstitial has loaded.
        if (AdManager.isNetworkAvailable(PlayerActivity.this)) {
            adContainer.addView(AdManager.createBanner(PlayerActivity.this));
            AdManager.loadInterstitial(PlayerActivity.this);
        }

        coverImage = findViewById(R.id.cover2);
        playButton = findViewById(R.id.play_img);
        previousButton = findViewById(R.id.previous_player);
        nextButton = findViewById(R.id.next_player);
        titleView = findViewById(R.id.audioName_player);
        currentTimeView = findViewById(R.id.currentTime_player);
        totalTimeView = findViewById(R.id.totalTime_player);
        repeatButton=findViewById(R.id.repeat__player);
        shuffleButton=findViewById(R.id.shuffle_player);
        seekArc = findViewById(R.id.seekArc);

        extras = getIntent().getExtras();
        // The launching intent must carry a List<Batch> under "list"; the cast is unchecked.
        categories = (List<Batch>) extras.getSerializable("list");
        categoryPos = extras.getInt("catPos");
        songPos = extras.getInt("audioPos");

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus for STREAM_MUSIC is requested before playback starts, and focus changes arrive in
        // onAudioFocusChange.
        audioManager.requestAudioFocus(PlayerActivity.this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        playbackActive = true;
        startPlayback();

        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shuffle=true;
                if (shuffle){
                    shuffleButton.setImageResource(R.drawable.s_2);
                }
                else {
                    shuffleButton.setImageResource(R.drawable.s_1);
                }
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPrevious();

                if (AdManager.isNetworkAvailable(PlayerActivity.this)) {
                    // The track has already switched; the interstitial shows only if one has
                    // finished loading.
                    AdManager.showInterstitial(PlayerActivity.this);
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // playbackActive is kept in step with user pauses so that onAudioFocusChange
                // leaves a paused player paused.
                if (mediaPlayer == null) {
                    startPlayback();
                } else if (mediaPlayer.isPlaying()) {
                    playbackActive = false;
                    mediaPlayer.pause();
                } else {
                    playbackActive = true;
                    mediaPlayer.start();
                }
            }
        });

        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Turning on single repeat also turns shuffle off and resets its icon. Modes 2 and
                // 0 leave shuffle as it is.
                if (repeatMode ==0){
                    repeatMode =1;
                    repeatButton.setImageResource(R.drawable.repet);
                    shuffleButton.setImageResource(R.drawable.s_1);
                    shuffle=false;
                }
                else if (repeatMode ==1){
                    repeatMode =2;
                    repeatButton.setImageResource(R.drawable.repet_list);
                }
                else {
                    repeatMode =0;
                    repeatButton.setImageResource(R.drawable.repet_1);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playNext();

                if (AdManager.isNetworkAvailable(PlayerActivity.this)) {
                    AdManager.showInterstitial(PlayerActivity.this);
                }
            }
        });
        seekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {
                seeking = true; //disable progress update temporarily when user touched the seekArc
            }

            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                if (seeking) {
                    currentTimeView.setText(String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(seekArc.getProgress()),
                            TimeUnit.MILLISECONDS.toSeconds(seekArc.getProgress()) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(seekArc.getProgress()))));
                    // Integer division happens before widening to float. Progress 90000 ms gives
                    // 250 degrees, and any progress under 360 gives 0. The result also becomes the
                    // base for later 1-degree steps.
                    float newRotation = progress / 360;
                    coverImage.setRotation(newRotation);
                    rotation = newRotation;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
                // The player jumps only when the drag ends. seeking is cleared after seekTo so
                // that progressUpdater resumes from the new position.
                mediaPlayer.seekTo(seekArc.getProgress());
                seeking = false;
            }
        });
    }

    boolean seeking = false;

    private double spareValueOne = 0, spareValueTwo = 0;
    /**
     * Created with the activity on the main thread, so progressUpdater runs on the UI thread and
     * can update views.
     */
    private Handler handler = new Handler();
    int spareCountV = 0, spareCountX = 0, spareCountG = 0;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The player is released and nulled before the callbacks are removed. Both steps run on
        // the main thread, so no tick runs in between against a null player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
        }
        // Gives back the focus requested in onCreate.
        audioManager.abandonAudioFocus(PlayerActivity.this);
    }
}
