/*
 * Collects a child's name, gender, age and optional photo, checks them, then sends them as a
 * multipart request on a background task and stores the child the server returns. The gender
 * buttons, the age wheel and the photo events each write a fragment field (c_gender, c_dob,
 * picturePath), and ProfileAdd reads those fields while it sends. It reads the text fields when
 * the task is built. On success, added() writes the child to the local table and the preferences
 * before leaving the screen. EventBus delivers photo events only between onCreateView and
 * onDestroyView.
 */
package com.obdebex.goodnightbaby.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.camera.GetCameraInfo;
import com.obdebex.goodnightbaby.dialog.ChildSameNameOkDlg;
import com.obdebex.goodnightbaby.dialog.ProfileEditTutorialDlg;
import com.obdebex.goodnightbaby.even_bus.MessageEventContect;
import com.obdebex.goodnightbaby.event.EventPhotoChosenFromGallery;
import com.obdebex.goodnightbaby.event.EventPickImageViaGallery;
import com.obdebex.goodnightbaby.interfaceGnd.OnMainActivityReload;
import com.obdebex.goodnightbaby.model.ChildDetails;
import com.obdebex.goodnightbaby.model.Tutorial;
import com.obdebex.goodnightbaby.permission.Permission;
import com.obdebex.goodnightbaby.spinnerwheel.AbstractWheel;
import com.obdebex.goodnightbaby.spinnerwheel.adapters.NumericWheelAdapter;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Adds a child: the same form as FragmentProfileEdit, posted to the server. The first child turns
 * the bottom bar on and shows Home; otherwise the profile list comes back with the new row.
 */
public class FragmentProfileAdd extends BaseFragment implements View.OnClickListener {
    private ImageView imProfile;
    private EditText etFirstName, etLastName;
    private TextView etDob;
    private FrameLayout flMale, flFemale;
    private View inCalender;
    private AbstractWheel wheelYear;
    private GetCameraInfo getCameraInfo = new GetCameraInfo();
    /**
     * Sent as c_gender. It starts as male, and this code only ever assigns "M" or "F".
     */
    private String c_gender = "M";
    /**
     * Empty means no photo, so no c_image part is sent. It is set from the photo chosen in the
     * gallery.
     */
    private String picturePath = "";
    /**
     * Year/month/day text sent as c_dob. It stays null until the age panel's Done button sets it.
     */
    private String c_dob;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_profile, null, false);
        ImageView imBack = (ImageView) view.findViewById(R.id.imBack);
        imProfile = (ImageView) view.findViewById(R.id.imProfile);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tvMale = (TextView) view.findViewById(R.id.tvMale);
        TextView tvFemale = (TextView) view.findViewById(R.id.tvFemale);
        Button btDone = (Button) view.findViewById(R.id.btDone);
        etFirstName = (EditText) view.findViewById(R.id.etFirstName);
        etLastName = (EditText) view.findViewById(R.id.etLastName);
        etDob = (TextView) view.findViewById(R.id.etDob);
        flMale = (FrameLayout) view.findViewById(R.id.flMale);
        flFemale = (FrameLayout) view.findViewById(R.id.flFemale);
        LinearLayout llCalender = (LinearLayout) view.findViewById(R.id.llCalender);
        inCalender = view.findViewById(R.id.inCalender);
        Button btDoneCal = (Button) view.findViewById(R.id.btDoneCal);
        Button btCancelCal = (Button) view.findViewById(R.id.btCancelCal);

        tv_title.setText(R.string.CHILD_PROFILE);
        tv_title.setTypeface(baseActivity.typefaceText_OPENSANS_SEMIBOLD());
        tvMale.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());
        tvFemale.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());
        btDone.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());
        btDoneCal.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());
        btCancelCal.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());
        tv_name.setVisibility(View.GONE);
        imBack.setVisibility(View.VISIBLE);
        inCalender.setVisibility(View.GONE);
        // Paints the gender buttons for the default "M" before any tap.
        toggleBacround(c_gender);

        // Every control reports to onClick, which tells them apart by view id. The label and the
        // frame of a gender do the same thing.
        for (View clickable : new View[]{imBack, imProfile, tvMale, tvFemale, flMale, flFemale, llCalender, btDone,
                btDoneCal, btCancelCal}) {
            clickable.setOnClickListener(this);
        }

        wheelYear = (AbstractWheel) view.findViewById(R.id.year);
        // Shows 1 to 100, so wheel index i stands for age i + 1.
        NumericWheelAdapter yearAdapter = new NumericWheelAdapter(baseActivity, 1, 100, "%01d");
        yearAdapter.setItemResource(R.layout.wheel_text_centered_dark_back);
        yearAdapter.setItemTextResource(R.id.text);
        wheelYear.setVisibleItems(10);
        wheelYear.setViewAdapter(yearAdapter);
        // Scrolling past 100 wraps back to 1.
        wheelYear.setCyclic(true);

        showTutorial();
        // Paired with the unregister in onDestroyView, so each created view registers once.
        // EventBus refuses a second registration of the same subscriber.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Shows the tutorial dialog once per user. It looks up the logged-in user's entry in the
     * stored tutorial list; if that entry's profile-add flag is false, it shows the dialog and
     * saves the flag as true. A user with no entry sees nothing.
     */
    private void showTutorial() {
        ArrayList<Tutorial> tutorials = baseActivity.application.getUserTutorials();
        for (int i = 0; i < tutorials.size(); i++) {
            Tutorial tutorial = tutorials.get(i);
            if (tutorial.getUserId().trim().equals(baseActivity.application.getLoginDetails().getU_id())) {
                if (!tutorial.isUserProfileAdd()) {
                    Dialog tutorialDlg = new ProfileEditTutorialDlg(baseActivity);
                    tutorialDlg.setCancelable(false);
                    tutorialDlg.show();
                    // The entry is rebuilt with the fourth flag (profile add) set to true and the
                    // other flags copied over.
                    tutorials.set(i, new Tutorial(tutorial.getUserId(), tutorial.isUserProfile(), tutorial.isUserProfileList(),
                            true, tutorial.isUserVideo(), tutorial.isUserArrangVideo()));
                    // The whole list, with the changed entry, is written back as JSON.
                    baseActivity.application.setUserTutorials(new Gson().toJson(tutorials));
                }
                // Stops at the first entry for this user, whether or not the dialog was shown.
                break;
            }
        }
    }

    /**
     * A "pic_add" event starts the same gallery pick that tapping the photo starts. Other flags
     * are ignored.
     */
    public void onEventMainThread(MessageEventContect event) {
        if (event.getFlag().equals("pic_add")) {
            EventBus.getDefault().post(new EventPickImageViaGallery());
        }
    }

    /**
     * The chosen photo becomes a bitmap and is passed to SaveBitmapToInternal, whose returned path
     * becomes picturePath for the upload. The same bitmap is shown in the form.
     */
    public void onEventMainThread(EventPhotoChosenFromGallery event) {
        Bitmap bitmap = getCameraInfo.getOrantationBitmap(event.getPhotoDetails().getAbsolutePath());
        picturePath = getCameraInfo.SaveBitmapToInternal(bitmap);
        imProfile.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imBack:
                getActivity().onBackPressed();
                break;
            case R.id.imProfile:
                // The gallery is asked for only when the permission check returns true. Otherwise
                // this tap posts nothing.
                if (Permission.check_WRITE_FolderPermission2(baseActivity)) {
                    EventBus.getDefault().post(new EventPickImageViaGallery());
                }
                break;
            case R.id.tvMale:
            case R.id.flMale:
                c_gender = "M";
                toggleBacround(c_gender);
                break;
            case R.id.tvFemale:
            case R.id.flFemale:
                c_gender = "F";
                toggleBacround(c_gender);
                break;
            case R.id.llCalender:
                // Hides the keyboard so it does not cover the age panel.
                baseActivity.hideKeyBoard(etLastName);
                inCalender.setVisibility(View.VISIBLE);
                break;
            case R.id.btCancelCal:
                inCalender.setVisibility(View.GONE);
                break;
            case R.id.btDoneCal:
                // The wheel lists ages 1 to 100; the birthday is today's date that many years ago.
                int age = wheelYear.getCurrentItem() + 1;
                // Example: wheel index 4 gives age 5, and the birthday moves back five years from
                // the current date.
                Calendar birthday = Calendar.getInstance();
                birthday.add(Calendar.YEAR, -age);
                // Calendar months start at 0, hence the + 1. The parts are not zero-padded, so a
                // month of 3 is written 3, not 03.
                c_dob = birthday.get(Calendar.YEAR) + "/" + (birthday.get(Calendar.MONTH) + 1) + "/"
                        + birthday.get(Calendar.DAY_OF_MONTH);
                // The field shows the age, not the date. Only this button fills it, so when
                // isValid finds it non-empty, c_dob has been set.
                etDob.setText(age + "");
                inCalender.setVisibility(View.GONE);
                break;
            case R.id.btDone:
                // The network check runs only when the form is valid. If either check fails
                // nothing is sent, and an invalid field shows its own error.
                if (isValid() && baseActivity.isNetworkAvailable()) {
                    new ProfileAdd().execute();
                }
                break;
        }
    }

    /**
     * Highlights the chosen side: "M" makes the male button pink, and any other value makes the
     * female one pink.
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
     * Returns false at the first problem. An empty first name, last name or age, checked in that
     * order, marks only that field. It then rejects a trimmed first name equal, case counted, to
     * any stored child's first name and shows ChildSameNameOkDlg. Last names are not compared.
     */
    public boolean isValid() {
        if (etFirstName.getText().toString().trim().length() == 0) {
            etFirstName.setError("Please enter First Name");
            return false;
        } else if (etLastName.getText().toString().trim().length() == 0) {
            etLastName.setError("Please enter Last Name");
            return false;
        } else if (etDob.getText().toString().trim().length() == 0) {
            etDob.setError("Please enter date of birth");
            return false;
        }
        for (ChildDetails child : baseActivity.databaseAdapterContect.getAllChildDetails()) {
            if (child.getC_first_name().equals(etFirstName.getText().toString().trim())) {
                Dialog dialog = new ChildSameNameOkDlg(baseActivity);
                dialog.setCancelable(false);
                dialog.show();
                return false;
            }
        }
        return true;
    }

    class ProfileAdd extends AsyncTask<String, Void, String> {
        /**
         * These three values are read when the task is built on the main thread, before execute.
         * c_dob, c_gender and picturePath are read from the fragment later, inside doInBackground.
         */
        private final String c_user_id = baseActivity.application.getLoginDetails().getU_id();
        private final String c_first_name = etFirstName.getText().toString().trim();
        private final String c_last_name = etLastName.getText().toString().trim();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog stays up until onPostExecute dismisses it, on success and
            // failure alike.
            baseActivity.showProgressDailog();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost postRequest = new HttpPost("http://api.example/api/childs/add_child");
                postRequest.setHeader("Authorization", "Basic <BASIC_AUTH_CREDENTIALS>");
                MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                // The photo part is added only when a picture was chosen. The text parts are
                // always sent.
                if (picturePath != null && picturePath.length() != 0) {
                    reqEntity.addPart("c_image", new FileBody(new File(picturePath)));
                }
                reqEntity.addPart("c_user_id", new StringBody(c_user_id));
                reqEntity.addPart("c_first_name", new StringBody(c_first_name));
                reqEntity.addPart("c_last_name", new StringBody(c_last_name));
                reqEntity.addPart("c_dob", new StringBody(c_dob));
                reqEntity.addPart("c_gender", new StringBody(c_gender));
                postRequest.setEntity(reqEntity);
                // Returns the response body as text. Any exception while building, sending or
                // reading ends in null below.
                return EntityUtils.toString(httpClient.execute(postRequest).getEntity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed first, so it never stays up whatever the result.
            baseActivity.dismissProgressDialog();
            // Shown when the body is null or not the expected JSON, because parsing then throws
            // before error is replaced.
            String error = "Server problem";
            try {
                JSONObject json = new JSONObject(result);
                // status is compared as the string "true". Any other value falls through to the
                // server's error text.
                if (json.getString("status").equals("true")) {
                    JSONObject child = json.getJSONObject("response").getJSONObject("child");
                    // Values come from the server's child object, except the last two,
                    // c_min_invite and c_invite_add, which are fixed here as "8" and "0".
                    added(new ChildDetails(child.getString("c_created"), child.getString("c_dob"),
                            child.getString("c_dob_mmddyyyy"), child.getString("c_first_name"), child.getString("c_gender"),
                            child.getString("c_id"), child.getString("c_image"), child.getString("c_last_name"),
                            child.getString("c_updated"), child.getString("c_user_id"), "8", "0"));
                    return;
                }
                // A missing error key throws and leaves "Server problem" as the message.
                error = json.getString("error");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached on every failure, because success returns above.
            baseActivity.application.inShowDialog(baseActivity, error, "Alert!");
        }
    }

    /**
     * Saves the new child locally, then rebuilds the stored child list from the table so it
     * includes the new row.
     */
    private void added(ChildDetails child) {
        baseActivity.databaseAdapterContect.addToChildDetails(child);
        ArrayList<ChildDetails> children = baseActivity.databaseAdapterContect.getAllChildDetails();
        baseActivity.application.setChildList(new Gson().toJson(children));
        // If a child already existed, the previous screen is shown again. Only the first child
        // goes on to become the current child and reload the activity.
        if (baseActivity.application.isChild()) {
            getActivity().onBackPressed();
            return;
        }
        // The new child becomes the current child. The activity must implement
        // OnMainActivityReload, or the cast after the loop throws.
        baseActivity.application.setChild(true);
        baseActivity.application.setChildDetails(new Gson().toJson(child));
        // Finds the new child's index by c_id. If several rows share the id, the last one wins; if
        // none does, the stored position stays as it was.
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i).getC_id().equals(child.getC_id())) {
                BaseActivity.childProfilePogition = i;
            }
        }
        ((OnMainActivityReload) getActivity()).reload();
    }
}
