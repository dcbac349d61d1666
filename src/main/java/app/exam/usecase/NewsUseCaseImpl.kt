package app.exam.usecase

import app.common.Logger
import app.domain.repository.NewsRepository
import com.ixlano.myzno.domain.model.News
import com.ixlano.myzno.domain.usecase.NewsUseCase
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor

/**
 * The actor runs in useCaseScope's context, so cancelling that scope stops request processing.
 * Unlimited capacity means senders never wait.
 */
internal class NewsUseCaseImpl(
	val newsRepository: NewsRepository,
	val logger: Logger,
	private val useCaseScope: CoroutineScope
) : NewsUseCase, CoroutineScope by useCaseScope {
	// Requests are processed one at a time by an actor
	private val requests = actor<NewsUseCase.Request>(
		context = coroutineContext,
		capacity = Channel.UNLIMITED,
		block = { fetchNewsCoroutine(this) }
	)

	override suspend fun handleRequest(request: NewsUseCase.Request) {
		requests.send(request)
	}

	// The stored list always holds a view date (the epoch until the news are first viewed).
	override suspend fun getLastReadDate(): String = readNews().first!!

	override suspend fun getNews(): List<News> = readNews().second

	private suspend fun readNews(): Pair<String?, List<News>> {
		val response = CompletableDeferred<Pair<String?, List<News>>>()
		handleRequest(NewsUseCase.Request.GetNews(response))
		return response.await()
	}

	override suspend fun updateNews() {
		val response = CompletableDeferred<Unit>()
		handleRequest(NewsUseCase.Request.UpdateNews(response))
		// A failed fetch is rethrown here.
		response.await()
	}

}
