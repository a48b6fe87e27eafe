package ixnefen.shiv.godshiva.pairs;

import java.io.Serializable;

/**
 * One song: its title and its raw audio resource id.
 */
public class Pair implements Serializable {
    private final String first;
    private final int second;

    public Pair(String first, int second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }
}
