package mtopsdk.mtop.domain;

import java.io.Serializable;

/**
 * Marks the data objects of MTOP calls: requests, whose fields MtopConvert sends, and response
 * data.
 */
public interface IMTOPDataObject extends Serializable {
}
