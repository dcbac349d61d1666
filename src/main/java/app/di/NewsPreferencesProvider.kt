/*
 * Builds NewsPreferences from whatever is bound under OPEN_STORAGE, with the type inferred from
 * the constructor. The parameter list is ignored.
 */
package app.di

import app.prefs2.NewsPreferences
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class NewsPreferencesProvider(val module: ModuleDefinition) : (ParameterList) -> Any {
    override fun invoke(parameters: ParameterList): Any {
        // Resolves by the "OPEN_STORAGE" name, not by type alone.
        return NewsPreferences(module.get("OPEN_STORAGE"))
    }
}
