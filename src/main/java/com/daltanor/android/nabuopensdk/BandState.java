/*
 * Declares an empty holder type that has no fields or methods.
 */
package com.daltanor.android.nabuopensdk;

final class BandState {

}
