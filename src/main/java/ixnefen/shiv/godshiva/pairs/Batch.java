package ixnefen.shiv.godshiva.pairs;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One category of songs. PlayerActivity reads getLength() as the category's cover drawable id.
 */
public class Batch implements Serializable {
    private final int length;
    private final ArrayList<Pair> items;

    public Batch(int length, ArrayList<Pair> items) {
        this.length = length;
        this.items = items;
    }

    public int getLength() {
        return length;
    }

    public ArrayList<Pair> getItems() {
        return items;
    }
}
