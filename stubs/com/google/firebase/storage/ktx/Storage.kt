// Stand-in for Firebase Storage's entry point: the bucket is stubs/storage, or the -Dfoodpair.storage folder.
package com.google.firebase.storage.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FirebaseStorage
import java.io.File

val Firebase.storage get() = FirebaseStorage(File(System.getProperty("foodpair.storage", "stubs/storage")))
