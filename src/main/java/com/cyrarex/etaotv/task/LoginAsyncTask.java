/*
 * Performs account login in the background and maps the outcome to UI messages: MSG_LOGIN_START
 * first, then one of success, need-check-code or fail, and finally MSG_LOGIN_DONE. The
 * three-argument constructor logs in with name and password. The five-argument one also sends a
 * check code and its id, for use after an earlier attempt asked for one. Results pass from
 * doInBackground to onPostExecute in a DataWrapper.
 */
package com.cyrarex.etaotv.task;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyrarex.etaotv.biz.exception.CheckCodeLoginException;
import com.cyrarex.etaotv.biz.exception.LoginException;
import com.cyrarex.etaotv.biz.exception.LoginSysException;
import com.cyrarex.etaotv.biz.exception.LoginTokenException;
import com.cyrarex.etaotv.biz.manager.Logger;
import com.cyrarex.etaotv.biz.manager.LoginManager;
import com.cyrarex.etaotv.biz.mtop.login.resp.ComTaobaoClientSysLoginResponseData;
import com.cyrarex.etaotv.constants.HandlerMessageKeys;
import com.taobao.statistic.TBS;

public class LoginAsyncTask extends AsyncTask<Void, Void, LoginAsyncTask.DataWrapper> {

	private Handler uiHandler = null;

	private String username = null;
	private String password = null;
	/**
	 * checkCode and checkCodeId stay null unless the five-argument constructor was used.
	 */
	private String checkCode = null;
	private String checkCodeId = null;

	public LoginAsyncTask(Handler uiHandler, String username, String password) {
		this(uiHandler, username, password, null, null);
	}

	public LoginAsyncTask(Handler uiHandler, String username, String password, String checkCode, String checkCodeId) {
		this.uiHandler = uiHandler;
		this.username = username;
		this.password = password;
		this.checkCode = checkCode;
		this.checkCodeId = checkCodeId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		uiHandler.sendEmptyMessage(HandlerMessageKeys.MSG_LOGIN_START);
	}

	@Override
	protected DataWrapper doInBackground(Void... params) {

		DataWrapper retData = new DataWrapper();

		try {
			// Both values must be non-null to take the check-code path; if only one is set, the
			// plain login is used.
			if (checkCode != null && checkCodeId != null) {
				retData.responseData = LoginManager.login(username, password, checkCode, checkCodeId);
			} else {
				retData.responseData = LoginManager.login(username, password);
			}

			// A null response without an exception leaves isSuccess false and message null, so it
			// ends as a failure with no text.
			if (retData.responseData != null) {
				retData.isSuccess = true;
				
				//更新用户
				TBS.updateUserAccount(username);
			}

		} catch (LoginTokenException e) {
			retData.isSuccess = false;
			// Token and system errors show a generic message, while a LoginException shows its own
			// message.
			retData.message = "系统错误";
			Logger.error(e);
		} catch (LoginException e) {
			retData.isSuccess = false;
			retData.message = e.getMessage();
			Logger.error(e);
		} catch(LoginSysException e){
			retData.isSuccess = false;
			retData.message = "系统错误";
			Logger.error(e);
		} catch(CheckCodeLoginException e){
			// No message is set here. Instead a built response carries the check code id and image
			// URL, which sends onPostExecute to the check-code branch.
			retData.isSuccess = false;

			retData.responseData = new ComTaobaoClientSysLoginResponseData();
			retData.responseData.setNick(username);
			retData.responseData.setCheckCodeId(e.getCheckCodeId());
			retData.responseData.setCheckCodeUrl(e.getCheckCodeUrl());

			Logger.error(e);
		}

		return retData;
	}

	@Override
	protected void onPostExecute(DataWrapper result) {

		//登陆成功了
		if (result.isSuccess && result.responseData != null && result.responseData.getNick() != null) {

			uiHandler.sendEmptyMessage(HandlerMessageKeys.MSG_LOGIN_SUCCESS);

		} else if (result.responseData != null && result.responseData.getCheckCodeId() != null) {

			// Reached when login did not succeed but a check code id is present. The id and URL
			// are passed under literal keys.
			Message msg = new Message();
			msg.what = HandlerMessageKeys.MSG_LOGIN_NEED_CHECK_CODE;
			
			Bundle data = new Bundle();
			data.putString("checkCodeId", result.responseData.getCheckCodeId());
			data.putString("checkCodeUrl", result.responseData.getCheckCodeUrl());
			msg.setData(data);
			uiHandler.sendMessage(msg);

		} else {

			// Covers every other case, including success without a nick; the message text may be
			// null.
			Message msg = new Message();
			msg.what = HandlerMessageKeys.MSG_LOGIN_FAIL;

			Bundle data = new Bundle();
			data.putString(HandlerMessageKeys.BUNDLE_KEY_MSG_STR, result.message);
			msg.setData(data);
			uiHandler.sendMessage(msg);
		}

		// Sent after every branch, so the UI can clear its busy state whatever the outcome.
		uiHandler.sendEmptyMessage(HandlerMessageKeys.MSG_LOGIN_DONE);
	}

	/**
	 * Carries the result from the background thread to the UI thread; the default values describe
	 * a failure with no message.
	 */
	public static class DataWrapper {
		public boolean isSuccess = false;
		public String message = null;
		public ComTaobaoClientSysLoginResponseData responseData = null;
	}

}
