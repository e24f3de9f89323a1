// Stand-in for ksoap2's SoapEnvelope (the library is not served), written from this app's callers.
package org.ksoap2;

public class SoapEnvelope {

    /** SOAP 1.1, the only version this stand-in writes. */
    public static final int VER11 = 110;
}
