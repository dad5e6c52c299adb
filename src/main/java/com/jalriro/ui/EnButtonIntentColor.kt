/*
 * Maps each button intent, such as save or delete, to the EnButton2 color it is drawn with.
 */
package com.jalriro.ui

enum class EnButtonIntentColor(val buttonColor: EnButton2.Button2Color) {
  cancel(EnButton2.Button2Color.black),
  edit(EnButton2.Button2Color.blue),
  save(EnButton2.Button2Color.green),
  delete(EnButton2.Button2Color.red),
  primary(EnButton2.Button2Color.primary),
  neutral(EnButton2.Button2Color.gray)
}
