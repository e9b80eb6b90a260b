// Stand-in for the ksoap2 library's org.ksoap2.SoapFault, written for this project;
// only the members the app code uses. A checked Exception (not an IOException): the app
// catches it after IOException in the same try, which javac rejects for a subclass.
package org.ksoap2;

/** Thrown by SoapSerializationEnvelope.getResponse() when the server answered with a soap:Fault. */
public class SoapFault extends Exception {

    /**
     * Final, unlike ksoap2's plain public fields.
     */
    public final String faultcode;
    public final String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
