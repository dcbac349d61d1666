// Stand-in for Koin 1.0 (koin-core): the parameters handed to a definition when it is created.
package org.koin.core.parameter

/**
 * Offers no get or component1 to component5 in this stub, which Koin's ParameterList has for
 * destructuring inside a definition.
 */
class ParameterList(vararg val values: Any?)

typealias ParameterDefinition = () -> ParameterList

fun emptyParameterDefinition(): ParameterDefinition = { ParameterList() }
