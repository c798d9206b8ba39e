// Stand-in for the account network library's signed request base: stamps the time; the library's key and signature do not exist here, so bizk and sign stay unset.
package signing;

public class SignedRequest<T> {
    private String bizk;
    private long timestamp;
    private String sign;

    protected void sign(T request) {
        timestamp = System.currentTimeMillis();
    }

    public String getBizk() {
        return bizk;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
