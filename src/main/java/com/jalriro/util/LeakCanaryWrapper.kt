/*
 * Exposes one shared LeakCanaryWrapperInterface whose methods do nothing, so callers can invoke
 * install and pageDisposed unconditionally.
 */
package com.jalriro.util

import android.app.Application
import com.jalriro.page.internal.BaseFragment
import com.jalriro.page.internal.BasePage

class LeakCanaryWrapper private constructor() : LeakCanaryWrapperInterface {

    override fun install(application: Application) {}

    override fun pageDisposed(page: BasePage, fragment: BaseFragment?) {}

    companion object {
        @JvmStatic
        val instance: LeakCanaryWrapperInterface = LeakCanaryWrapper()
    }
}
