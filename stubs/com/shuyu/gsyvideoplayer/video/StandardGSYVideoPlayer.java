/* Stand-in for the outside GSYVideoPlayer view StandardGSYVideoPlayer: only the members this app calls; a TextureView holder that GSYVideoManager plays its url into. */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

public class StandardGSYVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    private String url;
    private int playPosition = -1;
    private boolean looping;
    private Surface surface;

    public StandardGSYVideoPlayer(Context context) { this(context, null); }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextureView texture = new TextureView(context);
        texture.setSurfaceTextureListener(this);
        addView(texture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * cacheWithPlay and title are ignored, and this view has no controls or title bar; in
     * GSYVideoPlayer the first turns on caching while playing and the second is shown in the
     * player's title bar.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        return true;
    }

    public String getUrl() { return url; }

    public void setPlayPosition(int playPosition) { this.playPosition = playPosition; }

    public int getPlayPosition() { return playPosition; }

    public void setLooping(boolean looping) { this.looping = looping; }

    public boolean isLooping() { return looping; }

    public Surface getSurface() { return surface; }

    public void startPlayLogic() { GSYVideoManager.instance().play(this); }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) {
        surface = new Surface(st);
        GSYVideoManager.instance().attach(this);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }
}
