/*
 * Maps a UUID and a string key to a file under a shared base directory: one subdirectory per UUID,
 * with the URL-encoded key as the file name. Every lookup returns null while baseDir is unset.
 */
package unnamed;

import com.facebook.internal.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

public final class CacheFiles {
    public static File baseDir;

    public static File getFile(UUID uuid, String key, boolean createParentDirsIfNecessary) {
        File parentDir = getUuidDir(uuid, createParentDirsIfNecessary);
        if (parentDir == null) {
            return null;
        }
        try {
            // URL-encoding keeps path separators out of the name, so key "a/b" becomes the file
            // "a%2Fb".
            return new File(parentDir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static File getUuidDir(UUID uuid, boolean mkDirs) {
        if (baseDir == null) {
            return null;
        }
        File dir = new File(baseDir, uuid.toString());
        if (mkDirs && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getFileOrThrow(UUID processId, String key) throws FileNotFoundException {
        if (Utility.isNullOrEmpty(key) || processId == null) {
            throw new FileNotFoundException();
        }
        // Unlike the argument checks above, a null from getFile, such as an unset baseDir, is
        // returned rather than thrown.
        return getFile(processId, key, false);
    }
}
