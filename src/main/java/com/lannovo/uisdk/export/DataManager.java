package com.lannovo.uisdk.export;

import android.content.Context;
import android.graphics.Bitmap;

import com.alvaza.VirtualImage;
import com.lannovo.api.SdkEntry;
import com.lannovo.api.SdkService;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.utils.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Loads a draft into the image engine, and exports it as a picture. */
public class DataManager {
    /** Puts the draft's scene on the engine; returns the stored preview aspect (0 = none stored). */
    public static float loadData(VirtualImage engine, VirtualIImageInfo info) {
        engine.setPEScene(info.getScene());
        return 0;
    }

    /**
     * Draws the draft at aspect asp (longer side = the export configuration's maxSide) into a JPEG in its save
     * folder (else the temp folder), after telling the host's export callback; null when the engine refuses or
     * the file can't be written.
     */
    public static String export(Context context, VirtualIImageInfo info, float asp) {
        if (SdkEntry.getExportCallBack() != null) SdkEntry.getExportCallBack().onExport(context, 0);
        SdkService.ExportConfig config = info.getExportConfig() != null ? info.getExportConfig() : SdkEntry.getSdkService().getExportConfig();
        int width = asp >= 1 ? config.maxSide : Math.round(config.maxSide * asp);
        int height = asp >= 1 ? Math.round(config.maxSide / asp) : config.maxSide;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        VirtualImage engine = new VirtualImage();
        loadData(engine, info);
        boolean snapshotOk = engine.getSnapshot(context, 0, bitmap);
        engine.reset();
        if (!snapshotOk) {
            bitmap.recycle();
            return null;
        }
        String path = config.saveDir != null ? new File(config.saveDir, "IMG_" + System.currentTimeMillis() + ".jpg").getPath()
                : PathUtils.getTempFileNameForSdcard("IMG", "jpg");
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
        return path;
    }
}
