/*
 * Installs one reader software update as a cancelable terminal operation and reports the result to
 * the Callback and to an updates health timer. executeIfNotCanceled checks that a reader is
 * connected, records the reader's connection type as a metric tag, passes the update to the
 * adapter and then calls onSuccess. Errors reach onFailure. The timer starts when the object is
 * built, so its span runs from construction until onSuccess or onFailure ends it with whatever
 * tags were gathered by then. Cancelation goes through startCancel to the adapter, and a CANCELED
 * failure is also reported as a finished cancel.
 */
package com.stripe.stripeterminal.internal.common.terminalsession.update

import com.stripe.jvmcore.logging.HealthLogger
import com.stripe.jvmcore.logging.terminal.log.SimpleLogger
import com.stripe.loggingmodels.ApplicationTrace
import com.stripe.loggingmodels.ApplicationTraceResult
import com.stripe.loggingmodels.Outcome
import com.stripe.proto.terminal.clientlogger.pub.message.health.domains.updates.EndToEndScope
import com.stripe.proto.terminal.clientlogger.pub.message.health.domains.updates.UpdatesDomain
import com.stripe.stripeterminal.external.callable.Callback
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate
import com.stripe.stripeterminal.external.models.TerminalErrorCode
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.Adapter
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.common.enum_.AdapterType
import com.stripe.stripeterminal.internal.common.extensions.connectionType
import com.stripe.stripeterminal.internal.common.log.SdkRequest
import com.stripe.stripeterminal.internal.common.log.SdkResponse
import com.stripe.stripeterminal.internal.common.terminalsession.CancelableOperation
import com.stripe.stripeterminal.internal.common.terminalsession.TerminalOperationExceptionHandler
import com.stripe.stripeterminal.internal.common.terminalsession.TerminalSessionRepository
import com.stripe.transaction.CancelableOperationContext
import com.stripe.transaction.TransactionRepository

internal class InstallUpdateOperation(
    private val update: ReaderSoftwareUpdate?,
    callback: Callback,
    private val statusManager: TerminalStatusManager,
    private val adapter: Adapter,
    private val updatesHealthLogger: HealthLogger<UpdatesDomain, UpdatesDomain.Builder, EndToEndScope, EndToEndScope.Builder>,
    private val transactionRepository: TransactionRepository,
    override val repository: TerminalSessionRepository,
    override val logger: SimpleLogger<ApplicationTrace, ApplicationTraceResult>,
    override val exceptionHandler: TerminalOperationExceptionHandler
) : CancelableOperation<Callback>(callback) {
    /**
     * Tags sent when the timer ends. The map stays empty if execution fails before a connected
     * reader is found, and it gets connection_type only when the reader reports one.
     */
    private val healthMetricTags = mutableMapOf<String, String>()
    /**
     * The timer may be null, so every end call is guarded. The builder lambda files the built
     * scope under the install_update entry of the updates domain.
     */
    private val timer = updatesHealthLogger.startTimer { domainBuilder, scopeBuilder ->
        domainBuilder.install_update(scopeBuilder.build())
    }

    override val adapterType: AdapterType
        get() = this.adapter.adapterType()
    override val cancelableOperationContext: CancelableOperationContext
        get() = transactionRepository.cancelableOperationContext

    @Throws(TerminalException::class, InterruptedException::class)
    override fun executeIfNotCanceled() {
        val connectedReader = statusManager.connectedReader
            ?: throw TerminalException(
                TerminalErrorCode.NOT_CONNECTED_TO_READER,
                "No connected reader on installAvailableUpdate call"
            )
        connectedReader.connectionType?.let {
            healthMetricTags["connection_type"] = it.name
        }

        // When the update is null nothing is installed, yet the operation still goes on to
        // onSuccess.
        update?.let { adapter.installUpdate(it) }

        onSuccess()
    }

    override fun sdkRequest(): SdkRequest = SdkRequest.installUpdate()

    override fun onFailure(e: TerminalException) {
        // The timer is ended with the failure outcome before any cancel acknowledgement or base
        // handling runs.
        timer?.let { updatesHealthLogger.endTimer(it, e.toFailureOutcome(), healthMetricTags) }
        // A CANCELED failure acknowledges the pending cancel and is then still passed on to the
        // base failure handling.
        if (e.errorCode == TerminalErrorCode.CANCELED) {
            // The update installation was interrupted by a cancelation
            onCancelSuccess()
        }
        super.onFailure(e)
    }

    override fun onSuccess() {
        timer?.let { updatesHealthLogger.endTimer(it, Outcome.Ok, healthMetricTags) }
        // The base success report comes first. Then the update is passed to the connected reader,
        // if there still is one, and only after that is the caller's callback invoked.
        super.onSuccess(SdkResponse.success())
        update?.let { statusManager.connectedReader?.update(it) }
        callback.onSuccess()
    }

    override fun startCancel(callback: Callback) {
        super.startCancel(callback)
        // The base cancel bookkeeping runs before the adapter is asked to stop the install.
        adapter.cancelInstallUpdate()
    }
}
