// Stand-in for ARCore (com.google.ar:core, not served): the exception the scanner catches.
package com.google.ar.core.exceptions;

public class ResourceExhaustedException extends RuntimeException {
  public ResourceExhaustedException() {}

  public ResourceExhaustedException(String message) {
    super(message);
  }
}
