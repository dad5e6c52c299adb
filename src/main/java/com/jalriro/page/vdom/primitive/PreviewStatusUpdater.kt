/*
 * A String-taking lambda with an empty body, so calling it has no effect.
 */
package com.jalriro.page.vdom.primitive

internal val PreviewStatusUpdater = { it: String ->
}
