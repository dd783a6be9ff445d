/*
 * Holds a keyed label with a count; getKey returns -1 in place of a key that was never set.
 */
package com.welbetec.glalbum.entity;

import android.net.Uri;

public class MediaInfo2 {
  private String key;
  private String label;
  private int count;

  public String getKey() {
    return key == null ? "-1" : key;
  }

  public String getLabel() {
    return label;
  }

  public int getCount() {
    return count;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public void setTimestamp(long timestamp) {
  }

  public void setImageUri(Uri imageUri) {
  }

}
