package android.taobao.apirequest;

/**
 * The envelope of a legacy API answer; mtopsdk's BaseOutDo under the old name.
 */
public abstract class BaseOutDo extends mtopsdk.mtop.domain.BaseOutDo {
}
