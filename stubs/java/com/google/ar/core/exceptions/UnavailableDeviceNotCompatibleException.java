// Stand-in for ARCore (com.google.ar:core, not served): the exception the scanner catches.
package com.google.ar.core.exceptions;

public class UnavailableDeviceNotCompatibleException extends UnavailableException {
  public UnavailableDeviceNotCompatibleException() {}

  public UnavailableDeviceNotCompatibleException(String message) {
    super(message);
  }
}
