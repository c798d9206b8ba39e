/*
 * Mutable pair of a string name and a float value; the fields are public, so the getters and
 * setters are not the only access.
 */
package app.compat.oplus;

public class NamedValue {
    public String name;
    public float value;

    public NamedValue(String name, float value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public float getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
