package com.bravotra.googlelib.billing;

/**
 * Receives a purchase's end result: success after consumption, failure when upload or consumption
 * fails.
 */
public interface PayCallback {
    void onSuccess();

    void onFailed();
}
