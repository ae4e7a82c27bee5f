package com.google.firebase.storage;

import java.io.File;

/**
 * Stand-in for Firebase Storage: keeps objects as files. gs://bucket/path is the file
 * root/bucket/path, where root is read at each call from the system property
 * "firebase.storage.dir" (default: java.io.tmpdir/firebase-storage).
 */
public class FirebaseStorage {

    public static final String ROOT_PROPERTY = "firebase.storage.dir";

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** Accepts "gs://bucket" or "gs://bucket/some/path". */
    public StorageReference getReferenceFromUrl(String url) {
        if (url == null || !url.startsWith("gs://") || url.length() == 5 || url.charAt(5) == '/') {
            throw new IllegalArgumentException("The storage Uri could not be parsed: " + url);
        }
        String rest = url.substring(5);
        int slash = rest.indexOf('/');
        return slash < 0 ? new StorageReference(rest, "") : new StorageReference(rest.substring(0, slash), rest.substring(slash + 1));
    }

    static File root() {
        String dir = System.getProperty(ROOT_PROPERTY);
        return dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "firebase-storage");
    }
}
