package com.trello.rxlifecycle3.f;

public final class a {

  /**
   * Simple static methods to be called at the start of your own methods to verify correct arguments
   * and state.
   */
  public static <T> T a(T obj, String message) {
    // Returning obj lets the check sit inline in an assignment. A null value throws with message.
    if (obj == null) {
      throw new NullPointerException(message);
    }
    return obj;
  }
}
