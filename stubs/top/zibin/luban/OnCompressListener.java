/* Stand-in for the outside Luban interface OnCompressListener: only the members this app calls; told when a compression starts, ends or fails. */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
