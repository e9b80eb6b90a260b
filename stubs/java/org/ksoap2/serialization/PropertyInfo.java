// Stand-in for the ksoap2 library's org.ksoap2.serialization.PropertyInfo, written for this
// project; only the members the app code uses.
package org.ksoap2.serialization;

/** A named request parameter. */
public class PropertyInfo {

    private String name;
    private Object value;
    private Object type;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    /** Recorded only; values are always sent as their text. */
    public void setType(Object type) {
        this.type = type;
    }

    public Object getType() {
        return type;
    }
}
