/*
 * Collects an e-mail address and a password typed twice, checks them locally, then sends one
 * registration request with the access code from the launching intent. The reply comes back to
 * this same object through the response listener. On success a toast is shown and the login screen
 * reopens. On failure the button is enabled again and a message is shown, chosen from the first
 * invalid-field code or 400.
 */
package com.rentalio.kitaboocloud;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.util.Locale;
import java.util.Map;

/**
 * The registration screen the access-code tab opens once the server has accepted the code
 * (extras "accesscode" and "isFromSignUp"): takes an e-mail address and a password, registers the
 * user and returns to the login screen, which the access-code tab closed.
 */
public class NewRegistrationActivity extends Activity implements View.OnClickListener, IServiceResponseListener {

    private static final String EMAIL_REGULAR_EXPRESSION = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
    /**
     * Passed for three of the registration call's arguments, which this screen leaves empty.
     */
    private static final String EMPTY = "";

    private EditText mEmailEditText;
    private EditText mPasswordEditText;
    private EditText mConfirmPasswordEditText;
    /**
     * Disabled while a request is out so a second tap cannot send another; only the error callback
     * enables it again.
     */
    private Button mRegisterButton;
    /**
     * Shows the server's error text; hidden at the start of each attempt so an old message does
     * not sit next to new input.
     */
    private TextView mErrorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_registration_screen);

        TextView title = (TextView) findViewById(R.id.registration_title);
        TextView accessCode = (TextView) findViewById(R.id.registration_accesscode);
        mEmailEditText = (EditText) findViewById(R.id.registration_email);
        mPasswordEditText = (EditText) findViewById(R.id.registration_password);
        mConfirmPasswordEditText = (EditText) findViewById(R.id.registration_confirm_password);
        mRegisterButton = (Button) findViewById(R.id.registration_submit);
        mErrorText = (TextView) findViewById(R.id.registration_error);

        // A missing or empty code hides the label instead of showing an empty one; the same extra
        // is read again when the request is sent.
        String code = getIntent().getStringExtra("accesscode");
        if (code != null && !code.isEmpty()) {
            accessCode.setText(getResources().getString(R.string.hint_access) + ": " + code);
        } else {
            accessCode.setVisibility(View.GONE);
        }

        // Colours are applied only when a theme is loaded: the title takes the forgot-password
        // title colour and the button takes the login screen's button colours.
        if (GlobalDataManager.getInstance().getTheme() != null) {
            title.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getTitleTextColor()));
            mRegisterButton.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getButtonColor()));
            mRegisterButton.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getButtonTextColor()));
        }
        mRegisterButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.registration_submit) {
            register();
        }
    }

    private void register() {
        // The e-mail is trimmed but the password is not, so leading or trailing spaces count in
        // the password and in its match with the confirmation.
        String email = mEmailEditText.getText().toString().trim();
        String password = mPasswordEditText.getText().toString();
        mErrorText.setVisibility(View.GONE);
        // The checks run in this order, and the first failure marks its field, moves focus there
        // and stops, so each tap shows at most one message.
        if (!email.matches(EMAIL_REGULAR_EXPRESSION)) {
            mEmailEditText.setError(getResources().getString(R.string.alert_invalid_porto_email));
            mEmailEditText.requestFocus();
        } else if (password.isEmpty()) {
            mPasswordEditText.setError(getResources().getString(R.string.alert_empty_password));
            mPasswordEditText.requestFocus();
        } else if (!password.equals(mConfirmPasswordEditText.getText().toString())) {
            mConfirmPasswordEditText.setError(getResources().getString(R.string.password_not_match));
            mConfirmPasswordEditText.requestFocus();
        } else if (!com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
            DialogUtils.displayToast(this, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
        } else {
            mRegisterButton.setEnabled(false);
            // The locale goes in its toString form, e.g. "en_US", and the access code is the raw
            // extra, null when the extra is absent.
            KitabooServiceAPI.getObject().getServiceAdapter().registrationOfUser(email, password, EMPTY, EMPTY, EMPTY,
                    Locale.getDefault().toString(), getIntent().getStringExtra("accesscode"), this);
        }
    }

    @Override
    public void onBackPressed() {
        openLoginScreen();
    }

    /**
     * Back press and success both end here: CLEAR_TOP removes any activities above an existing
     * login screen in the task, and finish drops this screen.
     */
    private void openLoginScreen() {
        Intent intent = new Intent(this, NewLoginScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    public void requestCompleted(IServiceResponse result) {
        if (result.getResponseRequestType().equals(Constants.SERVICETYPES.REGISTRATIONREQUEST)) {
            DialogUtils.displayToast(this, getResources().getString(R.string.registration_success), Toast.LENGTH_LONG, Gravity.CENTER);
            openLoginScreen();
        }
    }

    @Override
    public void requestErrorOccured(ServiceException exception) {
        mRegisterButton.setEnabled(true);
        // 400 is the fallback when the exception has no invalid fields; otherwise the value of the
        // first map entry in iteration order is used, e.g. {"email": 409} gives 409.
        int code = 400;
        if (exception != null && exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
            Map.Entry<String, Integer> entry = exception.getInvalidFields().entrySet().iterator().next();
            code = entry.getValue();
        }
        mErrorText.setText(Utils.getMessageForError(this, code));
        mErrorText.setVisibility(View.VISIBLE);
    }
}
