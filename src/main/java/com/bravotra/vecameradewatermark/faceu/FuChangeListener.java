/*
 * Callback that carries a newly chosen effect bundle path and an offset.
 */
package com.bravotra.vecameradewatermark.faceu;

public interface FuChangeListener {
	void onFUChanged(String value, int offset);
}
