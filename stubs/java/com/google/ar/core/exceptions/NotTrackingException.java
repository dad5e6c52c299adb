// Stand-in for ARCore (com.google.ar:core, not served): the exception the scanner catches.
package com.google.ar.core.exceptions;

public class NotTrackingException extends IllegalStateException {
  public NotTrackingException() {}

  public NotTrackingException(String message) {
    super(message);
  }
}
