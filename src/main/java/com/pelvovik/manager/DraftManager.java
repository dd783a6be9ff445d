/*
 * Process-wide draft holder: it keeps the draft being edited and the editor that supplies its
 * data, and saves drafts through DraftData. setListener must run before onSaveDraftAllCompulsory,
 * which reads scenes, edit data and aspect from that editor. onExit drops both. Background work
 * goes through a single worker thread.
 */
package com.pelvovik.manager;

import com.pelvovik.model.RunnablePriority;
import com.pelvovik.model.ShortVideoInfoImp;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Draft worker: one background thread running queued tasks by priority. */
public class DraftManager {
    private static final DraftManager INSTANCE = new DraftManager();
    /**
     * One thread runs tasks one at a time. Waiting tasks sit in an unbounded priority queue
     * ordered by their natural ordering, so each must be comparable.
     */
    private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<>());

    public static DraftManager getInstance() { return INSTANCE; }

    private ShortVideoInfoImp mShortInfo;

    /** The draft being edited (null: none). */
    public ShortVideoInfoImp getShortVideoInfoImp() { return mShortInfo; }

    public void setShortInfo(ShortVideoInfoImp info) { mShortInfo = info; }

    public void execute(RunnablePriority runnable) { mExecutor.execute(runnable); }

    /** The editor whose draft is saved. */
    public interface OnDraftListener {
        int getWidth();

        int getHeight();

        java.util.List<com.alvaza.models.Scene> getScene();

        com.pelvovik.handler.edit.EditDataHandler getHandler();

        com.alvaza.VirtualVideoView getEditor();

        void onEnd();
    }

    private OnDraftListener mListener;

    public void setListener(OnDraftListener listener) { mListener = listener; }

    public void update(ShortVideoInfoImp info) { com.pelvovik.api.DraftData.update(info); }

    /** Saves the editor's pages, edit data and proportion (0: original) as a draft now, then tells the editor. */
    public void onSaveDraftAllCompulsory() {
        // With no current draft, a new one is created and named draft_ followed by the current
        // epoch milliseconds.
        if (mShortInfo == null) mShortInfo = new ShortVideoInfoImp("draft_" + System.currentTimeMillis(), new java.util.ArrayList<>());
        mShortInfo.setEditData(mListener.getScene(), mListener.getHandler());
        mShortInfo.setProportionAsp(mListener.getEditor().getPreviewAspectRatio());
        // Saves synchronously on the caller's thread, not on the worker, before onEnd is called.
        com.pelvovik.api.DraftData.save(mListener.getEditor().getContext(), mShortInfo);
        mListener.onEnd();
    }

    public void onExit() {
        // After clearing, the next save needs a new listener and starts a fresh draft.
        mListener = null;
        mShortInfo = null;
    }
}
