package com.oplus.phoneclone.remaintime

import java.util.concurrent.ConcurrentHashMap

/** A task of [count] items, [totalTime] to do, [weight] of the whole. */
class RemainTimeTask(val count: Int, val totalTime: Float, val weight: Float) {
    /**
     * Volatile so a reader on another thread sees the latest progress and finished flag.
     */
    @Volatile
    var progress = 0
    @Volatile
    var finished = false
}

/** Progress of the tasks the remaining-time estimate counts. */
object RemainTimeManager {
    private val tasks = ConcurrentHashMap<String, RemainTimeTask>()

    @JvmStatic
    fun addTask(taskId: String, task: RemainTimeTask) {
        // A task added under an existing id replaces the earlier one.
        tasks[taskId] = task
    }

    @JvmStatic
    fun updateTaskProgress(taskId: String, progress: Int, finished: Boolean) {
        // Progress for an id never added is ignored.
        tasks[taskId]?.let {
            it.progress = progress
            // Reaching count finishes the task even without the flag, e.g. count 10, progress 10.
            it.finished = finished || progress >= it.count
        }
    }
}
