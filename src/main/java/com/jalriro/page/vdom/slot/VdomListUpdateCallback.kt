package com.jalriro.page.vdom.slot

/**
 * Each insert covers one item and carries its final index; content changes are never reported.
 */
interface VdomListUpdateCallback {
  /**
   * Called when an item is inserted at [currentPosition]; [finalPosition] is its index once all
   * updates have been applied.
   */
  fun onInserted(currentPosition: Int, finalPosition: Int)

  /**
   * Called when an item is moved from one position to another.
   *
   * @param fromPosition The previous position of the item before the move.
   * @param toPosition The new position of the item.
   */
  fun onMoved(fromPosition: Int, toPosition: Int)

  /**
   * Called when items have been removed.
   *
   * @param position Position of the first item that has been removed
   * @param count Number of items that have been removed from the data set
   */
  fun onRemoved(position: Int, count: Int)
}
