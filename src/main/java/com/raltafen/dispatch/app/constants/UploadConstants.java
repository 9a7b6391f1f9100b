package com.raltafen.dispatch.app.constants;

import java.io.File;
import java.io.IOException;

/**
 * Where uploaded files (map packages, ontology packages) are stored.
 */
public class UploadConstants {

    /**
     * Folder "upload" inside the web app's document root, the folder "public" in the working
     * directory. The code makes a file's URL by cutting the document root's real path off the
     * file's path, so this path must begin with that real path. Tomcat gives the real path in
     * canonical form, so this is the canonical path too (the absolute one if that fails).
     */
    public static String UPLOAD_BASE_FILE = baseFile();

    private UploadConstants() {
    }

    private static String baseFile() {
        File file = new File("public" + File.separator + "upload");
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }
}
