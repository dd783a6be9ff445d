/* Stand-in for the outside AlvaZa SDK class FileUtils: only the members this app calls; real file work: exists, delete, copy with progress, text read/write, zip and unzip (also from asset://). */
package com.alvaza.base.lib.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileUtils {
    public static final String ASSET = "asset://";

    /** Result of a whole copy. */
    public interface IExport {
        void onResult(boolean success);
    }

    /** Copy progress (bytes done, total) and failure; the return value of onProgress is not used. */
    public interface IExport2 extends IExport {
        boolean onProgress(int progress, int max);

        void onError();

        @Override
        default void onResult(boolean success) {
            if (!success) onError();
        }
    }

    public static boolean isExist(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static boolean isExist(File file) {
        return file != null && file.exists();
    }

    public static void deleteAll(String path) {
        if (path != null && !path.isEmpty()) deleteAll(new File(path));
    }

    public static void deleteAll(File file) {
        if (file == null) return;
        File[] children = file.listFiles();
        if (children != null) for (File f : children) deleteAll(f);
        file.delete();
    }

    static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[64 * 1024];
        long total = 0;
        for (int n; (n = in.read(buf)) > 0; total += n) out.write(buf, 0, n);
        return total;
    }

    public static void syncCopyFile(File src, File dst) {
        syncCopyFile(src, dst, null);
    }

    public static void syncCopyFile(File src, File dst, IExport listener) {
        boolean ok = copyFile(src, dst, listener);
        if (listener != null) listener.onResult(ok);
    }

    private static boolean copyFile(File src, File dst, IExport listener) {
        if (src == null || dst == null || !src.isFile()) return false;
        if (dst.getParentFile() != null) dst.getParentFile().mkdirs();
        int max = (int) Math.min(Integer.MAX_VALUE, src.length());
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[64 * 1024];
            int done = 0;
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                done += n;
                if (listener instanceof IExport2) ((IExport2) listener).onProgress(done, max);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void syncCopyFolder(File src, File dst) {
        syncCopyFolder(src, dst, null);
    }

    public static void syncCopyFolder(File src, File dst, IExport listener) {
        boolean ok = copyFolder(src, dst);
        if (listener != null) listener.onResult(ok);
    }

    private static boolean copyFolder(File src, File dst) {
        if (src == null || !src.isDirectory()) return copyFile(src, dst, null);
        dst.mkdirs();
        File[] children = src.listFiles();
        boolean ok = children != null;
        if (ok) for (File f : children) ok &= copyFolder(f, new File(dst, f.getName()));
        return ok;
    }

    public static String readTxtFile(String path) {
        return path == null ? null : readTxtFile(new File(path));
    }

    public static String readTxtFile(File file) {
        if (file == null || !file.isFile()) return null;
        try (InputStream in = new FileInputStream(file)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void writeText2File(String text, String path) {
        writeText2File(text, new File(path));
    }

    public static void writeText2File(String text, File file) {
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Zips the contents of folder {@code srcDir} into {@code zipPath}, leaving out entries named in {@code excludes}. */
    public static void zip(String srcDir, String zipPath, String... excludes) throws IOException {
        File root = new File(srcDir), zip = new File(zipPath);
        if (!root.isDirectory()) throw new IOException("not a folder: " + srcDir);
        if (zip.getParentFile() != null) zip.getParentFile().mkdirs();
        Set<String> skip = new HashSet<>(Arrays.asList(excludes));
        skip.add(zip.getName());
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            zipInto(out, root, "", skip, zip);
        }
    }

    private static void zipInto(ZipOutputStream out, File dir, String prefix, Set<String> skip, File zip) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            if (skip.contains(f.getName()) || f.equals(zip)) continue;
            String name = prefix + f.getName();
            if (f.isDirectory()) {
                out.putNextEntry(new ZipEntry(name + "/"));
                out.closeEntry();
                zipInto(out, f, name + "/", skip, zip);
            } else {
                out.putNextEntry(new ZipEntry(name));
                try (InputStream in = new FileInputStream(f)) {
                    copy(in, out);
                }
                out.closeEntry();
            }
        }
    }

    public static String unzip(String zipPath, String destDir) throws IOException {
        return unzip(null, zipPath, destDir);
    }

    /**
     * Unpacks {@code zipPath} (a file, or asset://name with a context) into {@code destDir}. Returns the
     * single top-level folder of the archive when it has one, else {@code destDir}.
     */
    public static String unzip(Context context, String zipPath, String destDir) throws IOException {
        if (zipPath == null || destDir == null) throw new IOException("no path");
        File dest = new File(destDir);
        dest.mkdirs();
        String destCanon = dest.getCanonicalPath() + File.separator;
        Set<String> tops = new HashSet<>();
        boolean topFile = false;
        try (ZipInputStream in = new ZipInputStream(zipPath.startsWith(ASSET) && context != null
                ? context.getAssets().open(zipPath.substring(ASSET.length())) : new FileInputStream(zipPath))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                File out = new File(dest, e.getName());
                if (!out.getCanonicalPath().startsWith(destCanon)) throw new IOException("bad entry " + e.getName());
                String name = e.getName().replace('\\', '/');
                int slash = name.indexOf('/');
                if (slash < 0 && !e.isDirectory()) topFile = true;
                else tops.add(slash < 0 ? name : name.substring(0, slash));
                if (e.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(out)) {
                        copy(in, os);
                    }
                }
            }
        }
        tops.remove("__MACOSX");
        if (!topFile && tops.size() == 1) return new File(dest, tops.iterator().next()).getAbsolutePath();
        return dest.getAbsolutePath();
    }
}
