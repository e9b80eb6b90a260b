// Stand-in for the ksoap2 library's org.ksoap2.serialization.SoapSerializationEnvelope,
// written for this project; only the members the app code uses plus the request writer and
// response parser that HttpTransportSE calls.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/** Holds the outgoing request object and the parsed response (a SoapObject or a SoapFault). */
public class SoapSerializationEnvelope {

    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public final int version;
    /** When true, parameter elements are written in the request's namespace (as .NET expects). */
    public boolean dotNet;
    public Object bodyOut;
    public Object bodyIn;

    public SoapSerializationEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * Returns the first child of the response element: a SoapObject when it has child elements
     * (or is empty), otherwise a SoapPrimitive holding its text; null when there is none.
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (bodyIn instanceof SoapObject response && response.getPropertyCount() > 0) {
            return response.getProperty(0);
        }
        return null;
    }

    /** The whole SOAP 1.1 request document for bodyOut. */
    public String writeRequest() {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(SoapEnvelope.ENV)
                .append("\" xmlns:xsi=\"").append(XSI)
                .append("\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>");
        if (bodyOut instanceof SoapObject request) {
            writeObject(sb, request.getName(), request, true);
        }
        return sb.append("</soap:Body></soap:Envelope>").toString();
    }

    private void writeObject(StringBuilder sb, String elementName, SoapObject object,
            boolean top) {
        String tag = elementName;
        String ns = escape(object.getNamespace() == null ? "" : object.getNamespace());
        sb.append('<');
        if (top && dotNet) {
            // Default namespace: the parameters inherit it.
            sb.append(tag).append(" xmlns=\"").append(ns).append('"');
        } else if (top) {
            // Prefixed request element; parameters stay unqualified.
            tag = "n0:" + elementName;
            sb.append(tag).append(" xmlns:n0=\"").append(ns).append('"');
        } else {
            sb.append(tag);
        }
        sb.append('>');
        for (int i = 0; i < object.getPropertyCount(); i++) {
            String name = object.getPropertyName(i);
            Object value = object.getProperty(i);
            if (value instanceof SoapObject child) {
                writeObject(sb, name, child, false);
            } else if (value == null) {
                sb.append('<').append(name).append(" xsi:nil=\"true\"/>");
            } else {
                // Written as text with no xsi:type; ksoap2 adds xsi:type unless implicitTypes is
                // set.
                sb.append('<').append(name).append('>').append(escape(value.toString()))
                        .append("</").append(name).append('>');
            }
        }
        sb.append("</").append(tag).append('>');
    }

    static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<' -> sb.append("&lt;");
                case '>' -> sb.append("&gt;");
                case '&' -> sb.append("&amp;");
                case '"' -> sb.append("&quot;");
                case '\'' -> sb.append("&apos;");
                default -> sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Parses a SOAP response document into bodyIn: the Body's first element as a SoapObject,
     * or a SoapFault when that element is a Fault.
     */
    public void parseResponse(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(in, null);
        bodyIn = null;
        int event = parser.next();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && "Body".equals(parser.getName())) {
                event = parser.nextTag();
                if (event != XmlPullParser.START_TAG) {
                    return; // empty Body
                }
                Object first = readElement(parser);
                SoapObject element = first instanceof SoapObject o
                        ? o : new SoapObject(parser.getNamespace(), parser.getName());
                if ("Fault".equals(element.getName())) {
                    // Only faultcode and faultstring are read; ksoap2 also reads faultactor and
                    // detail.
                    bodyIn = new SoapFault(childText(element, "faultcode"),
                            childText(element, "faultstring"));
                } else {
                    bodyIn = element;
                }
                return;
            }
            event = parser.next();
        }
        throw new XmlPullParserException("No SOAP Body in response");
    }

    /** Reads the element at the current START_TAG up to its END_TAG. */
    private static Object readElement(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // Attributes are ignored, so an xsi:nil element gives an empty SoapObject; ksoap2 gives
        // null.
        SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
        StringBuilder text = new StringBuilder();
        boolean hasChildren = false;
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                String childName = parser.getName();
                object.addProperty(childName, readElement(parser));
                hasChildren = true;
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                break;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document");
            }
        }
        if (hasChildren || text.toString().isBlank()) {
            return object;
        }
        return new SoapPrimitive(object.getNamespace(), object.getName(), text.toString());
    }

    private static String childText(SoapObject object, String name) {
        for (int i = 0; i < object.getPropertyCount(); i++) {
            if (name.equals(object.getPropertyName(i))) {
                Object value = object.getProperty(i);
                return value instanceof SoapPrimitive ? value.toString() : "";
            }
        }
        return null;
    }
}
