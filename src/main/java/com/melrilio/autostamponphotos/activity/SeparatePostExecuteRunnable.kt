package com.melrilio.autostamponphotos.activity

/**
 * Post Execute Logic of Separate process
 * */
class SeparatePostExecuteRunnable(mainActivityPE: MainActivity.SeparateTask) :
    Runnable {

    private val task: MainActivity.SeparateTask = mainActivityPE

    /**
     * Only hands off to checkTooltips on the task's activity.
     */
    override fun run() {
        task.mainActivity.checkTooltips()
    }

}
