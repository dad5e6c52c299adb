package com.jalriro.util

import android.app.Application
import com.jalriro.page.internal.BaseFragment
import com.jalriro.page.internal.BasePage

/**
 * Interface for init of LeakCanary. Mainly used to disable / no-op leak canary in certain builds.
 */
interface LeakCanaryWrapperInterface {

    /**
     * Sets up leak detection for the given application.
     */
    fun install(application: Application)

    /**
     * The fragment may be null.
     */
    fun pageDisposed(page: BasePage, fragment: BaseFragment?)
}
