/*
 * Declares an empty final class with no fields, methods or constructor logic.
 */
package com.daltanor.android.nabuopensdk;

final class SyncLock {

}
