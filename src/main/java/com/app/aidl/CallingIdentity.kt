package com.app.aidl

import android.content.Context
import android.os.Binder

internal class CallingIdentity {

    companion object {
        /**
         * Runs [block] with the binder calling identity cleared, passing it the name
         * the package manager reports for the calling uid.
         */
        fun withCallingPackageName(context: Context, block: (String?) -> Unit) {
            val callingPackageName = context.packageManager.getNameForUid(Binder.getCallingUid())
            val token = Binder.clearCallingIdentity()
            try {
                block(callingPackageName)
            } finally {
                Binder.restoreCallingIdentity(token)
            }
        }
    }
}
