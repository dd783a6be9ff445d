package com.lannovo.uisdk.base;

import com.alvaza.VirtualImage;
import com.alvaza.VirtualImageView;

/** A screen with an image player: build() lets reload() fill the engine, then shows it in the player view. */
public abstract class BasePlayerActivity extends BaseActivity {
    protected VirtualImage mVirtualImage;
    protected VirtualImageView mVirtualImageView;

    public abstract void reload(VirtualImage virtualImage);

    protected void build() {
        if (mVirtualImage == null) mVirtualImage = new VirtualImage();
        reload(mVirtualImage);
        mVirtualImage.build(mVirtualImageView);
    }
}
