/*
 * A RuntimeException built from a message and a cause, for failures of the application's services.
 */
package com.ixredex.base;

/**
 * Unchecked, so SafeApplicationViscera can rethrow a stored failure from any method.
 */
class VisceraException extends RuntimeException {

  VisceraException( String message, Throwable cause ) {
    super( message, cause );
  }
}
