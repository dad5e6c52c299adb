/*
 * Gives one entry point over the contactless payment stack, mostly by passing each call straight
 * to a collaborator. A CardReader built from the listener handles NFC, session and card-data
 * export calls. The Contactless and CvmReader singletons handle transaction and EMV tag calls, and
 * a single owned OlaPublicKey handles key storage. Most query methods return an OlaError status
 * and write their actual result into a Holders.SingleObjectHolder passed in by the caller. Version
 * strings and the system handle are read from NativeBridge once at construction, and
 * olaArkosAsysInit reads the handle again.
 */
package ca.dalrerix.agnos.sdk

import android.app.Activity
import android.graphics.drawable.Drawable
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.text.TextUtils
import android.view.ViewConfiguration

import ca.dalrerix.agnos.sdk.ola.OlaPublicKey
import ca.dalrerix.agnos.sdk.ola.types.AID
import ca.dalrerix.agnos.sdk.ola.types.BCD
import ca.dalrerix.agnos.sdk.ola.types.OlaCvmEmv
import ca.dalrerix.agnos.sdk.ola.types.OlaError
import ca.dalrerix.agnos.sdk.ola.types.OlaErrorIndicator
import ca.dalrerix.agnos.sdk.ola.types.OlaOutcomeParameter
import ca.dalrerix.agnos.sdk.ola.types.OlaUiRequest
import ca.dalrerix.agnos.sdk.ola.types.PublicKeyData
import ca.dalrerix.agnos.sdk.ola.utils.Holders

import com.sdk.core.CardReader
import com.sdk.core.Contactless
import com.s.c.CvmReader
import com.sdk.core.NativeBridge
import com.sdk.runtime.ReflectionCache

import java.lang.reflect.Method

class Agnos(listener: DevListener?) {
    /**
     * Holds the handle from NativeBridge.systemHandle. It is set at construction and replaced
     * after olaArkosAsysInit calls setParam.
     */
    private var system: Long = 0
    private val apiVersion: String
    private val implementationVersion: String
    private val agnosVersions: String
    /**
     * This one instance backs every olaPublicKey* method, so commit, getNextID, find, add and
     * flush all act on the same key state.
     */
    private val publicKey = OlaPublicKey()

    private val cardReader: CardReader

    /**
     * The CardReader is created first, then the three version strings are copied. The getters
     * below return these copies and never query NativeBridge again.
     */
    init {
        this.cardReader = CardReader(listener)
        apiVersion = NativeBridge.instance.version
        implementationVersion = NativeBridge.instance.implementationVersion
        agnosVersions = NativeBridge.instance.agnosVersions
        system = NativeBridge.instance.systemHandle
    }

    fun exportKCV(): ByteArray {
        return cardReader.exportKcv()
    }

    fun exportHashedPAN(): ByteArray {
        return cardReader.exportHashedPan()
    }

    fun exportCardData(): ByteArray {
        return cardReader.exportCardData()
    }

    fun setNfcIsoDep(isoDep: IsoDep) {
        cardReader.setIsoDep(isoDep)
    }

    fun setNfcTag(tag: Tag?) {
        cardReader.setTag(tag)
    }

    fun setKeyIn(keyIn: Boolean) {
        cardReader.setKeyIn(keyIn)
    }

    fun setNoPlatformSounds(noPlatformSounds: Boolean) {
        cardReader.setNoPlatformSounds(noPlatformSounds)
    }

    /**
     * The value is passed to setKeepReaderMode, not to a method named after releasing the adapter.
     */
    fun setReleaseAdapter(releaseAdapter: Boolean) {
        cardReader.setKeepReaderMode(releaseAdapter)
    }

    fun setDisplayToast(displayToast: Boolean) {
        cardReader.setDisplayToast(displayToast)
    }

    fun setCardCommTimeout(cardCommTimeout: Int) {
        cardReader.setCardCommTimeout(cardCommTimeout)
    }

    fun setFullForward(fullForward: Boolean) {
        cardReader.setFullForward(fullForward)
    }

    fun terminate() {
        cardReader.stopAndJoin()
    }

    @JvmOverloads
    fun initialize(async: Boolean = true) {
        cardReader.startSession(async)
    }

    fun clearActivity() {
        cardReader.clearActivity()
    }

    fun setActivity(activity: Activity?) {
        cardReader.setActivity(activity)
    }

    /**
     * All three version getters return strings captured in init, so they do not change after
     * olaArkosAsysInit.
     */
    val olaAgnosVersions: String
        get() = agnosVersions

    val olaImplementationVersion: String
        get() = implementationVersion

    val olaApiVersion: String
        get() = apiVersion

    fun olaContactlessGetErrorIndicator(errorIndicator: Holders.SingleObjectHolder<OlaErrorIndicator?>): OlaError {
        return Contactless.instance.getErrorIndicator(errorIndicator)
    }

    fun olaContactlessGetUIRequestRestart(uiRequest: Holders.SingleObjectHolder<OlaUiRequest?>): OlaError {
        return Contactless.instance.getUiRequestRestart(uiRequest)
    }

    /**
     * Forwards to pollUiRequest, which fills the holder with the UI request.
     */
    fun olaContactlessGetUIRequestUponOutcome(uiRequest: Holders.SingleObjectHolder<OlaUiRequest?>): OlaError {
        return Contactless.instance.pollUiRequest(uiRequest)
    }

    fun olaContactlessGetOutcome(outcomeParameter: Holders.SingleObjectHolder<OlaOutcomeParameter?>): OlaError {
        return Contactless.instance.getOutcome(outcomeParameter)
    }

    fun olaContactlessClean() {
        Contactless.instance.clean()
    }

    /**
     * Both this and olaContactlessPreprocess return the Contactless status unchanged.
     */
    fun olaContactlessDoTransaction(): OlaError {
        return Contactless.instance.doTransaction()
    }

    fun olaContactlessPreprocess(): OlaError {
        return Contactless.instance.preprocess()
    }

    fun olaContactlessGetCardPreferredLanguage(canLang: Holders.SingleObjectHolder<CharArray?>): OlaError {
        return Contactless.instance.getCardPreferredLanguage(canLang)
    }

    /**
     * Passes the candidate index and holder to Contactless.readTag, and the status it returns is
     * returned here.
     */
    fun olaContactlessFinalSelectCandidate(
        index: Int,
        response: Holders.SingleObjectHolder<Byte?>
    ): OlaError {
        return Contactless.instance.readTag(index, response)
    }

    fun olaContactlessGetTagFromCandidate(
        number: Int,
        tag: Int,
        value: Holders.SingleObjectHolder<ByteArray?>
    ): OlaError {
        return Contactless.instance.getTagFromCandidate(number, tag, value)
    }

    /**
     * The candidate count comes back through outSize, and that count is what
     * olaContactlessGetTagFromCandidate's number refers to.
     */
    fun olaContactlessBuildCandidateList(outSize: Holders.SingleObjectHolder<Int?>): OlaError {
        return Contactless.instance.buildCandidateList(outSize)
    }

    /**
     * Commits the supported AIDs by calling Contactless.flush, while clearing them goes through
     * olaContactlessFlushAIDSupported.
     */
    fun olaContactlessCommitSupportedAIDs() {
        Contactless.instance.flush()
    }

    fun olaContactlessAddDRLSupported(
        aid: ByteArray,
        tSOL: BCD,
        floorLimit: BCD,
        tTQ: BCD,
        readerContactlessTransactionLimit: Boolean,
        readerContactlessFloorLimit: Boolean,
        readerCvmRequiredLimit: Int
    ): OlaError {
        // All seven arguments go to Contactless.startTransaction in the same order they were
        // received.
        return Contactless.instance.startTransaction(
            aid,
            tSOL,
            floorLimit,
            tTQ,
            readerContactlessTransactionLimit,
            readerContactlessFloorLimit,
            readerCvmRequiredLimit
        )
    }

    /**
     * Unlike the other wrappers, this one returns a nullable OlaError, exactly as addAidSupported
     * gives it.
     */
    fun olaContactlessAddAIDSupported(aid: AID, terminalFeatures: Boolean, originID: Byte, custom: ByteArray): OlaError? {
        return Contactless.instance.addAidSupported(aid, terminalFeatures, originID, custom)
    }

    fun olaContactlessFlushAIDSupported() {
        Contactless.instance.clearSupportedAids()
    }

    fun olaPublicKeyCommit(): OlaError {
        return publicKey!!.commit()
    }

    fun olaPublicKeyGetNextID(
        start: Boolean,
        idOut: Holders.SingleObjectHolder<Byte?>,
        indexOut: Holders.SingleObjectHolder<Byte?>
    ): OlaError {
        return publicKey!!.getNextID(start, idOut, indexOut)
    }

    fun olaPublicKeyFind(keyOut: OlaPublicKey, customMeteData: ByteArray): OlaError {
        return publicKey!!.find(keyOut, customMeteData)
    }

    fun olaPublicKeyAdd(
        publicKeyData: PublicKeyData,
        customMeteData: ByteArray,
        outSuccess: Holders.SingleObjectHolder<Boolean?>
    ): OlaError {
        return publicKey!!.add(publicKeyData, customMeteData, outSuccess)
    }

    fun olaPublicKeyFlush() {
        publicKey!!.flush()
    }

    fun olaEmvGetCVMResults(cvm: Holders.SingleObjectHolder<OlaCvmEmv?>): OlaError {
        return CvmReader.instance.readCvm(cvm)
    }

    fun olaEmvGetTag(tag: Int, value: Holders.SingleObjectHolder<ByteArray?>): OlaError {
        return CvmReader.instance.getTag(tag, value)
    }

    fun olaEmvSetTag(tag: Int, value: ByteArray): OlaError {
        return CvmReader.instance.setTag(tag, value)
    }

    /**
     * After setParam, the system handle is read again so the field holds the handle from after the
     * new parameters.
     */
    fun olaArkosAsysInit(parameter1: Any, parameter2: String) {
        val handler = NativeBridge.instance
        handler.setParam(parameter1, parameter2)
        system = handler.systemHandle
    }

    fun olaInitializeAtStartUp(argument: ByteArray): OlaError {
        return NativeBridge.instance.initializeAtStartUp(argument)
    }

    /**
     * Returns the polling code translated by CardReader.convertCode.
     */
    fun technoPolling(incomingPolling: Int): Int {
        return cardReader.convertCode(incomingPolling)
    }

    /**
     * The flag goes to CardReader.setWaitOnRemove.
     */
    fun setPerformRemoval(performRemoval: Boolean) {
        cardReader.setWaitOnRemove(performRemoval)
    }

    fun setListener(listener: DevListener?) {
        cardReader.setListener(listener)
    }

    /**
     * Releases the reader through deinit, separate from terminate, which calls stopAndJoin.
     */
    fun destr() {
        cardReader.deinit()
    }

    /**
     * invokeStatic looks up a Method in ReflectionCache under a fixed key. On the first call, when
     * nothing is cached yet, it resolves a class from three computed arguments, takes its public
     * static method "a" with two Object parameters, and caches that Method. It then calls the
     * method with a null receiver and the two arguments. If the call throws, any wrapped cause is
     * rethrown so the caller sees the method's own exception. A lookup error with no cause is
     * rethrown unchanged.
     */
    companion object {
        // Resolves the target class once, caches its static method and forwards both arguments
        @JvmStatic
        fun invokeStatic(paramObject: Any?, bleImpl: Any?) {
            try {
                val args = arrayOf(paramObject, bleImpl)
                var method: Any? = ReflectionCache.cache.get(2019711698)
                if (method == null) {
                    method = (ReflectionCache.resolveClass(
                        (46385 - TextUtils.lastIndexOf("", '0', 0)).toChar(),
                        (ViewConfiguration.getEdgeSlop() shr 16) + 37932,
                        Drawable.resolveOpacity(0, 0) + 31
                    ) as Class<*>).getMethod("a", Any::class.java, Any::class.java)
                    ReflectionCache.cache.put(2019711698, method)
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                val internalException = e.cause
                if (internalException != null) {
                    throw internalException
                }
                throw e
            }
        }
    }
}
