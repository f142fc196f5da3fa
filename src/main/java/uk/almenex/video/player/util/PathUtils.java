/*
 * Splits a path at its last platform separator into a file name and a parent path.
 */
package uk.almenex.video.player.util;

import java.io.File;

public class PathUtils {
    public static String getFileName(String path) {
        return path != null ? path.substring(path.lastIndexOf((File.separator)) + 1) : "";
    }

    public static String getParentPath(String path) {
        int slashIndex = path.lastIndexOf((File.separator));
        // A path with no separator is returned whole as its own parent.
        return slashIndex != -1 ? path.substring(0, slashIndex) : path;
    }
}
