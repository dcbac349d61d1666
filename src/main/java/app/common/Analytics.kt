package app.common

/**
 * Declares no members, so any type can implement it without adding methods.
 */
interface Analytics
