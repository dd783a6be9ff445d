package com.dalrivio.publik.undo.listener;

/** Told when a panel leaves the editor after changing its data. */
public interface IUndoProcessChangeListener {
    void onChange();
}
