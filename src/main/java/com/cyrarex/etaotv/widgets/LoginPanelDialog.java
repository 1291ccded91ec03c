/*
 * Runs a full-screen login dialog with two paths at once: a username and password form sent
 * through LoginAsyncTask, and a QR code fetched by QRCodeLoginImageThread and then polled by
 * QRCodeLoginRollingCheckThread. Every task is given myHandler, so its results reach
 * handleMessage, which updates the views, the check-code state and the isLogining guard. The
 * static qrcodeResult and loginQrcodeBigmap are written outside this class. A refresh message
 * reads the bitmap, and each polling restart passes the current qrcodeResult. onStart starts the
 * QR image thread on every show, and onStop interrupts both threads.
 */
package com.cyrarex.etaotv.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrarex.etaotv.EtaoTvApplication;
import com.cyrarex.etaotv.R;
import com.cyrarex.etaotv.biz.manager.LoginManager;
import com.cyrarex.etaotv.biz.manager.TBSTrackManager;
import com.cyrarex.etaotv.constants.HandlerMessageKeys;
import com.cyrarex.etaotv.task.LoginAsyncTask;
import com.cyrarex.etaotv.task.QRCodeLoginImageThread;
import com.cyrarex.etaotv.task.QRCodeLoginRollingCheckThread;
import com.cyrarex.wanke.sdk.utils.StringUtils;
import com.cyrarex.wanke.sdk.views.universalimageloader.core.DisplayImageOptions;
import com.cyrarex.wanke.sdk.views.universalimageloader.core.ImageLoader;

public class LoginPanelDialog extends Dialog implements Handler.Callback{

    /**
     * Static, so it is shared by all instances; whatever it holds when a refresh message is
     * handled is what the new polling thread receives.
     */
    public static LoginManager.QRCodeResult qrcodeResult = null;
    /**
     * Put into loginQrcodeImageView on MSG_LOGIN_REFRESH_QRCODE_IMG only when it is non-null and
     * not recycled; otherwise the view keeps its previous image.
     */
    public static Bitmap loginQrcodeBigmap = null;

    /**
     * onLoingSuccess runs after mainHandler has already been sent MSG_LOGIN_SUCCESS, on both the
     * password path and the QR path.
     */
    public interface LoginCallback{
        public void  onLoingSuccess();
    }



    /**
     * mainHandler belongs to the caller and only receives MSG_LOGIN_SUCCESS; myHandler wraps this
     * dialog as its callback and is handed to every task, so their messages land in handleMessage.
     */
    private Handler mainHandler = null;
    private Handler myHandler = null;
    private View btnLogin = null;

    private EditText usernameEditText = null;
    private EditText passwordEditText = null;
    private EditText checkcodeEditText = null;
    private ImageView checkCodeImageView = null;
    private View containerLoginCheckCode = null;

    private ImageView loginQrcodeImageView = null;

    /**
     * True from the moment a LoginAsyncTask starts until its outcome message arrives; while it is
     * true, login clicks are ignored, so a second task cannot start.
     */
    private boolean isLogining = false;

    /**
     * The three check-code fields are set together by MSG_LOGIN_NEED_CHECK_CODE and cleared
     * together on password success; a login sends a code only when all three are set.
     */
    private boolean needCheckCode = false;
    private String checkCodeUrl = null;
    private String checkCodeId = null;

    private View loadingIconView = null;

    /**
     * Kept so the threads can be interrupted; a stopped thread's reference stays here until the
     * next restart replaces it.
     */
    private QRCodeLoginImageThread codeLoginImageThread = null;
    private QRCodeLoginRollingCheckThread codeLoginRollingCheckThread = null;

    private TextView textTipsInfoView = null;

    private LoginCallback loginCallback = null;

    public LoginPanelDialog(Context context , Handler handler,
                            DialogInterface.OnDismissListener dismissListener,
                            DialogInterface.OnShowListener showListener) {
        super(context, R.style.login_dialog);
        mainHandler = handler;
        setContentView(R.layout.dialog_login_panel);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Each listener is set only when given, so either one may be null.
        if(dismissListener != null){
            setOnDismissListener(dismissListener);
        }

        if(showListener != null){
            setOnShowListener(showListener);
        }

        btnLogin = findViewById(R.id.btn_login);
        usernameEditText  = (EditText) findViewById(R.id.edittext_login_username);
        // Prefills the username with the last nick LoginManager returns; the password field starts
        // empty.
        usernameEditText.setText(LoginManager.getLastLoginNick());
        // Each text field opens the soft keyboard when it gains focus, including focus given by
        // the requestFocus calls in the click handler.
        usernameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    showKeybord(v);
                }
            }
        });
        passwordEditText = (EditText) findViewById(R.id.edittext_login_password);

        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    showKeybord(v);
                }
            }
        });

        //校验码
        checkcodeEditText = (EditText) findViewById(R.id.edittext_check_code);
        checkCodeImageView = (ImageView) findViewById(R.id.img_check_code);
        checkcodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    showKeybord(v);
                }
            }
        });

        containerLoginCheckCode = findViewById(R.id.container_login_check_code);

        textTipsInfoView = (TextView) findViewById(R.id.text_info);
        loginQrcodeImageView = (ImageView) findViewById(R.id.img_login_qrcode);
        myHandler = new Handler(this);

        loadingIconView = findViewById(R.id.anim_loading);


        // Trims both fields, then checks username, then password, then the check code, which is
        // checked only when one was requested. The first empty field shows a tip, takes focus and
        // starts no task. Example: username " bob " with an empty password shows the password tip.
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isLogining){
                    String username = usernameEditText.getText().toString();
                    String password = passwordEditText.getText().toString();
                    username = username.trim();
                    password = password.trim();
                    if(StringUtils.isEmpty(username)){
                        showTipsInfo("请输入用户名");
                        usernameEditText.requestFocus();
                    }else if(StringUtils.isEmpty(password)){
                        showTipsInfo("请输入密码");
                        passwordEditText.requestFocus();
                    }else{
                        if(needCheckCode && checkCodeId != null && checkCodeUrl != null){
                            String checkcode = checkcodeEditText.getText().toString();
                            if(StringUtils.isEmpty(checkcode)){
                                showTipsInfo("请输入验证码");
                                checkcodeEditText.requestFocus();
                                return ;
                            }

                            new LoginAsyncTask(myHandler,username,password,checkcode,checkCodeId).execute();

                        }else{
                            new LoginAsyncTask(myHandler,username,password).execute();
                        }
                        // Set only after a task is started; the tip is hidden so an older message
                        // does not stay up while the new attempt runs.
                        isLogining = true;
                        textTipsInfoView.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Moving focus onto the button hides the keyboard that the text fields opened.
        btnLogin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if(focus){
                    InputMethodManager im = (InputMethodManager)EtaoTvApplication.context().getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

    }


    /**
     * The tip stays visible until a new login task starts or the dialog stops.
     */
    public void showTipsInfo(String info){
        textTipsInfoView.setVisibility(View.VISIBLE);
        textTipsInfoView.setText(info);
    }

    private void doLoginCallback(){
        if(loginCallback != null){
            loginCallback.onLoingSuccess();
        }
    }

    /**
     * Runs on myHandler's looper. Returning false lets Handler run its own handleMessage too,
     * which does nothing for a plain Handler.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case HandlerMessageKeys.MSG_LOGIN_SUCCESS :
                Toast.makeText(getContext(),"登录成功", Toast.LENGTH_LONG).show();
                // The caller is told before the dismiss. The check-code state is then cleared, so
                // the next show starts with the plain form.
                mainHandler.sendEmptyMessage(HandlerMessageKeys.MSG_LOGIN_SUCCESS);
                dismiss();
                checkCodeUrl = null;
                checkCodeId = null;
                needCheckCode = false;
                containerLoginCheckCode.setVisibility(View.GONE);
                LoginManager.reset();
                doLoginCallback();
                break;
            case HandlerMessageKeys.MSG_LOGIN_FAIL:
                Bundle bundle = msg.getData();
                // Shows the task's text when the bundle has one, and the default text when the key
                // is missing.
                String infoMsg = bundle.getString(HandlerMessageKeys.BUNDLE_KEY_MSG_STR,"登录失败");
                Toast.makeText(getContext(),infoMsg,Toast.LENGTH_LONG).show();
                break;
            case HandlerMessageKeys.MSG_LOGIN_NEED_CHECK_CODE:
                checkCodeId = msg.getData().getString("checkCodeId","");
                checkCodeUrl = msg.getData().getString("checkCodeUrl","");
                needCheckCode = true;
                containerLoginCheckCode.setVisibility(View.VISIBLE);

                // The previous check-code bitmap is taken off the view and recycled before the new
                // image is requested into the same view.
                Drawable drawable = checkCodeImageView.getDrawable();
                if(drawable != null && drawable instanceof BitmapDrawable){
                    checkCodeImageView.setImageDrawable(null);
                    ((BitmapDrawable)drawable).getBitmap().recycle();
                }

                // Default options; ImageLoader loads the URL in the background and sets it into
                // the view when ready.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .build();
                ImageLoader.getInstance().displayImage(checkCodeUrl,checkCodeImageView,options);
                checkcodeEditText.requestFocus();

                Toast.makeText(getContext(),"请输入验证码",Toast.LENGTH_LONG).show();
                break;

            case HandlerMessageKeys.MSG_LOGIN_REFRESH_QRCODE_IMG:
                // The old drawable is read before the swap so it can be compared afterwards. If no
                // usable new bitmap exists, the view still holds the old one, the comparison finds
                // the same bitmap, and nothing is recycled. The same happens when the same bitmap
                // is posted twice.
                Drawable oldDrawable = loginQrcodeImageView.getDrawable();
                if(loginQrcodeBigmap != null && !loginQrcodeBigmap.isRecycled()){
                    loginQrcodeImageView.setImageBitmap(loginQrcodeBigmap);
                }
                if(oldDrawable != null){
                    Bitmap oldBitmap = ((BitmapDrawable)oldDrawable).getBitmap();
                    if(oldBitmap!= null && !oldBitmap.isRecycled() && ((BitmapDrawable)loginQrcodeImageView.getDrawable()).getBitmap() != oldBitmap){
                        oldBitmap.recycle();
                    }
                }
                // Every new QR image restarts polling with the current qrcodeResult, unless the
                // dialog has been dismissed (and stopped) since the image was posted.
                if(isShowing()){
                    restartQRCodeRollingCheckTask();
                }
                break;

            case HandlerMessageKeys.MSG_LOGIN_ROLLING_CHECK_QRCODE_DONE:
                // A polling success notifies the caller and the callback as the password path
                // does. A failure only shows a toast.
                boolean loginSuccess = msg.getData().getBoolean(HandlerMessageKeys.BUNDLE_KEY_TOKEN_LOGIN_SUCCESS,false);
                if(loginSuccess){
                    mainHandler.sendEmptyMessage(HandlerMessageKeys.MSG_LOGIN_SUCCESS);
                    LoginManager.reset();
                    doLoginCallback();
                }else{
                    Toast.makeText(getContext(),"登录失败",Toast.LENGTH_LONG).show();
                }
                break;

            case HandlerMessageKeys.MSG_LOGIN_START:
                // The spinner is shown by MSG_LOGIN_START, hidden by MSG_LOGIN_DONE, and also
                // hidden in onStop.
                loadingIconView.setVisibility(View.VISIBLE);
                break;

            case HandlerMessageKeys.MSG_LOGIN_DONE:
                loadingIconView.setVisibility(View.GONE);
                break;
        }
        // Only a login task's outcome (1001 to 1003) ends the login that onClick started.
        if(msg.what <= HandlerMessageKeys.MSG_LOGIN_NEED_CHECK_CODE){
            isLogining = false;
        }
        return false;
    }

    @Override
    protected void onStop() {
        // Runs when the dialog closes. It interrupts both QR threads and hides the tip and
        // spinner. The typed fields and the check-code state are kept for the next show.
        super.onStop();

        stopQRCodeImageTask();
        stopQRCodeRollingCheckTask();
        textTipsInfoView.setVisibility(View.GONE);
        loadingIconView.setVisibility(View.GONE);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    private void showKeybord(View v){
        // Asks the input method to show the keyboard for the focused field with SHOW_IMPLICIT.
        InputMethodManager imm = (InputMethodManager ) EtaoTvApplication.context().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    private void stopQRCodeImageTask(){
        // Interrupts the thread only while it is alive; the reference is kept until
        // restartQRCodeImageTask replaces it.
        if(codeLoginImageThread != null && codeLoginImageThread.isAlive() ){
            codeLoginImageThread.interrupt();
        }
    }

    private void stopQRCodeRollingCheckTask(){
        if(codeLoginRollingCheckThread != null && codeLoginRollingCheckThread.isAlive()){
            codeLoginRollingCheckThread.interrupt();
        }
    }

    private void restartQRCodeRollingCheckTask(){
        // Interrupts any running poller before replacing it with one built for the current
        // qrcodeResult.
        stopQRCodeRollingCheckTask();
        codeLoginRollingCheckThread = new QRCodeLoginRollingCheckThread(myHandler,qrcodeResult);
        codeLoginRollingCheckThread.start();
    }

    private void restartQRCodeImageTask(){
        // Reached from onStart, so each opening of the dialog fetches a new QR image.
        stopQRCodeImageTask();
        codeLoginImageThread = new QRCodeLoginImageThread(myHandler);
        codeLoginImageThread.start();

    }





    /**
     * The callback is invoked after a login, by password or QR code. It is stored before the dialog
     * is shown.
     */
    public void show(LoginCallback loginCallback){
        setLoginCallback(loginCallback);
        super.show();
    }

    private void setLoginCallback(LoginCallback callback){
        loginCallback = callback;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each show fetches the QR image and logs a tracking event.
        restartQRCodeImageTask();
        TBSTrackManager.btnLoginClick();
    }
}
