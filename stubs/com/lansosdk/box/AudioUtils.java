/* Stand-in for the outside LanSong SDK class AudioUtils: only the member LSOVideoAsset calls; copies a file into the SDK folder. */
package com.lansosdk.box;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class AudioUtils {
    /** The copy's path, or the original's when it can't be copied. */
    public static String copyFile(String path) {
        String copy = TempFileManager.getFileName(path);
        try {
            Files.copy(new File(path).toPath(), new File(copy).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return copy;
        } catch (IOException e) {
            return path;
        }
    }
}
