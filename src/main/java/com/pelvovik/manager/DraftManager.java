package com.pelvovik.manager;

import com.pelvovik.model.RunnablePriority;
import com.pelvovik.model.ShortVideoInfoImp;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Draft worker: one background thread running queued tasks by priority. */
public class DraftManager {
    private static final DraftManager INSTANCE = new DraftManager();
    private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<>());

    public static DraftManager getInstance() { return INSTANCE; }

    private ShortVideoInfoImp mShortInfo;

    /** The draft being edited (null: none). */
    public ShortVideoInfoImp getShortVideoInfoImp() { return mShortInfo; }

    public void setShortInfo(ShortVideoInfoImp info) { mShortInfo = info; }

    public void execute(RunnablePriority runnable) { mExecutor.execute(runnable); }
}
