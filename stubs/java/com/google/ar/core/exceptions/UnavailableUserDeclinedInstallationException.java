// Stand-in for ARCore (com.google.ar:core, not served): the exception the scanner catches.
package com.google.ar.core.exceptions;

public class UnavailableUserDeclinedInstallationException extends UnavailableException {
  public UnavailableUserDeclinedInstallationException() {}

  public UnavailableUserDeclinedInstallationException(String message) {
    super(message);
  }
}
