/*
 * Lazily created singleton whose reset does nothing and whose isEnabled always returns false.
 */
package com.daltanor.android.nabuopensdk;

final class NoOpHelper {

  private static NoOpHelper instance = null;

  private NoOpHelper() {}

  protected static NoOpHelper getInstance() {
    if (instance == null) {
      instance = new NoOpHelper();
    }
    return instance;
  }

  static protected void reset() {
  }

  static protected boolean isEnabled() {
    return false;
  }
}
