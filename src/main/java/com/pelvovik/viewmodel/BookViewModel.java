package com.pelvovik.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/** Play state of the book editor, watched by its play button. */
public class BookViewModel extends ViewModel {
    private final MutableLiveData<Boolean> mPlay = new MutableLiveData<>(false);

    public LiveData<Boolean> getPlayLiveData() { return mPlay; }

    /** true while the preview plays. */
    public void setDraftStatue(boolean playing) { mPlay.setValue(playing); }
}
