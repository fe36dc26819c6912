/*
 * Turns any exception from the SDK's requests into a short user-facing string. SDK exceptions map
 * to fixed text or their own message; Volley errors first have their response body parsed for a
 * server error code, and if that yields no known code the Volley error type decides the text. Each
 * non-null argument has its stack trace printed, and a null argument or an unrecognized type gives
 * UNKNOWN ERROR.
 */
package com.daltanor.android.nabuopensdk;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.daltanor.android.nabuopensdk.exception.AuthorizationFailedException;
import com.daltanor.android.nabuopensdk.exception.InvalidTokenException;
import com.daltanor.android.nabuopensdk.exception.NabuException;
import com.daltanor.android.nabuopensdk.exception.NabuUtilityMissingException;
import com.daltanor.android.nabuopensdk.exception.ValidationException;

final class ErrorMessageMapper {
  /**
   * Example: a Volley error whose body is [{"message":"invalid_token"}] parses as an array,
   * message becomes invalid_token and the result is INVALID TOKEN.
   */
  protected static String getErrorMessage(Exception exp) {
    if (exp != null) {
      exp.printStackTrace();
      // These specific checks run before the general NabuException branch and return fixed text.
      if (exp instanceof NabuUtilityMissingException) {
        return "PLEASE INSTALL NABU UTILITY APP";
      }
      if (exp instanceof AuthorizationFailedException) {
        return "AUTHORIZATION FAILED";
      }
      if (exp instanceof InvalidTokenException) {
        return "INVALID TOKEN";
      }
      if (exp instanceof ValidationException) {
        return "INVALID ARGUMENT";
      }
      if (exp instanceof NabuException) {
        // Other SDK exceptions pass their own message through, which may be null.
        return exp.getMessage();
      } else if (exp instanceof VolleyError) {
        VolleyError error = (VolleyError) exp;
        // Without a response there is no body to parse, and the type checks below give the message.
        String json = error.networkResponse == null ? "" : new String(error.networkResponse.data);
        ObjectMapper mapper = new ObjectMapper();
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        String message = "";
        ErrorItem[] errors = null;
        try {
          ErrorResponse err = null;
          try { // error responses come either as an array or as a single object
            errors = mapper.readValue(json, ErrorItem[].class);
            if (errors != null) {
              // An empty array makes this index throw; the outer catch absorbs it and message
              // stays empty.
              message = errors[0].message; // always get first obj in array
            }
          } catch (JsonMappingException e) { // fall back to the single object format
            e.printStackTrace();
            // For a body like {"error":"access_denied"} the array read fails, this read succeeds
            // and the result is ACCESS DENIED. If this read fails too, the outer catch leaves
            // message empty.
            err = mapper.readValue(json, ErrorResponse.class);
            message = err.error;
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        try {
          // Matching ignores case. A null message, from a field missing in the parsed body, makes
          // equalsIgnoreCase throw, and the catch below lets control fall through to the type
          // checks.
          if (message.equalsIgnoreCase("Invalid start/end time")) {
            return "Invalid start/end time".toUpperCase();
          } else if (message.equalsIgnoreCase("No of days exceed limit")) {
            return "No of days exceed limit".toUpperCase();
          } else if (message.equalsIgnoreCase("access_denied")) {
            return "ACCESS DENIED";
          } else if (message.equalsIgnoreCase("invalid_token")) {
            return "INVALID TOKEN";
          } else if (message.equalsIgnoreCase("invalid_scope")) {
            return "INVALID SCOPE";
          } else if (message.equalsIgnoreCase("invalid_request")) {
            // Several OAuth-style codes collapse into the same SERVER ERROR text.
            return "SERVER ERROR";
          } else if (message.equalsIgnoreCase("unauthorized_client")) {
            return "SERVER ERROR";
          } else if (message.equalsIgnoreCase("unsupported_response_type")) {
            return "SERVER ERROR";
          } else if (message.equalsIgnoreCase("access_denied")) {
            return "SERVER ERROR";
          } else if (message.equalsIgnoreCase("unsupported_response_type")) {
            return "SERVER ERROR";
          } else if (message.equalsIgnoreCase("server_error")) {
            return "SERVER ERROR";
          } else if (message.equalsIgnoreCase("temporarily_unavailable")) {
            return "SERVER ERROR";
          }
        } catch (NullPointerException ex) {
          ex.printStackTrace();
        }
      }
      // Reached for non-Volley exceptions and for Volley errors whose body gave no known message.
      // NoConnectionError is a NetworkError, so it is checked first.
      if (exp instanceof NoConnectionError) {
        return "CONNECTION ERROR";
      } else if (exp instanceof ServerError) {
        return "SERVER ERROR";
      } else if (exp instanceof NetworkError) {
        return "NETWORK ERROR";
      } else if (exp instanceof TimeoutError) {
        return "REQUEST TIMEDOUT";
      } else if (exp instanceof AuthFailureError) {
        return "AUTHENTICATION FAILED";
      } else if (exp instanceof ParseError) {
        return "PARSING FAILED";
      }
    }

    return "UNKNOWN ERROR";
  }

}
