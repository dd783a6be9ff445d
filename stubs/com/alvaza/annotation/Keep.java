/* Stand-in for the outside AlvaZa SDK annotation Keep: marks a class to keep from shrinking; no behaviour. */
package com.alvaza.annotation;

public @interface Keep {
}
