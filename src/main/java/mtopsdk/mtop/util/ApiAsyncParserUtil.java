/*
 * parseAsyncHeader takes a response and returns without reading or changing it.
 */
package mtopsdk.mtop.util;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Reads the asynchronous-call headers of a reply. The gateway answers this SDK's calls directly,
 * so a reply carries none and nothing changes.
 */
public class ApiAsyncParserUtil {

    public static void parseAsyncHeader(MtopResponse response) {
    }
}
