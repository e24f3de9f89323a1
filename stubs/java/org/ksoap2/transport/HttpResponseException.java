// Stand-in for ksoap2's HttpResponseException (the library is not served): the server answered
// with an HTTP error status instead of a SOAP reply.
package org.ksoap2.transport;

import java.io.IOException;

public class HttpResponseException extends IOException {

    public HttpResponseException(String message, int statusCode) {
        super(message + " (HTTP " + statusCode + ")");
    }
}
