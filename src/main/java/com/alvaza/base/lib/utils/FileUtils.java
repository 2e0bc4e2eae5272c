/*
 * Helpers for app file I/O on Android: existence checks, UTF-8 text reading and writing, recursive
 * delete, zip extraction and creation, and file or folder copying with progress callbacks. Paths
 * that start with "asset" are read from the app's assets through a Context. All other paths are
 * treated as plain file-system paths. Text reads go through readStream, and the copy methods
 * report progress through IExport or IExport2. Extraction runs through unzip(File, File), which
 * uses buildFile to create parent directories and getCommonStr to work out the returned root
 * directory.
 */
package com.alvaza.base.lib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class FileUtils {

    /** 文件是否存在 */
    public static boolean isExist(String path) {
        return isExist(null, path);
    }

    /** 文件是否存在 */
    public static boolean isExist(Context context, String path) {
        boolean result = false;
        if (!TextUtils.isEmpty(path)) {

            if (path.startsWith("asset")) {
                InputStream is = null;
                String filePath = path.replaceFirst("assets://", "").replaceFirst("asset://", "");
                if (context != null) {
                    try {
                        is = context.getAssets().open(filePath);
                        if (is != null) {
                            result = true;
                        }
                    } catch (Exception e) {
                    } finally {
                        if (null != is) {
                            try {
                                is.close();
                            } catch (Exception exc) {
                            }
                        }
                    }
                }
            } else {
                result = isExist(new File(path));
            }
        }
        return result;

    }

    /** 文件是否存在 */
    public static boolean isExist(File file) {
        // A file counts as existing only if its length is nonzero. An existing zero-length file is
        // deleted as a side effect, so this returns false now and on every later call.
        if (file != null && file.exists()) {
            if (file.length() > 0) {
                return true;
            } else {
                file.delete();
            }
        }
        return false;
    }

    public static String readTxtFile(String path) {
        return readTxtFile(null, path);
    }

    /**
     * 读取文本文件的内容。
     *
     * @return 文本内容
     */
    public static String readTxtFile(Context context, String path) {
        String result = null;
        if (!TextUtils.isEmpty(path)) {
            // The scheme check ignores case. With a null context, an asset path falls through and
            // is treated as a file path. The result is null for an empty path, a missing or empty
            // file, or a read error.
            if ((path.toLowerCase().startsWith(("asset://").toLowerCase())
                    || path.toLowerCase().startsWith("assets://"))
                    && context != null) {
                try {
                    result = readStream(context.getAssets().open(
                            path.replaceFirst("assets://", "").replaceFirst("asset://", "")));
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } else {
                result = readTxtFile(new File(path));
            }
        }
        return result;
    }

    /**
     * 读取文本文件的内容。
     *
     * @return 文本内容
     */
    public static String readTxtFile(File file) {
        String result = null;
        // An empty file gives null, not "".
        if (file != null && file.exists() && file.length() != 0) {
            try {

                result = readStream(new FileInputStream(file));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Reads UTF-8 text line by line, joins the lines with "\n" and trims the whole result, so
     * "a\r\nb\r\n" becomes "a\nb". Any exception yields null. The finally block closes the given
     * stream too, so callers hand over ownership of it.
     */
    private static String readStream(InputStream is) {
        String result = null;
        if (is != null) {
            InputStreamReader isr = null;
            BufferedReader bufferedReader = null;
            try {
                isr = new InputStreamReader(is, "UTF-8");
                bufferedReader = new BufferedReader(isr);
                String mimeTypeLine = null;
                StringBuffer stringBuffer = new StringBuffer();
                while ((mimeTypeLine = bufferedReader.readLine()) != null) {
                    stringBuffer.append(mimeTypeLine).append("\n");
                }
                isr.close();
                bufferedReader.close();
                return stringBuffer.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                    if (isr != null) {
                        isr.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    /** 构建文件 */
    public static File buildFile(String path, boolean isDir) {
        return buildFile(new File(path), isDir);
    }

    /** 构建文件 */
    public static File buildFile(File file, boolean isDir) {
        // With isDir set, the whole path is created with mkdirs. Otherwise the file itself is
        // never created. Only when its parent is missing does this create the parent chain plus an
        // empty ".nomedia" file there, ignoring errors. The file must have a parent path.
        if (file == null) {
            file = null;
        } else {
            if (isDir) {
                file.mkdirs();
            } else {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                    File nomedia = new File(file.getParentFile(), ".nomedia");
                    if (!nomedia.exists()) {
                        try {
                            nomedia.createNewFile();
                        } catch (IOException e) {
                        }
                    }
                    file = new File(file.getAbsolutePath());
                }
            }
        }
        return file;
    }

    /** 解压ZIP文件 */
    public static String unzip(File zipFile, File destination) throws IOException {
        ZipFile z = null;
        InputStream in = null;
        BufferedOutputStream out = null;
        String dstRootPath = null;
        try {
            // With no destination, the zip path minus its last extension is used, e.g.
            // "/sdcard/pkg.zip" becomes "/sdcard/pkg". That path must contain a dot.
            if (destination == null) {
                String absolutePath = zipFile.getAbsolutePath();
                String fileName = absolutePath.substring(0, absolutePath.lastIndexOf("."));
                destination = new File(fileName);
            }
            z = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> entries = z.entries();
            if (entries != null) {

                ZipEntry entry = null;
                File file = null;
                ArrayList<String> dstPathStrList = new ArrayList<String>();

                String zipName;
                String uppercase;
                String canonicalPath;
                String dstDirCanonicalPath;
                File fileTo;
                byte[] data = new byte[4096];
                int index;
                int count;
                // Both sides are compared in lower case. Files under such folders are still
                // extracted but are left out of the root detection below.
                final String uppercase_ = "_MACOSX".toLowerCase();
                // The canonical destination is computed once and used as the prefix every entry's
                // canonical path must start with.
                dstDirCanonicalPath = destination.getCanonicalPath();

                while (entries.hasMoreElements()) {
                    entry = entries.nextElement();
                    zipName = entry.getName();
                    file = new File(destination, zipName);

                    // Entries naming a parent directory, or resolving outside the destination, are
                    // logged and skipped rather than written.
                    if (zipName.contains("../")) {
                        Log.e("FileUtils", "unzip: " + " SecurityException " + " zipName: " + zipName);
                        continue;
                    }
                    canonicalPath = file.getCanonicalPath();
                    if (!canonicalPath.startsWith(dstDirCanonicalPath)) {
                        Log.e("FileUtils", "" + "unzip: " + " SecurityException : " + file.getAbsolutePath() + " canonicalPath:" + canonicalPath + " dstDirCanonicalPath:" + dstDirCanonicalPath);
                        continue;
                    }

                    if (!entry.isDirectory()) {
                        // buildFile creates any missing parent directories before the stream
                        // opens. The streams are closed per entry, so if a copy throws, the
                        // finally block closes only the current pair.
                        fileTo = buildFile(file, false);
                        out = new BufferedOutputStream(new FileOutputStream(fileTo));
                        in = z.getInputStream(entry);
                        while (true) {
                            count = in.read(data, 0, 4096);
                            if (count < 0) {
                                break;
                            }
                            out.write(data, 0, count);
                        }
                        out.flush();
                        out.close();
                        in.close();

                        uppercase = file.getAbsolutePath().toLowerCase();

                        if (!uppercase.contains(uppercase_)) {
                            // Each extracted file's parent directory is recorded once, with a
                            // trailing "/", to find the common root later.
                            String parentPath = fileTo.getParent() + "/";

                            if (!dstPathStrList.contains(parentPath)) {
                                dstPathStrList.add(parentPath);
                            }
                        }
                    } else {
                        buildFile(file, true);
                    }
                }
                // The root is the common string of all recorded parents. For example, "/d/x/a/"
                // and "/d/x/a/b/" reduce to "/d/x/a/". A single parent is used as is, and none
                // gives null.
                count = dstPathStrList.size();
                if (count >= 2) {
                    dstRootPath = dstPathStrList.get(0);
                    for (index = 1; index < count; index++) {
                        dstRootPath = getCommonStr(dstRootPath, dstPathStrList.get(index));
                    }
                    if (TextUtils.isEmpty(dstRootPath)) {
                        dstRootPath = null;
                    }
                } else if (count == 1) {
                    dstRootPath = dstPathStrList.get(0);
                } else {
                    dstRootPath = null;
                }
                if (!TextUtils.isEmpty(dstRootPath)) {
                    File dstRootFile = new File(dstRootPath);
                    // getCommonStr works on characters, so the result can end mid-name: "/d/x/ab/"
                    // and "/d/x/ac/" give "/d/x/a". When that is not a directory, its parent plus
                    // "/" is taken, here "/d/x/".
                    if (dstRootFile != null && !dstRootFile.isDirectory()) {
                        dstRootPath = dstRootFile.getParent() + "/";
                    }
                }

                dstPathStrList.clear();
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            if (z != null) {
                z.close();
            }
            in = null;
            out = null;
        }
        // With no usable common root, the destination's absolute path is returned.
        if (TextUtils.isEmpty(dstRootPath)) {
            dstRootPath = destination.getAbsolutePath();
        }

        Log.i("FileUtils", "" + "unzip:" + "dst->" + dstRootPath);

        return dstRootPath;

    }

    /** 解压ZIP文件 */
    @SuppressLint("NewApi")
    public static String unzip(String zipFileString, String outPathString) throws IOException {
        // Only absolute paths, with a leading "/", are accepted; otherwise null is returned and
        // nothing is touched. An empty or relative outPath means the destination is derived from
        // the zip name.
        if (!TextUtils.isEmpty(zipFileString) && zipFileString.startsWith("/")) {
            return unzip(new File(zipFileString), !TextUtils.isEmpty(outPathString) && outPathString.startsWith("/") ? new File(outPathString) : null);
        } else {
            return null;
        }

    }

    /** 找到相同的路径前缀 */
    public static String getCommonStr(String str1, String str2) {
        // Returns the longest substring shared by both strings, not only a shared prefix. For
        // example, "/a/b/" and "/a/c/" give "/a/". Because the comparison is strict, the first
        // longest match in the shorter string wins. It returns "" when they share no character.
        String maxStr = str1.length() >= str2.length() ? str1 : str2;
        String minStr = str1.length() < str2.length() ? str1 : str2;
        int maxLen = 0;
        int oLen = minStr.length();
        String tempStr = "";
        for (int i = 0; i < oLen; i++)
            for (int j = i + 1; j <= oLen; j++)
                if ((maxStr.contains(minStr.substring(i, j))) && j - i > maxLen) {
                    maxLen = j - i;
                    tempStr = minStr.substring(i, j);
                }
        return tempStr;
    }

    /** 删除文件或文件夹 */
    public static void deleteAll(File path) {
        if (path != null && path.exists()) {
            try {
                // Files and empty directories are deleted directly. Otherwise the children are
                // deleted recursively before the directory. Exceptions are printed and swallowed,
                // so a failure can leave a partial tree.
                if (path.isFile() || (path.list() != null && path.list().length == 0)) {
                    path.delete();
                } else {
                    File file[] = null;
                    file = path.listFiles();

                    if (file != null && path.length() > 0) {
                        int len = file.length;
                        for (int i = 0; i < len; i++) {
                            deleteAll(file[i]);
                        }
                    }
                    path.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void deleteAll(String path) {
        if (!TextUtils.isEmpty(path)) {
            deleteAll(new File(path));
        }
    }

    /** 将字符串写入文件 */
    public static boolean writeText2File(String text, String sFilePath) {
        if (TextUtils.isEmpty(sFilePath)) {
            return false;
        } else {
            return writeText2File(text, new File(sFilePath));
        }
    }

    /** 将字符串写入文件 */
    public static boolean writeText2File(String text, File file) {
        // Overwrites any existing content with the UTF-8 bytes of the text. A missing parent
        // directory ends in FileNotFoundException, which returns false.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(text.getBytes("UTF-8"));
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static File getExternalFilesDirEx(Context context, String strDie) {
        // Returns the app-specific external directory when storage is mounted and that directory
        // exists. Otherwise it returns a File of that name under the external storage root, which
        // is not created here.
        String path_storage = Environment.getExternalStorageState();
        File dirFile = null;
        if (Environment.MEDIA_MOUNTED.equals(path_storage)) {
            dirFile = context.getExternalFilesDir(strDie);
            if (dirFile != null && dirFile.isDirectory()) {
                return dirFile;
            }
        }
        dirFile = new File(Environment.getExternalStorageDirectory(), strDie);
        return dirFile;
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static void copyFile(File source, File dst, IExport export) {
        InputStream in = null;
        OutputStream out = null;
        int progress = 0;
        // Progress runs from 0 to 100, with in.available() taken as the total size. After 1000 of
        // 4000 bytes, p is 25.
        boolean hasExport = export != null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(dst);
            byte[] buf = new byte[4096];
            int len;
            if (hasExport) {
                export.onProgress(progress);
            }
            long scale = 0;
            long needexport = in.available();

            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                if (hasExport) {
                    scale += len;
                    int p = (int) (((scale + 0F) / needexport) * 100);
                    // Only rising values below 100 are reported, and 100 is sent once after the
                    // loop. On an IOException, onError is called and 100 is never sent.
                    if (p > progress && p < 100) {
                        progress = p;
                        export.onProgress(progress);
                    }
                }
            }
            if (hasExport) {
                export.onProgress(100);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            if (hasExport) {
                export.onError();
            }
        }
    }

    public static void syncCopyFile(File source, File dst, IExport2 export) {
        // Copies on the caller's thread with progress on a 0–1000 scale, so 2048 of 8192 bytes
        // gives 250. If onProgress returns true, the loop stops and the partial dst is deleted.
        if (source != null && dst != null && source.exists()) {
            InputStream in = null;
            OutputStream out = null;
            int progress = 0;
            boolean hasExport = export != null;
            boolean stopped = false;
            try {
                in = new FileInputStream(source);
                out = new FileOutputStream(dst);
                byte[] buf = new byte[4096];
                int len;
                if (hasExport) {
                    export.onProgress(progress, 1000);
                }
                long scale = 0;
                long needexport = in.available();

                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);

                    if (hasExport) {
                        scale += len;
                        int p = (int) (((scale + 0F) / needexport) * 1000);
                        // Math.random() * 3 adds a random margin of 0 to 3 to the comparison
                        // before a value is reported. 1000 is sent only after the loop.
                        if (p > (progress + (Math.random() * 3)) && p < 1000) {
                            stopped = export.onProgress(p, 1000);
                            if (stopped) {
                                break;
                            }
                        }
                    }
                }

                if (stopped) {
                    deleteAll(dst);
                } else if (hasExport) {
                    export.onProgress(1000, 1000);
                }

                in.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                if (hasExport) {
                    export.onError();
                }
            }
        }
    }

    /**
     * Runs the same copy as syncCopyFile through ThreadPoolUtils.executeEx, split into onStart,
     * onBackground, onprogressUpdate and onEnd, with results passed between them through the
     * cancelled and failed fields.
     */
    public static void AsyncCopyFile(final File source, final File dst, final IExport2 export) {
        if (source != null && dst != null && source.exists()) {
            ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
                boolean hasCallback = false;
                int progress = 0;
                boolean cancelled = false;
                boolean failed = false;
                {
                    // The instance initializer records once whether a callback exists, so every
                    // hook checks this flag instead of export.
                    hasCallback = export != null;
                }

                @Override
                public void onprogressUpdate(int percent) {
                    // A true return from the callback marks the copy as cancelled. The background
                    // loop sees this only at its next check.
                    if (hasCallback && export.onProgress(percent, 1000)) {
                        cancelled = true;
                    }
                }

                @Override
                public void onBackground() {
                    try {
                        InputStream in = null;
                        OutputStream out = null;
                        in = new FileInputStream(source);
                        out = new FileOutputStream(dst);
                        byte[] buf = new byte[4096];
                        int len;
                        long scale = 0;
                        long needexport = in.available();
                        int firstProgress = 0;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);

                            if (hasCallback) {
                                scale += len;
                                progress = (int) (((scale + 0F) / needexport) * 1000);
                                // cancelled is checked only right after a publish, so a
                                // cancellation takes effect at the next reported step.
                                if (progress > (firstProgress + (Math.random() * 3)) && progress < 1000) {
                                    firstProgress = progress;
                                    publishProgress(firstProgress);
                                    if (cancelled) {
                                        break;
                                    }
                                }
                            }
                        }
                        in.close();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        failed = true;
                    }
                }

                @Override
                public void onStart() {
                    if (hasCallback) {
                        export.onProgress(0, 1000);
                    }
                }

                @Override
                public void onEnd() {
                    // Failure takes priority over cancellation. A cancelled copy deletes dst
                    // without any callback, and a finished copy reports 1000 of 1000.
                    if (failed) {
                        if (hasCallback) {
                            export.onError();
                        }
                    } else if (cancelled) {
                        deleteAll(dst);
                    } else if (hasCallback) {
                        export.onProgress(1000, 1000);
                    }
                }
            });
        }
    }

    /**
     * 解压ZIP文件；zipPath 以 "asset" 开头时为 assets 中的 zip（先写到缓存目录再解压）
     */
    public static String unzip(Context context, String zipPath, String outPath) throws IOException {
        // An asset zip is first copied to a temporary file in the cache directory and extracted
        // from there. Any other path goes to the String overload, which requires absolute paths.
        if (!TextUtils.isEmpty(zipPath) && zipPath.startsWith("asset") && context != null) {
            String assetName = zipPath.replaceFirst("assets://", "").replaceFirst("asset://", "");
            File tmp = new File(context.getCacheDir(), "unzip_" + System.nanoTime() + ".zip");
            InputStream in = context.getAssets().open(assetName);
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[4096];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } finally {
                in.close();
                out.close();
            }
            try {
                return unzip(tmp, TextUtils.isEmpty(outPath) ? null : new File(outPath));
            } finally {
                // The temporary copy is deleted even when extraction throws.
                tmp.delete();
            }
        }
        return unzip(zipPath, outPath);
    }

    /**
     * 把 srcDir 下的文件压缩到 zipPath，名字在 excludeNames 中的文件不压缩
     */
    public static void zip(String srcDir, String zipPath, String... excludeNames) throws IOException {
        // Exclusions match a simple file name at any depth. zipPath is overwritten if it exists.
        File src = new File(srcDir);
        ArrayList<String> excludes = new ArrayList<>();
        if (excludeNames != null) {
            for (String name : excludeNames) {
                excludes.add(name);
            }
        }
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipPath)));
        try {
            // The canonical archive path is passed down so that an archive written inside srcDir
            // is not added to itself.
            zipFolder(src, "", excludes, zos, new File(zipPath).getCanonicalPath());
        } finally {
            zos.close();
        }
    }

    private static void zipFolder(File dir, String prefix, ArrayList<String> excludes, ZipOutputStream zos, String zipCanonicalPath) throws IOException {
        File[] files = dir.listFiles();
        // When dir is not a readable directory, nothing is added. At the top level this leaves an
        // empty archive.
        if (files == null) {
            return;
        }
        byte[] buf = new byte[4096];
        for (File file : files) {
            if (excludes.contains(file.getName()) || file.getCanonicalPath().equals(zipCanonicalPath)) {
                continue;
            }
            if (file.isDirectory()) {
                // Directories get an entry ending in "/" even when empty. Their contents are then
                // added with the extended prefix, so entry names stay relative to srcDir.
                zos.putNextEntry(new ZipEntry(prefix + file.getName() + "/"));
                zos.closeEntry();
                zipFolder(file, prefix + file.getName() + "/", excludes, zos, zipCanonicalPath);
            } else {
                zos.putNextEntry(new ZipEntry(prefix + file.getName()));
                InputStream in = new FileInputStream(file);
                try {
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        zos.write(buf, 0, len);
                    }
                } finally {
                    in.close();
                }
                zos.closeEntry();
            }
        }
    }

    /**
     * 拷贝文件夹（含子文件夹）；进度按已拷贝的文件数，max 为 1000；onProgress 返回 true 时中断
     */
    public static void syncCopyFolder(File source, File dst, IExport2 export) {
        // A single file is copied with syncCopyFile. Progress counts whole files rather than
        // bytes.
        if (source == null || dst == null || !source.exists()) {
            return;
        }
        if (source.isFile()) {
            syncCopyFile(source, dst, export);
            return;
        }
        ArrayList<File> files = new ArrayList<>();
        // Only regular files are collected, so empty subdirectories are not recreated in dst.
        listFiles(source, files);
        int total = files.size();
        int done = 0;
        String root = source.getAbsolutePath();
        dst.mkdirs();
        for (File file : files) {
            // The relative part is taken by stripping the source path's length, so "/s/a/b.txt"
            // under root "/s" maps to dst plus "/a/b.txt".
            File target = new File(dst, file.getAbsolutePath().substring(root.length()));
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            final boolean[] failed = new boolean[1];
            // The per-file callback never stops the copy and only records failure. The first
            // failed file ends the whole operation with export.onError().
            syncCopyFile(file, target, new IExport2() {
                @Override
                public boolean onProgress(int progress, int max) {
                    return false;
                }

                @Override
                public void onError() {
                    failed[0] = true;
                }
            });
            if (failed[0]) {
                if (export != null) {
                    export.onError();
                }
                return;
            }
            done++;
            // For 3 of 8 files, this gives 3 * 1000 / 8 = 375. A true return stops before the next
            // file, keeping the files already copied.
            if (export != null && export.onProgress(done * 1000 / total, 1000)) {
                return;
            }
        }
        // An empty folder still reports completion once.
        if (export != null && total == 0) {
            export.onProgress(1000, 1000);
        }
    }

    private static void listFiles(File dir, ArrayList<File> list) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    listFiles(file, list);
                } else {
                    list.add(file);
                }
            }
        }
    }

    /**
     * path 所在分区的可用空间（MB）
     */
    public static long getAvailableMB(String path) {
        File file = new File(path);
        // Walks up to the nearest existing ancestor so that a path not yet created can still be
        // measured. It returns 0 if none exists.
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        if (file == null) {
            return 0;
        }
        StatFs statFs = new StatFs(file.getAbsolutePath());
        // Integer division by 1048576 rounds down: 3221225472 bytes gives 3072.
        return statFs.getAvailableBytes() / (1024 * 1024);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public interface IExport {

        /**
         * Receives a 0–100 percentage from copyFile.
         */
        void onProgress(int num);

        void onError();
    }

    /**
     * Callback for the copy methods. Every caller here passes max as 1000, and returning true from
     * onProgress asks the copy to stop.
     */
    public interface IExport2 {

        /**
         * 返回值表示是否中断
         * @return true 中断操作，否则 继续操作
         */
        boolean onProgress(int progress, int max);

        void onError();
    }

}
