/*
 * Generic callback that passes a finished task's result of type T back to the caller.
 */
package com.melrilio.autostamponphotos.checkinternet

interface TaskFinished<T> {
    fun onTaskFinished(data: T)
}
