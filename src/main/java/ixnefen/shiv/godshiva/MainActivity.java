/*
 * Builds one flat, tappable list of song titles from CATALOGUE, and on a tap starts PlayerActivity
 * with every category and the tapped song's place in it. onCreate walks CATALOGUE once and fills
 * three lists in the same order: the titles shown in the list, the Batch/Pair objects sent to the
 * player, and the positions that map a row back to its category and song.
 */
package ixnefen.shiv.godshiva;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import ixnefen.shiv.godshiva.pairs.Batch;
import ixnefen.shiv.godshiva.pairs.Pair;
import lordkrishna.krishnasong.krishnaringtone.R;

/**
 * Lists every song, category after category, in the language that the splash applied. A tap
 * opens PlayerActivity on that song.
 */
public class MainActivity extends AppCompatActivity {

    /** The catalogue: for each category its cover, then the title and audio of each song. */
    static final int[][] CATALOGUE = {
            {R.drawable.cover_1, R.string.song_1, R.raw.song_1, R.string.song_2, R.raw.song_2,
                    R.string.song_3, R.raw.song_3},
            {R.drawable.cover_2, R.string.song_4, R.raw.song_4, R.string.song_5, R.raw.song_5},
    };

    /**
     * Filled once in onCreate and put whole into each player intent. putExtra accepts it because
     * ArrayList, Batch and Pair are all Serializable.
     */
    ArrayList<Batch> categories = new ArrayList<>();
    /**
     * Holds one {category index, index in category} entry per list row, in row order, so a
     * ListView position indexes it directly.
     */
    ArrayList<int[]> positions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ArrayList<String> titles = new ArrayList<>();
        for (int c = 0; c < CATALOGUE.length; c++) {
            ArrayList<Pair> items = new ArrayList<>();
            // Index 0 of a row is the cover, titles sit at odd indices and each audio id follows
            // its title. A row must therefore have odd length, or i + 1 runs past its end.
            for (int i = 1; i < CATALOGUE[c].length; i += 2) {
                String title = getString(CATALOGUE[c][i]);
                // items.size() before the add is the new song's index within its category. For the
                // fifth row (song_5) this stores {1, 1}.
                positions.add(new int[]{c, items.size()});
                titles.add(title);
                items.add(new Pair(title, CATALOGUE[c][i + 1]));
            }
            categories.add(new Batch(CATALOGUE[c][0], items));
        }

        ListView songList = findViewById(R.id.song_list);
        songList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent playerIntent = new Intent(MainActivity.this, PlayerActivity.class);
                playerIntent.putExtra("list", categories);
                playerIntent.putExtra("catPos", positions.get(position)[0]);
                playerIntent.putExtra("audioPos", positions.get(position)[1]);
                startActivity(playerIntent);
            }
        });
    }
}
