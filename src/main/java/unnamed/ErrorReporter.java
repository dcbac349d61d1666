/*
 * Acts as an exception handler for the binaryprefs preference stores and logs each reported
 * exception through Timber at error level. The three shared instances differ only in kind and log
 * the same way.
 */
package unnamed;

import timber.log.Timber;

public final class ErrorReporter implements com.ironz.binaryprefs.exception.ExceptionHandler {
    public static final ErrorReporter DATA_STORE = new ErrorReporter(0);
    public static final ErrorReporter VERSIONS_STORE_ON_RUNTIME_ERROR = new ErrorReporter(1);
    public static final ErrorReporter VERSIONS_STORE_ON_SECURITY_ERROR = new ErrorReporter(2);
    public final int kind;

    @Override
    public final void handle(Exception exception) {
        switch(kind) {
            case 0: Timber.e(exception);
            return;
            case 1: Timber.e(exception);
            return;
            case 2: Timber.e(exception);
            return;
            default: throw null;
        }
    }

    public ErrorReporter(int kind) {
        this.kind = kind;
    }

}
