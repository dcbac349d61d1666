package app.domain.repository

/**
 * Declares no members of its own; everything comes from ExamRepository.
 */
interface AppConfigRepository : ExamRepository
