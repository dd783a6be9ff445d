package com.bravotra.networklib.interceptor.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

class JulLogPrinter {
    static void log(int type, String tag, String msg) {
        // Logger.getLogger returns the same named logger for a repeated tag, so each call reuses
        // the logger for that tag.
        Logger logger = Logger.getLogger(tag);
        // 4 is the INFO priority; everything else is logged as a warning
        if (type == 4)
            logger.log(Level.INFO, msg);
        else
            logger.log(Level.WARNING, msg);
    }
}
