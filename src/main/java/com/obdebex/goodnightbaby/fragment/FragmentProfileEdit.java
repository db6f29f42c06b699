/*
 * Edits one saved child profile, picked by the "position" argument, and saves the change both on
 * the server and in the local table. onCreateView fills the form from the child list in the
 * database, wires every control to onClick, and subscribes to the event bus so that a gallery
 * photo can come back through onEventMainThread. Done validates the form, copies the fields into
 * the c_* fields and starts ProfileEdit, which posts them as multipart form data. On success,
 * onPostExecute rewrites the whole child table and the application's JSON child list, then leaves
 * the screen. The position must index the same list in onCreateView, isValid and onPostExecute.
 */
package com.obdebex.goodnightbaby.fragment;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.camera.GetCameraInfo;
import com.obdebex.goodnightbaby.camera.PhotoDetails;
import com.obdebex.goodnightbaby.dialog.ChildSameNameOkDlg;
import com.obdebex.goodnightbaby.even_bus.MessageEventContect;
import com.obdebex.goodnightbaby.event.EventPhotoChosenFromGallery;
import com.obdebex.goodnightbaby.event.EventPickImageViaGallery;
import com.obdebex.goodnightbaby.model.ChildDetails;
import com.obdebex.goodnightbaby.permission.Permission;
import com.obdebex.goodnightbaby.spinnerwheel.AbstractWheel;
import com.obdebex.goodnightbaby.spinnerwheel.adapters.NumericWheelAdapter;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentProfileEdit extends BaseFragment implements View.OnClickListener {
    private ImageView imBack, imProfile;
    private TextView tvMale, tvFemale;
    private Button btDone;
    private FrameLayout flMale, flFemale;
    private static Uri mCapturedImageURI;
    private GetCameraInfo getCameraInfo;
    private Bitmap bitmap;
    /**
     * Static, so the values outlive a single fragment instance; picturePath1 is the one uploaded,
     * and it is cleared in onCreateView.
     */
    private static String picturePath = "", picturePath1 = "";
    private EditText etFirstName, etLastName;
    private TextView etDob;
    private String c_gender = "M";
    private TextView tv_name, tv_title;
    private LinearLayout llCalender;
    private View inCalender;
    /**
     * Birth year chosen on the wheel; it stays 0 until the calendar's Done button is pressed.
     */
    private int dob_year = 0;
    Button btCancelCal, btDoneCal;
    private String invite_add;
    AbstractWheel wheelYear;
    NumericWheelAdapter YearAdapter;
    /**
     * The current date, filled in by costomCalenderView; month is 1-based.
     */
    int year,month,day;
    boolean lip=false;
    private
    HttpEntity resEntity;
    private ArrayList<ChildDetails> childDetailses;
    private String c_created, c_dob, c_dob_mmddyyyy, c_first_name,
            c_id, c_image, c_last_name, c_updated, c_user_id;
    private int age, position;
    /**
     * Stays null unless a year was picked with the wheel, in which case it replaces c_dob_mmddyyyy
     * on submit.
     */
    private String baby_birth_date;
    private int modified_age=0;
    ArrayList<Integer> date = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_profile, null, false);
        getCameraInfo = new GetCameraInfo();
        // Reset here because picturePath1 is static, so a photo chosen in an earlier edit is not
        // uploaded with this one.
        picturePath1="";
        //find view by id
        imBack = (ImageView) view.findViewById(R.id.imBack);
        imProfile = (ImageView) view.findViewById(R.id.imProfile);
        tv_name= (TextView) view.findViewById(R.id.tv_name);
        tv_title= (TextView) view.findViewById(R.id.tv_title);
        tvMale = (TextView) view.findViewById(R.id.tvMale);
        tvMale.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());
        tvFemale = (TextView) view.findViewById(R.id.tvFemale);
        tvFemale.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());
        btDone = (Button) view.findViewById(R.id.btDone);
        btDone.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());
        etFirstName = (EditText) view.findViewById(R.id.etFirstName);
        etLastName = (EditText) view.findViewById(R.id.etLastName);
        etDob = (TextView) view.findViewById(R.id.etDob);
        flMale = (FrameLayout) view.findViewById(R.id.flMale);
        flFemale = (FrameLayout) view.findViewById(R.id.flFemale);
        llCalender= (LinearLayout) view.findViewById(R.id.llCalender);
        inCalender=view.findViewById(R.id.inCalender);
        btDoneCal= (Button) view.findViewById(R.id.btDoneCal);
        btDoneCal.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());
        btCancelCal= (Button) view.findViewById(R.id.btCancelCal);
        btCancelCal.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());
        tv_title.setTypeface(baseActivity.typefaceText_OPENSANS_SEMIBOLD());
        //onclick
        inCalender.setVisibility(View.GONE);
        tv_title.setText(R.string.CHILD_PROFILE);
        tv_name.setVisibility(View.GONE);
        imBack.setVisibility(View.VISIBLE);
        imBack.setOnClickListener(this);
        btDone.setOnClickListener(this);
        flMale.setOnClickListener(this);
        flFemale.setOnClickListener(this);
        tvFemale.setOnClickListener(this);
        tvMale.setOnClickListener(this);
        imProfile.setOnClickListener(this);
        llCalender.setOnClickListener(this);
        btCancelCal.setOnClickListener(this);
        btDoneCal.setOnClickListener(this);
        //custom view open
        costomCalenderView(view);

        // The position argument must be present and hold an integer string, or parseInt fails and
        // the screen cannot open.
        String posi = getArguments().getString("position");
        position = Integer.parseInt(posi);
        childDetailses = baseActivity.databaseAdapterContect.getAllChildDetails();

        c_created = childDetailses.get(position).getC_created();
        c_dob = childDetailses.get(position).getC_dob();
        c_dob_mmddyyyy = childDetailses.get(position).getC_dob_mmddyyyy();
        c_first_name = childDetailses.get(position).getC_first_name();
        c_gender = childDetailses.get(position).getC_gender();
        c_id = childDetailses.get(position).getC_id();
        c_image = childDetailses.get(position).getC_image();
        c_last_name = childDetailses.get(position).getC_last_name();
        c_updated = childDetailses.get(position).getC_updated();
        c_user_id = childDetailses.get(position).getC_user_id();
        System.out.println("c_gender" + c_gender);
        etFirstName.setText(c_first_name);
        etLastName.setText(c_last_name);
        etDob.setText(childDetailses.get(position).getC_dob_mmddyyyy());
        // Only the first letter of the stored gender is passed, upper-cased, so a stored "male" or
        // "m" both select the male button.
        toggleBacround("" + c_gender.trim().toUpperCase().charAt(0));
        //for set image view
        String imageURI = "http://203.0.113.10/uploads/childimages/" + c_user_id + "/" + c_image;
        baseActivity.loadImageBig(imageURI, imProfile);
        // Registered after the views exist, so the onEventMainThread handlers can touch imProfile;
        // it is unregistered in onDestroyView.
        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * EventBus delivers this on the main thread because of the method name. The photo is rotated,
     * saved to internal storage, shown, and its saved path becomes the upload path.
     */
    public void onEventMainThread(EventPhotoChosenFromGallery event) {
        PhotoDetails photoDetails = event.getPhotoDetails();
        //get photo
        bitmap = getCameraInfo.getOrantationBitmap(photoDetails.getAbsolutePath());
        //save bitmap
        picturePath = getCameraInfo.SaveBitmapToInternal(bitmap);
        imProfile.setImageBitmap(bitmap);
        // The bitmap stays referenced by the ImageView, and only this field's reference is
        // dropped.
        bitmap = null;
        profilePick(picturePath);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imBack:
                getActivity().onBackPressed();
                break;
            case R.id.imProfile:
                new Permission();
                // The gallery request is posted only when the write permission check passes;
                // otherwise nothing happens on the tap.
                if (Permission.check_WRITE_FolderPermission1(baseActivity)) {
                    EventBus.getDefault().post(new EventPickImageViaGallery());
                }
                break;
            // The text labels and their frames share a handler, so a tap on either part of a
            // button sets the same gender.
            case R.id.tvMale:
                c_gender = "M";
                toggleBacround(c_gender);
                break;
            case R.id.tvFemale:
                c_gender = "F";
                toggleBacround(c_gender);
                break;
            case R.id.flMale:
                c_gender = "M";
                toggleBacround(c_gender);
                break;
            case R.id.flFemale:
                c_gender = "F";
                toggleBacround(c_gender);
                break;
            case R.id.llCalender:
                baseActivity.hideKeyBoard(etLastName);
                inCalender.setVisibility(View.VISIBLE);
                break;
            case R.id.btCancelCal:
                inCalender.setVisibility(View.GONE);

                break;
            case R.id.btDoneCal:
                // The wheel index is zero-based, so index 4 means an age of 5. With current year
                // Y, dob_year becomes Y minus 5, and the field then shows Y minus dob_year, which
                // is 5, the age rather than a date.
                dob_year = (year - (wheelYear.getCurrentItem() + 1));
                etDob.setText((year - dob_year)+"");
                inCalender.setVisibility(View.GONE);
                // This builds a year/month/day string with a leading space, using today's month
                // and day and the picked year. It is what is sent as c_dob.
                baby_birth_date = " " + dob_year + "/" + month + "/" + day;
                String parts[] = baby_birth_date.split("/");
                String yearPart = parts[0];
                String monthPart = parts[1];
                String dayPart = parts[2];
                parts[0] = String.valueOf(dob_year);
                    System.out.println("Birth_Year_String" + baby_birth_date);

                break;

            case R.id.btDone:
                if (isValid()) {
                    c_first_name = etFirstName.getText().toString();
                    c_last_name = etLastName.getText().toString();
                    // Without a wheel pick, the date loaded from the database is sent unchanged.
                    if(baby_birth_date!=null){
                        c_dob_mmddyyyy = baby_birth_date;
                    }
                    System.out.println("c_dob_mmddyyyy"+c_dob_mmddyyyy);
                    // With no network the tap does nothing; no message is shown.
                    if (baseActivity.isNetworkAvailable()) {
                        new ProfileEdit().execute();
                    }
                }
                break;

        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    private void profilePick(String path) {
        System.out.println("Path:-" + path);
        picturePath1 = path;
    }

    /**
     * Any value other than "M" highlights the female button.
     */
    public void toggleBacround(String gender) {
        if (gender.equals("M")) {
            flMale.setBackgroundResource(R.drawable.button_shape_pink_light_left);
            flFemale.setBackgroundResource(R.drawable.button_shape_gray_light_right);
        } else {
            flMale.setBackgroundResource(R.drawable.button_shape_gray_light_left);
            flFemale.setBackgroundResource(R.drawable.button_shape_pink_light_right);
        }
    }

    /**
     * Empty fields are checked in order, and only the first empty one gets an error mark.
     */
    public boolean isValid() {
        boolean valid = true;
        if (etFirstName.getText().toString().trim().length() == 0) {
            etFirstName.setError("Please enter First Name");
            valid = false;
        } else if (etLastName.getText().toString().trim().length() == 0) {
            etLastName.setError("Please enter Last Name");
            valid = false;
        } else if (etDob.getText().toString().trim().length() == 0) {
            etDob.setError("Please enter date of birth");
            valid = false;
        }
        // the duplicate-name check runs even when a field is invalid
        childDetailses.clear();
        // The list is reloaded so the name check sees the current table.
        childDetailses = baseActivity.databaseAdapterContect.getAllChildDetails();
        for (int i=0;i<childDetailses.size();i++){
            // The match is exact and case-sensitive against the trimmed first name. The child's
            // own row, at position, is skipped, so keeping its name is allowed.
            if (childDetailses.get(i).getC_first_name().equals(etFirstName.getText().toString().trim())){
                if (i!=position){
                    Dialog dialog=new ChildSameNameOkDlg(baseActivity);
                    dialog.setCancelable(false);
                    dialog.show();
                    return false;
                }

            }
        }
        return valid; }


    /**
     * Runs the update request off the main thread and handles the reply on it, with a progress
     * dialog shown in between.
     */
    class ProfileEdit extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            baseActivity.showProgressDailog();
        }

        @Override
        protected String doInBackground(String... params) {
            String jsonResponse = null;
            try {
                HttpClient httpClient = new DefaultHttpClient();

                HttpPost postRequest = new HttpPost("http://api.example/api/childs/update_child");
                postRequest.setHeader("Authorization", "Basic <BASIC_AUTH_CREDENTIALS>");
                MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                // The image part is sent only when a new photo was chosen; otherwise the server
                // receives text fields only.
                if (picturePath1.length() != 0) {
                    reqEntity.addPart("c_image", new FileBody(new File(picturePath1)));
                }
                reqEntity.addPart("c_user_id", new StringBody(c_user_id));
                reqEntity.addPart("c_id", new StringBody(c_id));
                reqEntity.addPart("c_first_name", new StringBody(c_first_name));
                reqEntity.addPart("c_last_name", new StringBody(c_last_name));
                reqEntity.addPart("c_dob", new StringBody(c_dob_mmddyyyy));
                reqEntity.addPart("c_gender", new StringBody(c_gender));
                postRequest.setEntity(reqEntity);
                HttpResponse response = httpClient.execute(postRequest);
                resEntity = response.getEntity();
                jsonResponse = EntityUtils.toString(resEntity);
                // The body is read into a string before shutdown, because shutting down closes the
                // connection behind the entity.
                httpClient.getConnectionManager().shutdown();
                Log.e("!!TAG12", "Response " + jsonResponse);
                return jsonResponse;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed first so it is closed on every path below, including the
            // early return.
            baseActivity.dismissProgressDialog();

            boolean saved = false;
            String error = "Server problem";
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    // Status is compared as the string "true". If there is no "error" key, or the
                    // JSON cannot be parsed, the message stays "Server problem".
                    if (status.equals("true")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("response");
                        JSONObject jsonObject11=jsonObject1.getJSONObject("child");
                        c_created=jsonObject11.getString("c_created");
                        c_dob=jsonObject11.getString("c_dob");
                        // c_dob_mmddyyyy takes the server's c_dob value, so both fields match what
                        // the server stored.
                        c_dob_mmddyyyy=jsonObject11.getString("c_dob");
                        c_first_name=jsonObject11.getString("c_first_name");
                        c_gender=jsonObject11.getString("c_gender");
                        c_id=jsonObject11.getString("c_id");
                        c_image=jsonObject11.getString("c_image");
                        c_last_name=jsonObject11.getString("c_last_name");
                        c_updated=jsonObject11.getString("c_updated");
                        c_user_id=jsonObject11.getString("c_user_id");
                        saved = true;
                    } else {
                        error = jsonObject.getString("error");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Only an edit the server saved goes into the table; otherwise the user is told why.
            if (!saved) {
                baseActivity.application.inShowDialog(baseActivity, error, "Alert!");
                return;
            }

            // The third field takes the date field's visible text, which is the age number if the
            // wheel was used. The invite value is carried over from the existing row.
            ChildDetails modifiedChild = new ChildDetails(c_created, c_dob, etDob.getText().toString(), c_first_name, c_gender, c_id, c_image,
                    c_last_name, c_updated, c_user_id, "8", childDetailses.get(position).getC_invite_add());

            childDetailses.set(position, modifiedChild);

            // The table is cleared and refilled from the list in order, so the edited child keeps
            // its place and later positions stay valid.
            baseActivity.databaseAdapterContect.TableDeleteChildDetails();
            for (int i=0;i<childDetailses.size();i++){
                baseActivity.databaseAdapterContect.addToChildDetails(childDetailses.get(i));
            }
            // The application's cached child list is replaced with the same updated list, as JSON,
            // so it matches the table.
            baseActivity.application.setChildList(new Gson().toJson(childDetailses));

            baseActivity.onBackPressed();
        }
    }

    private void costomCalenderView(View view) {
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        wheelYear = (AbstractWheel) view.findViewById(R.id.year);
        // The wheel offers ages 1 to 100 and is cyclic, so scrolling past 100 wraps back to 1.
        YearAdapter = new NumericWheelAdapter(baseActivity, 1, 100, "%01d");
        YearAdapter.setItemResource(R.layout.wheel_text_centered_dark_back);
        YearAdapter.setItemTextResource(R.id.text);
        wheelYear.setVisibleItems(10);
        wheelYear.setViewAdapter(YearAdapter);
        wheelYear.setCurrentItem(year - 1);
        wheelYear.setCyclic(true);
    }
    /**
     * A "pic" flag from elsewhere starts the same gallery pick as a tap on the photo, but without
     * the permission check.
     */
    public void onEventMainThread(MessageEventContect event) {
        if (event.getFlag().equals("pic")) {
            EventBus.getDefault().post(new EventPickImageViaGallery());
        }
    }
}
