package elletix.logger;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * Hands out named log4j loggers. The first use sends the root logger to the console
 * (standard output, which Android passes on to logcat).
 */
public class Log4jHelper {

    static {
        BasicConfigurator.configure();
    }

    public static Logger getLogger(String name) {
        return Logger.getLogger(name);
    }
}
