/*
 * Shows the signed-in user's name, email and phone from the stored login details, lets the user
 * edit one field at a time, checks the values and posts them to the server, then saves the new
 * values locally. Each field sits under a FrameLayout overlay. Tapping an overlay, or pressing
 * Enter in the field before it, first calls allEditTextEnableFalse to lock every field, then calls
 * editTextEnabme with that field's number to open it. Save runs isValid and a network check, then
 * starts UpdateUserProfileAsynctask. On success that task builds a new LoginDetails from the old
 * one plus the edited values and stores it as JSON.
 */
package com.obdebex.goodnightbaby.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.helper.EditTextFocusHelper;
import com.obdebex.goodnightbaby.model.LoginDetails;
import com.obdebex.goodnightbaby.network.HttpClient;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FragmentSettingsManageYourProfile extends BaseFragment implements View.OnClickListener,View.OnKeyListener{

	private ImageView imBack;
	private TextView tv_title,tv_name;
	private EditText edFirstName,edLastName,edEmail,edContact;
	private FrameLayout frameLayoutFirstName,frameLayoutLastName,frameLayoutEmail,frameLayoutContact;
	private Button btSave;
	/**
	 * A new helper is created in each onCreateView and bound to all four fields.
	 */
	EditTextFocusHelper editTextFocusHelper;

	/**
	 * Number of the field being edited: 1 first name, 2 last name, 3 email, 4 contact, 0 when
	 * editing has ended through Enter on the contact field.
	 */
	private int inEnableFlag = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		editTextFocusHelper=new EditTextFocusHelper();
		// Inflated without a parent; the returned view is attached by the fragment framework, not
		// here.
		View view=inflater.inflate(R.layout.fragment_settings_manage_your_profile, null,false);
		imBack=(ImageView) view.findViewById(R.id.imBack);
		tv_name=(TextView) view.findViewById(R.id.tv_name);
		tv_title=(TextView) view.findViewById(R.id.tv_title);

		String title=getString(R.string.manage_profile);
		tv_title.setText(title.toUpperCase());
		tv_name.setVisibility(View.GONE);
		imBack.setVisibility(View.VISIBLE);
		imBack.setOnClickListener(this);
		tv_title.setTypeface(baseActivity.typefaceText_OPENSANS_SEMIBOLD());

		edFirstName=(EditText) view.findViewById(R.id.edFirstName);
		edLastName=(EditText) view.findViewById(R.id.edLastName);
		edEmail=(EditText) view.findViewById(R.id.edEmail);
		edContact=(EditText) view.findViewById(R.id.edContact);

		// Each field is bound to the same helper instance created above.
		editTextFocusHelper.bindEditTextFocusListener(edFirstName);
		editTextFocusHelper.bindEditTextFocusListener(edLastName);
		editTextFocusHelper.bindEditTextFocusListener(edEmail);
		editTextFocusHelper.bindEditTextFocusListener(edContact);

		btSave=(Button) view.findViewById(R.id.btSave);

		frameLayoutFirstName=(FrameLayout) view.findViewById(R.id.frameLayoutFirstName);
		frameLayoutLastName=(FrameLayout) view.findViewById(R.id.frameLayoutLastName);
		frameLayoutEmail=(FrameLayout) view.findViewById(R.id.frameLayoutEmail);
		frameLayoutContact=(FrameLayout) view.findViewById(R.id.frameLayoutContact);
		
		// Editing starts from clicks on these overlays, not on the fields; onClick maps each
		// overlay to its field number.
		frameLayoutFirstName.setOnClickListener(this);
		frameLayoutLastName.setOnClickListener(this);
		frameLayoutEmail.setOnClickListener(this);
		frameLayoutContact.setOnClickListener(this);

		btSave.setTypeface(baseActivity.typefaceText_OPENSANS_REGULAR());

		btSave.setOnClickListener(this);

		// The stored full name is split at its first space. For "Ann Marie Lee", indexOf gives 3,
		// so first name is "Ann" and last name is " Marie Lee", starting at the space. Save trims
		// that space off. A name with no space, or whose only space is at index 0, goes whole into
		// first name.
		String name=baseActivity.application.getLoginDetails().getU_name();
		// Logs the index of the first space, which is -1 when there is none.
		System.out.println("name"+name.indexOf(" "));

		if (name.indexOf(" ")>0){
			edFirstName.setText(name.substring(0, name.indexOf(" ")));
			edLastName.setText(name.substring(name.indexOf(" "), name.length()));
		}else{
			edFirstName.setText(name);
		}

		edEmail.setText(baseActivity.application.getLoginDetails().getU_email());
		edContact.setText(baseActivity.application.getLoginDetails().getU_phone());
		
		// Enter in a field moves editing on to the next one; see onKey.
		edFirstName.setOnKeyListener(this);
		edLastName.setOnKeyListener(this);
		edEmail.setOnKeyListener(this);
		edContact.setOnKeyListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imBack:
			// The keyboard is hidden before leaving, so it does not stay open over the previous
			// screen.
			baseActivity.hideKeyboard();
			getActivity().onBackPressed();
			 break;
		case R.id.frameLayoutFirstName:
			 // Each overlay case locks all four fields first and then opens the tapped one, so at
			 // most one field is ever editable.
			 allEditTextEnableFalse();
			 inEnableFlag =1;
			 editTextEnabme(inEnableFlag);
			break;
		case R.id.frameLayoutLastName:
			 allEditTextEnableFalse();
			 inEnableFlag =2;
			 editTextEnabme(inEnableFlag);
			break;
		case R.id.frameLayoutEmail:
			 allEditTextEnableFalse();
			 inEnableFlag =3;
			 editTextEnabme(inEnableFlag);
			break;
		case R.id.frameLayoutContact:
			 allEditTextEnableFalse();
			 inEnableFlag =4;
			 editTextEnabme(inEnableFlag);
			break;
		case R.id.btSave:
			// Nothing is sent unless every field passes isValid and a network is available. A
			// failed check has already put an error on the first bad field.
			if (isValid()) {
				if (baseActivity.isNetworkAvailable()){
					new UpdateUserProfileAsynctask().execute();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns every field to read-only: overlay shown, field disabled, text in the dimmed colour,
	 * keyboard hidden. Runs before any field is opened and when Enter ends editing.
	 */
	public void allEditTextEnableFalse(){
		frameLayoutFirstName.setVisibility(View.VISIBLE);
		edFirstName.setEnabled(false);
		edFirstName.setTextColor(Color.parseColor("#767576"));

		frameLayoutLastName.setVisibility(View.VISIBLE);
		edLastName.setEnabled(false);
		edLastName.setTextColor(Color.parseColor("#767576"));
		
		frameLayoutEmail.setVisibility(View.VISIBLE);
		edEmail.setEnabled(false);
		edEmail.setTextColor(Color.parseColor("#767576"));
		
		frameLayoutContact.setVisibility(View.VISIBLE);
		edContact.setEnabled(false);
		edContact.setTextColor(Color.parseColor("#767576"));
		baseActivity.hideKeyboard();
	}
	
	/**
	 * Opens field 1 to 4: it hides that field's overlay so touches reach the field, enables it and
	 * turns its text black. It then posts focus and keyboard display to the main thread, so they
	 * run after the keyboard hide just done by allEditTextEnableFalse. First name waits 500 ms and
	 * the others wait 100 ms. Any other number changes nothing.
	 */
	public void editTextEnabme(final int inEnableFlag){
		switch (inEnableFlag){
			
			 case 1:
				frameLayoutFirstName.setVisibility(View.INVISIBLE);
				edFirstName.setEnabled(true);
				edFirstName.setTextColor(Color.parseColor("#000000"));
				new Handler().postDelayed(new Runnable() {
				    public void run() {
				    	edFirstName.requestFocus();
				    	baseActivity.showKeyBoard();
				    }
				}, 500);
				break;
				
			 case 2:
					frameLayoutLastName.setVisibility(View.INVISIBLE);
					edLastName.setEnabled(true);
					edLastName.setTextColor(Color.parseColor("#000000"));
					new Handler().postDelayed(new Runnable() {
					    public void run() {
					    	edLastName.requestFocus();
					    	baseActivity.showKeyBoard();
					    }
					}, 100);
					break;
					
			 case 3:
					frameLayoutEmail.setVisibility(View.INVISIBLE);
					edEmail.setEnabled(true);
					edEmail.setTextColor(Color.parseColor("#000000"));
					new Handler().postDelayed(new Runnable() {
					    public void run() {
					    	edEmail.requestFocus();
					    	baseActivity.showKeyBoard();
					    }
					}, 100);
					// Email also takes focus and shows the keyboard at once; the delayed call
					// repeats this afterwards.
					baseActivity.showKeyBoard();
					edEmail.requestFocus();
					break;
			 case 4:
					frameLayoutContact.setVisibility(View.INVISIBLE);
					edContact.setEnabled(true);
					edContact.setTextColor(Color.parseColor("#000000"));
					new Handler().postDelayed(new Runnable() {
					    public void run() {
					    	edContact.requestFocus();
					    	baseActivity.showKeyBoard();
					    }
					}, 100);
					break;
			
		}
	}
	
	// Enter moves editing on to the next field; on the last field it ends editing
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch (v.getId()) {
		
		case R.id.edFirstName:
                   // Only the key-down of Enter acts. Key-up and every other key fall through to
                   // return false, so the field handles them as usual.
                   if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)){
                	   edFirstName.clearFocus();
                	   allEditTextEnableFalse();
   					  // Enter moves through the fields in the order 1, 2, 3, 4.
   					  inEnableFlag =2;
					  editTextEnabme(inEnableFlag);
   					  return true;
                   }
			break;
		case R.id.edLastName:
			if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)){
				edLastName.clearFocus();
				allEditTextEnableFalse();
				  inEnableFlag =3;
				  editTextEnabme(inEnableFlag);
            	  return true;
           }
			break;
		case R.id.edEmail:
			if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)){
				edLastName.clearFocus();
				allEditTextEnableFalse();
				  inEnableFlag =4;
				  editTextEnabme(inEnableFlag);
            	  return true;
           }
			break;
		case R.id.edContact:
			if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)){
				edContact.clearFocus();
				allEditTextEnableFalse();
				 // On the contact field, Enter only locks all fields and sets the flag to 0; no
				 // field is reopened.
				 inEnableFlag =0;
				  return true;
           }
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * Checks the fields top to bottom and stops at the first failure, setting an error on that
	 * field only. Returns true only when first name, last name, email and contact are non-blank
	 * after trimming and the email passes isvalidMailid. Contact is only checked for being
	 * non-blank.
	 */
	public boolean isValid(){
		boolean valid = false;
		if (edFirstName.getText().toString().trim().length() == 0) {
			edFirstName.setError("Please enter fast name");
		}else if (edLastName.getText().toString().trim().length() == 0) {
			edLastName.setError("Please enter last name");
		}else if (edEmail.getText().toString().trim().length() == 0) {
			edEmail.setError("Please enter email");
		}else if (!baseActivity.isvalidMailid(edEmail.getText().toString().trim())) {
			edEmail.setError("Please enter valid email");
		}else if (edContact.getText().toString().trim().length() == 0) {
			edContact.setError("Please enter contact no");
		}else {
			valid = true;
		}
		return valid;
	}


	/**
	 * Sends the edited profile off the main thread while a progress dialog is shown.
	 * doInBackground returns true only when the response status is the string "true".
	 */
	public class UpdateUserProfileAsynctask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * The failure text shown in onPostExecute. It stays this value when no JSON object comes
		 * back. It becomes "Server problem" once a response arrives and a status read throws. It
		 * becomes the server's "error" value when the status is not "true".
		 */
		String msgError = "No Internet Available";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			baseActivity.showProgressDailog();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Sends the email, the trimmed first and last names joined by one space, the phone
				// and the stored user id.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("u_email",edEmail.getText().toString().trim()));
				nameValuePairs.add(new BasicNameValuePair("u_name",edFirstName.getText().toString().trim()+" "+edLastName.getText().toString().trim()));
				nameValuePairs.add(new BasicNameValuePair("u_phone",edContact.getText().toString().trim()));
				nameValuePairs.add(new BasicNameValuePair("u_id", baseActivity.application.getLoginDetails().getU_id()));
				JSONObject mainObject = HttpClient.SendHttpPost("https://app-backend.example/api/profiles/profile_update", nameValuePairs);
				if (mainObject != null) {
					msgError = "Server problem";
					// getString throws a JSONException when a key is missing; the catch below logs
					// it, and false is returned.
					if (mainObject.getString("status").equals("true")) {
						return true;
					}else{
						msgError = mainObject.getString("error");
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
			baseActivity.dismissProgressDialog();
			// On false the dialog shows msgError. On true the user gets a toast and the stored
			// login details are replaced.
			if (!result) {
				new AlertDialog.Builder(baseActivity).setTitle("Connection Error").setMessage(msgError).setNeutralButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
			} else {
				Toast.makeText(baseActivity,"Profile edit successfull..",Toast.LENGTH_SHORT).show();
				// All other values are copied from the stored details. Only email, name and phone
				// take the trimmed field values, built the same way as the values sent.
				LoginDetails mainLoginDetails = baseActivity.application.getLoginDetails();
				LoginDetails loginDetails=new LoginDetails(mainLoginDetails.getU_active(), 
						                                   mainLoginDetails.getU_banned(), 
						                                   mainLoginDetails.getU_created(),
						                                   edEmail.getText().toString().trim(), 
						                                   mainLoginDetails.getU_facebook_id(), 
						                                   mainLoginDetails.getU_id(), 
						                                   edFirstName.getText().toString().trim()+" "+edLastName.getText().toString().trim(), 
						                                   mainLoginDetails.getU_password(), 
						                                   edContact.getText().toString().trim(), 
						                                   mainLoginDetails.getU_registration_ip(),
						                                   mainLoginDetails.getU_type(), 
						                                   mainLoginDetails.getU_updated());
				// The details are serialised with Gson, and the JSON string is handed to
				// setLoginDetails.
				String js = new Gson().toJson(loginDetails);
				baseActivity.application.setLoginDetails(js);
			}
		}
	}
}
