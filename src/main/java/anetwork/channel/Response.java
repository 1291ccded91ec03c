package anetwork.channel;

import java.util.List;
import java.util.Map;

/**
 * The answer to a Request: the HTTP status (negative for the channel's own errors, see
 * NetworkErrorConstant), the header fields and the body.
 */
public interface Response {

    int getStatusCode();

    String getDesc();

    byte[] getBytedata();

    Map<String, List<String>> getConnHeadFields();
}
