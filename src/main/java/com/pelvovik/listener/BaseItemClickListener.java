package com.pelvovik.listener;

/** Click listener of a list item that knows the item's position. */
public abstract class BaseItemClickListener extends OnMultiClickListener {
    protected int position;

    public void setPosition(int position) { this.position = position; }
}
