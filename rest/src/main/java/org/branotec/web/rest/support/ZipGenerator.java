/*
 * Builds an in-memory zip archive from the files found under the given paths and returns it as an
 * input stream. generateReport copies the path list and passes it to zipDirectory, which walks
 * each path recursively, adds every non-directory as an entry, and returns the finished archive
 * bytes.
 */
package org.branotec.web.rest.support;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipGenerator {

    public static ByteArrayInputStream generateReport(List<String> fileNames) {
        String zipFilePath = "/home/exampleuser/5711.zip";
        List<String> files = new ArrayList<>(fileNames);
        try {
            byte[] zipBytes=zipDirectory(files, zipFilePath);
            Base64.getEncoder().encode(zipBytes);
            // Returns the raw zip bytes; on IOException the stack trace is printed and null is
            // returned.
            return new ByteArrayInputStream(zipBytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] zipDirectory(List<String> sourcePaths, String zipPath) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ZipOutputStream zipOutputStream = new ZipOutputStream(bos);
        for (String s : sourcePaths) {
            Path sourceDirPath = Paths.get(s);
            // A plain file path yields only itself, so both files and directories work as sources.
            Files.walk(sourceDirPath)
                    .filter(path -> !Files.isDirectory(path))
                    .forEach(path -> {
                        // Entry names are the walked path strings, e.g. source "docs" gives
                        // "docs/a.txt"; a repeated name makes putNextEntry throw, which is logged
                        // and skipped.
                        ZipEntry zipEntry = new ZipEntry(path.toString());
                        try {
                            zipOutputStream.putNextEntry(zipEntry);
                            zipOutputStream.write(Files.readAllBytes(path));
                            zipOutputStream.flush();
                            zipOutputStream.closeEntry();
                        } catch (Exception e) {
                            System.err.println(e);
                        }
                    });
        }
        // Closing writes the central directory, so reading bos before this would give an
        // incomplete archive.
        zipOutputStream.close();
        return bos.toByteArray();
    }
}
