/* Stand-in for the outside LanSong SDK class BaseAsset: the base class the committed LSOVideoAsset extends; it adds nothing. */
package com.lansosdk.box;

public abstract class BaseAsset {
}
