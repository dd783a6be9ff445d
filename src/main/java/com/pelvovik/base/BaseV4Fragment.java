/*
 * A Fragment base whose $ finds a view in mRoot, which subclasses must assign first.
 */
package com.pelvovik.base;

import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class BaseV4Fragment extends Fragment {
    protected View mRoot;

    public <T extends View> T $(int id) {
        return mRoot.findViewById(id);
    }
}
