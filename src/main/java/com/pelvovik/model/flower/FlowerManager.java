/*
 * Keeps one shared list of three fixed flower looks. getList returns that live list itself, while
 * getDefault returns a fresh copy of the first entry, so changes to the default never touch the
 * list.
 */
package com.pelvovik.model.flower;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The built-in flower-text looks; the first one is the default for book pages. */
public class FlowerManager {
    private static final FlowerManager INSTANCE = new FlowerManager();
    private final List<Flower> mList = new ArrayList<>(Arrays.asList(new Flower("gold", Color.YELLOW, Color.rgb(160, 80, 0)),
            new Flower("ice", Color.WHITE, Color.BLUE), new Flower("rose", Color.rgb(255, 160, 200), Color.RED)));

    public static FlowerManager getInstance() { return INSTANCE; }

    public List<Flower> getList() { return mList; }

    public Flower getDefault() { return mList.get(0).copy(); }
}
