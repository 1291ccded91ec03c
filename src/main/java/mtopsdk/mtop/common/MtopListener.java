package mtopsdk.mtop.common;

/**
 * The common type of the listeners an MTOP call reports to.
 */
public interface MtopListener {
}
