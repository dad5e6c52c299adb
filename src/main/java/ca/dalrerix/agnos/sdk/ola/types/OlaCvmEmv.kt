/*
 * Lists cardholder verification methods with their numeric codes, and maps a code back to its
 * constant through a table filled once when the companion loads.
 */
package ca.dalrerix.agnos.sdk.ola.types

enum class OlaCvmEmv(val value: Int) {
    None(0x00),
    NoCvm(0x01),
    Signature(0x02),
    OnlinePin(0x03),
    OnlinePin_Signature(0x04),
    OfflinePinPlaintext(0x05),
    OfflinePinPlaintext_Signature(0x06),
    OfflinePinCiphered(0x07),
    OfflinePinCiphered_Signature(0x08),
    ;

    companion object {
        private val valuesByCode = HashMap<Int, OlaCvmEmv>()

        init {
            for (value in values()) {
                valuesByCode[value.value] = value
            }
        }

        /**
         * A null code or one with no match, such as 0x09, yields null.
         */
        fun FromInt(value: Int?): OlaCvmEmv? {
            return value?.let { valuesByCode[value] }
        }
    }

}
