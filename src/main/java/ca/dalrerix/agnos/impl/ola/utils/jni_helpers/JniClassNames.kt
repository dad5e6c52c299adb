/*
 * Converts Kotlin class names into the slash-separated form used by JNI and looks up enum
 * constants by ordinal. getClassNames runs every listed class's qualified name through toJniName.
 * Nested classes get a '$' in place of their last separator. getEnumConstant returns an exception
 * object instead of throwing when the lookup fails.
 */
package ca.dalrerix.agnos.impl.ola.utils.jni_helpers

import ca.dalrerix.agnos.sdk.ola.OlaPublicKey
import ca.dalrerix.agnos.sdk.ola.types.AID
import ca.dalrerix.agnos.sdk.ola.types.BCD
import ca.dalrerix.agnos.sdk.ola.types.BCD_6B
import ca.dalrerix.agnos.sdk.ola.types.OlaErrorIndicator
import ca.dalrerix.agnos.sdk.ola.types.OlaErrorL2
import ca.dalrerix.agnos.sdk.ola.types.OlaErrorL3
import ca.dalrerix.agnos.sdk.ola.types.OlaOutcomeParameter
import ca.dalrerix.agnos.sdk.ola.types.OlaStatus
import ca.dalrerix.agnos.sdk.ola.types.OlaUiRequest
import ca.dalrerix.agnos.sdk.ola.types.OlaValueQualifier
import ca.dalrerix.agnos.sdk.ola.types.PublicKeyData
import ca.dalrerix.agnos.sdk.ola.utils.Holders

import com.sdk.core.NativeBridge

object JniClassNames {

    /**
     * Dots become slashes, and with generateDollarName only the last slash becomes '$'. For
     * example, "a.b.Outer.Inner" gives "a/b/Outer$Inner". A name with no dot would make
     * lastIndexOf return -1, and substring would then throw, so dollar names need at least one
     * separator.
     */
    private fun toJniName(name: String, generateDollarName: Boolean): String {
        var result = name.replace(".", "/")
        if(generateDollarName) {
            val pos = result.lastIndexOf("/")
            result = result.substring(0, pos) + "$" + result.substring(pos + 1)
        }
        return result
    }

    /**
     * The indented OlaOutcomeParameter entries and Holders.SingleObjectHolder are nested types, so
     * they pass true to get the '$' form. All other entries are top-level classes.
     */
    @JvmStatic
    fun getClassNames() = arrayOf(
        toJniName(OlaOutcomeParameter::class.qualifiedName.toString(), false),
            toJniName(OlaOutcomeParameter.Outcome::class.qualifiedName.toString(), true),
            toJniName(OlaOutcomeParameter.StartingPoint::class.qualifiedName.toString(), true),
            toJniName(OlaOutcomeParameter.OnlineResponseData::class.qualifiedName.toString(), true),
            toJniName(OlaOutcomeParameter.CVMethodContactless::class.qualifiedName.toString(), true),
            toJniName(OlaOutcomeParameter.AlternateInterfacePreference::class.qualifiedName.toString(), true),
        toJniName(OlaUiRequest::class.qualifiedName.toString(), false),
        toJniName(OlaErrorIndicator::class.qualifiedName.toString(), false),
        toJniName(OlaErrorL2::class.qualifiedName.toString(), false),
        toJniName(OlaValueQualifier::class.qualifiedName.toString(), false),
        toJniName(OlaStatus::class.qualifiedName.toString(), false),
        toJniName(BCD_6B::class.qualifiedName.toString(), false),
        toJniName(OlaPublicKey::class.qualifiedName.toString(), false),
        toJniName(PublicKeyData::class.qualifiedName.toString(), false),
        toJniName(BCD::class.qualifiedName.toString(), false),
        toJniName(AID::class.qualifiedName.toString(), false),
        toJniName(Holders.SingleObjectHolder::class.qualifiedName.toString(), true),
        toJniName(NativeBridge::class.qualifiedName.toString(), false),
        toJniName(OlaErrorL3::class.qualifiedName.toString(), false)
    )

    // An undefined value yields an IllegalArgumentException instance instead of a constant
    @JvmStatic
    fun getEnumConstant(clazz: Class<*>, value: Int): Any? {
        // enumConstants is indexed by ordinal. A negative or too-large value throws
        // ArrayIndexOutOfBoundsException, and a non-enum class gives null and then a
        // NullPointerException. For example, value 5 on a three-constant enum returns an
        // IllegalArgumentException object, which the caller must tell apart from a real constant.
        return try {
            clazz.enumConstants[value]
        } catch (ex: Exception) {
            IllegalArgumentException("Undefined Enum (${clazz})value for $value")
        }
    }

}
