// Stand-in for Play services' Task: complete when made, so its listeners run at once.
package com.google.android.gms.tasks

class Task<T> private constructor(private val value: T?, val exception: Exception?) {
    val isSuccessful get() = exception == null
    val result: T get() = value ?: throw IllegalStateException(exception)

    fun addOnSuccessListener(listener: (T) -> Unit) = apply { if (isSuccessful) listener(result) }
    fun addOnCompleteListener(listener: (Task<T>) -> Unit) = apply { listener(this) }

    companion object {
        fun <T> forResult(value: T) = Task(value, null)
        fun <T> forException(exception: Exception) = Task<T>(null, exception)
    }
}
