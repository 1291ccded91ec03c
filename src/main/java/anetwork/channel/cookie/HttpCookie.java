package anetwork.channel.cookie;

import java.util.ArrayList;
import java.util.List;

/**
 * A cookie of a Set-Cookie header, parsed by java.net.HttpCookie; its text keeps the attributes,
 * as CookieManager.setCookie takes them.
 */
public class HttpCookie {

    private final java.net.HttpCookie cookie;

    private HttpCookie(java.net.HttpCookie cookie) {
        this.cookie = cookie;
    }

    public static List<HttpCookie> parse(String header) {
        List<HttpCookie> cookies = new ArrayList<HttpCookie>();
        for (java.net.HttpCookie c : java.net.HttpCookie.parse(header)) {
            cookies.add(new HttpCookie(c));
        }
        return cookies;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(cookie.getName()).append('=').append(cookie.getValue());
        if (cookie.getDomain() != null) {
            sb.append("; domain=").append(cookie.getDomain());
        }
        if (cookie.getPath() != null) {
            sb.append("; path=").append(cookie.getPath());
        }
        if (cookie.getMaxAge() >= 0) {
            sb.append("; max-age=").append(cookie.getMaxAge());
        }
        if (cookie.getSecure()) {
            sb.append("; secure");
        }
        return sb.toString();
    }
}
