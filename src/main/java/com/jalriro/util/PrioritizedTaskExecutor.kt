/*
 * Runs tasks with optional delays on a thread pool whose queue is ordered by priority. Each task
 * first goes to a single-thread scheduler, which at its due time hands it to the pool wrapped as a
 * PrioritizedTask. Waiting tasks then leave the queue HIGH first, then MEDIUM, then LOW, each
 * group in submission order. close stops the scheduler before the pool.
 */
package com.jalriro.util

import java.util.concurrent.Executors
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class PrioritizedTaskExecutor : AutoCloseable {

    /**
     * rawValue is the queue order: the smaller value runs first, so HIGH (0) runs before LOW (2).
     */
    enum class Priority(val rawValue: Int) {
        LOW(2),
        MEDIUM(1),
        HIGH(0)
    }

    private val queue = PriorityBlockingQueue<Runnable>(QUEUE_INITIAL_CAPACITY, compareBy { it as PrioritizedTask })
    private val scheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    /**
     * ThreadPoolExecutor only starts threads beyond the core size when the queue refuses a task,
     * and this unbounded queue never does. Tasks therefore run one at a time, in priority order.
     */
    private val threadPoolExecutor = ThreadPoolExecutor(
        CORE_POOL_SIZE, Int.MAX_VALUE,
        DEFAULT_KEEPALIVE_MILLIS, TimeUnit.MILLISECONDS,
        queue
    )

    override fun close() {
        scheduledExecutorService.shutdown()

        try {
            // Waits until each executor has terminated. An interrupt ends the wait early and is
            // swallowed. The pool is shut down only once the scheduler has handed it every delayed
            // task, so none of them is rejected.
            while (!scheduledExecutorService.isTerminated) {
                scheduledExecutorService.awaitTermination(TERMINATION_WAIT_TIME, TimeUnit.SECONDS)
            }
        } catch (ignored: InterruptedException) {}

        threadPoolExecutor.shutdown()
        try {
            while (!threadPoolExecutor.isTerminated) {
                threadPoolExecutor.awaitTermination(TERMINATION_WAIT_TIME, TimeUnit.SECONDS)
            }
        } catch (ignored: InterruptedException) {}
    }

    /**
     * Sees only tasks waiting in the queue, not one that is running or still delayed in the
     * scheduler.
     */
    fun hasTaskWithPriority(priority: Priority): Boolean {
        queue.forEach {
            if ((it as PrioritizedTask).priority == priority.rawValue) {
                return true
            }
        }
        return false
    }

    fun execute(command: Runnable, priority: Priority) {
        // Even with zero delay, the task passes through the scheduler thread.
        schedule(command, 0, TimeUnit.NANOSECONDS, priority)
    }

    fun schedule(command: Runnable, delay: Long, unit: TimeUnit, priority: Priority): ScheduledFuture<*> {
        val task = PrioritizedTask(command, priority.rawValue)

        // The returned future tracks the hand-off, not the task: it completes once the task is
        // queued, and cancelling it stops only a hand-off not yet made.
        return scheduledExecutorService.schedule(
            { threadPoolExecutor.execute(task) },
            delay,
            unit
        )
    }

    fun scheduleWithFixedDelay(
        command: Runnable,
        initialDelay: Long,
        period: Long,
        unit: TimeUnit,
        priority: Priority
    ): ScheduledFuture<*> {
        val task = PrioritizedTask(command, priority.rawValue)

        // Each period re-queues the same task, which keeps its one sequence number. The delay
        // counts from the end of the hand-off, not of the task, so copies can build up behind a
        // slow run.
        return scheduledExecutorService.scheduleWithFixedDelay(
            { threadPoolExecutor.execute(task) },
            initialDelay,
            period,
            unit
        )
    }
}
