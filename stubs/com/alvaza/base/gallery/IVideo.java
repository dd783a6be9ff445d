/* Stand-in for the outside AlvaZa SDK interface IVideo: only the members this app calls; one MediaStore video. */
package com.alvaza.base.gallery;

public interface IVideo extends IImage {
    /** Milliseconds. */
    long getDuration();
}
