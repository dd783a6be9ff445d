/* Stand-in for the outside AlvaZa SDK interface IImage: only the members this app calls; one MediaStore picture. */
package com.alvaza.base.gallery;

public interface IImage {
    String getDataPath();

    String getDisplayName();

    /** The file is still there. */
    boolean isValid();
}
