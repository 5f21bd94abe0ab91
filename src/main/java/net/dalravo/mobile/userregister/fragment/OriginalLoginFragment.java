/*
 * Lets a user sign in with an account from the earlier kindergarten service and carry it into
 * registration. Clicks arrive in onClick, which either opens the invitation-code or add-child
 * screens, or reads the trimmed credentials, disables the login button and passes them to
 * executeLogin. executeLogin validates the input, checks the network and starts a LoginTask. The
 * task's callbacks then show an error, switch to a web page for one server response, or forward a
 * parents account to the next registration screen together with the id, tel and jugdeFlag taken
 * from the fragment arguments. An ExitApp broadcast, registered in onResume, finishes the host
 * activity.
 */
package net.dalravo.mobile.userregister.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.SampleWebViewClient;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.service.WebServerAsync;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.userregister.ChildrenInformationActivity_;
import net.dalravo.mobile.userregister.InvitationCodeActivity_;
import net.dalravo.mobile.userregister.OldUserRegisterActivity_;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.widget.ClearEditText;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.DialogStyleOne;

/**
 * 登录界面
 */
@EFragment
public class OriginalLoginFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Handed to the service provider when LoginTask.call obtains the service that performs the
     * login.
     */
    @App
    MyApplication application;

    @Bean
    public MyServiceProvider serviceProvider;

    /**
     * Container of the login form; it is hidden when the web view takes its place after the
     * ErrorCode -6 response.
     */
    @ViewById(R.id.origial_loginLayout)
    public LinearLayout loginLayout;

    /**
     * Stays out of use until LoginTask.onSuccess makes it visible for ErrorCode -6 with the fixed
     * password literal.
     */
    @ViewById(R.id.origial_webview)
    public WebView webView;

    @ViewById(R.id.original_username)
    public ClearEditText usernameEditText;

    @ViewById(R.id.original_password)
    protected ClearEditText passwordEditText;

    @ViewById(R.id.original_login_bt)
    protected Button originalButton;

    @ViewById(R.id.original_other_code_button)
    protected Button originalCodeButton;

    @ViewById(R.id.original_other_add_children_button)
    protected Button originaAddChildrenlButton;

    /**
     * Holds the invitation-code and add-child buttons; it is hidden when the arguments carry
     * jugdeFlag false.
     */
    @ViewById(R.id.original_other_layout)
    protected RelativeLayout otherLayout;

    @ViewById(R.id.forget_password_tv)
    protected TextView forget_password_tv;

    @ViewById(R.id.original_countdown_tv1)
    protected TextView original_countdown_tv1;

    /**
     * Set on each login click from the edit texts, after trimming, and passed to executeLogin.
     */
    String username;
    String password;
    String name;
    String nickName;
    private Bundle bundle;
    /**
     * id and tel are copied from the arguments only when jugdeFlag is true; otherwise they stay
     * null, yet they are still forwarded to later screens.
     */
    private String id;
    private String tel;
    User user;
    /**
     * Bundle.getBoolean yields false when the key is absent, so a bundle without "jugdeFlag"
     * behaves like an explicit false.
     */
    private boolean jugdeFlag;
    private String mPwd = "";
    /**
     * LoginTask.onSuccess acts only while this is false; executeLogin resets it before each new
     * task.
     */
    private boolean mIsLoginTaskCancle = false;
    /**
     * Holds the most recently started task; each login click that passes validation replaces it.
     */
    public LoginTask loginTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.original_login_new, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The view fields are already bound by this point, since the subclass binds them in
        // onViewCreated, which runs earlier, so the listeners can be attached here.
        super.onActivityCreated(savedInstanceState);
        originalButton.setOnClickListener(this);
        originalCodeButton.setOnClickListener(this);
        originaAddChildrenlButton.setOnClickListener(this);
        // With arguments {jugdeFlag=true, id, tel}, id and tel are kept and the extra buttons stay
        // visible. With jugdeFlag false, otherLayout is hidden. With no arguments at all, nothing
        // is hidden and id and tel remain null.
        bundle = this.getArguments();
        if (bundle != null) {
            jugdeFlag = bundle.getBoolean("jugdeFlag");
            if (jugdeFlag) {
                this.id = bundle.getString("id");
                this.tel = bundle.getString("tel");
            } else {
                otherLayout.setVisibility(View.GONE);
            }
        }
        // Adds the underline flag to the forgot-password text's paint, so it is drawn underlined.
        forget_password_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Html.fromHtml renders the font tag, so the bracketed title inside the sentence is drawn
        // in the given green.
        original_countdown_tv1.setText(Html.fromHtml("原<font color=\"#A2CD4A\">《幼儿园在线》</font>账号，幼儿园老师获取的关于孩子的账号信息"));
    }

    // 广播接收，用于退出
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getActivity().finish();
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // The receiver is registered on every resume and unregistered only in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitApp");
        getActivity().registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        getActivity().unregisterReceiver(broadcastReceiver);
    }

    /**
     * onClick disables the login button before calling this method, so every path that starts no
     * task re-enables it. Otherwise the button would stay disabled after an empty field or a
     * missing network.
     */
    private void executeLogin(String username, String pass) {

        if (TextUtils.isEmpty(username)) {
            if (getActivity() != null)
                Toast.makeText(getActivity(), "用户名不能为空~", Toast.LENGTH_SHORT).show();
            originalButton.setEnabled(true);
            return;
        }

        if (TextUtils.isEmpty(pass)) {
            if (getActivity() != null)
                Toast.makeText(getActivity(), "密码不能为空~", Toast.LENGTH_SHORT).show();
            originalButton.setEnabled(true);
            return;
        }

        // 检查网络状态
        if (NetworkUtil.getNetworkType(getActivity()) == 0) {
            // A network type of 0 takes this branch; no task is started, so the button is enabled
            // again here.
            ToastUtil.showMessage(getActivity(), R.string.network_err);
            originalButton.setEnabled(true);
        } else {
            // Clears the flag before the new task so that its onSuccess is not skipped.
            mIsLoginTaskCancle = false;
            loginTask = new LoginTask(username, pass);
            loginTask.execute();
        }
    }

    @Override
    public void onClick(View v) {
        // The id, possibly null, goes to both secondary screens. Both are started with request
        // code 30, and only the add-child screen also receives judge=1.
        Bundle data = new Bundle();
        data.putString("id", id);
        switch (v.getId()) {
            case R.id.original_other_code_button:
                Intent i = new Intent(getActivity(), InvitationCodeActivity_.class);
                i.putExtras(data);
                startActivityForResult(i, 30);
                break;
            case R.id.original_other_add_children_button:
                Intent intent = new Intent(getActivity(), ChildrenInformationActivity_.class);
                data.putInt("judge", 1);
                intent.putExtras(data);
                startActivityForResult(intent, 30);
                break;
            case R.id.original_login_bt:
                username = usernameEditText.getText().toString().trim();
                password = passwordEditText.getText().toString().trim();
                // Disabling the button blocks repeated taps while validation runs or a login task
                // is pending.
                originalButton.setEnabled(false);		
                executeLogin(username, password);
                break;
        }
    }

    /**
     * call() performs the login request and returns the server's User. onPreExecute, onException,
     * onSuccess and onFinally update the dialog, the toasts and the login button around that
     * request.
     */
    private class LoginTask extends SafeAsyncTask<User> {
        private String username; // 用户名
        private String pass; // 密码

        protected LoginTask(String username, String pass) {
            this.username = username;
            this.pass = pass;
        }

        @Override
        protected void onPreExecute() throws Exception {
            super.onPreExecute();
            // Shows a progress dialog labelled "logging in" over the activity, where it stays
            // until onFinally stops it.
            CustomProgressDialog.startProgressDialog(getActivity(), "登录中...");
            CustomProgressDialog.setDialogTouchMis();
        }

        @Override
        public User call() throws Exception {
            User user;

            // Returns whatever the login service produces; null and non-zero error codes are
            // handled in onSuccess.
            user = serviceProvider.getMyService(application).login(username, pass);
            return user;
        }

        @Override
        protected void onException(final Exception e) throws RuntimeException {
            super.onException(e);
            // Only an exception message containing "404" produces a toast here. Any other
            // exception, or a null message, is left to super.onException.
            final String eCode = e.getMessage();

            if (eCode != null && eCode.contains("404")) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "服务器响应异常~", Toast.LENGTH_SHORT).show();
                    OriginalLoginFragment.this.originalButton.setEnabled(true);
                }

            }
        }

        @Override
        protected void onSuccess(User user) throws Exception {
            super.onSuccess(user);

            // A null user means no response could be read; the user gets a generic login-error
            // toast and the button is enabled again.
            if (!mIsLoginTaskCancle) {
                if (user == null) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "登陆异常~", Toast.LENGTH_SHORT).show();
                        OriginalLoginFragment.this.originalButton.setEnabled(true);
                    }
                    return;
                }

                // Any non-zero ErrorCode counts as a failure; only 0 continues to the role checks.
                if (user.ErrorCode != 0) {
                    // 直接访问接口，自动登录
                    if (user.ErrorCode == -6 && pass.equals("!@#$%^&*")) {
                        // Reached only when ErrorCode is -6 and the password equals the fixed
                        // literal. The login form is then replaced by a web view loading
                        // ServerContents.URL_NotOPenService with wide-viewport and overview
                        // scaling.
                        webView.setVisibility(View.VISIBLE);
                        loginLayout.setVisibility(View.GONE);
                        WebSettings webSettings = webView.getSettings();
                        webSettings.setUseWideViewPort(true);
                        webSettings.setLoadWithOverviewMode(true);
                        webView.loadUrl(ServerContents.URL_NotOPenService);
                        webView.setWebViewClient(new SampleWebViewClient());
                        OriginalLoginFragment.this.originalButton.setEnabled(true);
                    } else {
                        // When the server sends an empty or null ErrorInfo, a generic login-error
                        // text is used instead, so the toast is never blank.
                        if (user.ErrorInfo == null || user.ErrorInfo.equals("")) {
                            user.ErrorInfo = "登陆错误~";
                        }

                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), user.ErrorInfo, Toast.LENGTH_SHORT).show();
                            OriginalLoginFragment.this.originalButton.setEnabled(true);
                        }
                    }
                } else {

                    // The job checks run in order: teacherleader gets a dialog, agent gets a
                    // toast, parents is forwarded, and any other job gets a toast asking for a
                    // different account. The first two checks compare against the constant.
                    if ("teacherleader".equals(user.getLoginInfo().getJob())) {
                        DialogStyleOne.Builder builder = new DialogStyleOne.Builder(getActivity());
                        builder.setMessage("您是学校领导,手机端不支持该角色!");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.create().show();
                        OriginalLoginFragment.this.originalButton.setEnabled(true);

                    } else if ("agent".equals(user.getLoginInfo().getJob())) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "不支代理角色~", Toast.LENGTH_SHORT).show();
                            OriginalLoginFragment.this.originalButton.setEnabled(true);
                        }
                    } else {
                        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
                        // OldUserRegisterActivity_ instance. The bundle passes on the whole
                        // serialized User plus the id, tel and jugdeFlag this fragment received.
                        Intent i = new Intent(getActivity(), OldUserRegisterActivity_.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle data = new Bundle();
                        if (user.getLoginInfo().getJob().equals("parents")) {
                            data.putSerializable("user", user);
                            data.putString("id", id);
                            data.putString("tel", tel);
                            data.putBoolean("jugdeFlag", jugdeFlag);
                            i.putExtras(data);
                            startActivity(i);
                            // Finishing the host activity keeps the back button from returning to
                            // this login screen after the hand-off.
                            getActivity().finish();
                        } else {
                            // Non-parent accounts stay on this screen so the user can try another
                            // account.
                            Toast.makeText(getActivity(), "您的身份不是原幼儿园家长或学生,请更换账号重新绑定", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        }

        @Override
        protected void onFinally() throws RuntimeException {
            // Dismisses the progress dialog and re-enables the login button after the task's
            // outcome has been handled.
            CustomProgressDialog.stopProgressDialog();
            OriginalLoginFragment.this.originalButton.setEnabled(true);
        }
    }
}
