/*
 * Exposes TrackApiClient's registration card status lookup through TrackGateway, passing the card
 * number through unchanged.
 */
package app.track

import app.repository.TrackGateway
import app.track.client.TrackApiClient

class TrackRepository(private val trackApiService: TrackApiClient) : TrackGateway
{
    override suspend fun fetchRegCardStatus(regCardNum: String) = trackApiService.requestRegistrationCardStatus(regCardNum)
}
