/*
 * Produces random type-4 UUID strings for use as unique identifiers.
 */
package com.daltanor.android.nabuopensdk;

import java.util.UUID;

final class IdGenerator {
	
	protected synchronized static String randomId() {
		return UUID.randomUUID().toString();
	}
}
