/*
 * Wraps a Runnable with a priority so that a priority queue can order it. Lower numbers come
 * first, and equal priorities go in creation order, using a shared counter that gives each task a
 * unique, rising sequence number.
 */
package com.jalriro.util

import java.util.concurrent.atomic.AtomicLong

class PrioritizedTask(private val command: Runnable, val priority: Int) : Runnable, Comparable<PrioritizedTask> {

    private val sequenceNumber: Long = seq.getAndIncrement()

    override fun run() {
        command.run()
    }

    override fun compareTo(other: PrioritizedTask): Int {
        val compare = priority.compareTo(other.priority)
        if (compare == 0 && other !== this) {
            return sequenceNumber.compareTo(other.sequenceNumber)
        }

        return compare
    }

    override fun toString() = "{$sequenceNumber, $priority}"

    companion object {
        private val seq = AtomicLong(0L)
    }
}
