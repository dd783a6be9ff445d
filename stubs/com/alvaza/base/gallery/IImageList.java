/* Stand-in for the outside AlvaZa SDK interface IImageList: only the members this app calls; a list of MediaStore pictures/videos. */
package com.alvaza.base.gallery;

import java.util.HashMap;

public interface IImageList {
    int getCount();

    IImage getImageAt(int index);

    /** bucket id to bucket name, in list order. */
    HashMap<String, String> getBucketIds();

    void close();
}
