// Stand-in for koin-android 1.0: the Application that the app declared, read inside a definition.
package org.koin.android.ext.koin

import android.app.Application
import org.koin.dsl.context.ModuleDefinition

fun ModuleDefinition.androidApplication(): Application = get()
