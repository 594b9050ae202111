package hh;

/** Thrown when a renderer error occurs. */
public final class f_2 extends Exception {

  /**
   * @param message The detail message for this exception.
   */
  public f_2(String message) {
    super(message);
  }

  /**
   * @param cause The cause of this exception.
   */
  public f_2(Throwable cause) {
    super(cause);
  }

  // The flag is not used.
  f_2(Throwable cause, boolean ignored) {
    // Same effect as f_2(Throwable); the boolean only gives a separate signature.
    super(cause);
  }

}
