/*
 * Unchecked exception raised when a replayed call does not match the recorded pact. Its
 * constructors pass message, cause, and the suppression and stack-trace flags straight to
 * RuntimeException.
 */
package de.tallatro.tools.contract.provider.proxied.capturereplay;

public class OutdatedPactException extends RuntimeException {
  private static final long serialVersionUID = -4831886809687973882L;

  public OutdatedPactException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
    super(message, cause, enableSuppression, writableStackTrace);
  }

  public OutdatedPactException(String message, Throwable cause) {
    super(message, cause);
  }

  public OutdatedPactException(String message) {
    super(message);
  }
}
