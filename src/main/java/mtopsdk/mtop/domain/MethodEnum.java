/*
 * Pairs each HTTP method constant with its verb string, which getMethod returns.
 */
package mtopsdk.mtop.domain;

/**
 * HTTP methods of MTOP calls.
 */
public enum MethodEnum {
    GET("GET"), POST("POST"), HEAD("HEAD");

    private final String method;

    MethodEnum(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
