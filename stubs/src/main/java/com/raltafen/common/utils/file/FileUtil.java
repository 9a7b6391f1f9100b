// Stand-in for the maker's file helper, written from this project's callers.
package com.raltafen.common.utils.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Archive helpers.
 */
public final class FileUtil {

    private static final Logger logger = LoggerFactory.getLogger(FileUtil.class);

    private FileUtil() {
    }

    /**
     * Unpacks a .zip or .tar into the folder that holds the archive, keeping the entries' paths
     * (so "site.zip" holding "site/site.yaml" gives "&lt;dir&gt;/site/site.yaml"). Returns false
     * for any other type or an I/O error.
     */
    public static boolean decompressFile(String archiveAbsPath) {
        if (archiveAbsPath == null) {
            return false;
        }
        File archive = new File(archiveAbsPath);
        Path targetDir = archive.getAbsoluteFile().getParentFile().toPath();
        String name = archive.getName();
        try {
            if (name.endsWith(".zip")) {
                try (ZipFile zip = ZipFile.builder().setFile(archive).get()) {
                    Enumeration<ZipArchiveEntry> entries = zip.getEntries();
                    while (entries.hasMoreElements()) {
                        ZipArchiveEntry entry = entries.nextElement();
                        if (entry.isDirectory()) {
                            Files.createDirectories(targetDir.resolve(entry.getName()));
                        } else {
                            try (InputStream in = zip.getInputStream(entry)) {
                                copy(in, targetDir.resolve(entry.getName()));
                            }
                        }
                    }
                }
                return true;
            }
            if (name.endsWith(".tar")) {
                try (TarArchiveInputStream tar = new TarArchiveInputStream(Files.newInputStream(archive.toPath()))) {
                    TarArchiveEntry entry;
                    while ((entry = tar.getNextEntry()) != null) {
                        if (entry.isDirectory()) {
                            Files.createDirectories(targetDir.resolve(entry.getName()));
                        } else if (entry.isFile()) {
                            copy(tar, targetDir.resolve(entry.getName()));
                        }
                    }
                }
                return true;
            }
            logger.warn("Unsupported archive type: {}", archiveAbsPath);
        } catch (IOException | RuntimeException e) {
            logger.error("Failed to decompress {}: {}", archiveAbsPath, e.getMessage());
        }
        return false;
    }

    private static void copy(InputStream in, Path file) throws IOException {
        Files.createDirectories(file.getParent());
        try (OutputStream out = Files.newOutputStream(file)) {
            in.transferTo(out);
        }
    }
}
