/*
 * Extracts an in-memory zip archive entry by entry under a destination folder, creating folders as
 * needed. It stops with false at the first entry whose resolved path leaves that folder.
 */
package com.renneno.encryption.zip;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileZip {
    /**
     * Unpacks a zip archive into destDir; false when it can't be read or an entry points outside
     * destDir.
     */
    public static boolean unZip(byte[] zipBytes, File destDir) {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(zipBytes))) {
            // The trailing separator keeps a sibling folder such as dest2 from passing the prefix
            // test for dest.
            String root = destDir.getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(destDir, entry.getName());
                // Canonical paths resolve .. and symbolic links, so an entry named ../x fails
                // here.
                if (!file.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    // read returns -1 at the end of the current entry, and the next getNextEntry
                    // moves on to the following entry.
                    while ((n = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
