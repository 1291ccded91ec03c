/*
 * Stand-in for the Taobao common SDK's marker of MTOP data objects
 * (android.taobao.common.i.IMTOPDataObject); it is mtopsdk's marker under the old name.
 */
package android.taobao.common.i;

public interface IMTOPDataObject extends mtopsdk.mtop.domain.IMTOPDataObject {
}
