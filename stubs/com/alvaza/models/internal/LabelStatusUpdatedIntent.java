/* Stand-in for the outside AlvaZa SDK class LabelStatusUpdatedIntent: the broadcast sent to caption receivers when a label's measured size changes. */
package com.alvaza.models.internal;

import android.content.Intent;

public class LabelStatusUpdatedIntent extends Intent {
}
