package app.logging2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import text.StringBuilders;

public final class Logger {
    public static final Logger.Tree[] EMPTY_TREES = new Logger.Tree[0];
    public static final List<Logger.Tree> forests = new ArrayList<>();
    public static volatile Logger.Tree[] forestsArray;
    public static final Logger.Tree COMPOSITE;


    public static void error(Throwable t, String message, Object... args) {
        COMPOSITE.error(t, message, args);
    }


    public static void plant(Logger.Tree tree) {
        if (tree == null) {
            throw new NullPointerException("tree == null");
        } else if (tree == COMPOSITE) {
            throw new IllegalArgumentException("Cannot plant Timber into itself.");
        } else {
            synchronized (forests) {
                forests.add(tree);
                forestsArray = forests.toArray(new Logger.Tree[forests.size()]);
            }
        }
    }

    public abstract static class Tree {
        public final ThreadLocal<String> explicitTag = new ThreadLocal<>();

        public final void prepareLog(int priority, Throwable t, String message, Object... args) {
            String tag = this.explicitTag.get();
            if (tag != null) {
                this.explicitTag.remove();
            }

            if (message != null && message.length() == 0) {
                message = null;
            }

            if (message == null) {
                if (t == null) {
                    return;
                }

                message = this.stackTraceToString(t);
            } else {
                if (args != null && args.length > 0) {
                    message = String.format(message, args);
                }

                if (t != null) {
                    message = StringBuilders.of(message, "").append(this.stackTraceToString(t)).toString();
                }
            }

            this.log(priority, tag, message, t);
        }

        public void warn(Throwable t, String message, Object... args) {
            this.prepareLog(5, t, message, args);
        }

        public void info(String message, Object... args) {
            this.prepareLog(4, null, message, args);
        }

        public void verbose(String message, Object... args) {
            this.prepareLog(2, null, message, args);
        }

        public void warn(String message, Object... args) {
            this.prepareLog(5, null, message, args);
        }

        public void error(String message, Object... args) {
            this.prepareLog(6, null, message, args);
        }

        public abstract void log(int priority, String tag, String message, Throwable t);

        public final String stackTraceToString(Throwable t) {
            StringWriter sw = new StringWriter(256);
            PrintWriter pw = new PrintWriter(sw, false);
            t.printStackTrace(pw);
            pw.flush();
            return sw.toString();
        }

        public void warn(Throwable t) {
            this.prepareLog(5, t, null);
        }

        public void error(Throwable t) {
            this.prepareLog(6, t, null);
        }

        public void debug(Throwable t) {
            this.prepareLog(3, t, null);
        }

        public void debug(String message, Object... args) {
            this.prepareLog(3, null, message, args);
        }

        public void error(Throwable t, String message, Object... args) {
            this.prepareLog(6, t, message, args);
        }
    }

    static {
        forestsArray = EMPTY_TREES;
        COMPOSITE = new CompositeTree();
    }
}
