package app.di

import app.common.Logger
import app.domain.repository.TrackRepository
import app.exam.usecase.TrackUseCaseImpl
import k.a.b.b.i_2
import k.a.b.c.b_2
import kotlinx.coroutines.CoroutineScope

class UseCaseFactory(val scope: k.a.c.a.a_2) : (k.a.b.c.a_2) -> TrackUseCaseImpl {
    override fun invoke(context: k.a.b.c.a_2): TrackUseCaseImpl {

        // The repository and logger are resolved with an empty qualifier, so their default unnamed
        // bindings are used.
        val trackRepository = scope.f.b.a(i_2("", TrackRepository::class, null, b_2.b)) as TrackRepository
        val logger = scope.f.b.a(i_2("", Logger::class, null, b_2.b)) as Logger
        // The scope must be registered under the "UseCaseScope" qualifier.
        val useCaseScope = scope.f.b.a(
            i_2("UseCaseScope", CoroutineScope::class, null, b_2.b)
        ) as CoroutineScope

        return TrackUseCaseImpl(trackRepository, logger, useCaseScope)
    }
}
