/* Stand-in for the outside AlvaZa SDK interface EditCallback: only the members this app calls; an EditListener handed to the caption binder. */
package com.alvaza.utils.internal.edit;

import com.alvaza.utils.internal.caption.EditListener;

public interface EditCallback extends EditListener {
}
