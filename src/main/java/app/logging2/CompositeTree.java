package app.logging2;

public final class CompositeTree extends Logger.Tree {
    @Override
    public void debug(String message, Object... args) {
        for (Logger.Tree tree : Logger.forestsArray) {
            tree.debug(message, args);
        }

    }

    @Override
    public void warn(Throwable t, String message, Object... args) {
        for (Logger.Tree tree : Logger.forestsArray) {
            tree.warn(t, message, args);
        }

    }

    @Override
    public void info(String message, Object... args) {
        for (Logger.Tree tree : Logger.forestsArray) {
            tree.info(message, args);
        }

    }

    @Override
    public void verbose(String message, Object... args) {
        for (Logger.Tree tree : Logger.forestsArray) {
            tree.verbose(message, args);
        }

    }

    @Override
    public void warn(String message, Object... args) {
        for (Logger.Tree tree : Logger.forestsArray) {
            tree.warn(message, args);
        }

    }

    @Override
    public void debug(Throwable t) {
        for (Logger.Tree tree : Logger.forestsArray) {
            tree.debug(t);
        }

    }

    @Override
    public void error(Throwable t) {
        for (Logger.Tree tree : Logger.forestsArray) {
            tree.error(t);
        }

    }

    @Override
    public void error(String message, Object... args) {
        for (Logger.Tree tree : Logger.forestsArray) {
            tree.error(message, args);
        }

    }

    @Override
    public void warn(Throwable t) {
        for (Logger.Tree tree : Logger.forestsArray) {
            tree.warn(t);
        }

    }

    @Override
    public void error(Throwable t, String message, Object... args) {
        for (Logger.Tree tree : Logger.forestsArray) {
            tree.error(t, message, args);
        }

    }

    @Override
    public void log(int priority, String tag, String message, Throwable t) {
        throw new AssertionError("Missing override for log method.");
    }

}
