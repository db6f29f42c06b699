/*
 * Shows the invitations sent for the current child and lets the user add or remove them.
 * onCreateView registers on EventBus, creates the InvitationService and binds the adapter to
 * invitationDetailsArrayList. When online, it starts InvitationListAsynctask, which loads the list
 * and then either starts the service or, if the list is empty, goes straight to the contact
 * picker. The invite button allows new invitations only below the limit c_min_invite +
 * c_invite_add. Otherwise it opens a dialog whose purchase path posts EventSubscription and waits
 * for EventSubscriptionOK to raise that limit. A delete goes through a confirm dialog,
 * DeleteInvitationListAsynctask, then a silent reload by InvitationListAsynctaskService.
 */
package com.obdebex.goodnightbaby.fragment;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.adapter.InvitationListAdapter;
import com.obdebex.goodnightbaby.dialog.ContactsPermissionDlg;
import com.obdebex.goodnightbaby.dialog.RemoveInvitationDlg;
import com.obdebex.goodnightbaby.dialog.RemoveInvitationOkDlg;
import com.obdebex.goodnightbaby.event.EventPickInvite;
import com.obdebex.goodnightbaby.event.EventSubscription;
import com.obdebex.goodnightbaby.event.EventSubscriptionOK;
import com.obdebex.goodnightbaby.interfaceGnd.DeleteInvitation;
import com.obdebex.goodnightbaby.model.BuyDetails;
import com.obdebex.goodnightbaby.model.ChildDetails;
import com.obdebex.goodnightbaby.model.InvitationDetails;
import com.obdebex.goodnightbaby.network.HttpClient;
import com.obdebex.goodnightbaby.permission.Permission;
import com.obdebex.goodnightbaby.sarvice.InvitationService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentInvitation extends BaseFragment implements View.OnClickListener, DeleteInvitation {

    private ImageView imBack;
    private TextView tv_name;
    private TextView tv_title;
    private ListView lvInvite;
    private Button btInvite;

    /**
     * Backing list for the adapter. It is only cleared, refilled or shrunk in place, never
     * reassigned, so the adapter always sees current data.
     */
    private ArrayList<InvitationDetails> invitationDetailsArrayList = new ArrayList<InvitationDetails>();
    private InvitationListAdapter invitationListAdapter;
    private InvitationService invitationService;
    private Dialog dialogInvitationOk;
    /**
     * Child rows read from the database. BaseActivity.childProfilePogition indexes into this list.
     */
    private ArrayList<ChildDetails> childDetailses;
    private ContactsPermissionDlg contactsPermissionDlg;
    /**
     * Holds the last invitation parsed by either list task. It is written from background threads.
     */
    private InvitationDetails invitationDetails;
    private Dialog dialogDelete;
    /**
     * Row chosen for deletion. deleteInvitationDg sets it, and DeleteInvitationListAsynctask reads
     * it when constructed.
     */
    private int pogition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View views = inflater.inflate(R.layout.fragment_invitation, null, false);

        // The guard avoids registering twice when the view is rebuilt, because EventBus rejects a
        // second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        invitationService = new InvitationService(this, baseActivity);

        imBack = (ImageView) views.findViewById(R.id.imBack);
        tv_name = (TextView) views.findViewById(R.id.tv_name);
        tv_title = (TextView) views.findViewById(R.id.tv_title);
        lvInvite = (ListView) views.findViewById(R.id.lvInvite);
        btInvite = (Button) views.findViewById(R.id.btInvite);

        invitationDetailsArrayList.clear();
        invitationListAdapter = new InvitationListAdapter(baseActivity, this, R.layout.row_adapter_invitation, invitationDetailsArrayList, this);
        lvInvite.setAdapter(invitationListAdapter);


        tv_title.setText(R.string.INVITE_CONFIRMATION);
        tv_title.setTypeface(baseActivity.typefaceText_OPENSANS_SEMIBOLD());
        imBack.setVisibility(View.GONE);
        tv_name.setVisibility(View.GONE);

        btInvite.setOnClickListener(this);
        btInvite.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());

        // When offline, no request is made and the list stays empty.
        if (baseActivity.isNetworkAvailable()) {
            InvitationListAsynctask invitationListAsynctask = new InvitationListAsynctask();
            invitationListAsynctask.execute();
        }

        childDetailses = baseActivity.databaseAdapterContect.getAllChildDetails();

        return views;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (invitationService != null) {
            invitationService.onDestroy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (invitationService != null) {
            invitationService.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (invitationDetailsArrayList.size() != 0) {
            invitationService.onStart(baseActivity.getIntent(), 0);
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // The catch swallows any failure here, including a null service when no view was ever
        // created.
        try {
            invitationService.onDestroy();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    /**
     * Both branches start the service. When the invite session flag is set, it is also cleared and
     * EventPickInvite is posted twice.
     */
    public void invitListRefresh() {
        if (!baseActivity.application.isInviteSession()) {
            invitationService.onStart(baseActivity.getIntent(), 0);
        } else {
            invitationService.onStart(baseActivity.getIntent(), 0);
            baseActivity.application.setInviteSession(false);
            EventBus.getDefault().post(new EventPickInvite());
            EventBus.getDefault().post(new EventPickInvite());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btInvite:

                Permission permission = new Permission();
                boolean conPromition = permission.checkReadContactsPermission(baseActivity);
                // If the contacts permission check fails, the button does nothing further here.
                if (conPromition) {
                    // Same index lookup as on the home screen, run only if the index is still
                    // unresolved.
                    if (BaseActivity.childProfilePogition == -1) {
                        childDetailses.clear();
                        childDetailses = baseActivity.databaseAdapterContect.getAllChildDetails();
                        for (int i = 0; i < childDetailses.size(); i++) {
                            if (childDetailses.get(i).getC_id().toString().trim().equals(baseActivity.application.getChildDetails().getC_id().toString().trim())) {
                                BaseActivity.childProfilePogition = i;
                                break;
                            }
                        }
                    }
                    // If no child matched, the index stays -1 and the button does nothing.
                    if (BaseActivity.childProfilePogition >= 0) {
                        System.out.println("### childDetailses.get(childProfilePogition).getC_min_invite()" + childDetailses.get(BaseActivity.childProfilePogition).getC_min_invite());
                        System.out.println("### childDetailses.get(childProfilePogition).getC_invite_add()" + childDetailses.get(BaseActivity.childProfilePogition).getC_invite_add());

                        // For example, c_min_invite "5" and c_invite_add "10" give a limit of 15.
                        // With 15 invitations, 15 < 15 fails and the limit dialog is shown
                        // instead. A non-numeric value throws NumberFormatException here.
                        int maxInvitation = Integer.parseInt(childDetailses.get(BaseActivity.childProfilePogition).getC_min_invite()) + Integer.parseInt(childDetailses.get(BaseActivity.childProfilePogition).getC_invite_add());


                        System.out.println("### maxInvitation" + maxInvitation);
                        System.out.println("### invitationDetailsArrayList.size()" + invitationDetailsArrayList.size());
                        if (invitationDetailsArrayList.size() < maxInvitation) {
                            // Stops the service before handing over to the contact picker.
                            invitationService.onDestroy();
                            contactListPermission();
                        } else {

                            dialogInvitationOk = new RemoveInvitationOkDlg(baseActivity, this);
                            dialogInvitationOk.setCancelable(false);
                            dialogInvitationOk.show();
                        }
                    }
                }

                break;
        }
    }

    /**
     * Requires dialogInvitationOk to have been shown first, since it dismisses it. The posted
     * request is tagged with this class's name, and the reply is matched by that tag in onEvent.
     */
    public void parchesInvitation() {
        System.out.println("    ");
        dialogInvitationOk.dismiss();
        EventBus.getDefault().post(new EventSubscription("FragmentInvitation"));
    }

    /**
     * EventBus delivers posted EventSubscriptionOK events to this onEvent method. Only replies
     * tagged "FragmentInvitation" whose result contains "Success" are applied.
     */
    public void onEvent(EventSubscriptionOK eventSubscriptionOK) {
        if (eventSubscriptionOK.getMsg().toString().trim().equals("FragmentInvitation")) {
            BuyDetails buyDetails = eventSubscriptionOK.getBuyDetails();
            System.out.println("resunlt:-" + buyDetails.getResult());
            System.out.println("info:-" + buyDetails.getInfo());
            if (buyDetails.getResult().toString().contains("Success")) {
                ChildDetails childDetails = childDetailses.get(BaseActivity.childProfilePogition);
                int inviteAdd = Integer.parseInt(childDetails.getC_invite_add());
                // Each successful purchase adds 10 to the limit. For example, an add value of "0"
                // becomes "10", raising a 5 minimum to a limit of 15.
                inviteAdd += 10;
                childDetails.setC_invite_add("" + inviteAdd);
                childDetailses.set(BaseActivity.childProfilePogition, childDetails);
                // The child table is cleared and rewritten from the in-memory list, which keeps
                // the database in line with the updated row.
                baseActivity.databaseAdapterContect.TableDeleteChildDetails();
                for (int i = 0; i < childDetailses.size(); i++) {
                    baseActivity.databaseAdapterContect.addToChildDetails(childDetailses.get(i));
                }
            }
        }
    }

    /**
     * Checks the contacts permission again before opening the contact picker through displayView.
     */
    void contactListPermission() {
        Permission permission = new Permission();
        boolean conPromition = permission.checkReadContactsPermission(baseActivity);
        if (conPromition) {
            FragmentInvitationContacts1 contactsFragment = new FragmentInvitationContacts1();
            displayView(contactsFragment);
        }
    }

    /**
     * Acts only when contactsPermissionDlg is set. It then closes that dialog, records the
     * permission in the session and opens the contact picker.
     */
    public void getPermission() {
        if (contactsPermissionDlg != null) {
            contactsPermissionDlg.dismiss();
            baseActivity.application.setSessionPermission(true);
            FragmentInvitationContacts1 contactsFragment = new FragmentInvitationContacts1();
            displayView(contactsFragment);
        }
    }

    @Override
    public void deleteInvitation(int pogition) {
        // The dialog gets the row position and this listener, so the choice returns through
        // deleteInvitationDg.
        dialogDelete = new RemoveInvitationDlg(baseActivity, pogition,this);
        dialogDelete.setCancelable(false);
        dialogDelete.show();
    }

    @Override
    public void deleteInvitationDg(int pogition) {
        // The position is stored before the task is created, because the task reads it at
        // construction.
        this.pogition = pogition;
        if (baseActivity.isNetworkAvailable()) {
            DeleteInvitationListAsynctask deleteInvitationListAsynctask = new DeleteInvitationListAsynctask();
            deleteInvitationListAsynctask.execute();
        }
    }

    @Override
    public void deleteInvitationService() {
        // The dismiss is wrapped so that a missing or already closed dialog does not stop the
        // reload.
        try {
            dialogDelete.dismiss();
        } catch (Exception e) {

        }
        if (baseActivity.isNetworkAvailable()) {
            InvitationListAsynctaskService invitationListAsynctaskService = new InvitationListAsynctaskService();
            invitationListAsynctaskService.execute();
        }
    }

    /**
     * Loads the invitation list for the current user and child, with a progress dialog shown.
     * Parsed rows collect in the task's own list and are copied to the adapter list only in
     * onPostExecute on the UI thread.
     */
    public class InvitationListAsynctask extends AsyncTask<Void, Void, Boolean> {

        ArrayList<InvitationDetails> invitations = new ArrayList<InvitationDetails>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            baseActivity.showProgressDailog();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("i_user_id", baseActivity.application.getChildDetails().getC_user_id()));
                nameValuePairs.add(new BasicNameValuePair("i_child_id", baseActivity.application.getChildDetails().getC_id()));

                System.out.println("!!@@@params##===" + nameValuePairs + "==http://app-host.example/api/invitations/invitations_list");
                JSONObject jsonObject = HttpClient.SendHttpPost("http://app-host.example/api/invitations/invitations_list", nameValuePairs);

                // The status is compared as the string "true". Any other status, a null reply or a
                // parsing exception makes the task return false.
                if (jsonObject != null && jsonObject.getString("status").equals("true")) {

                    JSONArray jsonArray = jsonObject.getJSONArray("response");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);

                        String ic_created = json.getString("ic_created");
                        String ic_email = json.getString("ic_email");
                        String ic_id = json.getString("ic_id");
                        String ic_invitation_id = json.getString("ic_invitation_id");
                        String ic_name = json.getString("ic_name");
                        String ic_phone = json.getString("ic_phone");
                        String ic_read = json.getString("ic_read");
                        String ic_received = json.getString("ic_received");
                        String ic_updated = json.getString("ic_updated");
                        String ic_uri = json.getString("ic_uri");
                        String is_deleted = json.getString("is_deleted");
                        String video_used = json.getString("video_used");

                        invitationDetails = new InvitationDetails(ic_created, ic_email, ic_id, ic_invitation_id, ic_name, ic_phone, ic_read, ic_received, ic_updated, ic_uri, is_deleted, video_used);
                        invitations.add(invitationDetails);
                    }
                    return true;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            baseActivity.dismissProgressDialog();
            if (aBoolean) {
                invitationDetailsArrayList.clear();
                invitationDetailsArrayList.addAll(invitations);
                // A non-empty list refreshes the adapter and starts the service. An empty list
                // goes straight to the contact picker so the first invitations can be chosen.
                if (invitationDetailsArrayList.size() != 0) {
                    invitationListAdapter.notifyDataSetChanged();
                    invitListRefresh();
                } else {
                    contactListPermission();
                }
            } else {
                // Reached on any failed load, including a network or JSON error, not only when the
                // server rejects the request.
                baseActivity.application.inShowDialog(baseActivity, "Server problem", "Alert!");
            }
        }
    }

    /**
     * Deletes one invitation on the server by its ic_id, showing a progress dialog. On success it
     * removes the matching row locally.
     */
    public class DeleteInvitationListAsynctask extends AsyncTask<Void, Void, Boolean> {

        /**
         * The id is captured on the UI thread when the task is built. Removal later matches by
         * this id rather than by index, so a list changed in the meantime still loses the right
         * row.
         */
        String ic_id = invitationDetailsArrayList.get(pogition).getIc_id();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            baseActivity.showProgressDailog();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("ic_id", ic_id));

                JSONObject jsonObject = HttpClient.SendHttpPost("http://app-host.example/api/invitations/delete_invitationcontacts", nameValuePairs);

                if (jsonObject != null && jsonObject.getString("status").equals("true")) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            baseActivity.dismissProgressDialog();
            if (aBoolean) {
                // Only the first row with a matching id is removed.
                for (int i = 0; i < invitationDetailsArrayList.size(); i++) {
                    if (invitationDetailsArrayList.get(i).getIc_id().equals(ic_id)) {
                        invitationDetailsArrayList.remove(i);
                        break;
                    }
                }
                invitationListAdapter.notifyDataSetChanged();
            } else {
                baseActivity.application.inShowDialog(baseActivity, "Server problem", "Alert!");
            }
        }
    }

    /**
     * Sends the same request as InvitationListAsynctask but without a progress dialog or error
     * alert. On failure the current list is kept. An empty result just empties the list, without
     * opening the contact picker or starting the service.
     */
    public class InvitationListAsynctaskService extends AsyncTask<Void, Void, Boolean> {

        ArrayList<InvitationDetails> invitations = new ArrayList<InvitationDetails>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("i_user_id", baseActivity.application.getChildDetails().getC_user_id()));
                nameValuePairs.add(new BasicNameValuePair("i_child_id", baseActivity.application.getChildDetails().getC_id()));

                JSONObject jsonObject = HttpClient.SendHttpPost("http://app-host.example/api/invitations/invitations_list", nameValuePairs);
                System.out.println("!!@@@params##===1==" + nameValuePairs + "==http://app-host.example/api/invitations/invitations_list");

                if (jsonObject != null && jsonObject.getString("status").equals("true")) {

                    JSONArray jsonArray = jsonObject.getJSONArray("response");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);

                        String ic_created = json.getString("ic_created");
                        String ic_email = json.getString("ic_email");
                        String ic_id = json.getString("ic_id");
                        String ic_invitation_id = json.getString("ic_invitation_id");
                        String ic_name = json.getString("ic_name");
                        String ic_phone = json.getString("ic_phone");
                        String ic_read = json.getString("ic_read");
                        String ic_received = json.getString("ic_received");
                        String ic_updated = json.getString("ic_updated");
                        String ic_uri = json.getString("ic_uri");
                        String is_deleted = json.getString("is_deleted");
                        String video_used = json.getString("video_used");

                        invitationDetails = new InvitationDetails(ic_created, ic_email, ic_id, ic_invitation_id, ic_name, ic_phone, ic_read, ic_received, ic_updated, ic_uri, is_deleted, video_used);
                        invitations.add(invitationDetails);
                    }
                    return true;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean) {
                invitationDetailsArrayList.clear();
                invitationDetailsArrayList.addAll(invitations);
                invitationListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The fragment unregisters when its view goes away, and onDestroy checks again. onCreateView
     * registers it again when the view is rebuilt.
     */
    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }
}
