/* Stand-in for the outside LanSong SDK class LoadTask: the task LSOVideoAsset starts after probing; decodes the first frame on its own thread and hands it to the waiting listener. */
package com.lansosdk.box;

public class LoadTask {
    private final LSOVideoAsset asset;

    public LoadTask(LSOVideoAsset asset, byte kind) {
        this.asset = asset;
    }

    public void execute() {
        new Thread(() -> {
            OnGetFirstFrameListener l;
            try {
                LSOVideoAsset.decodeFirstFrame(asset);
            } finally {
                synchronized (asset) {
                    l = asset.firstFrameListener;
                    asset.firstFrameListener = null;
                    asset.loading.set(false);
                }
            }
            if (l != null && asset.firstFrame != null) l.onFirstFrame(asset, asset.firstFrame);
        }, "LSOVideoAsset-load").start();
    }
}
