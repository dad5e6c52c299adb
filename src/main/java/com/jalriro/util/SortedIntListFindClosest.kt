/*
 * Binary search that returns the index of the element of an ascending list nearest to target.
 */
package com.jalriro.util

fun sortedIntListFindClosest(arr: List<Int>, target: Float): Int {
  var left = 0
  var right = arr.size - 1
  while (right - left > 1) {
    val middle = (left + right) / 2
    val n = arr[middle].toFloat()
    if (n == target)
      return middle
    else if (target > n)
      left = middle
    else {
      //left < middle
      right = middle
    }
  }
  return if (right == left)
    right
  else {
    // On a tie the lower index wins: [2, 4] with target 3 returns 0.
    if (target - arr[left].toFloat() > arr[right].toFloat() - target)
      right
    else
      left
  }
}
