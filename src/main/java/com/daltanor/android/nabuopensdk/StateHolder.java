/*
 * Lazily created singleton that holds no fields and has no methods besides getInstance.
 */
package com.daltanor.android.nabuopensdk;

final class StateHolder {

  private static StateHolder instance = null;

  private StateHolder() {}

  protected static StateHolder getInstance() {
    if (instance == null) {
      instance = new StateHolder();
    }
    return instance;
  }

}
