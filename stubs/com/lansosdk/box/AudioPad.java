/* Stand-in for the outside LanSong SDK class AudioPad: a type this app names only; the handle progress callbacks of AudioPadExecute carry. */
package com.lansosdk.box;

public class AudioPad {
}
