/* Stand-in for the outside LanSong SDK class AssetLoadRunnable: the loader LSOVideoAsset runs on its own thread; probes the asset. */
package com.lansosdk.box;

public class AssetLoadRunnable implements Runnable {
    private final LSOVideoAsset asset;

    public AssetLoadRunnable(LSOVideoAsset asset) {
        this.asset = asset;
    }

    @Override
    public void run() {
        LSOVideoAsset.loadMediaInfo(asset);
    }
}
