package app.domain.repository

/**
 * The exam repository as the docs use case names it; everything comes from ExamRepository.
 */
interface AgreementRepository : ExamRepository
