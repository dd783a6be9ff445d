package com.lannovo.uisdk.Interface;

/** Nudges of the selected layer. */
public interface Ioff {
    void offCenter();

    void offDown();

    void offFull();

    void offLarge();

    void offLeft();

    void offNarrow();

    void offRight();

    void offUp();
}
