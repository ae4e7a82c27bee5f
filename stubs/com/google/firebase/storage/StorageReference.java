package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for Firebase Storage: a location in a bucket, kept as a file under FirebaseStorage's root folder. */
public class StorageReference {

    private final String bucket;
    private final String path;

    StorageReference(String bucket, String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) segments.add(segment);
        }
        this.bucket = bucket;
        this.path = String.join("/", segments);
    }

    public StorageReference child(String pathString) {
        return new StorageReference(bucket, path + "/" + pathString);
    }

    /** Writes the bytes to the file; the task fails with a StorageException when that is not possible. */
    public Task<UploadTask.TaskSnapshot> putBytes(byte[] bytes) {
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        try {
            if (path.isEmpty()) throw new IOException("Cannot upload to the root of a bucket");
            File file = file();
            File folder = file.getParentFile();
            if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("Cannot create folder " + folder);
            Files.write(file.toPath(), bytes);
            source.setResult(new UploadTask.TaskSnapshot(this));
        } catch (IOException | RuntimeException e) {
            source.setException(new StorageException("An unknown error occurred, please check the HTTP result code and inner exception for server response.", e));
        }
        return source.getTask();
    }

    /** A file:// Uri of the stored object; the task fails with a StorageException when there is none. */
    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        File file = file();
        if (!path.isEmpty() && file.isFile()) {
            source.setResult(Uri.fromFile(file));
        } else {
            source.setException(new StorageException("Object does not exist at location.", null));
        }
        return source.getTask();
    }

    File file() {
        return new File(new File(FirebaseStorage.root(), bucket), path);
    }
}
