package app.domain.repository

/**
 * Declares no members here, so implementations need provide nothing.
 */
interface TrackRepository
