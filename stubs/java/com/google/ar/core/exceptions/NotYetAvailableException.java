// Stand-in for ARCore (com.google.ar:core, not served): the exception the scanner catches.
package com.google.ar.core.exceptions;

public class NotYetAvailableException extends Exception {
  public NotYetAvailableException() {}

  public NotYetAvailableException(String message) {
    super(message);
  }
}
