package app.domain.repository

/**
 * Fetches the status of a registration card by its number.
 */
interface TrackRepository
{
    suspend fun fetchRegCardStatus(regCardNum: String): app.registration.RegistrationCardStatus
}
