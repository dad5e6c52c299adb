/*
 * Unchecked exception with no fields or constructors of its own.
 */
package com.s.errors;

public class ProcessingException extends RuntimeException {
}
