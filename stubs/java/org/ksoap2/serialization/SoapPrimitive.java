// Stand-in for the ksoap2 library's org.ksoap2.serialization.SoapPrimitive, written for this
// project; only the members the app code uses.
package org.ksoap2.serialization;

/** A response element that held only text; toString() is that text. */
public class SoapPrimitive {

    private final String namespace;
    private final String name;
    private final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return value;
    }
}
