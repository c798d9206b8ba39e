/*
 * Holds a message's int type, string token and an atomic counter shared by everyone holding the
 * message.
 */
package app.chain;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class FilterMessage {
    /**
     * The reference is final, but any caller can change its value, for example with
     * incrementAndGet; getCounter only reads it.
     */
    public final AtomicInteger counter = new AtomicInteger();
    public int type;
    public String token;

    public int getCounter() {
        return counter.get();
    }

    public String getToken() {
        return token;
    }

    public int getType() {
        return type;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }
}
