/*
 * Turns a chunk count into a performance attribute string. Counts up to 10 stay exact, and larger
 * ones are grouped under one label.
 */
package com.jalriro.sync

public sealed interface NumberOfChunk {
  public fun toFirebasePerformanceAttribute(): String

  private data class LessThanOrEqualTo10Chunks(val numberOfChunk: Long) : NumberOfChunk {
    override fun toFirebasePerformanceAttribute(): String = numberOfChunk.toString()
  }

  private object MoreThan10Chunks : NumberOfChunk {
    override fun toFirebasePerformanceAttribute(): String = "more_than_10_chunks"
  }

  public companion object {
    /**
     * A count of 7 gives "7", while any count of 11 or more gives "more_than_10_chunks".
     */
    public fun fromIntToFirebasePerformanceAttribute(numberOfChunk: Long): String =
        (if (numberOfChunk > GROUPING_LOWER_LIMIT) MoreThan10Chunks
                else LessThanOrEqualTo10Chunks(numberOfChunk))
            .toFirebasePerformanceAttribute()

    private const val GROUPING_LOWER_LIMIT = 10
  }
}
