package ixnefen.shiv.godshiva.pairs;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One category of songs: its cover drawable id and its songs.
 */
public class Batch implements Serializable {
    private final int cover;
    private final ArrayList<Pair> items;

    public Batch(int cover, ArrayList<Pair> items) {
        this.cover = cover;
        this.items = items;
    }

    public int getCover() {
        return cover;
    }

    public ArrayList<Pair> getItems() {
        return items;
    }
}
