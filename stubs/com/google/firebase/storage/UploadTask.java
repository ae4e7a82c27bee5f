package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage: only holds TaskSnapshot; StorageReference.putBytes returns a plain
 * Task of it.
 */
public final class UploadTask {

    private UploadTask() {
    }

    /** The result of a finished upload. */
    public static class TaskSnapshot {

        private final StorageReference storage;

        TaskSnapshot(StorageReference storage) {
            this.storage = storage;
        }

        public StorageReference getStorage() {
            return storage;
        }
    }
}
