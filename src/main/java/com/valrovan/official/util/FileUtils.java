package com.valrovan.official.util;

import java.io.File;

public class FileUtils {

    /**
     * Creates the folders a file at filePath needs.
     */
    public static boolean makeDirs(String filePath) {
        File folder = new File(filePath).getParentFile();
        return folder == null || folder.isDirectory() || folder.mkdirs();
    }
}
