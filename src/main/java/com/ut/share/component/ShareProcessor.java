/*
 * Carries out one share of a prepared ShareData to a chosen app. retrieveShareAppList gets the
 * available apps from ShareAppProvider and gives each executor either the per-platform data from
 * setShareData or the default data. share moves to the UI thread, commits a statistics event, and
 * on a background thread wraps the text and link through ShareLinkWrapper; the result is posted
 * back through a Handler to shareStep2. Direct executors share at once; otherwise a progress
 * dialog is shown, a QR code or picture file is written to external storage, and gotoShare calls
 * the executor unless the dialog was dismissed first. The setters must be called before
 * retrieveShareAppList or share, because the provider is built from the field values at that
 * moment.
 */
package com.ut.share.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.taobao.statistic.TBS;
import com.ut.share.SharePlatform;
import com.ut.share.data.ShareAppInfo;
import com.ut.share.data.ShareAppProvider;
import com.ut.share.data.ShareData;
import com.ut.share.executor.Executor;
import com.ut.share.executor.WeixinExecutor;
import com.ut.share.executor.WeixinPengyouExecutor;
import com.ut.share.utils.ShareEncodeEntity;
import com.ut.share.utils.ShareLinkWrapper;
import com.ut.share.utils.ShareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShareProcessor {

	/**
	 * A fixed int tag that marks the messages posted by wrapLink, so the handler ignores any other
	 * what value.
	 */
	private static final int RECEIVE_WRAP_LINK_FLAG = 
			"receiveWrapLinkFlag".hashCode();
	
	/*平台对应的分享数据*/
	private final Map<SharePlatform, ShareData> platform2ShareData = new HashMap<SharePlatform, ShareData>();

	/**
	 * Default data for any platform that has no entry in platform2ShareData.
	 */
	private ShareData mShareData;
	/**
	 * Also acts as the cancel flag: isCanceled treats a null or no-longer-showing dialog as a
	 * cancelled share.
	 */
	private ProgressDialog mPrepareDialog;

	private Activity mContext;
	
	private String weixinAppID;
	private String wangxinAppID;
	private String laiwangAppID;
	private String laiwangScretID;
	private String pakageName;
	private String appName;
	/**
	 * Only ever grows; platforms added here are never removed.
	 */
	private Set<SharePlatform> mDisablePlatforms = new HashSet<SharePlatform>();
	/*各分享数据包装前的文本*/
	private final Map<ShareData, String> mRawTexts = new HashMap<ShareData, String>();

	public ShareProcessor(Activity context, ShareData shareData) {
		mContext = context;
		mShareData = shareData;
	}
	
	/**
	 * 设置laiwang分享的AppKey
	 */
	public void setLaiwangAppID(String laiwangAppID){
		this.laiwangAppID = laiwangAppID;
	}
	
	/**
	 * 设置laiwang分享的AppSecretKey
	 */
	public void setLaiwangSecretID(String laiwangScretID){
		this.laiwangScretID = laiwangScretID;
	}
	
	/**
	 * 设置weixin分享的AppKey
	 */
	public void setWeixinAppID(String weixinAppID) {
		this.weixinAppID = weixinAppID;
	}

	/**
	 * 设置wangxin分享的AppKey
	 */
	public void setWangxinAppID(String appID) {
		this.wangxinAppID = appID;
	}

	/**
	 * 禁用分享平台
	 * 
	 * @param sptypes
	 */
	public void setDisableSharePlatforms(Set<SharePlatform> sptypes) {
		// Adds to the existing set rather than replacing it; a null or empty set changes nothing.
		if (sptypes != null && !sptypes.isEmpty()) {
			mDisablePlatforms.addAll(sptypes);
		}
	}
	
	/**
	 * 设置分享图片
	 * 
	 * @param pic
	 */
	public void setPic(Bitmap pic) {
		// Changes only the default data; per-platform data set through setShareData keeps its own
		// picture.
		mShareData.setPic(pic);
	}
	
	
	/**
	 * 设置某平台对应的分享数据.
	 * 处理步骤为,如果某平台对应的分享数据不为空,则优先传递此值
	 * 
	 * @param sharePlatform
	 * @param shareData
	 */
	public void setShareData(SharePlatform sharePlatform, ShareData shareData) {
		// A null platform or null data is ignored; a second call for the same platform replaces
		// the first entry.
		if (null != sharePlatform && null != shareData) {
			platform2ShareData.put(sharePlatform, shareData);
		}
	}
	
	/**
	 * 获取分享应用的包名
	 * @return 返回分享应用的包名
	 */
	public String getPakageName() {
		return pakageName;
	}
	
	/**
	 * 设置应用的包名
	 * @param pakageName 分享应用的包名
	 */
	public void setPakageName(String pakageName) {
		this.pakageName = pakageName;
	}
	
	/**
	 * 获取分享的应用名称
	 * @return 返回分享的应用名称
	 */
	public String getAppName() {
		return appName;
	}
	
	/**
	 * 设置分享的应用名称
	 * @param appName 分享的应用名称
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}
	
	
	/**
	 * 获取分享应用列表，提供给分享面板
	 * 
	 * @return 返回分享应用列表
	 */
	public List<ShareAppInfo> retrieveShareAppList() {
		// A new provider is built on every call from the current fields, so setters called
		// afterwards do not affect a list already returned.
		ShareAppProvider shareAppProvider = new ShareAppProvider(mContext, weixinAppID, wangxinAppID, laiwangAppID, laiwangScretID, pakageName, appName, mDisablePlatforms);
		ArrayList<ShareAppInfo> sInfoList = shareAppProvider.getShareAppList();

		if (null == sInfoList) {
			return null;
		} else {
			
			/*修改分享应用对应的数据信息*/
			for(int i = 0; i < sInfoList.size(); i++) {
				ShareAppInfo sInfo = sInfoList.get(i);
				Executor sExecutor = sInfo.getExecutor();
				ShareData sData = platform2ShareData.get(sInfo.getSpt());
				if (null == sData) {
					sData = mShareData;
				}
				// Binds each executor to its data now; shareStep2 binds it again once the text and
				// link have been wrapped.
				sExecutor.setData(sData);
				
				ShareEncodeEntity sEntity = sData.getEncodeEntity();
				// The thumbnail size of 100 is set only when a QR code was requested; the casts
				// rely on these two platforms being served by those executor classes.
				if (null != sEntity) {
					//修改二维码分享时的缩放比例
					if (sExecutor.getSharePlatform() == SharePlatform.Weixin) {
						final int thumbNailSize = 100;
						WeixinExecutor weixinExecutor = (WeixinExecutor) sExecutor;
						weixinExecutor.setThumbNailSize(thumbNailSize);
					} else if (sExecutor.getSharePlatform() == SharePlatform.WeixinPengyouquan) {
						final int thumbNailSize = 100;
						WeixinPengyouExecutor weixinPengyouquanExecutor = (WeixinPengyouExecutor) sExecutor;
						weixinPengyouquanExecutor.setThumbNailSize(thumbNailSize);
					}
				}
			}
		}

		return sInfoList;
	}
	
	
	/**
	 * 根据平台直接分享出去，通过此方法，最终会自动对应到一个app.
	 * 
	 * @param spt
	 */
	public void share(SharePlatform spt) {
		List<ShareAppInfo> sInfoList = retrieveShareAppList();
		// Every entry whose platform matches is shared, so if the provider lists several apps for
		// one platform, each one is started.
		for (ShareAppInfo info : sInfoList) {
			if (spt == info.getSpt()) {
				share(info);
			}
		}
	}

	/**
	 * 分享出去 
	 * 
	 * @param info
	 */
	public void share(final ShareAppInfo info) {

		if (null == info) {
			return;
		}
		// The rest of the share starts on the UI thread, whichever thread called this method.
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				shareStep1(info);
			}
		});
	}

	/**
	 * 分享第一步，提交统计并包装链接
	 * @param sInfo
	 */
	private void shareStep1(final ShareAppInfo sInfo) {
		// Uses the same lookup as retrieveShareAppList, so the statistics and the wrapping use the
		// data that the executor received.
		ShareData sData = platform2ShareData.get(sInfo.getSpt());
		if (null == sData) {
			sData = mShareData;
		}
		// Logs the page name, the platform value and the raw link, because only the wrapped link
		// is replaced later.
		TBS.Ext.commitEvent(5002, sData.getPageName(), sInfo.getSpt()
				.getValue(),sData.getLink());
		wrapLink(sInfo, sData);
	}
	
	
	private void wrapLink(final ShareAppInfo info, final ShareData shareData) {
		// Keyed by the ShareData object; the first text seen is kept, so each later share of the
		// same data starts again from that text and not from an already wrapped one.
		if (!mRawTexts.containsKey(shareData)) {
			mRawTexts.put(shareData, shareData.getText());
		}
		final String rawText = mRawTexts.get(shareData);
		// Wrapping and shortening run on a new thread for each share, off the UI thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				//wrap content
				SharePlatform spt = info.getSpt();
				// SMS and Copy get the short form of the wrapped text and a shortened link.
				boolean isWrapperLinkShortWay = (spt == SharePlatform.SMS || spt == SharePlatform.Copy);
				
				String wtext = ShareLinkWrapper.wrapShareTextWithLink(shareData.getPageName(), info.getSpt().name(), rawText, isWrapperLinkShortWay);
				// The ShareData is changed in place; it may be the shared mShareData that other
				// platforms fall back to, so each share wraps the text as it was before any wrapping.
				shareData.setText(wtext);
				//wrap link
				if (null != shareData.getLink() && shareData.getLink().length()>0) {
					String wlink = ShareLinkWrapper.wrapShareLink(shareData.getPageName(), spt.name(), shareData.getLink());
					if (isWrapperLinkShortWay) {
						wlink = ShareLinkWrapper.shortenURL(wlink);
					}
					shareData.setWrappedLink(wlink);
				} else {
					// A null or empty link gives an empty wrapped link rather than null.
					shareData.setWrappedLink("");
				}
				Message msg = new Message();
				msg.what = RECEIVE_WRAP_LINK_FLAG;
				
				Map<String, Object> messageMap = new HashMap<String, Object>();
				messageMap.put("ShareAppInfo", info);
				messageMap.put("ShareData", shareData);
				msg.obj = messageMap;
				// Handing the result to the handler moves shareStep2 back onto the handler's
				// thread.
				mReceiveShortUrlHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * The Handler is created with no Looper argument, so it binds to the thread that constructs
	 * this ShareProcessor; that thread must have a Looper, or Handler() throws.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mReceiveShortUrlHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only messages with this tag and the expected payload types go on to shareStep2.
			if (msg.what == RECEIVE_WRAP_LINK_FLAG && msg.obj instanceof Map) {
				@SuppressWarnings("unchecked")
				Map<String, Object> messageMap = (Map<String, Object>) msg.obj;
				Object infoObj = messageMap.get("ShareAppInfo");
				Object shareDataObj = messageMap.get("ShareData");
				if (infoObj instanceof ShareAppInfo
						&& shareDataObj instanceof ShareData) {
					shareStep2((ShareAppInfo) infoObj,
							(ShareData) shareDataObj);
				}
			}
		}
	};

	/**
	 * 分享第2步
	 */
	private void shareStep2(final ShareAppInfo sInfo, final ShareData shareData) {				
		sInfo.getExecutor().setData(shareData);
		// Direct executors skip the dialog, the QR code, the picture file and the cancel check.
		if (sInfo.getExecutor().isDirectly()) {
			sInfo.getExecutor().share();
			return;
		} else {
			//1.1 show dialog
			showDialog();
		}
		
		ShareEncodeEntity encodeEntity = shareData.getEncodeEntity();
		if (null != encodeEntity) {
			// With a QR entity no picture file is written; generateQRCode goes on to gotoShare by
			// itself.
			generateQRCode(sInfo, shareData);
		} else {
			genPicFilePath(shareData.getPic(), shareData);
			gotoShare(sInfo);
		}
		
	}

	private void showDialog(){
		// If the activity is finishing no dialog is shown, so a later gotoShare normally finds
		// isCanceled true and does nothing.
		if(null == mContext || mContext.isFinishing()) {
			return ;
		}
		mPrepareDialog = ProgressDialog.show(mContext, "温馨提示",
				"正在提交哦，请耐心等待一下吧~");
		// Making the dialog cancelable lets the user dismiss it, and that is how a pending share
		// gets dropped.
		mPrepareDialog.setCancelable(true);
		mPrepareDialog.show();
	}

	/**
	 * 创建二维码分享
	 * 
	 * @param info
	 * @param shareData
	 */
	private void generateQRCode(final ShareAppInfo info,
			final ShareData shareData) {
		String sdCardStatus = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(sdCardStatus)) {
			// Without mounted storage the share goes ahead with no QR code.
			gotoShare(info);
			return;
		}
		// The current time in the file name gives each temporary file a distinct name under
		// /taobao/ on external storage.
		final String QRCodePath = Environment.getExternalStorageDirectory()
				.toString() + "/taobao/" + System.currentTimeMillis()
				+ "qrcode_pic_tmp.jpg";
		ShareUtils.generateQRCode(mContext, QRCodePath,
				shareData.getEncodeEntity(), new ShareUtils.QRCodeListener() {

					@Override
					public void onFinish(boolean result) {
						// If generation failed, the share still goes ahead, just without a QR code
						// URI.
						if (result) {
							shareData.setQRCodeUri(Uri.parse("file://" + QRCodePath));
						}
						gotoShare(info);
					}
				});
	}

	private void genPicFilePath(Bitmap pic, ShareData shareData) {
		// With no picture, unmounted storage or a failed save, picUri stays unset and the share
		// still proceeds.
		if (null != pic) {
			String sdCardStatus = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(sdCardStatus)) {
				String fileName = Environment.getExternalStorageDirectory()
						.toString() + "/taobao/" + System.currentTimeMillis()
						+ "share_pic_tmp.jpg";
				boolean result = ShareUtils.saveBitmap(pic, fileName,
						Bitmap.CompressFormat.JPEG);
				if (result) {
					shareData.setPicUri(Uri.parse("file://" + fileName));
				}
			}
		}
	}

	private void gotoShare(final ShareAppInfo info) {
		// Checked here on the caller's thread and again on the UI thread, since the user may
		// dismiss the dialog in between.
		if (isCanceled()) {
			return;
		}
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(!isCanceled()){
					mPrepareDialog.dismiss();
					boolean result = info.getExecutor().share();				
					// On failure a toast names the app that could not be opened.
					if(!result){
						Toast.makeText(mContext, String.format("啊呀，调用%s失败了", info.getName()), Toast.LENGTH_SHORT).show();
					}
				}
			}

		});

	}

	private boolean isCanceled() {
		return null == mPrepareDialog || !mPrepareDialog.isShowing();
	}
}
