package unnamed

import java.lang.reflect.Constructor

/**
 * Creates a new exception through [constructor] for the given cause;
 * [kind] selects the constructor's parameter shape. Returns null when creation fails.
 */
class ErrorWrapper(private val kind:Int,private val constructor:Any) : (Throwable) -> Throwable? {

    override fun invoke(throwable:Throwable):Throwable? {
        return when(kind) {
            // kind 0 expects a constructor taking a message and a cause. kind 1 takes only the
            // cause. kind 2 takes no arguments, and the cause is attached afterwards.
            0-> (constructor as Constructor<*>).let { ctor -> runCatching { ctor.newInstance(throwable.message,throwable) as Throwable }.getOrNull() }

            1-> (constructor as Constructor<*>).let { ctor -> runCatching { ctor.newInstance(throwable) as Throwable }.getOrNull() }

            2-> (constructor as Constructor<*>).let { ctor -> runCatching { ctor.newInstance() as Throwable }.getOrNull()?.apply { initCause(throwable) } }

            else-> throw NullPointerException()
        }
    }

}
