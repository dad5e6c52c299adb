// Stand-in for ARCore (com.google.ar:core, not served): the exception the scanner catches.
package com.google.ar.core.exceptions;

public class FatalException extends RuntimeException {
  public FatalException() {}

  public FatalException(String message) {
    super(message);
  }
}
