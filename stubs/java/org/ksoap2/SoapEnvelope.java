// Stand-in for the ksoap2 library's org.ksoap2.SoapEnvelope, written for this project;
// only the members the app code uses.
package org.ksoap2;

public class SoapEnvelope {

    /** SOAP 1.1, the only version this replacement speaks. */
    public static final int VER11 = 110;

    /** Namespace of the SOAP 1.1 envelope elements. */
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private SoapEnvelope() {
    }
}
