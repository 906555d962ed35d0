package com.autonavi.jni.ajx3.platform.ackor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the AJX engine's reader of bundle files. A path "bundle/dir/file" names a file of
 * the bundle folder bundleRoot/bundle; patches applied to it lie in bundleRoot/bundle/patches/N
 * (N from 1), and a file is read from the newest patch at or below the index that has it, else
 * from the bundle itself.
 */
public class AjxFileInfo {
    /** Set by the app's bundle manager to its bundle folder. */
    public static volatile File bundleRoot;

    /** The bundle a path belongs to (its first segment), or null. */
    public static String getBundleName(String path) {
        if (path == null) {
            return null;
        }
        String trimmed = path.startsWith("/") ? path.substring(1) : path;
        int slash = trimmed.indexOf('/');
        return slash <= 0 ? null : trimmed.substring(0, slash);
    }

    /** The highest patch number of the bundle, 0 when none was applied. */
    public static int getLatestPatchIndex(String bundleName) {
        File[] patches = bundleRoot == null ? null : new File(bundleRoot, bundleName + "/patches").listFiles();
        int latest = 0;
        if (patches != null) {
            for (File patch : patches) {
                try {
                    latest = Math.max(latest, Integer.parseInt(patch.getName()));
                } catch (NumberFormatException e) {
                    // not a patch folder
                }
            }
        }
        return latest;
    }

    /** The file at a "path://bundle/file" url, from the bundle's newest patch that has it. */
    public static byte[] getFileDataByPath(String url) {
        String path = url.startsWith("path://") ? url.substring(7) : url;
        String bundleName = getBundleName(path);
        return bundleName == null ? null : getFileDataByPath(path, getLatestPatchIndex(bundleName));
    }

    /** The bytes of the file, or null when neither a patch nor the bundle has it. */
    public static byte[] getFileDataByPath(String path, int patchIndex) {
        String bundleName = getBundleName(path);
        if (bundleRoot == null || bundleName == null) {
            return null;
        }
        String trimmed = path.startsWith("/") ? path.substring(1) : path;
        String inBundle = trimmed.substring(bundleName.length() + 1);
        for (int i = patchIndex; i >= 1; i--) {
            File patched = new File(bundleRoot, bundleName + "/patches/" + i + "/" + inBundle);
            if (patched.isFile()) {
                return read(patched);
            }
        }
        File file = new File(bundleRoot, trimmed);
        return file.isFile() ? read(file) : null;
    }

    public static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }
}
