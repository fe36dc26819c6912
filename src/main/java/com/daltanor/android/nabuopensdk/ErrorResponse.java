/*
 * Jackson model for an error body that holds a single "error" string. Null fields are left out
 * when it is serialized.
 */
package com.daltanor.android.nabuopensdk;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(Include.NON_NULL)
class ErrorResponse {
    @JsonProperty("error")
    protected String error;
}
