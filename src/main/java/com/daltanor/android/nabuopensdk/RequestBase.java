/*
 * Serves as the common base of the service classes; its constructor ignores its Context.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

class RequestBase {

	protected RequestBase(Context context) {
	}
}
