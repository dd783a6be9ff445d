/*
 * Builds the background style list: two fixed entries drawn from drawables ("none" and "add"),
 * then one entry for each file under assets/bg. Each asset is copied once into files/bg so that
 * its style can point at a real file path.
 */
package com.dalrivio.publik.mvp.model;

import com.alvaza.AlvaZa;
import com.dalrivio.publik.R;
import com.dalrivio.publik.model.IStyle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/** Background styles of the canvas panel: none, import, then the pictures bundled in assets/bg (copied out as files). */
public class BackgroundFragmentModel {
    public ArrayList<IStyle> getImageList() {
        ArrayList<IStyle> list = new ArrayList<>();
        // An empty asset name and a null path mark an entry drawn from drawableId instead of a
        // file.
        IStyle none = new IStyle("", null);
        none.setDrawableId(R.drawable.vepub_bg_none);
        IStyle add = new IStyle("", null);
        add.setDrawableId(R.drawable.vepub_bg_add);
        list.add(none);
        list.add(add);
        File dir = new File(AlvaZa.getContext().getFilesDir(), "bg");
        // A failed mkdirs is not checked; opening the output stream would then throw, and that is
        // caught below.
        dir.mkdirs();
        try {
            for (String name : AlvaZa.getContext().getAssets().list("bg")) {
                File f = new File(dir, name);
                if (!f.exists()) {
                    // Copies under a .tmp name and renames only when the copy is complete, so an
                    // interrupted copy never leaves a partial file under the name that the exists
                    // check accepts.
                    File tmp = new File(dir, name + ".tmp");
                    try (InputStream in = AlvaZa.getContext().getAssets().open("bg/" + name); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    }
                    if (!tmp.renameTo(f)) throw new java.io.IOException("Could not rename " + tmp.getPath());
                }
                list.add(new IStyle("file://" + f.getPath(), f.getPath()));
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        return list;
    }
}
