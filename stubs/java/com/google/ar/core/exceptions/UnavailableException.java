// Stand-in for ARCore (com.google.ar:core, not served): the exception the scanner catches.
package com.google.ar.core.exceptions;

public class UnavailableException extends Exception {
  public UnavailableException() {}

  public UnavailableException(String message) {
    super(message);
  }
}
