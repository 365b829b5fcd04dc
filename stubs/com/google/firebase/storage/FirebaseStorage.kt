// Stand-in for Firebase Storage: reads the named file from a local folder that stands for the bucket.
package com.google.firebase.storage

import com.google.android.gms.tasks.Task
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

class FirebaseStorage(private val bucket: File) {
    val reference get() = StorageReference(bucket)
}

class StorageReference(private val file: File) {
    fun child(path: String) = StorageReference(File(file, path))

    fun getBytes(maxDownloadSizeBytes: Long): Task<ByteArray> = when {
        !file.isFile -> Task.forException(FileNotFoundException("$file does not exist"))
        file.length() > maxDownloadSizeBytes -> Task.forException(IOException("$file is larger than $maxDownloadSizeBytes bytes"))
        else -> Task.forResult(file.readBytes())
    }
}
