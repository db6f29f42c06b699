/*
 * Shows the phone's contacts in a searchable list grouped under letter headers, and lets the user
 * pick one contact and send them an invitation. LoadPhoneContactsTask copies the phone's contacts
 * into the activity's contact database. showContectList then sorts them by name, and Poplulate
 * turns them into header and contact rows that setListAdaptor hands to the adapter and index bar.
 * Each change in the search box filters the sorted lists and runs Poplulate again. The adapter is
 * given this fragment as its SendInvitation, and sendInvitation records the single chosen contact
 * as JSON. The invite button, or an "sms" event, then runs InviteAsynctask, and the server's reply
 * drives sendSMS, which opens the messaging app with the message and a shortened link.
 */
package com.obdebex.goodnightbaby.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.adapter.InvitationContactsListAdapter;
import com.obdebex.goodnightbaby.dialog.InvitationContactOkDlg;
import com.obdebex.goodnightbaby.dialog.InviteDlg;
import com.obdebex.goodnightbaby.even_bus.MessageEventContect;
import com.obdebex.goodnightbaby.interfaceGnd.SendInvitation;
import com.obdebex.goodnightbaby.listviewfilter.ui.IndexBarView;
import com.obdebex.goodnightbaby.listviewfilter.ui.PinnedHeaderListView;
import com.obdebex.goodnightbaby.model.ContactDetails;
import com.obdebex.goodnightbaby.model.ContactsDetailsGson;
import com.obdebex.goodnightbaby.model.InvitationContactsDetails;
import com.obdebex.goodnightbaby.model.InviteContactsDetails;
import com.obdebex.goodnightbaby.network.HttpClient;
import com.google.gson.Gson;
import com.pddstudio.urlshortener.URLShortener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Its fields are shared by the lifecycle callbacks, the click and event handlers, the adapter
 * callback and the async tasks. Only the doInBackground bodies run off the main thread.
 */
public class FragmentInvitationContacts1 extends BaseFragment implements View.OnClickListener, SendInvitation {

    private PinnedHeaderListView lvInviteContact;
    private EditText etSearchView;
    private TextView tv_name, tv_title, tvCancel;
    private ImageView imBack;
    private Button btInvite, btSync;

    /**
     * Holds the full contact list in name order. It runs parallel to mItems, so entry i here is
     * the contact whose name is mItems.get(i). The search filter depends on that shared index.
     */
    private ArrayList<InvitationContactsDetails> invitationContactsDetailsArrayList = new ArrayList<>();
    /**
     * Holds the rows on screen, with a placeholder entry for each letter header. It is indexed by
     * adapter position, which is how sendInvitation finds the tapped row. Poplulate replaces it on
     * every rebuild.
     */
    private ArrayList<InvitationContactsDetails> invitationContactsDetailsArrayList1 = new ArrayList<>();
    /**
     * Holds the filtered subset of the full list, still in name order and parallel to mItems1.
     * Each Poplulate copies it when the task is constructed.
     */
    private ArrayList<InvitationContactsDetails> invitationContactsDetailsArrayList2 = new ArrayList<>();
    private InvitationContactsDetails invitationContactsDetails;
    private InviteContactsDetails inviteContactsDetails;
    /**
     * Holds the filtered names, parallel to invitationContactsDetailsArrayList2.
     */
    private ArrayList<String> mItems1 = new ArrayList<>();
    /**
     * Holds the strings on screen: each header letter followed by its names, in the same order as
     * invitationContactsDetailsArrayList1.
     */
    private ArrayList<String> mListItems = new ArrayList<>();
    private ArrayList<String> mListItems1 = new ArrayList<>();
    private InvitationContactsListAdapter mAdaptor;
    /**
     * mListSectionPos holds the index in mListItems of each header row.
     */
    private ArrayList<Integer> mListSectionPos, mListSectionPos1;
    /**
     * Holds the position of the chosen row in invitationContactsDetailsArrayList1, or -1 when no
     * contact is chosen. It is reset when the view is created, when the search text changes and on
     * sync, because row positions change whenever the list is rebuilt.
     */
    private int PhonePosition = -1;
    /**
     * name, phone and email describe the chosen contact. invitation_contacts is their one-entry
     * JSON array, and it is empty when nothing is chosen. Both the invite button and onEvent check
     * that length before sending.
     */
    private String name = "", phone = "", email = "", invitation_contacts = "", countryCode = "";
    private ArrayList<String> mItems;
    ContactsDetailsGson contactsDetailsGson;
    ArrayList<ContactsDetailsGson> contactsDetailsGsonArrayList = new ArrayList<ContactsDetailsGson>();
    /**
     * These titles are compared case-insensitively with the first word of a contact's name, so a
     * leading title can be skipped. Each title is listed both with and without its dot.
     */
    String[] nameArr = new String[]{"Mr.", "Mrs.", "Miss", "Dr.", "Ms.", "Prof.", "Lady", "Sir", "Capt.",
            "Major", "Mr", "Mrs", "Miss.", "Dr", "Ms", "Prof", "Lady.", "Sir.", "Capt", "Major."};
    /**
     * link, sPhone and sSms_body are set by sendSMS and read later inside the URL shortener's
     * callback, so they must be fields rather than locals.
     */
    String link = "";
    String sPhone = "";
    String sSms_body = "";

    /**
     * Registers with EventBus so that onEvent receives MessageEventContect posts. The isRegistered
     * check prevents a second registration when the fragment is attached again, which EventBus
     * would reject with an exception.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregisters, which pairs with the registration in onAttach.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Builds the view, clears the selection and list state, and wires the click listeners and the
     * search filter. mItems is created here, so the search watcher and showContectList depend on
     * this method having run first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_invitation_contacts, null, false);
        PhonePosition = -1;
        invitation_contacts = "";
        countryCode = "";
        contactsDetailsGsonArrayList.clear();
        imBack = (ImageView) view.findViewById(R.id.imBack);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);
        lvInviteContact = (PinnedHeaderListView) view.findViewById(R.id.lvInviteContact);
        btInvite = (Button) view.findViewById(R.id.btInvite);
        btSync = (Button) view.findViewById(R.id.btSync);
        btSync.setOnClickListener(this);
        etSearchView = (EditText) view.findViewById(R.id.etSearchView);
        tv_title.setText(R.string.Contacts);
        tv_title.setTypeface(baseActivity.typefaceText_OPENSANS_SEMIBOLD());
        imBack.setVisibility(View.VISIBLE);
        tv_name.setVisibility(View.GONE);
        // The lists are reset so that a view created again does not show rows from an earlier load
        // until LoadPhoneContactsTask fills them.
        invitationContactsDetailsArrayList.clear();
        mItems = new ArrayList<String>();
        mListSectionPos = new ArrayList<Integer>();
        mListItems = new ArrayList<String>();

        imBack.setOnClickListener(this);
        btInvite.setOnClickListener(this);
        btInvite.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());

        invitationContactsDetailsArrayList1.clear();

        // Re-filters on every text change, straight from the sorted full lists, so deleting
        // characters widens the match again.
        etSearchView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // Any earlier choice is dropped, because the rebuilt list gives rows new positions
                // and PhonePosition would point at the wrong contact.
                invitationContactsDetailsArrayList2.clear();
                mItems1.clear();
                PhonePosition = -1;
                invitation_contacts = "";
                if (cs.length() > 0) {
                    for (int i = 0; i < mItems.size(); i++) {
                        // Uses a case-insensitive substring match, so typing "an" keeps "Anna" and
                        // "Dan". The name and the details at index i are added together, which
                        // keeps mItems1 and invitationContactsDetailsArrayList2 parallel.
                        if (mItems.get(i).toLowerCase().contains(cs.toString().toLowerCase())) {
                            mItems1.add(mItems.get(i));
                            invitationContactsDetailsArrayList2.add(invitationContactsDetailsArrayList.get(i));
                        }

                    }
                } else {
                    // An empty query restores the full lists as shallow copies, so later changes
                    // to the filtered lists leave the full ones unchanged.
                    mItems1 = (ArrayList<String>) mItems.clone();
                    invitationContactsDetailsArrayList2 = (ArrayList<InvitationContactsDetails>) invitationContactsDetailsArrayList.clone();
                }

                // When no rows result, Poplulate does not rebuild the adapter, which still holds
                // the old rows. Hiding the list is what makes an empty search result show nothing.
                if (mItems1.size() == 0) {
                    lvInviteContact.setVisibility(View.GONE);
                } else {
                    lvInviteContact.setVisibility(View.VISIBLE);
                }

                try {
                    // Passes a copy, because Poplulate sorts the list it is given.
                    new Poplulate().execute(new ArrayList<String>(mItems1));
                } catch (Exception e) {
                    e.getMessage();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }

    @Override
    public void onResume() {

        // Runs on every resume. The progress dialog shown here is dismissed either in
        // setListAdaptor or in the empty-contacts branch of LoadPhoneContactsTask.
        if (invitationContactsDetailsArrayList1.size() >= 0) {
            baseActivity.showProgressDailog();
            // Reads the stored contacts and logs their count. The list on screen is rebuilt by
            // LoadPhoneContactsTask, which reloads the database from the phone.
            ArrayList<InvitationContactsDetails> invitationContactsDetails1 = baseActivity.databaseAdapterContect.getAllContactsDetails();
            System.out.println("invitationContactsDetails" + invitationContactsDetails1.size());
            if (invitationContactsDetails1.size() >= 0) {
                // The Handler is created on the main thread, so the task is started from the main
                // thread 50 ms after the progress dialog is shown.
                final Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            new LoadPhoneContactsTask().execute();
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                }, 50);
            } else {
                showContectList(invitationContactsDetails1);
            }

        }
        super.onResume();
    }

    /**
     * Sorts the given contacts by name, copies them into the parallel full lists, and resets the
     * filtered lists to the whole list whatever the search box holds. It then runs Poplulate over
     * all the names. The name sort here produces the order that Poplulate's row building relies
     * on.
     */
    private void showContectList(final ArrayList<InvitationContactsDetails> invitationContactsDetails1) {
        invitationContactsDetailsArrayList.clear();
        mItems.clear();
        Collections.sort(invitationContactsDetails1, new Comparator<InvitationContactsDetails>() {
            @Override
            public int compare(final InvitationContactsDetails object1, final InvitationContactsDetails object2) {
                // Compares names ignoring case, so "amy" sorts before "Bob".
                return object1.getInvitationContactsName().compareToIgnoreCase(object2.getInvitationContactsName());
            }
        });

        for (int i = 0; i < invitationContactsDetails1.size(); i++) {
            invitationContactsDetailsArrayList.add(invitationContactsDetails1.get(i));
            mItems.add(invitationContactsDetails1.get(i).getInvitationContactsName());
        }

        invitationContactsDetailsArrayList2.clear();
        mItems1 = (ArrayList<String>) mItems.clone();
        invitationContactsDetailsArrayList2 = (ArrayList<InvitationContactsDetails>) invitationContactsDetailsArrayList.clone();
        new Poplulate().execute(new ArrayList<String>(mItems));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imBack:
                getActivity().onBackPressed();
                break;

            case R.id.btInvite:
                // Sends only when a contact has been chosen, meaning invitation_contacts is not
                // empty. Otherwise the tap does nothing.
                if (invitation_contacts.length() != 0) {

                    // The network country ISO code is uppercased, for example "us" becomes "US",
                    // and is sent to the server as country_code.
                    TelephonyManager tm = (TelephonyManager) baseActivity.getSystemService(Context.TELEPHONY_SERVICE);
                    String countryCodeValue = tm.getNetworkCountryIso();
                    String locale = countryCodeValue.toUpperCase();
                    countryCode = locale;
                    System.out.println("locale:-" + locale);
                    System.out.println("name:-" + name + "on:" + phone + "Email:-" + email);
                    System.out.println("invitation_contacts:-" + invitation_contacts);

                    // Without a network the invite is not sent, and no message is shown.
                    if (baseActivity.isNetworkAvailable()) {
                        new InviteAsynctask().execute();
                    }
                }

                break;

            case R.id.tvCancel:
                // Cancel only hides the keyboard. The search text and the filter are left as they
                // are.
                baseActivity.hideKeyBoard(etSearchView);
                break;

            case R.id.btSync:
                // Sync drops the selection, clears the stored contact table, and then reloads the
                // contacts from the phone. setListAdaptor or the empty-contacts branch dismisses
                // the dialog shown here.
                PhonePosition = -1;
                System.out.println(".......................");
                baseActivity.showProgressDailog();
                // The stored contacts are cleared before LoadPhoneContactsTask reads them again from the phone.
                baseActivity.databaseAdapterContect.TableDeleteContactsDetails();
                try {
                    new LoadPhoneContactsTask().execute();
                } catch (Exception e) {
                    e.getMessage();
                }
                break;

        }
    }

    /**
     * EventBus calls this method by its name onEvent. An "sms" flag starts the same invite path as
     * the invite button, with the same check that a contact has been chosen.
     */
    public void onEvent(MessageEventContect messageEvent) {
        if (messageEvent.getFlag().equals("sms") && invitation_contacts.length() != 0) {

            TelephonyManager tm = (TelephonyManager) baseActivity.getSystemService(Context.TELEPHONY_SERVICE);
            String countryCodeValue = tm.getNetworkCountryIso();
            String locale = countryCodeValue.toUpperCase();
            countryCode = locale;
            System.out.println("locale:-" + locale);
            System.out.println("name:-" + name + "on:" + phone + "Email:-" + email);
            System.out.println("invitation_contacts:-" + invitation_contacts);

            if (baseActivity.isNetworkAvailable()) {
                new InviteAsynctask().execute();
            }
        }
    }

    /**
     * Handles three cases. With no current choice, the tapped contact becomes the choice and its
     * row is toggled. Tapping the chosen row again unchecks it and clears the choice. Tapping any
     * other row keeps the existing choice and shows InvitationContactOkDlg.
     */
    @Override
    public void sendInvitation(String ownername, String ownerphone, String owneremail, int position) {
        baseActivity.hideKeyBoard(etSearchView);
        try {

            if (PhonePosition == -1) {
                contactsDetailsGsonArrayList.clear();

                // Skip a leading title such as "Mr." when picking the first name
                String[] getName = ownername.split(" ");
                name = getName[0];
                for (int i = 0; i < nameArr.length; i++) {
                    if (nameArr[i].toLowerCase().equals(getName[0].toLowerCase())) {
                        name = getName[1];
                        break;
                    }
                }

                // Drops a leading "#", so "#5551234" becomes "5551234". An empty phone string
                // makes charAt(0) throw, which the catch below also swallows.
                if (("" + ownerphone.charAt(0)).equals("#")) {
                    phone = ownerphone.substring(1, ownerphone.length());
                } else {
                    phone = ownerphone;
                }
                email = owneremail;

                // Gson turns the one-element list into a JSON array holding a single object. That
                // string is what InviteAsynctask sends as invitation_contacts.
                contactsDetailsGson = new ContactsDetailsGson(name, phone, email);
                contactsDetailsGsonArrayList.add(contactsDetailsGson);
                Gson gson = new Gson();
                invitation_contacts = gson.toJson(contactsDetailsGsonArrayList);


                PhonePosition = position;

                // The row entry is replaced by a copy whose check flag is flipped between the
                // strings "true" and "false". This is how the adapter learns which row to mark.
                if (invitationContactsDetailsArrayList1.get(position).getInvitationContactsChack().trim().equals("false")) {
                    invitationContactsDetailsArrayList1.set(position, new InvitationContactsDetails(
                            invitationContactsDetailsArrayList1.get(position).getInvitationContactsName(), invitationContactsDetailsArrayList1.get(position).getInvitationContactsImage(),
                            invitationContactsDetailsArrayList1.get(position).getInvitationContactsNo(), "true", invitationContactsDetailsArrayList1.get(position).getInvitationcontactEmail()));

                } else {
                    invitationContactsDetailsArrayList1.set(position, new InvitationContactsDetails(
                            invitationContactsDetailsArrayList1.get(position).getInvitationContactsName(), invitationContactsDetailsArrayList1.get(position).getInvitationContactsImage(),
                            invitationContactsDetailsArrayList1.get(position).getInvitationContactsNo(), "false", invitationContactsDetailsArrayList1.get(position).getInvitationcontactEmail()));

                }
                mAdaptor.notifyDataSetChanged();
            } else if (PhonePosition == position) {
                // For example, with PhonePosition 5 and a tap on position 5, the row's flag
                // becomes "false", PhonePosition returns to -1 and invitation_contacts is emptied,
                // so the invite button does nothing until a new choice is made.
                invitationContactsDetailsArrayList1.set(position, new InvitationContactsDetails(
                        invitationContactsDetailsArrayList1.get(position).getInvitationContactsName(), invitationContactsDetailsArrayList1.get(position).getInvitationContactsImage(),
                        invitationContactsDetailsArrayList1.get(position).getInvitationContactsNo(), "false", invitationContactsDetailsArrayList1.get(position).getInvitationcontactEmail()));
                mAdaptor.notifyDataSetChanged();
                PhonePosition = -1;
                invitation_contacts = "";
            } else {
                // The dialog is modal and not cancelable, and PhonePosition and
                // invitation_contacts keep the first choice.
                Dialog dialog = new InvitationContactOkDlg(baseActivity);
                dialog.setCancelable(false);
                dialog.show();
            }

        } catch (Exception e) {

        }


    }

    /**
     * Orders names case-insensitively. Poplulate sorts its input with it.
     */
    public class SortIgnoreCase implements Comparator<String> {
        @Override
        public int compare(String s1, String s2) {
            return s1.compareToIgnoreCase(s2);
        }
    }

    private void setListAdaptor() {
        // The adapter and index bar share mListItems, mListSectionPos and
        // invitationContactsDetailsArrayList1, so Poplulate must replace all three together.
        mAdaptor = new InvitationContactsListAdapter(baseActivity, mListItems, mListSectionPos, invitationContactsDetailsArrayList1, this);
        // A new adapter is built on every rebuild, because Poplulate replaces the list objects
        // rather than changing them in place.
        lvInviteContact.setAdapter(mAdaptor);

        /* Section header at top should set here */
        LayoutInflater mInflater = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mHeaderView = mInflater.inflate(R.layout.section_row_view, lvInviteContact, false);
        lvInviteContact.setPinnedHeaderView(mHeaderView);

        // Right side index bar
        IndexBarView indexView = (IndexBarView) mInflater.inflate(R.layout.index_bar_view, lvInviteContact, false);
        // The index bar reads the same items and header positions as the adapter, so a tap on a
        // letter can jump to that header's row.
        indexView.setData(lvInviteContact, mListItems, mListSectionPos);
        indexView.setClickable(true);
        lvInviteContact.setIndexBarView(indexView);

        View previewView = mInflater.inflate(R.layout.preview_view, lvInviteContact, false);
        lvInviteContact.setPreviewView(previewView);

        lvInviteContact.setOnScrollListener(mAdaptor);
        // A row click only hides the keyboard. Choosing a contact goes through the adapter's call
        // to sendInvitation instead.
        lvInviteContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("position:-" + position);
                baseActivity.hideKeyBoard(etSearchView);
            }
        });

        try {
            // Dismisses the progress dialog shown by onResume or by sync once the list is in
            // place. Any exception from the dismissal is ignored.
            baseActivity.dismissProgressDialog();
        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("requestCode" + requestCode);
        System.out.println("resultCode" + resultCode);
        System.out.println("data" + data);
    }

    /**
     * Field initializers run when the task is constructed on the main thread. contacts is
     * therefore copied from invitationContactsDetailsArrayList2 at the same moment the caller
     * copies the matching name list.
     */
    private class Poplulate extends AsyncTask<ArrayList<String>, Void, Void> {

        ArrayList<InvitationContactsDetails> contacts = new ArrayList<>(invitationContactsDetailsArrayList2);
        ArrayList<InvitationContactsDetails> rows = new ArrayList<>();
        ArrayList<String> listItems = new ArrayList<>();
        ArrayList<Integer> listSectionPos = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(ArrayList<String>... params) {
            // Rebuilds the display rows from a name list, into the task's own three lists; they
            // take the place of the ones the adapter and index bar read in onPostExecute. A header
            // row for each new first letter goes in just before that letter's first name. For
            // ["Amy", "anna", "Bob"] listItems becomes ["A", "Amy", "anna", "B", "Bob"], rows gets
            // a placeholder entry at positions 0 and 3, and listSectionPos becomes [0, 3].
            ArrayList<String> items = params[0];

            // The check is on the full list mItems, not on the names passed in. An empty filter
            // result passes it and simply builds no rows.
            if (mItems.size() > 0) {
                Collections.sort(items, new SortIgnoreCase());

                int number = 0;
                String lastHeader = "";
                for (String each : items) {
                    // The header is the first character uppercased in the default locale, so
                    // "anna" and "Amy" share the header "A".
                    String header = each.substring(0, 1).toUpperCase(Locale.getDefault());
                    if (!lastHeader.equals(header)) {
                        listItems.add(header);
                        listItems.add(each);
                        InvitationContactsDetails invitationContactsDetails = new InvitationContactsDetails(header, "",
                                "", "false", "");
                        rows.add(invitationContactsDetails);
                        // number counts items in order, so items must be in the same order as
                        // contacts, the task's copy of invitationContactsDetailsArrayList2. Both
                        // are built from the same name-sorted list, and Collections.sort is
                        // stable, so the sort above does not reorder an already sorted list.
                        rows.add(contacts.get(number));
                        // The index of the header just added is recorded. For the example above,
                        // the recorded positions are [0, 3].
                        listSectionPos.add(listItems.indexOf(header));
                        lastHeader = header;
                    } else {
                        listItems.add(each);
                        rows.add(contacts.get(number));
                    }
                    number++;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // The new lists are swapped in even when they are empty. The adapter is rebuilt only
            // when rows exist and the task has not been cancelled.
            invitationContactsDetailsArrayList1 = rows;
            mListItems = listItems;
            mListSectionPos = listSectionPos;
            if (!isCancelled() && mListItems.size() > 0) {
                setListAdaptor();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Copies every phone-number row from the contacts provider into the activity's contact
     * database. It then shows the stored list, or a toast when there are none.
     */
    class LoadPhoneContactsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {

            System.out.println("hello");
            // Stored rows are deleted first, so repeated loads do not add duplicates.
            baseActivity.databaseAdapterContect.deleteAllrows();
            // The phone table has one row per phone number, so a contact with two numbers is
            // stored, and listed, twice.
            Cursor phones = baseActivity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
            while (phones.moveToNext()) {
                // For each phone row, a second query finds the emails of the same contact ID. Only
                // the first email is kept, and "" is used when the contact has none.
                Cursor emails = baseActivity.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID))}, null);
                String email = emails.moveToFirst() ? emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)) : "";
                emails.close();
                String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                System.out.println("hello" + phoneNumber);

                String phoneImage = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                // Every contact starts with the check flag "false".
                invitationContactsDetails = new InvitationContactsDetails(name, phoneImage, phoneNumber, "false", email);
                baseActivity.databaseAdapterContect.addToContactsDetails(invitationContactsDetails);
            }
            phones.close();
            return "";
        }

        @Override
        protected void onPostExecute(String s) {

            invitationContactsDetailsArrayList.clear();
            mItems.clear();
            // With no stored contacts, the dialog is dismissed here, because no Poplulate runs to
            // reach setListAdaptor.
            if (baseActivity.databaseAdapterContect.getAllContactsDetails().size() == 0) {
                baseActivity.dismissProgressDialog();
                Toast.makeText(baseActivity, "No contact list available in yor phone", Toast.LENGTH_SHORT).show();
            } else {
                showContectList(baseActivity.databaseAdapterContect.getAllContactsDetails());
            }
        }
    }

    /**
     * Posts the invitation with the chosen contact to the server. It parses the returned
     * invitation into inviteContactsDetails, and on success hands it to sendSMS.
     */
    public class InviteAsynctask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Holds the server's error text when status is not "true". It is left null on any other
         * failure.
         */
        String error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            baseActivity.showProgressDailog();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("i_user_id", baseActivity.application.getLoginDetails().getU_id()));
                nameValuePairs.add(new BasicNameValuePair("i_child_id", baseActivity.application.getChildDetails().getC_id()));
                nameValuePairs.add(new BasicNameValuePair("i_parent_name", baseActivity.application.getLoginDetails().getU_name()));
                nameValuePairs.add(new BasicNameValuePair("i_parent_email", baseActivity.application.getLoginDetails().getU_email()));
                nameValuePairs.add(new BasicNameValuePair("country_code", countryCode));
                nameValuePairs.add(new BasicNameValuePair("i_baby_name", baseActivity.application.getChildDetails().getC_first_name() + " " + baseActivity.application.getChildDetails().getC_last_name()));

                // The message ends with a newline. sendSMS appends the contact's link directly
                // after it.
                String message = "We (" + baseActivity.application.getLoginDetails().getU_name() + ") are creating a video Goodnight Book for our child (" + baseActivity.application.getChildDetails().getC_first_name() + " " + baseActivity.application.getChildDetails().getC_last_name() + ") and would like to invite you to take part in this special moment.\nPlease TAP the link below or TAP TO LOAD PREVIEW, then the INDEX TAB and follow instructions.\nThank You.\n";

                nameValuePairs.add(new BasicNameValuePair("i_message", message));
                // This is the JSON array of the chosen contact built in sendInvitation.
                nameValuePairs.add(new BasicNameValuePair("invitation_contacts", invitation_contacts));

                JSONObject jsonObject = HttpClient.SendHttpPost("https://invite-service.example/api/invitations/send_invitation", nameValuePairs);
                System.out.println("response===" + jsonObject);
                if (jsonObject != null) {
                    // The status is compared as the string "true", so any other value is treated
                    // as a failure and its error text is read.
                    if (jsonObject.getString("status").equals("true")) {

                        // Every listed key is read with getString, so a missing key throws. The
                        // catch below then turns that into false with error still null, which
                        // shows "Server problem".
                        JSONObject inviteData = jsonObject.getJSONObject("response").getJSONObject("invitation");
                        String babyName = inviteData.getString("i_baby_name");
                        String iChildId = inviteData.getString("i_child_id");
                        String iCreated = inviteData.getString("i_created");
                        String iaDeleted = inviteData.getString("i_deleted");
                        String iId = inviteData.getString("i_id");
                        String iMessage = inviteData.getString("i_message");
                        String iParentEmail = inviteData.getString("i_parent_email");
                        String iParentName = inviteData.getString("i_parent_name");
                        String iUpdated = inviteData.getString("i_updated");


                        ArrayList<ContactDetails> contactDetailsArrayList = new ArrayList<>();
                        contactDetailsArrayList.clear();
                        JSONArray inviteContactsData = inviteData.getJSONArray("contact");
                        for (int i = 0; i < inviteContactsData.length(); i++) {

                            JSONObject contactObject = inviteContactsData.getJSONObject(i);
                            String icPhone = contactObject.getString("ic_phone");
                            String isDeleted = contactObject.getString("is_deleted");
                            String icEmail = contactObject.getString("ic_email");
                            String icName = contactObject.getString("ic_name");
                            String icId = contactObject.getString("ic_id");
                            String icUri = contactObject.getString("ic_uri");
                            String icUpdated = contactObject.getString("ic_updated");
                            String ic_created = contactObject.getString("ic_created");
                            String videoUsed = contactObject.getString("video_used");
                            String ic_read = contactObject.getString("ic_read");
                            String ic_received = contactObject.getString("ic_received");
                            String ic_invitation_id = contactObject.getString("ic_invitation_id");

                            contactDetailsArrayList.add(new ContactDetails(icPhone, isDeleted, icEmail, icName, icId, icUri, icUpdated, ic_created, videoUsed, ic_read, ic_received, ic_invitation_id));
                        }

                        inviteContactsDetails = new InviteContactsDetails(babyName, iChildId, iCreated, iaDeleted, iId, iMessage, iParentEmail, iParentName, iUpdated, contactDetailsArrayList);

                        return true;
                    } else {
                        error = jsonObject.getString("error");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The task returns false on a null response, a failure status, or any exception.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            baseActivity.dismissProgressDialog();
            // The server's error text is shown when it is not blank. Otherwise a generic message
            // is shown.
            if (!result) {
                try {
                    if (error != null && error.trim().length() != 0) {
                        baseActivity.application.inShowDialog(baseActivity, error, "Alert!");
                    } else {
                        baseActivity.application.inShowDialog(baseActivity, "Server problem", "Alert!");
                    }
                } catch (Exception e) {
                    baseActivity.application.inShowDialog(baseActivity, "Server problem", "Alert!");
                }
            } else {
                sendSMS(inviteContactsDetails);
            }
        }
    }

    /**
     * Marks the invite session, takes the phone number, link and message from the first returned
     * contact only, and opens the messaging app once the link has been shortened. If the contact
     * list is empty, the fields keep the values from an earlier call.
     */
    protected void sendSMS(InviteContactsDetails inviteData) {
        baseActivity.application.setInviteSession(true);
        Log.i("Send SMS", "");
        ArrayList<ContactDetails> contactDetailsArrayList = inviteData.getContact();
        if (contactDetailsArrayList.size() > 0) {
            sPhone = contactDetailsArrayList.get(0).getIc_phone();
            link = contactDetailsArrayList.get(0).getIc_uri();
            sSms_body = inviteData.getI_message();
        }
        // Shortening is asynchronous, so the intent is built inside the callback. That is why
        // sPhone, sSms_body and link are fields.
        URLShortener.shortUrl(link, new URLShortener.LoadingCallback() {
            @Override
            public void startedLoading() {
            }

            @Override
            public void finishedLoading(String shortenUrl) {
                // The shortened URL replaces link when one is returned. Otherwise the original
                // link is sent, and both branches build the same intent.
                if (shortenUrl != null) {
                    link = shortenUrl;
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.setData(Uri.parse("smsto:"));
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    // The "address" and "sms_body" extras prefill the recipient and the text,
                    // which is the server's message followed by the link.
                    sendIntent.putExtra("address", new String(sPhone));
                    sendIntent.putExtra("sms_body", sSms_body + link);
                    try {
                        // If no activity can take the intent, startActivity throws. A toast is
                        // shown instead of InviteDlg.
                        getActivity().startActivity(sendIntent);
                        Log.i("Sms Send", "");
                        Dialog dialog = new InviteDlg(baseActivity);
                        dialog.setCancelable(false);
                        dialog.show();

                    } catch (Exception e) {
                        Toast.makeText(baseActivity, "Sms not send", Toast.LENGTH_LONG).show();
                    }
                } else {
                    //if shortenurl is null; use regular link
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.setData(Uri.parse("smsto:"));
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    sendIntent.putExtra("address", new String(sPhone));
                    sendIntent.putExtra("sms_body", sSms_body + link);
                    try {
                        // Same as above: the InviteDlg is shown only after the messaging app has
                        // been started without an exception.
                        getActivity().startActivity(sendIntent);
                        Log.i("Sms Send", "");
                        Dialog dialog = new InviteDlg(baseActivity);
                        dialog.setCancelable(false);
                        dialog.show();
                    } catch (Exception e) {
                        Toast.makeText(baseActivity, "Sms not send", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }


}
