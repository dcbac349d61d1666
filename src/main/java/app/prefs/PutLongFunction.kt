/*
 * Acts as the reference PreferencesEditor::putLong, passing the long write around as a
 * three-argument function.
 */
package app.prefs

import com.ironz.binaryprefs.PreferencesEditor
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.FunctionReference

object PutLongFunction: FunctionReference(3), Function3<PreferencesEditor, String?, Long, Any?> {
    override fun getOwner() = PreferencesEditor::class
    override val name: String get() = "putLong"
    override fun getSignature(): String = "putLong(Ljava/lang/String;J)Lcom/ironz/binaryprefs/PreferencesEditor;"
    /**
     * Yields the PreferencesEditor that the signature names as its return, so further puts can
     * chain.
     */
    override fun invoke(editor: PreferencesEditor, key: String?, value: Long) = editor.putLong(key, value)
}
