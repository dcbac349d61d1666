/*
 * Acts as the reference Preferences::getLong, passing the long read around as a three-argument
 * function.
 */
package app.prefs

import com.ironz.binaryprefs.Preferences
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.FunctionReference

object GetLongFunction: FunctionReference(3), Function3<Preferences, String?, Long, Any?> {
    override fun getOwner() = Preferences::class
    override val name: String get() = "getLong"
    /**
     * J is the JVM descriptor code for long, used for the parameter and the result.
     */
    override fun getSignature(): String = "getLong(Ljava/lang/String;J)J"
    override fun invoke(preferences: Preferences, key: String?, defaultValue: Long) = preferences.getLong(key, defaultValue)
}
