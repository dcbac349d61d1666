/*
 * Acts as the reference Preferences::getFloat, passing the float read around as a three-argument
 * function.
 */
package app.prefs

import com.ironz.binaryprefs.Preferences
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.FunctionReference

object GetFloatFunction: FunctionReference(3), Function3<Preferences, String?, Float, Any?> {
    override fun getOwner() = Preferences::class
    override val name: String get() = "getFloat"
    /**
     * F is the JVM descriptor code for float, used for the parameter and the result.
     */
    override fun getSignature(): String = "getFloat(Ljava/lang/String;F)F"
    override fun invoke(preferences: Preferences, key: String?, defaultValue: Float) = preferences.getFloat(key, defaultValue)
}
