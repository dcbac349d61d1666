/*
 * Runs exam-data requests one at a time through an actor: callers queue a request with execute and
 * then wait on the CompletableDeferred it carries. Each handler reads and writes stored data
 * through the exam repository and answers by completing that deferred, normally or with an error.
 * A data update looks up the year's login, fetches exam data from the server and, if its hash
 * differs from the stored one, saves everything and returns a list of what changed in each test.
 * The job variant runs the same update and then adds a card entry when the first session becomes
 * available.
 */
package app.exam.usecase

import app.common.Logger
import app.domain.repository.ExamRepository
import app.domain.repository.LoginRepository
import com.ixlano.myzno.domain.model.TestInfo
import com.ixlano.myzno.domain.usecase.ExamUseCase
import com.ixlano.myzno.domain.usecase.ExamUseCase.ExamException
import com.ixlano.myzno.domain.usecase.ExamUseCase.JobUpdateTypes
import com.ixlano.myzno.domain.usecase.ExamUseCase.Request.UpdateExamData
import com.ixlano.myzno.domain.usecase.UseCaseExceptions.IllegalApplicationSate
import com.ixlano.myzno.domain.usecase.UseCaseExceptions.LoginCanceledException
import com.ixlano.myzno.domain.usecase.UseCaseExceptions.LoginInvalidException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor

class ExamUseCaseImpl(
    internal val examRepository: ExamRepository,
    private val loginRepository: LoginRepository,
    internal val logger: Logger,

    useCaseScope: CoroutineScope
) : ExamUseCase, CoroutineScope by useCaseScope {

    // Requests are processed one by one in the order they were submitted
    private val requests: SendChannel<ExamUseCase.Request>
            = actor(
        context = coroutineContext,
        capacity = Channel.UNLIMITED
    ) {
        // The actor is a coroutine in the use case scope, so this loop stops when that scope is
        // cancelled. Since only this loop reads the channel, handlers never run at the same time
        // and need no locking of their own.
        for (request in channel) {
            try {
                // GetTestInfo reads only what is already stored for the year and makes no server
                // call.
                when (request) {
                    is ExamUseCase.Request.UpdateExamData -> handleUpdateExamData(request)
                    is ExamUseCase.Request.JobUpdateExamData -> handleJobUpdateExamData(request)
                    is ExamUseCase.Request.RemoveOldCertificatesData -> handleRemoveOldCertificatesData(request)
                    is ExamUseCase.Request.GetTestInfo -> request.response.complete(examRepository.getTestInfos(request.certificateYear))
                }
            } catch (e: Exception) {
                // A failed request is answered with its error, and the loop goes on with the next one.
                logger.error(e, "ExamUseCaseImpl:")
                // Each branch fails the deferred of its own request type, so a new Request subtype
                // needs a branch in both whens. If the handler had already completed the deferred,
                // completeExceptionally leaves that result unchanged.
                when (request) {
                    is ExamUseCase.Request.UpdateExamData -> request.response.completeExceptionally(e)
                    is ExamUseCase.Request.JobUpdateExamData -> request.response.completeExceptionally(e)
                    is ExamUseCase.Request.RemoveOldCertificatesData -> request.response.completeExceptionally(e)
                    is ExamUseCase.Request.GetTestInfo -> request.response.completeExceptionally(e)
                }
            }
        }
    }

    override suspend fun execute(request: ExamUseCase.Request) {
        // Returns once the request is queued, not when it is handled; with unlimited capacity send
        // does not wait for room, and the result only arrives through request.response.
        requests.send(request)
    }

    // region -------------------- Handle request methods --------------------

    internal suspend fun handleJobUpdateExamData(request: ExamUseCase.Request.JobUpdateExamData) {
        // Read before the update so that the first session's availability can be compared
        // afterwards.
        val currentSessions = examRepository.getSessions(request.certificateYear)
        val resultList = try {
            // The handler is called directly instead of through execute: the actor is busy running
            // this method, so a queued inner request would never be taken and the await below
            // would wait forever.
            val innerRequest = UpdateExamData(
                request.certificateYear,
                CompletableDeferred())
            // Exceptions thrown inside the handler, such as a failed save, skip the deferred and
            // land in the catch blocks directly.
            handleUpdateExamData(innerRequest)

            // Rethrows whatever the inner handler completed the deferred with; only ExamException
            // and IllegalApplicationSate have their own catch below; every error gives an empty result.
            val updateResult = innerRequest.response.await()

            // Copied into a mutable list so that DocsInfoCard can be appended after the diff
            // entries.
            updateResult.second.toMutableList()
        } catch (e: ExamException) {
            logger.error(e.cause, e.message)
            request.response.complete(emptyList())
            return
        } catch (e: IllegalApplicationSate) {
            logger.error(e.cause, e.message)
            request.response.complete(emptyList())
            return
        } catch (e: Exception) {
            // Any other error (network, server, unreadable data): the job gets an empty change list
            // and the loop goes on.
            logger.error(e.cause, e.message)
            request.response.complete(emptyList())
            return
        }

        // Read again after the update has saved the server's sessions.
        val updatedSessions = examRepository.getSessions(request.certificateYear)
        //Count correct only for first month session (main session)
        if (updatedSessions.isNotEmpty() &&
                currentSessions.isNotEmpty() &&
                updatedSessions[0].isAvailable &&
                updatedSessions[0].isAvailable != currentSessions[0].isAvailable) {
            // Example: first session unavailable before and available now gives this entry at the
            // end of the list; going from available to unavailable adds nothing.
            resultList.add(JobUpdateTypes.DocsInfoCard)
        }

        request.response.complete(resultList)
    }

    internal suspend fun handleRemoveOldCertificatesData(request: ExamUseCase.Request.RemoveOldCertificatesData) {
        // Removes sessions, test infos and the stored hash of each listed year; an empty list just
        // completes with Unit. If a delete throws, later years are left as they are and the actor
        // fails the request.
        request.certificateYearList.forEach { year ->
            examRepository.deleteSessions(year)
            examRepository.deleteTestInfos(year)
            examRepository.deleteExamDataMD5(year)
        }
        request.response.complete(Unit)
    }


    internal suspend fun handleUpdateExamData(request: ExamUseCase.Request.UpdateExamData) {
        // The login is looked up per certificate year, so each year needs its own stored auth
        // token.
        val loginData = loginRepository.getLogin(request.certificateYear)

        // Failures are reported through the deferred rather than thrown, so both the actor and the
        // job handler receive them from await.
        if (loginData == null || loginData.authToken.isBlank()) {
            request.response
                .completeExceptionally(
                    IllegalApplicationSate("ExamUseCaseImpl.UpdateExamData: No login found or authToken is blank")
                )
            return
        }

        // Only RuntimeException from this call is caught here; other errors propagate to the
        // caller.
        val requestExamData = try {
            examRepository.getExamData(loginData.authToken)

        } catch (e: RuntimeException) {
            when(e) {
                is LoginInvalidException -> {
                    // Login failures become ExamException carrying the original message and cause,
                    // which the job handler catches on its own.
                    request.response.completeExceptionally(ExamException(e.message, e.cause))
                }
                is LoginCanceledException -> {
                    request.response.completeExceptionally(ExamException(e.message, e.cause))
                }
                else -> {
                    request.response.completeExceptionally(e)
                }
            }
            return
        }

        //Something wrong, requesting data for wrong year
        if (request.certificateYear != requestExamData.certificateYear) {
            // Nothing is saved when the server answers for a different year.
            request.response
                .completeExceptionally(IllegalApplicationSate(
                    "ExamUseCaseImpl.UpdateExamData: request.certificateYear != requestExamData.certificateYear"))
            return
        }

        val md5FromDB = examRepository.getExamDataMD5(requestExamData.certificateYear)

        // A matching hash means the stored data is current, so nothing is written and the change
        // list is empty.
        if (requestExamData.examDataMD5 == md5FromDB) {
            //There are no updates in ExamData from server, return
            request.response.complete(Pair(true, emptyList()))
            return
        }

        // Read before saving so the diff compares the old stored list with the new one.
        val currentTestInfo = examRepository.getTestInfos(request.certificateYear)

        examRepository.saveTestInfos(request.certificateYear, requestExamData.testInfoList)
        examRepository.saveSessions(request.certificateYear, requestExamData.sessionList)
        // The hash is written after the test infos and sessions, so if one of those saves throws,
        // the old hash stays and the next update does not skip the year.
        examRepository.saveExamDataMD5(request.certificateYear, requestExamData.examDataMD5)

        //TestLinks can be combined for all certificateYears, just save it.
        examRepository.saveTestLinks(requestExamData.testLinkList)

        // The diff uses the list read back from the repository, not requestExamData.testInfoList.
        val newTestInfo = examRepository.getTestInfos(request.certificateYear)

        //Update ended successfully - complete with the diff list
        request.response.complete(Pair(true, newTestInfo.diffTestInfoLists(currentTestInfo)))
    }


    /**
     * Compares each new TestInfo with the old one of the same testID and returns change entries in
     * the new list's order. Tests present in only one of the two lists produce no entries.
     */
    private fun List<TestInfo>.diffTestInfoLists(oldList: List<TestInfo>): List<ExamUseCase.JobUpdateTypes> {
        val resultList = mutableListOf<ExamUseCase.JobUpdateTypes>()
        this.forEach { testInfoNew ->
            val testInfoOld = oldList.find {
                it.testID == testInfoNew.testID
            }

            if (testInfoOld != null) {
                //New examDate
                if (testInfoNew.testDateLocal != testInfoOld.testDateLocal) {
                    resultList.add(ExamUseCase.JobUpdateTypes.ExamDate(testInfoNew.testName))
                }

                //If new testInfo has both place name and place address != null
                if (testInfoNew.pTName != null && testInfoNew.pTAddress != null) {
                    // Either field differing counts as a change. Example: old name A with address
                    // X, new name B with address X and majorSession 1 gives ExamPlaceChanged and
                    // then ExamInviteMainChanged.
                    if (testInfoNew.pTName != testInfoOld.pTName || testInfoNew.pTAddress != testInfoOld.pTAddress) {
                        // With both old fields set this is a change; if either was null the place
                        // counts as new and no invite entry is added.
                        if (testInfoOld.pTName != null && testInfoOld.pTAddress != null) {
                            //Place changed
                            resultList.add(ExamUseCase.JobUpdateTypes.ExamPlaceChanged(
                                testInfoNew.testName,
                                testInfoNew.majorSession
                            ))
                            // majorSession 1 maps to the main invite; every other value maps to
                            // the additional invite.
                            if (testInfoNew.majorSession == 1) {
                                //Invite ExamMain changed too
                                resultList.add(ExamUseCase.JobUpdateTypes.ExamInviteMainChanged(testInfoNew.majorSession))
                            } else {
                                //Invite ExamAdditional changed too
                                resultList.add(ExamUseCase.JobUpdateTypes.ExamInviteAdditionalChanged(testInfoNew.majorSession))
                            }
                        } else {
                            //Place wasn't previously set, this is new place
                            resultList.add(ExamUseCase.JobUpdateTypes.ExamPlaceNew(testInfoNew.testName))
                        }
                    }
                //If new testInfo has place name or place address == null
                } else {
                    //ExamPlace changed
                    if (testInfoNew.pTName == null && testInfoOld.pTName != null) {
                        //Place changed
                        resultList.add(ExamUseCase.JobUpdateTypes.ExamPlaceChanged(
                            testInfoNew.testName,
                            testInfoNew.majorSession
                        ))
                        // When both name and address are cleared, this block and the next one each
                        // run, so the place and invite entries appear twice.
                        if (testInfoNew.majorSession == 1) {
                            //Invite ExamMain changed too
                            resultList.add(ExamUseCase.JobUpdateTypes.ExamInviteMainChanged(testInfoNew.majorSession))
                        } else {
                            //Invite ExamAdditional changed too
                            resultList.add(ExamUseCase.JobUpdateTypes.ExamInviteAdditionalChanged(testInfoNew.majorSession))
                        }
                    }

                    //ExamAddress changed
                    if (testInfoNew.pTAddress == null && testInfoOld.pTAddress != null) {
                        //Place changed
                        resultList.add(ExamUseCase.JobUpdateTypes.ExamPlaceChanged(
                            testInfoNew.testName,
                            testInfoNew.majorSession
                        ))
                        if (testInfoNew.majorSession == 1) {
                            //Invite ExamMain changed too
                            resultList.add(ExamUseCase.JobUpdateTypes.ExamInviteMainChanged(testInfoNew.majorSession))
                        } else {
                            //Invite ExamAdditional changed too
                            resultList.add(ExamUseCase.JobUpdateTypes.ExamInviteAdditionalChanged(testInfoNew.majorSession))
                        }
                    }
                }

                //If new testInfo has both ballNumber and ball100Number != null
                if (testInfoNew.ballBaseNumber != null && testInfoNew.ballBase100Number != null) {
                    // Example: old scores null, new 150 and 180 gives ExamResultNew; old 140 and
                    // 170 with new 150 and 180 gives ExamResultChanged.
                    if (testInfoNew.ballBaseNumber != testInfoOld.ballBaseNumber || testInfoNew.ballBase100Number != testInfoOld.ballBase100Number) {
                        if (testInfoOld.ballBaseNumber != null && testInfoOld.ballBase100Number != null) {
                            //Result changed
                            resultList.add(ExamUseCase.JobUpdateTypes.ExamResultChanged(testInfoNew.testName))
                        } else {
                            //Result NEW!
                            resultList.add(ExamUseCase.JobUpdateTypes.ExamResultNew(testInfoNew.testName))
                        }
                    }
                //If new testInfo has ballNumber or ball100Number == null
                } else {
                    //Result changed
                    if (testInfoNew.ballBaseNumber == null && testInfoOld.ballBaseNumber != null) {
                        // Clearing both scores runs this line and the one below, adding two
                        // ExamResultChanged entries.
                        resultList.add(ExamUseCase.JobUpdateTypes.ExamResultChanged(testInfoNew.testName))
                    }
                    if (testInfoNew.ballBase100Number == null && testInfoOld.ballBase100Number != null) {
                        resultList.add(ExamUseCase.JobUpdateTypes.ExamResultChanged(testInfoNew.testName))
                    }
                }

                //New apelInfo
                if (testInfoNew.apelInfo != null && testInfoNew.apelInfo != testInfoOld.apelInfo) {
                    // Going from a set apelInfo to null adds no entry, because the outer check
                    // needs a non-null new value.
                    if (testInfoOld.apelInfo == null) {
                        resultList.add(ExamUseCase.JobUpdateTypes.ExamApelNew(testInfoNew.testName))
                    } else {
                        resultList.add(ExamUseCase.JobUpdateTypes.ExamApelChanged(testInfoNew.testName))
                    }
                }

                //New examResult (testStatus = 1 or 2)
                if (testInfoOld.testStatus == 0) {
                    // Status 0 becoming 1 or 2 adds ExamResultNew, which can appear a second time
                    // if the score check above already added one for this test.
                    if (testInfoNew.testStatus == 1 || testInfoNew.testStatus == 2) {
                        resultList.add(ExamUseCase.JobUpdateTypes.ExamResultNew(testInfoNew.testName))
                    }
                }
            }
        }

        // Returns a read-only copy, so callers cannot change the list built here.
        return resultList.toList()
    }
    // endregion
}
