/*
 * Builds property delegates that read and write one key of a binaryprefs Preferences store. The
 * factory picks typed getter and setter lambdas from the default value's runtime type and wraps
 * them in a PreferenceDelegate. The delegate keeps no cached value, so every read goes to storage
 * and every assignment commits a new edit.
 */
package app.prefs

import com.ironz.binaryprefs.Preferences
import com.ironz.binaryprefs.PreferencesEditor
import com.ironz.binaryprefs.serialization.serializer.persistable.Persistable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object PreferenceDelegateFactory {

    @Suppress("UNCHECKED_CAST")
    fun <T> createDelegate(
        preferences: Preferences,
        key: String,
        defaultValue: T
    ): ReadWriteProperty<Any, T> {
        // The branch is chosen from the runtime type of defaultValue, not from T.
        // createDelegate(prefs, "count", 0) takes the Int branch. A null default matches no branch
        // and throws IllegalArgumentException.
        return when (defaultValue) {
            is Boolean -> PreferenceDelegate<Boolean>(
                preferences = preferences,
                key = key,
                defaultValue = defaultValue,
                getter = { prefs, prefKey, default -> prefs.getBoolean(prefKey, default) },
                setter = { editor, prefKey, value -> editor.putBoolean(prefKey, value) }
            )
            is Int -> PreferenceDelegate<Int>(
                preferences = preferences,
                key = key,
                defaultValue = defaultValue,
                getter = { prefs, prefKey, default -> prefs.getInt(prefKey, default) },
                setter = { editor, prefKey, value -> editor.putInt(prefKey, value) }
            )
            is Long -> PreferenceDelegate<Long>(
                preferences = preferences,
                key = key,
                defaultValue = defaultValue,
                getter = { prefs, prefKey, default -> prefs.getLong(prefKey, default) },
                setter = { editor, prefKey, value -> editor.putLong(prefKey, value) }
            )
            is Float -> PreferenceDelegate<Float>(
                preferences = preferences,
                key = key,
                defaultValue = defaultValue,
                getter = { prefs, prefKey, default -> prefs.getFloat(prefKey, default) },
                setter = { editor, prefKey, value -> editor.putFloat(prefKey, value) }
            )
            is String -> PreferenceDelegate<String>(
                preferences = preferences,
                key = key,
                defaultValue = defaultValue,
                getter = { prefs, prefKey, default -> prefs.getString(prefKey, default) },
                setter = { editor, prefKey, value -> editor.putString(prefKey, value) }
            )
            is Persistable -> PreferenceDelegate(
                preferences = preferences,
                key = key,
                defaultValue = defaultValue,
                getter = { prefs, prefKey, default -> prefs.getPersistable(prefKey, default) },
                setter = { editor, prefKey, value -> editor.putPersistable(prefKey, value) }
            )
            else -> throw IllegalArgumentException("Unsupported preference type")
        } as PreferenceDelegate<T>
    }

    /**
     * Every access is tied to the key given at creation; thisRef and the delegated property itself
     * are ignored, so the property name has no effect on storage.
     */
    class PreferenceDelegate<T>(
        private val preferences: Preferences,
        private val key: String,
        private val defaultValue: T,
        private val getter: (Preferences, String, T) -> T,
        private val setter: (PreferencesEditor, String, T) -> PreferencesEditor
    ) : ReadWriteProperty<Any, T> {
        override fun getValue(thisRef: Any, property: KProperty<*>): T {
            // The default is handed to the getter on every read, so a key that was never written
            // reads as defaultValue.
            return getter(preferences, key, defaultValue)
        }

        override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
            // Each assignment opens a fresh editor and commits it, so every write is persisted on
            // its own rather than batched with others.
            setter(preferences.edit(), key, value).commit()
        }
    }
}
