// Stand-in for ARCore (com.google.ar:core, not served): the exception the scanner catches.
package com.google.ar.core.exceptions;

public class DeadlineExceededException extends RuntimeException {
  public DeadlineExceededException() {}

  public DeadlineExceededException(String message) {
    super(message);
  }
}
