/*
 * Contract for writing encoded body bytes from a buffer, reporting completion, adjusting a content
 * type and finishing the encoding.
 */
package anetwork.channel;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface ContentEncoder {
    /**
     * 编译字节数据，编译完成充满数据或者返回负值EOF标识。
     */
    int write(ByteBuffer b) throws IOException;

    /**
     * EOF标识返回真
     */
    boolean isCompleted();

    String getContentType(String ooContentType);

    /**
     * 完成编译
     */
    void complete() throws IOException;
}
