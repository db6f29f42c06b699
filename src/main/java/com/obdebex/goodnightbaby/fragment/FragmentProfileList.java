/*
 * Shows the child profiles kept in the local database as a list and lets the user pick one as the
 * current child, edit it, remove it, or open the add-profile screen. onCreateView binds the
 * adapter to profileDetailsArrayList and may show a one-time tutorial dialog, and onResume fills
 * the list through showList only when application.isChild() is true. The adapter reports taps as a
 * string row index that is used directly as an index into childDetailses, so both lists must keep
 * the same order. A removal runs from the confirm dialog to onDel, then to DeleteChildAsynctask,
 * which deletes the child on the server, rewrites the child table and calls showList again.
 */
package com.obdebex.goodnightbaby.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.LoginActivity;
import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.adapter.ProfileListAdapter;
import com.obdebex.goodnightbaby.dialog.ProfileListTutorialDlg;
import com.obdebex.goodnightbaby.dialog.RemoveChildDetailDlg;
import com.obdebex.goodnightbaby.dialog.RemoveChildDetailOkDlg;
import com.obdebex.goodnightbaby.model.ChildDetails;
import com.obdebex.goodnightbaby.model.ProfileDetails;
import com.obdebex.goodnightbaby.model.Tutorial;
import com.obdebex.goodnightbaby.network.HttpClient;
import com.obdebex.goodnightbaby.utill.ListViewHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FragmentProfileList extends BaseFragment implements View.OnClickListener,
        ProfileListAdapter.ProfileListDetails, RemoveChildDetailDlg.DeleteChild {

    private ListView lvProfile;
    private LinearLayout llAddProfile;
    private RelativeLayout rlAddProfile;
    private ImageView imBack;
    /**
     * Backing list of the adapter: the same instance is cleared and refilled, so
     * notifyDataSetChanged is enough to refresh the rows, and row i always shows childDetailses
     * entry i.
     */
    private ArrayList<ProfileDetails> profileDetailsArrayList = new ArrayList<ProfileDetails>();
    private ProfileListAdapter profileListAdapter;
    private ProfileDetails profileDetails;
    /**
     * Current child as read from the application; showList may refresh its image and save it back.
     */
    private ChildDetails objChildDetails;
    private TextView tv_name, tv_title, tvAddChild;
    /**
     * Child table as read by the last showList; adapter row indexes point into it, and it is
     * assigned only there.
     */
    private ArrayList<ChildDetails> childDetailses;
    /**
     * c_id and position carry the arguments of onDel into DeleteChildAsynctask, which is executed
     * without parameters.
     */
    private String c_id = "";
    private String position = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_profile, null, false);
        lvProfile = (ListView) v.findViewById(R.id.lvProfile);
        imBack = (ImageView) v.findViewById(R.id.imBack);
        llAddProfile = (LinearLayout) v.findViewById(R.id.llAddProfile);
        rlAddProfile = (RelativeLayout) v.findViewById(R.id.rlAddProfile);
        tv_name = (TextView) v.findViewById(R.id.tv_name);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tvAddChild = (TextView) v.findViewById(R.id.tvAddChild);

        tv_title.setText(R.string.PROFILE);
        tv_name.setVisibility(View.GONE);

        // The list field outlives the view, so rows from an earlier view of this same fragment
        // instance are dropped before the new adapter is bound.
        profileDetailsArrayList.clear();

        profileListAdapter = new ProfileListAdapter(baseActivity,
                FragmentProfileList.this, R.layout.row_adapter_profile,
                profileDetailsArrayList, this);
        lvProfile.setAdapter(profileListAdapter);

        tv_title.setTypeface(baseActivity.typefaceText_OPENSANS_SEMIBOLD());
        tvAddChild.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());

        imBack.setOnClickListener(this);
        llAddProfile.setOnClickListener(this);
        rlAddProfile.setOnClickListener(this);

        ArrayList<Tutorial> arrTutorial = new ArrayList<Tutorial>();
        // Local index that shadows the position field; -1 means the logged-in user has no tutorial
        // record.
        int position = -1;

        arrTutorial = baseActivity.application.getUserTutorials();

        // Takes the first record whose trimmed user id equals the login user id.
        for (int i = 0; i < arrTutorial.size(); i++) {
            if (arrTutorial.get(i).getUserId().trim()
                    .equals(baseActivity.application.getLoginDetails().getU_id())) {
                position = i;
                break;
            }
        }
        /* Show tutorial */
        if (position > -1 && arrTutorial.get(position).isUserProfileList() == false) {
            Dialog profileListTutorialDlg = new ProfileListTutorialDlg(
                    baseActivity);
            profileListTutorialDlg.setCancelable(false);
            profileListTutorialDlg.show();
            // The record is replaced with the third constructor flag set to true and the other
            // flags copied, then the whole list is saved as JSON so the dialog does not show
            // again; for example (u, true, false, false, true, false) becomes (u, true, true,
            // false, true, false).
            arrTutorial.set(
                    position,
                    new Tutorial(arrTutorial.get(position).getUserId(),
                            arrTutorial.get(position).isUserProfile(), true,
                            arrTutorial.get(position).isUserProfileAdd(),
                            arrTutorial.get(position).isUserVideo(),
                            arrTutorial.get(position).isUserArrangVideo()));
            Gson gsonTutorial = new Gson();
            String json = gsonTutorial.toJson(arrTutorial);
            baseActivity.application.setUserTutorials(json);

        }
        return v;
    }

    @Override
    public void onResume() {
        // Without a current child, the list keeps the empty state left by onCreateView and the
        // back arrow stays hidden.
        if (baseActivity.application.isChild()) {
            imBack.setVisibility(View.VISIBLE);
            showList();
        } else {
            imBack.setVisibility(View.GONE);
        }
        super.onResume();
    }

    private void showList() {
        // Rebuilt from the database on each call, so the rows reflect adds, edits and deletions
        // made on other screens.
        profileDetailsArrayList.clear();

        childDetailses = baseActivity.databaseAdapterContect.getAllChildDetails();
        objChildDetails = baseActivity.application.getChildDetails();
        for (int i = 0; i < childDetailses.size(); i++) {
            // The flag is non-empty after onProfileEdit targets the current child; the stored
            // current child then takes the image of the database row with the same id and is saved
            // back, and the flag is cleared so only the first match does this.
            if (stringAddOrRemoveProfileList.length() != 0) {
                if (objChildDetails.getC_id().trim()
                        .equals(childDetailses.get(i).getC_id())) {
                    objChildDetails.setC_image(childDetailses.get(i)
                            .getC_image());
                    Gson gsonChildView = new Gson();
                    String childDetailsJson = gsonChildView
                            .toJson(objChildDetails);
                    baseActivity.application
                            .setChildDetails(childDetailsJson);
                    stringAddOrRemoveProfileList = "";
                }
            }
            String c_created = childDetailses.get(i).getC_created();
            String c_dob = childDetailses.get(i).getC_dob();
            String c_dob_mmddyyyy = childDetailses.get(i).getC_dob_mmddyyyy();
            String c_first_name = childDetailses.get(i).getC_first_name();
            String c_gender = childDetailses.get(i).getC_gender();
            String c_id = childDetailses.get(i).getC_id();
            String c_image = childDetailses.get(i).getC_image();
            String c_last_name = childDetailses.get(i).getC_last_name();
            String c_updated = childDetailses.get(i).getC_updated();
            String c_user_id = childDetailses.get(i).getC_user_id();

            // Row values: name is first and last joined by one space, and image path is user id
            // and image joined by "/", so first "Ann", last "Lee", user "7", image "a.jpg" give
            // "Ann Lee" and "7/a.jpg".
            profileDetails = new ProfileDetails(c_first_name + " " + c_last_name, c_user_id + "/" + c_image, c_dob_mmddyyyy);

            profileDetailsArrayList.add(profileDetails);
        }
        profileListAdapter.notifyDataSetChanged();
        // Called after the data change so that it works on the new rows.
        ListViewHelper.getListViewSize(lvProfile);
        // Cleared even when no row matched, so a flag never carries over to a later refresh.
        stringAddOrRemoveProfileList = "";
        // With no children left, the back arrow is hidden even though onResume showed it.
        if (childDetailses.size() == 0) {
            imBack.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imBack:
                // With a current child this just goes back; without one, it opens LoginActivity
                // and finishes the host activity.
                if (baseActivity.application.isChild()) {
                    getActivity().onBackPressed();
                } else {
                    Intent intent = new Intent(baseActivity, LoginActivity.class);
                    baseActivity.startActivity(intent);
                    baseActivity.finish();
                }
                break;
            // Both add controls open the same add screen.
            case R.id.llAddProfile:
                displayView(new FragmentProfileAdd());
                break;
            case R.id.rlAddProfile:
                displayView(new FragmentProfileAdd());
                break;

            default:
                break;
        }
    }

    @Override
    public void onProfileClick(String position) {
        // The row index is stored globally as the current child's index, that child is saved as
        // JSON as the current child, and the screen goes back.
        BaseActivity.childProfilePogition = Integer.parseInt(position.toString().trim());
        Gson gsonChildProfile = new Gson();
        String childProfileDetailsJson = gsonChildProfile
                .toJson(childDetailses.get(Integer.parseInt(position)));
        baseActivity.application.setChildDetails(childProfileDetailsJson);
        baseActivity.onBackPressed();
    }

    @Override
    public void onProfileEdit(String position) {
        objChildDetails = baseActivity.application.getChildDetails();
        // Editing the current child sets the flag, so the next showList copies its possibly new
        // image into the stored current child.
        if (objChildDetails.getC_id().trim()
                .equals(childDetailses.get(Integer.parseInt(position)).getC_id())) {
            stringAddOrRemoveProfileList = "Edit";
        }
        Fragment fragmentProfileEdit;
        fragmentProfileEdit = new FragmentProfileEdit();
        Bundle arguments = new Bundle();
        // The row index is passed on as a string under the key "position".
        arguments.putString("position", position);
        fragmentProfileEdit.setArguments(arguments);
        displayView(fragmentProfileEdit);
    }

    @Override
    public void onProfileRemove(String position) {

        ChildDetails objChild = baseActivity.application.getChildDetails();
        // The current child is not deleted from here: an info dialog is shown instead; any other
        // child gets a confirm dialog that calls back onDel with its id and row index.
        if (childDetailses.get(Integer.parseInt(position)).getC_id().equals(objChild.getC_id())) {
            Dialog removeChildDetailOkDlg = new RemoveChildDetailOkDlg(
                    baseActivity);
            removeChildDetailOkDlg.setCancelable(false);
            removeChildDetailOkDlg.show();
        } else {
            Dialog removeChildDetailDlg = new RemoveChildDetailDlg(
                    baseActivity, childDetailses.get(Integer.parseInt(position))
                    .getC_id(), position, this);
            removeChildDetailDlg.setCancelable(false);
            removeChildDetailDlg.show();
        }
    }

    @Override
    public void onDel(String c_id, String position) {
        this.c_id = c_id;
        this.position = position;
        // With no network, the call does nothing: no request is sent and no message is shown.
        if (baseActivity.isNetworkAvailable()) {
            new DeleteChildAsynctask().execute();
        }

    }

    /**
     * Inner class that reads the outer c_id, position and childDetailses fields.
     */
    public class DeleteChildAsynctask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request; onPostExecute dismisses the dialog
            // whatever the result.
            baseActivity.showProgressDailog();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // The request is a form POST with the single field c_id.
                nameValuePairs.add(new BasicNameValuePair("c_id", c_id));
                JSONObject jsonObject = HttpClient.SendHttpPost(
                        "http://api.example/api/childs/delete_child", nameValuePairs);
                // Only a non-null response whose "status" string is exactly "true" counts as
                // success; a null response or any other status returns false, and any exception is
                // printed and also yields false.
                if (jsonObject != null) {
                    String status = jsonObject.getString("status");
                    if (status.equals("true")) {
                        // Rewrite the local child table from the remaining list
                        childDetailses.remove(Integer.parseInt(position));
                        // The table is emptied and every remaining child is added back in list
                        // order, so the table order matches the list that the row indexes refer
                        // to; this database work runs on the background thread.
                        baseActivity.databaseAdapterContect.TableDeleteChildDetails();
                        for (int i = 0; i < childDetailses.size(); i++) {
                            ChildDetails objChildDetails = childDetailses.get(i);
                            baseActivity.databaseAdapterContect
                                    .addToChildDetails(objChildDetails);
                        }
                        return true;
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
            baseActivity.dismissProgressDialog();
            if (result) {
                // The current child's index is found again from the table; the saved list follows it.
                BaseActivity.childProfilePogition = -1;
                baseActivity.application.setChildList(new Gson().toJson(childDetailses));
                // showList reads back the rewritten table and rebuilds the rows.
                showList();
            }
        }
    }
}
