// Stand-in for Koin 1.0 (koin-core): Single is created once and kept, Factory anew on each lookup.
package org.koin.dsl.definition

/**
 * Has no Scope kind in this stub, unlike Koin's Kind.
 */
enum class Kind { Single, Factory }
