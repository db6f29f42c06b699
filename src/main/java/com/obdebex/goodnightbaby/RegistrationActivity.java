/*
 * Validation runs on the register click, and only a full pass opens TermAndConditionDlg. showPopUp
 * closes that dialog and asks the remember-me question, and wbService starts the server call.
 * RegistrationAsynctask reads the fields on the main thread and posts them in the background. On
 * success it stores the user, clears the local child table, makes sure the user has a tutorial
 * record and opens MainActivity. Any failure leaves the user on this screen with an alert.
 */
package com.obdebex.goodnightbaby;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdebex.goodnightbaby.dialog.RegistationOkCancelDlg;
import com.obdebex.goodnightbaby.dialog.TermAndConditionDlg;
import com.obdebex.goodnightbaby.model.LoginDetails;
import com.obdebex.goodnightbaby.model.Tutorial;
import com.obdebex.goodnightbaby.network.HttpClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * New user: the form, then the terms dialog, then the remember-me question, then the account is
 * made on the server and the user goes on to the main screen, with no child yet.
 */
public class RegistrationActivity extends BaseActivity implements View.OnClickListener {

    private EditText etName, etEmailId, etPhone, etPassword;
    /**
     * Kept so that showPopUp can dismiss it later.
     */
    private TermAndConditionDlg termAndConditionDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        etName = (EditText) findViewById(R.id.etName);
        etEmailId = (EditText) findViewById(R.id.etEmailId);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etPassword = (EditText) findViewById(R.id.etPassword);
        Button btRegister = (Button) findViewById(R.id.btRegister);
        btRegister.setOnClickListener(this);

        // Must follow setContentView, because ScrollViewKeyboardUp reads the content view's first
        // child.
        ScrollViewKeyboardUp.assistActivity(this);

        ((TextView) findViewById(R.id.tvNewUser)).setTypeface(typefaceText_OPENSANS_REGULAR());
        etName.setTypeface(typefaceText_OPENSANS_REGULAR());
        etEmailId.setTypeface(typefaceText_OPENSANS_REGULAR());
        etPhone.setTypeface(typefaceText_OPENSANS_REGULAR());
        etPassword.setTypeface(typefaceText_OPENSANS_REGULAR());
        btRegister.setTypeface(typefaceText_OPENSANS_REGULAR());
    }

    @Override
    public void onClick(View v) {
        // Invalid input only sets an error on the field and opens no dialog.
        if (v.getId() == R.id.btRegister && isValid()) {
            termAndConditionDlg = new TermAndConditionDlg(this);
            // Cannot be cancelled, so the terms have to be answered.
            termAndConditionDlg.setCancelable(false);
            termAndConditionDlg.show();
        }
    }

    public boolean isValid() {
        boolean flag = false;
        // Fields are checked in order and only the first failing one gets an error. Phone is never
        // checked, and whitespace-only input counts as empty after trim.
        if (etName.getText().toString().trim().length() == 0) {
            etName.setError("Please enter name");
        } else if (etEmailId.getText().toString().trim().length() == 0) {
            etEmailId.setError("Please enter email");
        } else if (!isvalidMailid(etEmailId.getText().toString().trim())) {
            etEmailId.setError("Please enter valid email");
        } else if (etPassword.getText().toString().trim().length() == 0) {
            etPassword.setError("Please enter password");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * The terms were accepted: ask whether to remember the user.
     */
    public void showPopUp() {
        termAndConditionDlg.dismiss();
        RegistationOkCancelDlg registationOkCancelDlg = new RegistationOkCancelDlg(this);
        registationOkCancelDlg.setCancelable(false);
        registationOkCancelDlg.show();
    }

    public void wbService() {
        if (isNetworkAvailable()) {
            // The flag is cleared before the request starts, whatever its outcome.
            application.setFbSession(false);
            new RegistrationAsynctask().execute();
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens LoginActivity and finishes this screen instead of returning to the previous
        // one.
        openActivity(this, LoginActivity.class, true);
    }

    public class RegistrationAsynctask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Set only when the server answered with a status other than "true"; it stays null on
         * network or JSON failures.
         */
        String msgError;
        List<NameValuePair> params;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDailog();
            // Built in onPreExecute, which runs on the main thread, where the views can be read.
            params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("u_name", etName.getText().toString().trim()));
            params.add(new BasicNameValuePair("u_email", etEmailId.getText().toString().trim()));
            params.add(new BasicNameValuePair("u_phone", etPhone.getText().toString().trim()));
            // The password is sent only as the MD5 hex of its trimmed text, so "  a " is sent as
            // md5("a").
            params.add(new BasicNameValuePair("u_password", md5(etPassword.getText().toString().trim())));
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                JSONObject json = HttpClient.SendHttpPost("https://sleepapp.example/api/logins/app_registration", params);
                // No response gives failure without a message.
                if (json == null) {
                    return false;
                }
                // getString also turns a JSON boolean true into the text "true", so both forms
                // pass.
                if (!json.getString("status").equals("true")) {
                    msgError = json.getString("error");
                    return false;
                }
                JSONObject user = json.getJSONObject("response").getJSONObject("user");
                // A JSON null reads back as the text "null", which is stored as an empty string.
                String u_facebook_id = user.getString("u_facebook_id").equals("null") ? "" : user.getString("u_facebook_id");
                String u_phone = user.getString("u_phone").equals("null") ? "" : user.getString("u_phone");
                // Any missing field throws JSONException, which the catch below turns into false.
                LoginDetails loginDetails = new LoginDetails(user.getString("u_active"), user.getString("u_banned"),
                        user.getString("u_created"), user.getString("u_email"), u_facebook_id, user.getString("u_id"),
                        user.getString("u_name"), md5(etPassword.getText().toString().trim()), u_phone,
                        user.getString("u_registration_ip"), user.getString("u_type"), user.getString("u_updated"));
                // Login details are stored as Gson JSON, with the password hash in place of the
                // password.
                application.setLoginDetails(new Gson().toJson(loginDetails));
                // Runs only once the account is stored, so the new user starts with no child rows.
                databaseAdapterContect.TableDeleteChildDetails();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            dismissProgressDialog();
            if (!aBoolean) {
                // msgError may be null here, as noted on its declaration.
                application.inShowDialog(RegistrationActivity.this, msgError, "Alert!");
                return;
            }
            String u_id = application.getLoginDetails().getU_id();
            ArrayList<Tutorial> tutorials = application.getUserTutorials();
            boolean found = false;
            for (Tutorial tutorial : tutorials) {
                // Stored ids are trimmed before comparing; one match anywhere is enough to keep a
                // second entry from being added.
                found |= tutorial.getUserId().trim().equals(u_id);
            }
            if (!found) {
                // A new entry with all five flags false for this user.
                tutorials.add(new Tutorial(u_id, false, false, false, false, false));
                application.setUserTutorials(new Gson().toJson(tutorials));
            }
            application.setFastSession(true);
            // -1 means no current child, which matches setChild(false) below.
            childProfilePogition = -1;
            application.setChild(false);
            // This screen is finished, so Back from the main screen does not come here.
            openActivity(RegistrationActivity.this, MainActivity.class, true);
        }
    }
}
