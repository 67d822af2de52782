/*
 * Unchecked exception that LogcatLogger creates from a formatted error message.
 */
package com.ixredex.base.log;

class LogException extends RuntimeException {

    public LogException(String message) {

        super(message);
    }
}
