/*
 * Settings screen that loads the signed-in user's profile, lets the user edit it, saves it back,
 * and can delete the account. On startup, initViews starts getuserdetails, which asks
 * CustomCallback for the user matching the "loginname" and "loginnumber" preferences. Its callback
 * keeps the result in usersData and fills the form. The save and delete paths both read usersData,
 * so they depend on that load having finished. loc_info follows the location checkbox through
 * confirmation dialogs and is written into usersData on save. progress holds whichever
 * ProgressDialog is open for a save or delete.
 */
package beldetia.mobile.callerid.screens;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import beldetia.mobile.callerid.R;
import beldetia.mobile.callerid.interfaces.MyCallback;
import beldetia.mobile.callerid.models.CountryData;
import beldetia.mobile.callerid.models.LocationProviderModel;
import beldetia.mobile.callerid.models.UsersData;
import beldetia.mobile.callerid.prefrences.AppPreferences;
import beldetia.mobile.callerid.utils.ActivityStackManager;
import beldetia.mobile.callerid.utils.CustomCallback;
import beldetia.mobile.callerid.utils.Dialogs;
import beldetia.mobile.callerid.utils.Utils;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {
    EditText countryCodeEt, countryTv;
    Button sendBtn;
    CheckBox locinfoCb;
    TelephonyManager tm;
    ProgressDialog progress;
    EditText phoneNumberEt, emailET, firstNameEt, lastNameEt;
    private SettingsActivity mCurrentActivity;
    private ActivityStackManager mStackManager;
    private AdapterView.OnItemClickListener mItemClickListener = new CountryItemClickListener();
    UsersData usersData;
    /**
     * Location sharing flag as the strings "on" or "off". It is copied into usersData on save.
     */
    private String loc_info = "on";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setImageResource(R.drawable.ic_delete);

        tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        initViews();
    }

    @SuppressLint("WrongViewCast")
    private void initViews() {
        mCurrentActivity = this;
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        countryCodeEt = findViewById(R.id.countryCodeEt);
        countryTv = findViewById(R.id.countryTv);
        phoneNumberEt = findViewById(R.id.phoneNumberEt);
        emailET = findViewById(R.id.emailET);
        firstNameEt = findViewById(R.id.firstNameEt);
        lastNameEt = findViewById(R.id.lastNameEt);
        sendBtn = findViewById(R.id.sendBtn);
        locinfoCb = findViewById(R.id.locinfoCb);
        // Formats the phone field as the user types.
        phoneNumberEt.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        // Starts the profile load as soon as the views exist, so the form is filled and usersData
        // is set.
        new getuserdetails().execute();
        locinfoCb.setOnClickListener(new LocInfoClickListener());
    }

    /**
     * Checking the box sets loc_info to "on" at once. Unchecking sets "off" and opens a
     * non-cancelable dialog, so the user must pick Ok to keep it off or Cancel to turn it back on.
     */
    class LocInfoClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if ((((CheckBox) v).isChecked())) {
                loc_info = "on";
            }
            if ((!((CheckBox) v).isChecked())) {
                loc_info = "off";
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mCurrentActivity);
                alertDialogBuilder.setTitle("!ALERT");
                alertDialogBuilder.setMessage("You will not be able to see anyone's location by turning your location off\nClick ok to turn off your location!").setCancelable(false).setPositiveButton("Ok", new LocOffOkListener()).setNegativeButton("Cancel", new LocOffCancelListener());
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }

        class LocOffOkListener implements DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int id) {
                locinfoCb.setChecked(false);
                loc_info = "off";
                dialog.cancel();
            }
        }

        class LocOffCancelListener implements DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int id) {
                locinfoCb.setChecked(true);
                loc_info = "on";
                dialog.cancel();
            }
        }
    }

    // Buttons of the dialog shown when the loaded user data has location info turned off
    class LocInfoOkListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int id) {
            locinfoCb.setChecked(false);
            loc_info = "off";
            dialog.cancel();
        }
    }

    /**
     * Cancel re-checks the box but leaves loc_info at whatever value it already holds.
     */
    class LocInfoCancelListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int id) {
            locinfoCb.setChecked(true);
            dialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes any loader or country picker still held by the Dialogs singleton along with this
        // screen.
        Dialogs.INSTANCE.dismissDialog();
        super.onDestroy();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.countryCodeEt:
                showCountryDialog();
                break;
            case R.id.countryTv:
                showCountryDialog();
                break;
            case R.id.fab:
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mCurrentActivity);
                alertDialogBuilder.setTitle("!ALERT");
                alertDialogBuilder
                        .setMessage("Are You Sure To Delete Your Data!")
                        .setCancelable(false)
                        .setPositiveButton("YES", new DeleteConfirmListener())
                        .setNegativeButton("No", new CancelListener());
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                break;
            case R.id.sendBtn:
                handleSignUpButtonClick();
                break;
        }
    }

    /**
     * Closes the confirmation, shows a progress dialog, and asks the server to delete the record
     * whose id came from the loaded usersData.
     */
    class DeleteConfirmListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
            progress = ProgressDialog.show(mCurrentActivity, "Progress", "Operation started", true);
            CustomCallback customCallback = new CustomCallback(new DeleteUserCallback(), mCurrentActivity);
            customCallback.deleteuser(usersData.getId());
        }

        class DeleteUserCallback implements MyCallback {

            @SuppressLint("WrongConstant")
            @Override
            public void callbacksavedata(Boolean type, String message) {
                // On success, clears the stored login name, number and operator and marks the user
                // signed out before going to the sign-up screen. On failure, the server message is
                // shown and the user stays here.
                if (type) {
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mCurrentActivity);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("loginname", "");
                    editor.putString("loginnumber", "");
                    editor.putString("simoperator", "");
                    editor.putBoolean("issignedin", false);
                    editor.apply();
                    progress.dismiss();
                    mStackManager.startMainSignUpScreen();
                } else {
                    progress.dismiss();
                    Toast.makeText(mCurrentActivity, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void callbackmatchingdata(LocationProviderModel locationProviderModel, Boolean type, String message) {
            }

            @Override
            public void callbackusersdata(UsersData usersDatas, Boolean type, String message) {
            }
        }
    }

    class CancelListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
        }
    }

    /**
     * Does nothing while offline, and also when validate() fails, in which case only the errors
     * that validate() sets are shown. Otherwise it updates the loaded usersData in place and sends
     * the whole record.
     */
    private void handleSignUpButtonClick() {
        if (Utils.isConnected(mCurrentActivity)) {
            if (validate()) {
                progress = ProgressDialog.show(this, "Progress", "Saving Data", true);
                CustomCallback customCallback = new CustomCallback(new SaveDataCallback(), this);
                // All spaces are removed from the names, not only the outer ones. For example, "
                // Mary Ann " becomes "MaryAnn".
                usersData.setFirst_name(firstNameEt.getText().toString().trim().replace(" ", ""));
                usersData.setLast_name(lastNameEt.getText().toString().trim().replace(" ", ""));
                usersData.setLoc_info(loc_info);
                usersData.setCountry_code(countryCodeEt.getText().toString().trim());
                usersData.setCountry_name(countryTv.getText().toString().trim());
                usersData.setEmail(emailET.getText().toString().trim());
                usersData.setPhone(phoneNumberEt.getText().toString().trim());
                // Coordinates come from AppPreferences and are sent as strings, not from this
                // form.
                usersData.setCurrent_lat(String.valueOf(AppPreferences.getLatitude(mCurrentActivity)));
                usersData.setCurrent_long(String.valueOf(AppPreferences.getLongitude(mCurrentActivity)));
                usersData.setSimoperator_name(tm.getNetworkOperatorName().trim());
                usersData.setIscontact(false);
                customCallback.updateUserData(usersData);
            }
        }
    }

    private void showCountryDialog() {
        Dialogs.INSTANCE.showCountrySelectionDialog(mCurrentActivity, mItemClickListener);
    }

    class SaveDataCallback implements MyCallback {

        @SuppressLint("WrongConstant")
        @Override
        public void callbacksavedata(Boolean type, String message) {
            // The progress.isShowing() check means a result that arrives after the dialog has
            // closed is ignored. Both outcomes end on the home screen; only success updates
            // preferences.
            if (type) {
                if (progress.isShowing()) {
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mCurrentActivity);
                    SharedPreferences.Editor editor = settings.edit();
                    // These keys are the ones getuserdetails reads, so the next load looks the
                    // user up by the saved first name and number.
                    editor.putString("loginname", usersData.getFirst_name());
                    editor.putString("loginnumber", phoneNumberEt.getText().toString().trim());
                    editor.putString("simoperator", tm.getNetworkOperatorName().trim());
                    editor.apply();
                    progress.dismiss();
                    Toast.makeText(mCurrentActivity, message, Toast.LENGTH_SHORT).show();
                    mStackManager.startMainHomeScreen();
                }
            } else {
                if (progress.isShowing()) {
                    progress.dismiss();
                    Toast.makeText(mCurrentActivity, message, Toast.LENGTH_SHORT).show();
                    mStackManager.startMainHomeScreen();
                }
            }
        }

        @Override
        public void callbackmatchingdata(LocationProviderModel locationProviderModel, Boolean type, String message) {

        }

        @Override
        public void callbackusersdata(UsersData usersDatas, Boolean type, String message) {

        }
    }

    /**
     * Returns true only when both names have text, the email passes Utils.isValidEmail, and the
     * phone number parses as a mobile number. The phone error is set only when the first three
     * checks pass.
     */
    private boolean validate() {
        boolean flag = false;
        if (Utils.hasText(firstNameEt) && Utils.hasText(lastNameEt) && Utils.isValidEmail(emailET)) {
            if (parseContact(phoneNumberEt.getText().toString(), countryCodeEt.getText().toString().replace("+", ""))) {
                flag = true;
            } else {
                phoneNumberEt.setError(getString(R.string.error_phone_number));
                phoneNumberEt.requestFocus();
            }
        }
        return flag;
    }

    /**
     * Turns the dial code into a region, parses the number in that region, and accepts it only if
     * libphonenumber calls it valid and of type MOBILE or FIXED_LINE_OR_MOBILE. For example,
     * countrycode "44" gives region "GB".
     */
    public boolean parseContact(String number, String countrycode) {
        boolean isValid = false;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber phoneNumber = null;
        PhoneNumberUtil.PhoneNumberType numberType = null;
        try {
            // A non-numeric or empty country code throws NumberFormatException here. It is caught,
            // so isValid stays false and the method returns false.
            phoneNumber = phoneUtil.parse(number, phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(countrycode)));
            isValid = phoneUtil.isValidNumber(phoneNumber);
            numberType = phoneUtil.getNumberType(phoneNumber);
        } catch (NumberParseException e) {
            e.printStackTrace();
        } catch (NullPointerException | NumberFormatException ex) {
            ex.printStackTrace();
        }
        if (isValid && ((PhoneNumberUtil.PhoneNumberType.MOBILE == numberType) || (PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE == numberType)))

        {
            number = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164).substring(1);
        } else {
            number = "";
            isValid = false;
        }
        return isValid;
    }

    public void goBack(View view) {
        super.onBackPressed();
    }

    /**
     * Loads the user's profile in the background while the shared loader is shown. The loader is
     * dismissed at the end of UserDataCallback, not in onPostExecute.
     */
    public class getuserdetails extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            Dialogs.INSTANCE.showLoader(SettingsActivity.this);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mCurrentActivity);
            CustomCallback customCallback = new CustomCallback(new UserDataCallback(), mCurrentActivity);
            // Missing preferences fall back to empty strings, and the lookup is still sent with
            // them.
            customCallback.usersdata(settings.getString("loginname", ""), settings.getString("loginnumber", ""));
            return null;
        }

        class UserDataCallback implements MyCallback {
            @Override
            public void callbacksavedata(Boolean type, String message) {

            }

            @SuppressLint("WrongConstant")
            @Override
            public void callbackusersdata(UsersData usersDatas, Boolean type, String message) {
                // The result is stored even when the lookup failed, so save and delete use
                // whatever object this callback received.
                usersData = usersDatas;
                if (type) {
                    countryCodeEt.setText(usersDatas.getCountry_code().trim());
                    countryTv.setText(usersDatas.getCountry_name().trim());
                    phoneNumberEt.setText(usersDatas.getPhone().trim());
                    emailET.setText(usersDatas.getEmail().trim());
                    firstNameEt.setText(usersDatas.getFirst_name().trim());
                    lastNameEt.setText(usersDatas.getLast_name().trim());
                    // Any value other than "on" leaves the box unchecked and asks the user to
                    // confirm keeping location off.
                    if(usersDatas.getLoc_info().trim().equals("on")){
                        locinfoCb.setChecked(true);
                    }else {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mCurrentActivity);
                        alertDialogBuilder.setTitle("!ALERT");
                        alertDialogBuilder.setMessage("You will not be able to see anyone's location by turning your location off\nClick ok to turn off your location!").setCancelable(false).setPositiveButton("Ok", new LocInfoOkListener()).setNegativeButton("Cancel", new LocInfoCancelListener());
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                        locinfoCb.setChecked(false);
                    }
                } else if (!type && message.equalsIgnoreCase("please create account first")) {
                    Toast.makeText(mCurrentActivity, message, Toast.LENGTH_SHORT).show();
                    Toast.makeText(mCurrentActivity, "Please SignUp", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(mCurrentActivity, SignUpScreen.class));
                    finish();
                } else if (!type && message.equalsIgnoreCase("No data available")) {
                    Toast.makeText(mCurrentActivity, "Please SignUp", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(mCurrentActivity, SignUpScreen.class));
                    finish();
                } else {
                    Toast.makeText(mCurrentActivity, "no internet", Toast.LENGTH_SHORT).show();
                    mStackManager.startMainHomeScreen();
                }
                Utils.infoLog("Response Message:", message);
                // Runs on every branch, so the loader from onPreExecute always closes once a
                // response arrives.
                Dialogs.INSTANCE.dismissDialog();
            }

            @Override
            public void callbackmatchingdata(LocationProviderModel locationProviderModel, Boolean type, String message) {

            }
        }
    }

    class CountryItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes straight into Utils.getCountryData(), so the picker list must use
            // that same list in the same order.
            CountryData data = Utils.getCountryData().get(position);
            // Header rows are ignored and the picker stays open. Choosing a country closes it and
            // fills in both the name and the dial code.
            if (!data.isHeader()) {
                Dialogs.INSTANCE.dismissDialog();
                countryTv.setText(data.getHeading());
                countryCodeEt.setText(data.getCode());
            }
        }
    }
}
