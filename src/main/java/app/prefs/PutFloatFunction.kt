/*
 * Acts as the reference PreferencesEditor::putFloat, passing the float write around as a
 * three-argument function.
 */
package app.prefs

import com.ironz.binaryprefs.PreferencesEditor
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.FunctionReference

object PutFloatFunction: FunctionReference(3), Function3<PreferencesEditor, String?, Float, Any?> {
    override fun getOwner() = PreferencesEditor::class
    override val name: String get() = "putFloat"
    override fun getSignature(): String = "putFloat(Ljava/lang/String;F)Lcom/ironz/binaryprefs/PreferencesEditor;"
    /**
     * Yields the PreferencesEditor that the signature names as its return, so further puts can
     * chain.
     */
    override fun invoke(editor: PreferencesEditor, key: String?, value: Float) = editor.putFloat(key, value)
}
