/*
 * Runs after a separate task ends by calling checkTooltips on the task's MainActivity.
 */
package com.melrilio.autostamponphotos.activity

/**
 * Post Execute Logic of Separate process
 * */
class SeparatePostExecuteRunnable(separateTask: MainActivity.SeparateTask) :
    Runnable {

    private val task: MainActivity.SeparateTask = separateTask

    override fun run() {
        task.mainActivity.checkTooltips()
    }

}
