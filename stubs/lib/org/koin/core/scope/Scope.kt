// Stand-in for Koin 1.0 (koin-core): a definition scope. The code only ever passes null.
package org.koin.core.scope

class Scope
