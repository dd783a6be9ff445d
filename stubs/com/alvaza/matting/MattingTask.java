/* Stand-in for the outside AlvaZa SDK asynchronous matting task: only the members this app calls; delivers its result to listeners on the UI thread. */
package com.alvaza.matting;

import android.os.Handler;
import android.os.Looper;

public class MattingTask {
    public interface OnSuccessListener {
        void onSuccess(MattingResult result);
    }

    public interface OnFailureListener {
        void onFailure(Exception e);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final MattingResult mResult;
    private final Exception mError;

    MattingTask(MattingResult result, Exception error) {
        mResult = result;
        mError = error;
    }

    public MattingTask addOnSuccessListener(OnSuccessListener listener) {
        if (mError == null) MAIN.post(() -> listener.onSuccess(mResult));
        return this;
    }

    public MattingTask addOnFailureListener(OnFailureListener listener) {
        if (mError != null) MAIN.post(() -> listener.onFailure(mError));
        return this;
    }
}
