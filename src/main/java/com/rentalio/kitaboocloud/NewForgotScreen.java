/*
 * A screen that sends one reset-password request for a typed user name. onCreate binds the views
 * and colours them from the shared theme. submit checks the name and the network, disables the
 * button and calls the service adapter with this activity as listener. requestCompleted or
 * requestErrorOccured then re-enables the button. Success, Back and the back link all end in
 * openLoginScreen, which starts the login screen and finishes this one.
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

import java.util.Map;

/**
 * The forgot-password screen the sign-in tab opens: takes the user name and asks the server to
 * send reset instructions, then returns to the login screen, which the sign-in tab closed.
 */
public class NewForgotScreen extends Activity implements View.OnClickListener, IServiceResponseListener {

    /**
     * Views looked up in onCreate; they are null until then.
     */
    private EditText mUserNameEditText;
    private Button mSubmitButton;
    private TextView mErrorText;
    private TextView mBackToSignIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_forgot_screen);

        TextView title = (TextView) findViewById(R.id.forgot_title);
        mUserNameEditText = (EditText) findViewById(R.id.forgot_username);
        mSubmitButton = (Button) findViewById(R.id.forgot_submit);
        mErrorText = (TextView) findViewById(R.id.forgot_error);
        mBackToSignIn = (TextView) findViewById(R.id.forgot_back);

        // Only a missing theme is skipped; when there is one, its three forgot-password colour
        // strings must parse with Color.parseColor, which throws IllegalArgumentException on an
        // unknown format.
        if (GlobalDataManager.getInstance().getTheme() != null) {
            title.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getTitleTextColor()));
            mSubmitButton.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getButtonColor()));
            mSubmitButton.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getButtonTextColor()));
        }

        mSubmitButton.setOnClickListener(this);
        mBackToSignIn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgot_submit:
                submit();
                break;
            case R.id.forgot_back:
                openLoginScreen();
                break;
        }
    }

    private void submit() {
        // Trimmed first, so "  user1 " is sent as "user1" and a name of spaces only counts as
        // empty.
        String userName = mUserNameEditText.getText().toString().trim();
        // A message left from an earlier failed try is hidden on each new attempt.
        mErrorText.setVisibility(View.GONE);
        if (userName.isEmpty()) {
            mUserNameEditText.setError(getResources().getString(R.string.alert_empty_user_name));
            mUserNameEditText.requestFocus();
        } else if (!com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
            DialogUtils.displayToast(this, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
        } else {
            // Disabled until the response or error callback re-enables it, so a second tap cannot
            // start another request meanwhile.
            mSubmitButton.setEnabled(false);
            KitabooServiceAPI.getObject().getServiceAdapter().resetPasswordOfUser(userName, this);
        }
    }

    @Override
    public void onBackPressed() {
        openLoginScreen();
    }

    private void openLoginScreen() {
        Intent intent = new Intent(this, NewLoginScreen.class);
        // If a login screen is already in this task, the activities above it are cleared and it is
        // reused; otherwise a new one starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Finishing removes this screen, so Back from the login screen does not return here.
        finish();
    }

    @Override
    public void requestCompleted(IServiceResponse result) {
        // Only the reset-password response type is acted on; any other type leaves the screen as
        // it is.
        if (result.getResponseRequestType().equals(Constants.SERVICETYPES.RESET_PASSWORD_REQUEST)) {
            mSubmitButton.setEnabled(true);
            DialogUtils.displayToast(this, getResources().getString(R.string.forgot_password_sent), Toast.LENGTH_LONG, Gravity.CENTER);
            openLoginScreen();
        }
    }

    @Override
    public void requestErrorOccured(ServiceException exception) {
        mSubmitButton.setEnabled(true);
        // 400 is used when the exception is null or lists no invalid fields.
        int code = 400;
        if (exception != null && exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
            // Only the first entry the map's iterator gives is used; with a single entry valued
            // 103, the message for 103 is shown.
            Map.Entry<String, Integer> entry = exception.getInvalidFields().entrySet().iterator().next();
            code = entry.getValue();
        }
        mErrorText.setText(Utils.getMessageForError(this, code));
        mErrorText.setVisibility(View.VISIBLE);
    }
}
