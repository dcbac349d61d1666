/*
 * Acts as the reference Preferences::getString, passing the string read around as a three-argument
 * function.
 */
package app.prefs

import com.ironz.binaryprefs.Preferences
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.FunctionReference

object GetStringFunction: FunctionReference(3), Function3<Preferences, String?, String?, Any?> {
    override fun getOwner() = Preferences::class
    override val name: String get() = "getString"
    override fun getSignature(): String = "getString(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"
    /**
     * Both the key and the default are nullable, so a null default is forwarded as it is.
     */
    override fun invoke(preferences: Preferences, key: String?, defaultValue: String?) = preferences.getString(key, defaultValue)
}
