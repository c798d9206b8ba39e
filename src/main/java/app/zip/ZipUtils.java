/*
 * Extracts zip archives into a directory, and builds zip archives from a file or a directory tree.
 * IOExceptions are logged before being rethrown. unzip walks the entries once, creating parent
 * directories and checking each resolved path against the canonical target directory before
 * writing. zipPath and zipAllFiles both lead into the recursive zipFileOrDirectory, which adds the
 * relative path built so far to each entry name. Streams are closed in finally blocks through
 * CloseableUtils, and files already extracted stay on disk when a later entry fails.
 */
package app.zip;

import android.text.TextUtils;

import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.utils.CloseableUtils;
import com.oplus.backuprestore.common.utils.SdkVersionUtils;

import dalvik.system.ZipPathValidator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    public static final boolean DEBUG = false;
    public static final String TAG = "CloudUtils";

    /**
     * Entry paths are joined to targetDir as plain strings and then resolved to canonical paths,
     * so ".." segments are caught by the containment checks rather than by filtering names.
     */
    public static void unzip(String zipFile, String targetDir) throws IOException {
        InputStream is = null;
        FileOutputStream fos = null;
        int len;
        File zipPath = new File(targetDir);
        ZipFile zip = null;
        try {
            // On Android 14 and later this clears the ZipPathValidator callback, so the platform
            // does not check entry names while the ZipFile is read. The checks below test where
            // each path ends up instead.
            if (SdkVersionUtils.isAndroid14OrLater()) {
                ZipPathValidator.clearCallback();
            }
            zip = new ZipFile(zipFile);
            Enumeration entries = zip.entries();
            // Runs after the ZipFile opened, so a missing or unreadable archive leaves no target
            // directory. An archive with no entries still creates it.
            zipPath.mkdirs();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                if (entry.isDirectory()) {
                    String name = entry.getName();
                    // Directory entry names end with "/", so the last character is dropped; for
                    // example "a/b/" becomes "a/b".
                    name = name.substring(0, name.length() - 1);
                    File f = new File(targetDir + File.separator +
                            name);
                    checkInside(f, zipPath);
                    f.mkdirs();
                } else {
                    try {
                        // Entry names may use either a backslash or a slash as separator
                        int index = entryName.lastIndexOf("\\");
                        if (index != -1) {
                            // Where the separator is "/", a backslash is an ordinary name
                            // character. This only creates the folder named by the part before the
                            // last backslash; the file is still written at the raw entry name
                            // below.
                            File insideFolder = new File(targetDir + File.separator + entryName.substring(0,
                                    index));
                            checkInside(insideFolder, zipPath);
                            insideFolder.mkdirs();
                        }

                        index = entryName.lastIndexOf("/");
                        if (index != -1) {
                            File insideFolder = new File(targetDir + File.separator + entryName.substring(0,
                                    index));
                            checkInside(insideFolder, zipPath);
                            insideFolder.mkdirs();
                        }

                        File entryFile = new File(targetDir + File.separator +
                                entry.getName());
                        // Requires the file to be strictly inside the target. For target
                        // "/data/t", an entry "../x" resolves to "/data/x" and fails. The added
                        // separator also makes "/data/tx/a" fail, where a bare prefix test would
                        // pass.
                        if (!entryFile.getCanonicalPath().startsWith(zipPath.getCanonicalPath() + File.separator)) {
                            throw new IOException("Zip entry outside target directory: " + entryName);
                        }
                        is = zip.getInputStream(entry);
                        fos = new FileOutputStream(entryFile);
                        byte[] buffer = new byte[1024];
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        fos.flush();
                    } catch (IOException e) {
                        BackupLogger.w(TAG, "unzip IOException :" + e.getMessage());
                        // The outer catch wraps this again, so a failing entry ends up with the
                        // toString of the inner wrapper as its message, and the original cause is
                        // not attached.
                        throw new IOException(e.toString());
                    } finally {
                        CloseableUtils.closeAll(false, is, fos);
                    }
                }
            }
        } catch (IOException e) {
            BackupLogger.w(TAG, "unzip IOException :" + e.getMessage());
            throw new IOException(e.toString());
        } finally {
            // The archive is closed whether extraction finished or failed.
            CloseableUtils.closeAll(false, zip);
        }
    }

    /**
     * Unlike the check on file entries, this accepts the directory itself. A directory entry "./"
     * becomes ".", which resolves to the target and passes.
     */
    private static void checkInside(File file, File dir) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        if (!path.equals(dirPath) && !path.startsWith(dirPath + File.separator)) {
            throw new IOException("Zip entry outside target directory: " + file.getPath());
        }
    }

    /**
     * Writes sourceDir into the zip at targetFileName; a directory's children go in at the zip
     * root, without the directory's own name as prefix. IOExceptions are logged and rethrown.
     */
    public static void zipPath(String sourceDir, String targetFileName)
            throws IOException {
        // If sourceDir is neither a file nor a listable directory, listFiles gives null and no
        // entries are added to the archive.
        ZipOutputStream zos = null;
        try {
            File desfile = new File(targetFileName);
            File sourcfile = new File(sourceDir);
            // FileOutputStream replaces any existing file at targetFileName.
            zos = new ZipOutputStream(new FileOutputStream(desfile));
            if (sourcfile.isFile()) {
                zipFileOrDirectory(zos, sourcfile, "");
            } else {
                File[] files = sourcfile.listFiles();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        zipFileOrDirectory(zos, files[i], "");
                    }
                }
            }
        } catch (IOException e) {
            BackupLogger.w(TAG, "zip IOException :" + e.getMessage());
            throw e;
        } finally {
            CloseableUtils.closeAll(false, zos);
        }
    }

    /**
     * Returns null for a null or empty path. Otherwise it returns a list, which is empty when path
     * is not a directory or has no subdirectories. Plain files directly inside path are skipped.
     */
    public static ArrayList<File> zipAllFiles(String path) {
        BackupLogger.i(TAG, "zipAllFile : " + path);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File sourcfile;
        ArrayList<File> fileList = new ArrayList<>();
        // Each subdirectory of path is zipped into a sibling <name>.zip file.
        sourcfile = new File(path);
        if (sourcfile.exists() && sourcfile.isDirectory()) {
            File[] allFiles = sourcfile.listFiles();
            if (allFiles != null) {
                for (File f : allFiles) {
                    if (f.exists() && f.isDirectory()) {
                        try {
                            // Each subdirectory's children sit at the root of its own archive,
                            // because zipPath drops the directory's name.
                            zipPath(f.getAbsolutePath(), f.getAbsolutePath() + ".zip");
                            File zipF = new File(f.getAbsolutePath() + ".zip");
                            // Only zips that exist afterwards are returned; a failed zip is
                            // deleted.
                            if (zipF.exists() && zipF.isFile()) {
                                fileList.add(zipF);
                            }
                        } catch (IOException e) {
                            BackupLogger.w(TAG, "zipAllFile exception :" + e.getMessage());
                            new File(f.getAbsolutePath() + ".zip").delete();
                        }
                    }
                }
            }
        }

        return fileList;
    }

    /**
     * curPath is the entry prefix built so far. For example, zipping directory "d" with ""
     * recurses with "d/", so its file "a.txt" becomes entry "d/a.txt".
     */
    public static void zipFileOrDirectory(ZipOutputStream out, File fileToZip,
                                          String curPath) throws IOException {
        FileInputStream in = null;
        try {
            if (!fileToZip.isDirectory()) {
                byte[] buffer = new byte[4096];
                ZipEntry entry;
                int size;
                in = new FileInputStream(fileToZip);
                entry = new ZipEntry(curPath
                        + fileToZip.getName());
                out.putNextEntry(entry);

                while ((size = in.read(buffer)) != -1) {
                    out.write(buffer, 0, size);
                }
                out.closeEntry();
            } else {
                // An empty or unlistable directory adds no entry, so empty folders do not appear
                // in the archive.
                File[] files = fileToZip.listFiles();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        zipFileOrDirectory(out, files[i], curPath
                                + fileToZip.getName() + "/");
                    }
                }

            }
        } catch (IOException e) {
            BackupLogger.w(TAG, "zipFileOrDirectory exception :" + e.getMessage());
            // Rethrown at every level of recursion, so a failure deep in the tree is logged once
            // per enclosing directory.
            throw e;
        } finally {
            CloseableUtils.closeAll(false, in);
        }
    }
}
