/*
 * Jackson maps one code and message pair from an error response's array onto this class; the code
 * defaults to -1 when absent, and null fields are left out when it is written.
 */
package com.daltanor.android.nabuopensdk;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One error object in the array form of an error response.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
class ErrorItem {
  /**
   * Error code associated with the error message.
   */
  @JsonProperty("code")
  protected int code = -1;

  /**
   * Text description of the error.
   */
  @JsonProperty("message")
  protected String message = "";

  @Override
  public String toString() {
    return UrlUtils.concat(code,":",message);
  }
}
