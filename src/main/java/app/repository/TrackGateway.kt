package app.repository

import app.domain.repository.TrackRepository

/**
 * Declares no members of its own; everything comes from TrackRepository.
 */
interface TrackGateway : TrackRepository
