// Stand-in for the missing 3D engine: its log, printed to standard output.
package app.render;

public final class Logger {

    public static final int ERROR = 0, WARNING = 1, MESSAGE = 2;

    private static int logLevel = MESSAGE;

    private Logger() {
    }

    /** 0 prints errors only, 1 also warnings, 2 also messages. */
    public static void setLogLevel(int level) {
        logLevel = level;
    }

    /** type 0 is an error, 1 a warning, 2 a message. */
    public static void log(String msg, int type) {
        if (type <= logLevel) {
            System.out.println("[render] " + msg);
        }
    }

    public static void log(String msg) {
        log(msg, MESSAGE);
    }

    public static void info(String msg) {
        log(msg, MESSAGE);
    }
}
