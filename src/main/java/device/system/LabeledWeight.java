/*
 * Holds a mutable label and float weight; the constructor and setters are marked for library-only
 * use while the getters are open.
 */
package device.system;

import androidx.annotation.RestrictTo;

/**
 * A label paired with a weight value.
 */
public class LabeledWeight {
    public String label;
    public float weight;

    /**
     * Stores both values as given, with no check on a null label or on the weight's range.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public LabeledWeight(String label, float weight) {
        this.label = label;
        this.weight = weight;
    }

    public String getLabel() {
        return label;
    }

    public float getWeight() {
        return weight;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void setLabel(String label) {
        this.label = label;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void setWeight(float weight) {
        this.weight = weight;
    }
}
