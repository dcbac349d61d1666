/*
 * Exposes scheduling of a job, by tag and id, through the messaging service's job dispatcher as an
 * extension on any coroutine scope.
 */
package app.inject

import com.ixlano.myzno.service.ZNOFirebaseJobService
import com.ixlano.myzno.service.ZNOFirebaseMessagingService
import kotlinx.coroutines.CoroutineScope

fun CoroutineScope.syncJob(service: ZNOFirebaseMessagingService,
                           tag: String,
                           jobId: Int) {
    ZNOFirebaseJobService.scheduleJob(service.firebaseJobDispatcher, tag, jobId)
}
