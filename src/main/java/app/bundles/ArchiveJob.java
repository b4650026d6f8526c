/*
 * Describes one archive job by name, source path and item list, and checks a path against the
 * excluded-path array shared through AssetBundleManager.
 */
package app.bundles;

import java.util.ArrayList;
import java.util.List;

public class ArchiveJob
{
    public String archiveName = "Folder.zip";
    public String sourcePath = "D:\\Reports";
    public List items = new ArrayList();

    public ArchiveJob(String path, String name)
    {
        sourcePath = path;
        archiveName = name;
    }

    public static boolean isExcludedPath(String path)
    {
        if (AssetBundleManager.excludedPaths == null) {
            return false;
        }
        for (int i = 0; i < AssetBundleManager.excludedPaths.length; i++) {
            String ex = AssetBundleManager.excludedPaths[i];
            // Backslashes become forward slashes on both sides, so an entry "a\b" matches
            // "x/a/b/c" by substring.
            if (path.replace("\\", "/").contains(ex.replace("\\", "/"))) {
                return true;
            }
        }
        return false;
    }
}
