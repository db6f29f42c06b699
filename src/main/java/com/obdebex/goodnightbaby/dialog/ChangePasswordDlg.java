/*
 * Lets the signed-in user change their password: input is checked locally, then an AsyncTask posts
 * the stored email, the stored password hash and the MD5 hash of the new password to the server.
 * On success a non-cancelable confirmation dialog is shown, and only when the user confirms it is
 * the cached login record rewritten with the new hash and this dialog closed. On failure an alert
 * shows the server's error text or a default message. The login details held by the application
 * are the shared state: validation reads them and the success path replaces them.
 */
package com.obdebex.goodnightbaby.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.application.GoodNightBabyApplication;
import com.obdebex.goodnightbaby.interfaceGnd.InterfaceChangePasswordSuccessfulDlg;
import com.obdebex.goodnightbaby.model.LoginDetails;
import com.obdebex.goodnightbaby.network.HttpClient;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

//************************Change Password Dialog********************************
public class ChangePasswordDlg extends Dialog {
    private BaseActivity baseActivity;
    private Button btSave, btCancel;
    private TextView tvChangePassword;
    private EditText etReOldPassword, etNewPassword, etReEnterNewPassword;
    private LinearLayout llMain;
    public GoodNightBabyApplication application;

    public ChangePasswordDlg(BaseActivity baseActivity) {
        super(baseActivity);

        this.baseActivity = baseActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because Android refuses window
        // features once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_password_change);

        llMain = (LinearLayout) findViewById(R.id.llMain);

        tvChangePassword = (TextView) findViewById(R.id.tvChangePassword);

        etReOldPassword = (EditText) findViewById(R.id.etReOldPassword);
        etNewPassword = (EditText) findViewById(R.id.etNewPassword);
        etReEnterNewPassword = (EditText) findViewById(R.id.etReEnterNewPassword);

        btCancel = (Button) findViewById(R.id.btCancel);
        btSave = (Button) findViewById(R.id.btSave);

        tvChangePassword.setTypeface(baseActivity.typefaceText_OPENSANS_LIGHT_1());
        btSave.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());
        btCancel.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());

        // Width is 80% of the activity width truncated to int, so a 1080-pixel screen gives 864;
        // the height comes from the layout.
        llMain.getLayoutParams().width = (int) (baseActivity.width * 0.800);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task only starts when every field check passes and baseActivity reports a
                // network connection; otherwise nothing is sent.
                baseActivity.hideKeyboard();
                if (isValid()) {
                    if (baseActivity.isNetworkAvailable()) {
                        new ChangePasswordAsynctask().execute();
                    }
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one field gets an error
     * at a time: all three fields must be non-empty after trimming, the MD5 of the typed old
     * password must equal the stored u_password, and the new password must equal its re-entry. For
     * example, a wrong old password marks only the old-password field, even if the two new entries
     * also differ.
     */
    public boolean isValid() {
        boolean valid = false;
        if (etReOldPassword.getText().toString().trim().length() == 0) {
            etReOldPassword.setError("Please enter old password");
        } else if (etNewPassword.getText().toString().trim().length() == 0) {
            etNewPassword.setError("Please enter new password");
        } else if (etReEnterNewPassword.getText().toString().trim().length() == 0) {
            etReEnterNewPassword.setError("Please enter re-enter new password");
        } else if (!BaseActivity.md5(etReOldPassword.getText().toString().trim()).equals(baseActivity.application.getLoginDetails().getU_password())) {
            etReOldPassword.setError("Please enter old password doesn't match");
        } else if (!etNewPassword.getText().toString().trim().equals(etReEnterNewPassword.getText().toString().trim())) {
            etReEnterNewPassword.setError("Please enter new password and re-enter new password doesn't match");
        } else {
            valid = true;

        }
        return valid;

    }

    //*******************************change password Asynctask*****************************************
    public class ChangePasswordAsynctask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Default message shown when the server gives no usable reply or the request throws;
         * replaced by the server's error text when status is not "true".
         */
        String
                msgError = "Server problem";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            baseActivity.showProgressDailog();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                String Email = baseActivity.application.getLoginDetails().getU_email();
                nameValuePairs.add(new BasicNameValuePair("u_email", Email));
                String oldPassword = baseActivity.application.getLoginDetails().getU_password();
                nameValuePairs.add(new BasicNameValuePair("u_password", oldPassword));
                String newPassword = BaseActivity.md5(etNewPassword.getText().toString().trim());
                nameValuePairs.add(new BasicNameValuePair("u_npassword", newPassword));

                JSONObject jsonObject = HttpClient.SendHttpPost("https://api-host.example/api/logins/app_change_password", nameValuePairs);
                if (jsonObject != null) {
                    if (jsonObject.getString("status").equals("true")) {
                        return true;
                    } else {
                        // If reading "error" throws, the catch below leaves the default message in
                        // place.
                        msgError = jsonObject.getString("error");
                        return false;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The progress dialog shown in onPreExecute is closed on both outcomes before anything
            // else appears.
            baseActivity.dismissProgressDialog();
            if (!result) {
                baseActivity.application.inShowDialog(baseActivity, msgError, "Alert!");
            } else {
                // Success is confirmed through a second dialog; the cached login record is updated
                // only once the user presses its OK.
                ChangePasswordSuccessfulDlg changePasswordSuccessfulDlg = new ChangePasswordSuccessfulDlg(baseActivity, new InterfaceChangePasswordSuccessfulDlg() {
                    @Override
                    public void ok() {
                        Toast.makeText(baseActivity, "Password word change successfull..", Toast.LENGTH_SHORT).show();
                        LoginDetails loginDetails = baseActivity.application.getLoginDetails();
                        // LoginDetails is rebuilt with every field copied except the password,
                        // which becomes the MD5 of the new entry, so the next isValid call
                        // compares against the new hash.
                        loginDetails = new LoginDetails(loginDetails.getU_active(), loginDetails.getU_banned(), loginDetails.getU_created(), loginDetails.getU_email(), loginDetails.getU_facebook_id(), loginDetails.getU_id(), loginDetails.getU_name(), BaseActivity.md5(etNewPassword.getText().toString().trim()), loginDetails.getU_phone(), loginDetails.getU_registration_ip(), loginDetails.getU_type(), loginDetails.getU_updated());
                        Gson gson = new Gson();
                        String loginDetailsString = gson.toJson(loginDetails);
                        // The record is saved as Gson JSON, the form setLoginDetails takes here.
                        baseActivity.application.setLoginDetails(loginDetailsString);
                        dismiss();
                    }

                });
                // Not cancelable, so back presses cannot close it and the cache update is reached
                // through OK.
                changePasswordSuccessfulDlg.setCancelable(false);
                changePasswordSuccessfulDlg.show();

            }
        }
    }

}
