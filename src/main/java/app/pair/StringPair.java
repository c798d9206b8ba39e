/*
 * Mutable holder for two strings, reachable through public fields as well as getters and setters;
 * the no-argument constructor leaves both null.
 */
package app.pair;

/**
 * 一对字符串
 */
public class StringPair {

    public String first;
    public String second;

    public StringPair() {

    }

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
