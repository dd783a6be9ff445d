/*
 * Four background actions behind one interface: mirror left-right, mirror up-down, rotate and
 * delete.
 */
package com.lannovo.uisdk.fragment.main.bg;

public interface IBg {
    void onMirrorLeftright();

    void onMirrorUpDown();

    void onRotate();

    void onDelete();
}
