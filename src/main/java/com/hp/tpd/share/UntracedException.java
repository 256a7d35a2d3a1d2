/*
 * Exception type that can carry an HTTP status code and is marked with the logger package's
 * NoTrace interface. Constructors taking a TPDException default the status to
 * ApiConstants.TPDEXCEPTION_RESPONSE_CODE.
 */
package com.hp.tpd.share;

import com.hp.tpd.share.logger.NoTrace;
import com.tpd.inform.data.exception.TPDException;

public class UntracedException extends BaseException implements NoTrace {
  private static final long serialVersionUID = 6232275635077944573L;

  /**
   * Reuses the wrapped exception's message; the status keeps BaseException's default.
   */
  public UntracedException(Exception ex) {
    super(ex.getMessage(), ex);
  }

  public UntracedException(String msg) {
    super(msg);
  }

  public UntracedException(String message, Throwable cause) {
    super(message, cause);
  }

  public UntracedException(String message, int httpStatusCode) {
    super(message);
    this.httpStatusCode = httpStatusCode;
  }

  public UntracedException(String message, int httpStatusCode, Throwable cause) {
    super(message, cause);
    this.httpStatusCode = httpStatusCode;
  }

  public UntracedException(TPDException ex) {
    super(ex.getMessage(), ex);
    this.httpStatusCode = ApiConstants.TPDEXCEPTION_RESPONSE_CODE;
  }

  public UntracedException(String message, TPDException ex) {
    this(message, ApiConstants.TPDEXCEPTION_RESPONSE_CODE, ex);
  }

  /**
   * The message becomes "message:cause message", for example "Save failed:timeout".
   */
  public UntracedException(String message, int httpStatusCode, TPDException ex) {
    super (message + ":" + ex.getMessage(), ex);
    this.httpStatusCode = httpStatusCode;
  }

}
