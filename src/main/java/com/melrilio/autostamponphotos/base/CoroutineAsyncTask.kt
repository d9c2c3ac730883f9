/*
 * Runs subclass work AsyncTask-style: onPreExecute on the caller's thread, doInBackground on the
 * Default dispatcher, then onPostExecute with its result on Main.
 */
package com.melrilio.autostamponphotos.base

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class CoroutineAsyncTask<Params, Progress, Result> {

    fun execute(vararg params: Params) {
        onPreExecute()
        // GlobalScope binds the job to no lifecycle, so nothing cancels it.
        GlobalScope.launch(Dispatchers.Default) {

            val result = doInBackground(*params)

            withContext(Dispatchers.Main) {
                onPostExecute(result)
            }
        }
    }

    open fun onPreExecute() {}

    abstract fun doInBackground(vararg params: Params): Result

    abstract fun onPostExecute(result: Result)
}
