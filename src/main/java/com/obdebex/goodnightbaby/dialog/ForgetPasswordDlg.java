/*
 * Collects an email address, checks it locally and posts it to the password reset endpoint on a
 * background task. Save runs isValid first and then the activity's network check, and starts
 * ForgetPasswordAsynctask only if both pass. The task shows the activity's progress dialog, sends
 * the trimmed email as the u_email form field and reads a JSON reply whose status string decides
 * success. On failure the activity's alert shows the server's error text or the default message;
 * on success the dialog closes and no message is shown.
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

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.network.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ForgetPasswordDlg extends Dialog {


    private BaseActivity baseActivity;
    private LinearLayout llMain;
    private EditText etEmailId;
    private TextView tvForgotPassword;
    private Button btSave, btCancel;


    public ForgetPasswordDlg(BaseActivity baseActivity) {
        super(baseActivity);
        this.baseActivity = baseActivity;
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_forget_password);


        llMain = (LinearLayout) findViewById(R.id.llMain);

        etEmailId = (EditText) findViewById(R.id.etEmailId);
        tvForgotPassword = (TextView) findViewById(R.id.tvForgotPassword);
        tvForgotPassword.setTypeface(baseActivity.typefaceText_OPENSANS_LIGHT_1());

        etEmailId.setTypeface(baseActivity.typefaceText_OPENSANS_LIGHT_1());
        btSave = (Button) findViewById(R.id.btSave);
        btSave.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());
        btCancel = (Button) findViewById(R.id.btCancel);
        btCancel.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());

        android.view.ViewGroup.LayoutParams paramsLl = llMain.getLayoutParams();
        paramsLl.width = (int) (baseActivity.width * 0.80);


        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The && short-circuits, so the network check runs only for a valid email; an
                // invalid entry only puts an error on the field.
                if (isValid() && baseActivity.isNetworkAvailable()) {

                    new ForgetPasswordAsynctask().execute();
                }
            }
        });

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


               dismiss();
            }
        });

    }

    /**
     * Returns true only for a non-empty trimmed address that the activity's mail check accepts;
     * otherwise it puts the matching error on the field and returns false. An entry of only spaces
     * counts as empty.
     */
    public boolean isValid() {
        boolean isValid = false;

        if (etEmailId.getText().toString().trim().length() == 0) {
            etEmailId.setError("Please enter email");


        } else if (!baseActivity.isvalidMailid(etEmailId.getText().toString().trim())) {
            etEmailId.setError("Please enter valid email");

        } else {
            isValid = true;
        }
        return isValid;
    }

    /*forget password api*/
    public class ForgetPasswordAsynctask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Filled from the server's "error" field. On an exception or a null response it stays
         * "Server problem".
         */
        String msgError = "Server problem";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            baseActivity.showProgressDailog();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                List<NameValuePair> setParams = new ArrayList<>();
                // The email is trimmed the same way as in isValid, so leading or trailing spaces
                // are never sent.
                setParams.add(new BasicNameValuePair("u_email", etEmailId.getText().toString().trim()));
                JSONObject object = HttpClient.SendHttpPost("https://app-backend.example/api/logins/app_forget_password", setParams);
                if (object != null) {

                    // Any status other than the exact string true counts as failure, and the error
                    // field becomes the message. A missing status or error key throws and ends in
                    // the catch below.
                    if (object.getString("status").equals("true")) {
                        dismiss();
                        return true;

                    } else {
                        msgError = object.getString("error");
                        return false;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached on a null response or any exception, so msgError keeps its default.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            baseActivity.dismissProgressDialog();


            // Only failures are shown to the user; a true result just closes the progress dialog.
            if (!result) {

                baseActivity.application.inShowDialog(baseActivity, msgError, "Alert!");
            }

        }
    }

}
