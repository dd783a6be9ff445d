/*
 * Declares the menu operations an edit screen drives: returning the EditMenuFragment, switching
 * menu levels, adding text, stickers, picture-in-picture, doodles, effects, filters, adjustments,
 * freezes and keyframes, applying transitions, and forwarding back presses, activity results and
 * release.
 */
package com.pelvovik.listener;

import android.content.Intent;

import com.pelvovik.fragment.EditMenuFragment;
import com.alvaza.models.Transition;

public interface VideoMenuHandlerListener {

    EditMenuFragment getMenuFragment();

    int onBack();

    void loadMenu(boolean addTag);

    void onLevelMenu(int level, int from);

    void onLevelMenu(int level);

    void onSelectPIP(int pipType);

    void onDeletePIP();

    void addEffect();

    void addFilter();

    void addAdjust();

    void addFreeze();

    void release();

    void onBackPressed();

    void switchScene();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onProportion();

    void addText();

    void addSticker();

    void addPIP();

    void addDoodle();

    void onEditText(boolean isText);

    void addKeyframe();

    void transition(float duration, Transition transition);

    void pauseAudio();

    void onReset();
}
