package com.dalrivio.publik.undo.listener;

/** A panel that takes the editor's undo / redo buttons. */
public interface IUndoReductionListener {
    void onUndo();

    void onReduction();
}
