/*
 * Sends a request to another installed app, found by a fixed package name, after checking that
 * app's signing certificate against a value embedded here. sendReq passes three gates in order:
 * the signature check, then the request's own checkArgs, then delivery through ShareIntentSender.
 * It returns 0 on success or a negative code that names the gate that failed. A match, or the
 * ignoreSignature flag, sets signatureVerified, so later sends skip the package lookup.
 * isVersionSupported is a separate check on the installed app's versionCode.
 */
package com.alibaba.mobileim.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.mobileim.sdk.share.ShareIntentSender;

/**
 * <ul>
 * <li>api sender接口的默认实现</li>
 * <li>默认行为：校验wx app的签名，检查传入参数，发送到wx app，定义见{@link #sendReq(BaseReq)}</li>
 * <li>此类不支持直接构造</li>
 * </ul>
 */
public class DefaultApiSender implements ApiSender {

	private static final String TAG = DefaultApiSender.class.getSimpleName();

	private String appId;

	private Context mContext;

	private boolean ignoreSignature;

	/**
	 * Once true it stays true for this instance. A failed check is not remembered, so it is
	 * retried on the next send.
	 */
	private boolean signatureVerified;

	/**
	 * The constructor is protected, so instances come from a subclass or from code in the same
	 * package.
	 */
	protected DefaultApiSender(Context context, String appId,
			boolean ignoreSignature) {
		mContext = context;
		this.appId = appId;
		this.ignoreSignature = ignoreSignature;
	}

	/**
	 * 发送请求到wx app<br>
	 * 该方法首先校验wx app签名， 然后调用req的checkArgs()检查参数，
	 * 最终将参数发送到wx app。
	 */
	@Override
	public int sendReq(BaseReq req) {
		// Return codes are -1 when the signature fails, -2 when the arguments are invalid, and -3
		// when delivery fails. When signatureVerified is already true, checkSignature is not
		// called at all.
		if ((!signatureVerified) && (!checkSignature())) {
			Log.w(TAG, "sendReq failed for wx app signature check failed");
			return -1;
		}
		if (!req.checkArgs()) {
			Log.w(TAG, "sendReq failed for checkArgs failed");
			return -2;
		}
		// The request writes its fields into a fresh Bundle, which is then handed to
		// ShareIntentSender along with appId and 270.
		Bundle bundle = new Bundle();
		req.toBundle(bundle);
		if (!ShareIntentSender.send(this.mContext, appId, bundle, 270))
			return -3;
		return 0;
	}

	/**
	 * 校验wx app的签名<br>
	 * 读取com.alibaba.mobileim的包信息并匹配其签名
	 */
	@Override
	public boolean checkSignature() {
		boolean result = false;
		try {
			// Flag 64 is PackageManager.GET_SIGNATURES, so pinfo.signatures is filled in. If the
			// package is not installed, NameNotFoundException is thrown and the result stays
			// false.
			PackageInfo pinfo = this.mContext.getPackageManager()
					.getPackageInfo("com.alibaba.mobileim", 64);
			if (pinfo != null)
				result = checkSignatures(pinfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			Log.i(TAG, "com.alibaba.mobileim NameNotFoundException");
		}

		return result;
	}

	/**
	 * 检查wx app的versionCode是否不低于270
	 */
	@Override
	public boolean isVersionSupported() {
		boolean result = false;
		try {
			PackageInfo pinfo = this.mContext.getPackageManager()
					.getPackageInfo("com.alibaba.mobileim", 0);
			if (pinfo != null) {
				int apilevel = pinfo.versionCode;
				// For example, versionCode 270 gives true and 269 gives false. A missing package
				// also gives false.
				result = (270 <= apilevel);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.i(TAG, "com.alibaba.mobileim NameNotFoundException");
		}
		return result;

	}

	private boolean checkSignatures(Signature[] signatures) {
		boolean result = true;
		// With ignoreSignature set, any array passes, even a null or empty one, and the instance
		// is marked verified.
		if (this.ignoreSignature) {
			Log.d(TAG, "ignore signature");
			this.signatureVerified = true;
		} else {
			if ((signatures == null) || (signatures.length == 0)) {
				result = false;
			} else {
				int length = signatures.length;
				for (int i = 0; i < length; i++) {
					Signature signature = signatures[i];
					// The first certificate whose char string equals the embedded value is
					// accepted. The other entries in the array do not need to match.
					if ((signature != null)
							&& ("3082022b30820194a00302010202044c7232f2300d06092a864886f70d010105050030593111300f060355040813087a68656a69616e673111300f0603550407130868616e677a686f753110300e060355040a1307616c6962616261310f300d060355040b1306616c6979756e310e300c06035504031305616c6977773020170d3130303832333038333630325a180f32313130303733303038333630325a30593111300f060355040813087a68656a69616e673111300f0603550407130868616e677a686f753110300e060355040a1307616c6962616261310f300d060355040b1306616c6979756e310e300c06035504031305616c69777730819f300d06092a864886f70d010101050003818d0030818902818100abd42ebef34927a6c58535563fbd06debadaef61b2f2100cc145c456ef2cb6875e82b278e3d7d57686a91d713e572df4652938868a9d12ce41bee1b072bc5fc2f8a6937df00bb93a5e89d4e65a03b6892ca9d9c829fdff00f94067d9948f8b19170aaa7e8a7dcf4a1714d5636f2ba8a6d9ac7379e324207f8e5a1c15291d8ae70203010001300d06092a864886f70d010105050003818100a6c4cdc7508b96c6a59a0f6c3d6e9437cac4ab1c7802c5484f708519b19f79dafb681283c4789ab8d6cf06329e8e165641ffcb7f28f1260c7226c1fc1c0c3d84c6d526e95d39c49f63d0a5190c1cae483a43f280285d27019013e48a4ee10cf7a8ab79218b1390bced96d4637ba65245a0a6424e496f9b1aeaf68c64d2bfa9ec"
									.equals(signature.toCharsString()))) {
						this.signatureVerified = true;
						return result;
					}
				}
				// This line is reached only when no entry matched, including an array that holds
				// only nulls.
				result = false;
			}
		}
		return result;
	}
}
