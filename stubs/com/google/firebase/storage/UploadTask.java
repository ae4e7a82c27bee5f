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
        private final long bytesTransferred;

        TaskSnapshot(StorageReference storage, long bytesTransferred) {
            this.storage = storage;
            this.bytesTransferred = bytesTransferred;
        }

        public StorageReference getStorage() {
            return storage;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }
    }
}
