/*
 * Signs a user into the app with either an email and password or a Facebook account, then saves
 * the returned account and its children before moving on. onCreate wires the views and, when no
 * session is kept, pre-fills the email from the saved login details. onClick either validates the
 * form and runs LoginAsynctask, or calls create() to start a Facebook login; that login's callback
 * fetches the id, name and email and passes them through fbLogin to FbLoginAsynctask. Both tasks
 * post to the server off the UI thread and parse the user and its "childs" array into the shared
 * childDetailsArrayList. Each then saves that data, and in onPostExecute records a tutorial entry,
 * sets the session flags and either shows ChildDlg or opens MainActivity.
 */
package com.obdebex.goodnightbaby;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.obdebex.goodnightbaby.dialog.ChildDlg;
import com.obdebex.goodnightbaby.dialog.ForgetPasswordDlg;
import com.obdebex.goodnightbaby.interfaceGnd.ChildDlgInterface;
import com.obdebex.goodnightbaby.model.ChildDetails;
import com.obdebex.goodnightbaby.model.FaceBookUserDetails;
import com.obdebex.goodnightbaby.model.LoginDetails;
import com.obdebex.goodnightbaby.model.Tutorial;
import com.obdebex.goodnightbaby.network.HttpClient;
import com.google.gson.Gson;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ChildDlgInterface so that the ChildDlg shown after a login with children can call
 * childClick back on this activity.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, ChildDlgInterface {

    private TextView tvEXISTING, tvOr, tvFacebookConnect, tvForgotPassword, tvRemember;
    private EditText etEmailId, etPassword;
    private Button btNext, btNewUser;
    private LoginButton loginButton;

    private LinearLayout llRememberMe;
    private ImageView imCheckBox;
    /**
     * Is true while the remember-me image is check_box and false while it is check_box_hover.
     * After a successful login it is passed unchanged to setSession. fbLogin sets it back to true,
     * so Facebook logins always pass true.
     */
    private Boolean flagCheck = true;

    /**
     * Created once in onCreate, before any click can reach create(). create() registers the
     * Facebook callback with it and onActivityResult feeds results into it, so both must use this
     * same instance.
     */
    private CallbackManager callbackManager;
    private ChildDlg childDlg;
    /**
     * Shared by both login tasks: cleared and refilled in doInBackground, then read in
     * onPostExecute and handed to ChildDlg. It holds the children of the most recent reply that
     * parsed this far.
     */
    private ArrayList<ChildDetails> childDetailsArrayList = new ArrayList<ChildDetails>();
    /**
     * Holds only the child built on the latest loop iteration; the list above holds them all.
     */
    private ChildDetails childDetails;
    /**
     * Set by the Graph request callback just before fbLogin runs; FbLoginAsynctask reads its id,
     * name and email.
     */
    FaceBookUserDetails user;

    private RelativeLayout rlFacebookLogin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        callbackManager = CallbackManager.Factory.create();
        loginButton = (LoginButton) findViewById(R.id.login_button);


        // These three permissions apply until create() runs, which narrows the button to email and
        // public_profile.
        loginButton.setReadPermissions("public_profile", "email", "user_friends");
        etEmailId = (EditText) findViewById(R.id.etEmailId);
        etPassword = (EditText) findViewById(R.id.etPassword);

        llRememberMe = (LinearLayout) findViewById(R.id.llRememberMe);
        imCheckBox = (ImageView) findViewById(R.id.imCheckBox);

        tvFacebookConnect = (TextView) findViewById(R.id.tvFacebookConnect);
        tvForgotPassword = (TextView) findViewById(R.id.tvForgotPassword);

        tvEXISTING = (TextView) findViewById(R.id.tvEXISTING);
        tvRemember = (TextView) findViewById(R.id.tvRemember);
        tvOr = (TextView) findViewById(R.id.tvOr);

        btNext = (Button) findViewById(R.id.btNext);
        btNewUser = (Button) findViewById(R.id.btNewUser);

        rlFacebookLogin = (RelativeLayout) findViewById(R.id.rlFacebookLogin);

        // Cleared on every start; only the two Facebook click paths set it back to true.
        application.setFbSession(false);
        tvFacebookConnect.setOnClickListener(this);
        btNext.setOnClickListener(this);
        btNewUser.setOnClickListener(this);
        llRememberMe.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);
        rlFacebookLogin.setOnClickListener(this);

        ScrollViewKeyboardUp.assistActivity(this);

        btNext.setTypeface(typefaceText_OPENSANS_REGULAR());
        btNewUser.setTypeface(typefaceText_OPENSANS_REGULAR());
        tvFacebookConnect.setTypeface(typefaceText_OPENSANS_REGULAR());
        tvEXISTING.setTypeface(typefaceText_OPENSANS_REGULAR());
        tvRemember.setTypeface(typefaceText_OPENSANS_REGULAR());
        tvForgotPassword.setTypeface(typefaceText_OPENSANS_REGULAR());
        tvOr.setTypeface(typefaceText_OPENSANS_REGULAR());
        // Saved details are checked only when no session is kept. When details exist, the email is
        // filled in, the password is left blank and the remember-me box is shown ticked (flagCheck
        // false). Without details, or on any exception, the form is left empty.
        if (!application.isSession()) {
            try {
                LoginDetails loginDetails = application.getLoginDetails();
                if (loginDetails != null) {
                    // Records that saved login details exist, even though the user still has to
                    // sign in here.
                    application.setFastSession(true);
                    if (!application.isFbSession()) {
                        etEmailId.setText(loginDetails.getU_email());
                        etPassword.setText("");
                    }
                    imCheckBox.setImageResource(R.drawable.check_box_hover);
                    flagCheck = false;
                } else {
                    application.setFastSession(false);
                    etEmailId.setText("");
                    etPassword.setText("");
                }
            } catch (NullPointerException e) {
                // A failure while reading the saved details falls back to the same empty form as
                // the no-details branch.
                System.out.println(e.getMessage());
                etEmailId.setText("");
                etPassword.setText("");
            } catch (Exception e) {
                System.out.println(e.getMessage());
                etEmailId.setText("");
                etPassword.setText("");
            }
        } else {
            etEmailId.setText("");
            etPassword.setText("");
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btNext:
                // Nothing is sent unless both checks pass. isValid has already put an error on the
                // failing field; a missing network shows nothing from this method.
                if (isValid()) {
                    if (isNetworkAvailable()) {
                        // Marks this attempt as an email login before the task runs.
                        application.setFbSession(false);
                        new LoginAsynctask().execute();
                    }
                }
                break;
            case R.id.btNewUser:
                startActivity(new Intent(this, RegistrationActivity.class));
                // Finishing means that leaving registration does not return to this screen.
                finish();
                break;
            case R.id.llRememberMe:

                // Toggles the flag and its image together, so the image always matches the value
                // later passed to setSession.
                if (flagCheck) {
                    flagCheck = false;
                    imCheckBox.setImageResource(R.drawable.check_box_hover);

                } else {
                    flagCheck = true;
                    imCheckBox.setImageResource(R.drawable.check_box);
                }
                break;
            case R.id.tvFacebookConnect:
                // The flag is set before create(), so it is already true whenever the Facebook
                // callback later completes.
                application.setFbSession(true);
                create();

                break;
            case R.id.tvForgotPassword:
                Dialog forgetPwd = new ForgetPasswordDlg(this);
                forgetPwd.setCancelable(false);
                forgetPwd.show();
                break;
            case R.id.rlFacebookLogin:
                // Logs the signing key hash used for Facebook app configuration
                try {
                    // Reads the signing certificates of this app's own package.
                    PackageInfo info = getPackageManager().getPackageInfo(
                            "com.obdebex.goodnightbaby",
                            PackageManager.GET_SIGNATURES);
                    for (Signature signature : info.signatures) {
                        // "SHA" names SHA-1 in standard Java providers. Each certificate's digest
                        // is Base64-encoded into the form the Facebook app settings expect.
                        MessageDigest md = MessageDigest.getInstance("SHA");
                        md.update(signature.toByteArray());
                        Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
                    }
                } catch (PackageManager.NameNotFoundException ignored) {

                } catch (NoSuchAlgorithmException ignored) {

                }
                // Login starts whether or not the hash could be logged, because both exceptions
                // are swallowed above.
                application.setFbSession(true);
                create();
                break;
        }

    }

    /**
     * Checks in a fixed order and flags only the first problem. For example, email "abc" with an
     * empty password gets only the password error; once a password is entered, the next tap shows
     * the email-format error.
     */
    public boolean isValid() {
        boolean flag = false;
        if (etEmailId.getText().toString().trim().length() == 0) {
            etEmailId.setError("Please enter email");
        } else if (etPassword.getText().toString().trim().length() == 0) {
            etPassword.setError("Please enter password");
        } else if (!isvalidMailid(etEmailId.getText().toString().trim())) {
            etEmailId.setError("Please enter valid email");
        } else {
            flag = true;
        }
        return flag;
    }


    /**
     * Opens the Facebook login screen and registers the callback that turns a successful login
     * into a Graph request for id, name and email. That request leads to fbLogin and then
     * FbLoginAsynctask.
     */
    public void create() {

        loginButton.setReadPermissions("email", "public_profile");

        // The result of this login screen returns through onActivityResult, which passes it to
        // callbackManager. By then the callback below is registered, because registration runs
        // right after this call on the same thread.
        LoginManager.getInstance().logInWithReadPermissions(
                LoginActivity.this, Arrays.asList("email", "public_profile"));


        // The callback is attached through loginButton, but it fires for LoginManager logins
        // because both share callbackManager.
        loginButton.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        System.out.println("=========================onsuccess");
                        // Uses the SDK's current token, which a successful login has set, rather
                        // than reading it from loginResult.
                        AccessToken accessToken = AccessToken.getCurrentAccessToken();
                        System.out.println("" + accessToken);
                        //Facebook Graph API request to fecth data
                        GraphRequest request = GraphRequest.newMeRequest(
                                accessToken, new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        System.out.println("============JSON++" + object);
                                        try {
                                            // getString throws a JSONException when the reply has
                                            // no email, for example if the user declined that
                                            // permission. The catch then retries with an empty
                                            // email.
                                            user = new FaceBookUserDetails(object.getString("id").toString(), object.getString("email").toString(), object.getString("name").toString());
                                            fbLogin();
                                        } catch (Exception e) {
                                            try {
                                                // The retry keeps the id and name and sends an empty
                                                // email. If id or name is also missing, no user is
                                                // built and fbLogin is not called.
                                                user = new FaceBookUserDetails(object.getString("id").toString(), "", object.getString("name").toString());
                                                fbLogin();
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }
                                            // Shown on every pass through the outer catch,
                                            // including when the retry above succeeded and the
                                            // login went ahead.
                                            Toast.makeText(LoginActivity.this, "Email id is not valid", Toast.LENGTH_SHORT).show();
                                            e.printStackTrace();
                                        }

                                    }
                                });
                        Bundle parameters = new Bundle();
                        // Limits the Graph reply to the three fields that onCompleted reads.
                        parameters.putString("fields", "id,name,email");
                        request.setParameters(parameters);
                        // Runs the request asynchronously; the work continues in onCompleted
                        // above.
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        // Cancel and error are only logged, so the user stays on the form with no
                        // message.
                        System.out.println("=========================onCancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        System.out.println("=========================onError");
                    }

                });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded. Without this the Facebook callback registered in create()
        // would never run.
        callbackManager.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Forces flagCheck to true, so the Facebook path ignores the remember-me box. The task starts
     * only if the network is available; otherwise nothing happens and no message is shown.
     */
    private void fbLogin() {
        flagCheck = true;
        System.out.println("getEmail" + user.getEmail());
        System.out.println("getFacebookID" + user.getFacebookID());
        System.out.println("getName" + user.getName());
        if (isNetworkAvailable()) {
            new FbLoginAsynctask().execute();
        }

    }

    /**
     * Sends the Facebook id, name and email to the server and, on a "true" status, stores the
     * returned user and children. It mirrors LoginAsynctask except for the endpoint, the request
     * fields and the empty stored password.
     */
    public class FbLoginAsynctask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Stays as the default when the reply is null or parsing throws. It is replaced by the
         * server's "error" text when the status is not "true".
         */
        String msgError = "Server problem";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDailog();

        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Built inside doInBackground from the user object; u_email may be empty after the
                // Graph fallback.
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("u_facebook_id", user.getFacebookID()));
                params.add(new BasicNameValuePair("u_name", user.getName()));
                params.add(new BasicNameValuePair("u_email", user.getEmail()));

                JSONObject json = HttpClient.SendHttpPost("https://sleepapp.example/api/logins/facebook_login", params);
                if (json != null) {
                    // The status is compared as the string "true", so a reply without a status
                    // throws and the task ends as a failure.
                    if (json.getString("status").equals("true")) {
                        JSONObject jsonObject = json.getJSONObject("response").getJSONObject("user");
                        String u_active = jsonObject.getString("u_active");
                        String u_banned = jsonObject.getString("u_banned");
                        String u_created = jsonObject.getString("u_created");
                        String u_email = jsonObject.getString("u_email");
                        String u_facebook_id = "";

                        // Android's org.json getString returns the text "null" for a JSON null.
                        // Comparing against it turns a null id or phone into an empty string.
                        if (!jsonObject.getString("u_facebook_id").equals("null")) {
                            u_facebook_id = jsonObject.getString("u_facebook_id");
                        }
                        String u_id = jsonObject.getString("u_id");
                        String u_name = jsonObject.getString("u_name");
                        // No password exists for a Facebook login, so an empty one is stored.
                        String u_password = "";
                        String u_phone = "";
                        if (!jsonObject.getString("u_phone").equals("null")) {
                            u_phone = jsonObject.getString("u_phone");
                        }

                        String u_registration_ip = jsonObject.getString("u_registration_ip");
                        String u_type = jsonObject.getString("u_type");
                        String u_updated = jsonObject.getString("u_updated");

                        LoginDetails loginDetails = new LoginDetails(u_active, u_banned, u_created, u_email,
                                u_facebook_id, u_id, u_name, u_password, u_phone, u_registration_ip, u_type, u_updated);
                        // Serialized now but saved only after every child has parsed. A malformed
                        // child therefore leaves the earlier saved details untouched.
                        String json1 = new Gson().toJson(loginDetails);

                        // A missing "childs" array throws, so the whole login counts as failed.
                        JSONArray childDetailsJsonArray = json.getJSONObject("response").getJSONObject("user").getJSONArray("childs");

                        // Cleared so children from an earlier attempt are not kept beside this
                        // reply's.
                        childDetailsArrayList.clear();

                        for (int i = 0; i < childDetailsJsonArray.length(); i++) {
                            JSONObject childJson = childDetailsJsonArray.getJSONObject(i);
                            String cCreated = childJson.getString("c_created");
                            String cDob = childJson.getString("c_dob");
                            String cDobMmddyyyy = childJson.getString("c_dob_mmddyyyy");
                            String cFirstName = childJson.getString("c_first_name");
                            String cGender = childJson.getString("c_gender");
                            String cId = childJson.getString("c_id");
                            String cImage = childJson.getString("c_image");
                            String cLastName = childJson.getString("c_last_name");
                            String cUpdated = childJson.getString("c_updated");
                            String cUserId = childJson.getString("c_user_id");
                            // The last two arguments are the same constants for every child.
                            childDetails = new ChildDetails(cCreated, cDob, cDobMmddyyyy, cFirstName, cGender, cId, cImage, cLastName, cUpdated, cUserId, "8", "0");
                            childDetailsArrayList.add(childDetails);
                        }
                        // Stored only once the whole reply has been read.
                        application.setLoginDetails(json1);
                        // Deleting before inserting makes the local table match this reply
                        // exactly. For example, two children in the reply leave exactly two rows,
                        // and an empty array leaves the table empty.
                        databaseAdapterContect.TableDeleteChildDetails();
                        for (ChildDetails child : childDetailsArrayList) {
                            databaseAdapterContect.addToChildDetails(child);
                        }
                        return true;
                    } else {
                        msgError = json.getString("error");
                        return false;
                    }

                } else {
                    return false;
                }

            } catch (Exception e) {
                // Any JSON or storage exception ends at the return below, with msgError still
                // "Server problem".
                e.printStackTrace();
            }

            return false;

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            dismissProgressDialog();

            System.out.println("childDetailsArrayList.size()" + childDetailsArrayList.size());
            // On failure an alert is shown and the user stays on this screen.
            if (!aBoolean) {
                application.inShowDialog(LoginActivity.this, msgError, "Alert!");
            } else {

                // Makes sure the logged-in user has a tutorial entry. For example, with entries
                // for users "4" and "9", logging in as "12" appends a third entry with all five
                // flags false and saves the list as JSON. Logging in as "9" changes nothing.
                // Stored ids are trimmed before comparison.
                ArrayList<Tutorial> tutorials = application.getUserTutorials();

                // Both branches append the same new entry. An empty list only skips the search.
                if (tutorials.size() != 0) {
                    boolean flg = false;
                    for (int i = 0; i < tutorials.size(); i++) {
                        if (tutorials.get(i).getUserId().trim().equals(application.getLoginDetails().getU_id())) {
                            flg = true;
                            break;
                        }
                    }
                    if (!flg) {
                        tutorials.add(new Tutorial(application.getLoginDetails().getU_id(), false, false, false, false, false));
                        String tutorial1 = new Gson().toJson(tutorials);
                        application.setUserTutorials(tutorial1);
                    }
                } else {
                    tutorials.add(new Tutorial(application.getLoginDetails().getU_id(), false, false, false, false, false));
                    String tutorial1 = new Gson().toJson(tutorials);
                    application.setUserTutorials(tutorial1);
                }

                application.setFastSession(true);
                if (childDetailsArrayList.size() != 0) {
                    application.setChild(true);
                    // flagCheck is always true here, because fbLogin set it.
                    application.setSession(flagCheck);
                    // The first child becomes the current one, and childProfilePogition 0 points
                    // at it. The full list is saved alongside it.
                    String childList = new Gson().toJson(childDetailsArrayList.get(0));
                    childProfilePogition = 0;
                    application.setChildDetails(childList);
                    String childList1 = new Gson().toJson(childDetailsArrayList);
                    application.setChildList(childList1);

                    // Passing this activity as the ChildDlgInterface makes childClick the step
                    // that continues to MainActivity.
                    childDlg = new ChildDlg(LoginActivity.this, childDetailsArrayList, LoginActivity.this);
                    childDlg.show();
                } else {
                    // With no children, childProfilePogition is -1 and MainActivity opens straight
                    // away.
                    childProfilePogition = -1;
                    application.setChild(false);
                    application.setSession(flagCheck);
                    openActivity(LoginActivity.this, MainActivity.class, true);
                }

            }
        }
    }


    @Override
    public void childClick() {
        if (childDlg != null) {
            childDlg.dismiss();

            openActivity(LoginActivity.this, MainActivity.class, true);
        }
    }

    /**
     * Signs in with the typed email and password, then stores the user and children the same way
     * as FbLoginAsynctask. It differs in that it keeps the sent password value and uses the
     * remember-me flag as set by the user.
     */
    public class LoginAsynctask extends AsyncTask<Void, Void, Boolean> {
        String msgError = "Server problem";
        List<NameValuePair> params;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDailog();
            // Built in onPreExecute, on the UI thread where the EditTexts are read.
            // doInBackground's own parameter is also called params, so it reaches this field as
            // this.params.
            params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("u_email", etEmailId.getText().toString().trim()));
            // The trimmed password goes through md5 before it is sent.
            params.add(new BasicNameValuePair("u_password", md5(etPassword.getText().toString().trim())));

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {

                JSONObject json = HttpClient.SendHttpPost("https://sleepapp.example/api/logins/app_login", this.params);
                if (json != null) {
                    if (json.getString("status").equals("true")) {
                        JSONObject jsonObject = json.getJSONObject("response").getJSONObject("user");
                        String u_active = jsonObject.getString("u_active");
                        String u_banned = jsonObject.getString("u_banned");
                        String u_created = jsonObject.getString("u_created");
                        String u_email = jsonObject.getString("u_email");
                        String u_facebook_id = "";
                        if (!jsonObject.getString("u_facebook_id").equals("null")) {
                            u_facebook_id = jsonObject.getString("u_facebook_id");
                        }
                        String u_id = jsonObject.getString("u_id");
                        String u_name = jsonObject.getString("u_name");
                        // The stored password is the same md5 value that was sent to the server.
                        String u_password = md5(etPassword.getText().toString().trim());
                        String u_phone = "";
                        if (!jsonObject.getString("u_phone").equals("null")) {
                            u_phone = jsonObject.getString("u_phone");
                        }
                        String u_registration_ip = jsonObject.getString("u_registration_ip");
                        String u_type = jsonObject.getString("u_type");
                        String u_updated = jsonObject.getString("u_updated");

                        LoginDetails loginDetails = new LoginDetails(u_active, u_banned, u_created, u_email,
                                u_facebook_id, u_id, u_name, u_password, u_phone, u_registration_ip, u_type, u_updated);
                        String json1 = new Gson().toJson(loginDetails);

                        // As in FbLoginAsynctask, a missing "childs" array makes the whole login
                        // fail.
                        JSONArray childDetailsJsonArray = json.getJSONObject("response").getJSONObject("user").getJSONArray("childs");
                        childDetailsArrayList.clear();

                        for (int i = 0; i < childDetailsJsonArray.length(); i++) {
                            JSONObject childJson = childDetailsJsonArray.getJSONObject(i);
                            String cCreated = childJson.getString("c_created");
                            String cDob = childJson.getString("c_dob");
                            String cDobMmddyyyy = childJson.getString("c_dob_mmddyyyy");
                            String cFirstName = childJson.getString("c_first_name");
                            String cGender = childJson.getString("c_gender");
                            String cId = childJson.getString("c_id");
                            String cImage = childJson.getString("c_image");
                            String cLastName = childJson.getString("c_last_name");
                            String cUpdated = childJson.getString("c_updated");
                            String cUserId = childJson.getString("c_user_id");
                            childDetails = new ChildDetails(cCreated, cDob, cDobMmddyyyy, cFirstName, cGender, cId,
                                    cImage, cLastName, cUpdated, cUserId, "8", "0");

                            childDetailsArrayList.add(childDetails);
                        }
                        // Stored only once the whole reply has been read.
                        application.setLoginDetails(json1);
                        // Replaces the local child table so it matches this reply's children
                        // exactly.
                        databaseAdapterContect.TableDeleteChildDetails();
                        for (ChildDetails child : childDetailsArrayList) {
                            databaseAdapterContect.addToChildDetails(child);
                        }
                        return true;
                    } else {
                        // The server's error text replaces the default and is shown in the alert.
                        msgError = json.getString("error");
                        return false;
                    }

                } else {
                    return false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            dismissProgressDialog();

            System.out.println("childDetailsArrayList.size()" + childDetailsArrayList.size());
            if (!aBoolean) {
                application.inShowDialog(LoginActivity.this, msgError, "Alert!");
            } else {

                // Adds a tutorial entry for this user if none exists, using the same rule as
                // FbLoginAsynctask.
                ArrayList<Tutorial> tutorials = application.getUserTutorials();
                System.out.println("tutorials" + tutorials);
                System.out.println("tutorials.size" + tutorials.size());
                if (tutorials.size() != 0) {
                    boolean flg = false;
                    for (int i = 0; i < tutorials.size(); i++) {
                        if (tutorials.get(i).getUserId().trim().equals(application.getLoginDetails().getU_id())) {
                            flg = true;
                            break;
                        }
                    }
                    if (!flg) {
                        tutorials.add(new Tutorial(application.getLoginDetails().getU_id(), false, false, false, false, false));
                        String tutorial1 = new Gson().toJson(tutorials);
                        application.setUserTutorials(tutorial1);
                    }
                } else {
                    tutorials.add(new Tutorial(application.getLoginDetails().getU_id(), false, false, false, false, false));
                    String tutorial1 = new Gson().toJson(tutorials);
                    application.setUserTutorials(tutorial1);
                }

                application.setFastSession(true);
                if (childDetailsArrayList.size() != 0) {
                    application.setChild(true);
                    // Unlike the Facebook path, flagCheck here reflects the remember-me box: false
                    // when it was ticked and true otherwise.
                    application.setSession(flagCheck);
                    String childList = new Gson().toJson(childDetailsArrayList.get(0));
                    childProfilePogition = 0;
                    application.setChildDetails(childList);
                    String childList1 = new Gson().toJson(childDetailsArrayList);
                    application.setChildList(childList1);

                    childDlg = new ChildDlg(LoginActivity.this, childDetailsArrayList, LoginActivity.this);
                    // The dialog calls childClick after a child is picked, which opens
                    // MainActivity.
                    childDlg.show();
                } else {
                    childProfilePogition = -1;
                    application.setChild(false);
                    application.setSession(flagCheck);
                    openActivity(LoginActivity.this, MainActivity.class, true);
                }

            }
        }
    }
}
