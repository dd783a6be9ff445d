/*
 * Callback receiving whether an analysis found a cutout.
 */
package com.lannovo.uisdk.analyzer.internal;

public interface ResultListener {
    void onResult(boolean hasCutout);
}
