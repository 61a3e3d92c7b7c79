/*
 * A base fragment that loads the stored profile in onCreate into public fields for subclasses:
 * token, user id, user type, mobile and wallet balance. onCreateView delegates to the abstract
 * createView, then routes taps on a lytNoInt view, if the layout has one, to onRetry.
 * setUserVisibleHint keeps isVisible current, and subclasses use it to decide whether to show
 * error dialogs. getFlightDate offers a shared date-picker helper.
 */
package com.selletix.money.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selletix.money.R;
import com.selletix.money.helpers.DBHandler;
import com.selletix.money.models.ProfileModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public abstract class NewBaseFragment extends Fragment {
    /**
     * isVisible is false until setUserVisibleHint reports the fragment as visible; it changes
     * nowhere else.
     */
    public boolean isVisible = false;

    private Calendar c;
    public View viewParent;
    ProfileModel profileDB;
    public String token, userId, userType, walletAmount, userMobile;
    /**
     * These fields are static, so every instance shares them; the last picked date overwrites them
     * for all fragments.
     */
    public static int mDay, mMonth, mYear, mHour, mMinute;
    public static int mrDay, mrMonth, mrYear;
    private String parsedDate;


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        isVisible = isVisibleToUser;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the profile here means the fields are filled before createView runs, since
        // onCreate always precedes onCreateView.
        profileDB = new DBHandler(getActivity()).getAllData();
        userType = profileDB.getUserType();
        userId = profileDB.getUserId();
        token = profileDB.getToken();
        userMobile = profileDB.getMobile();
        walletAmount = profileDB.getWalletBalance();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        // Layouts without lytNoInt get no retry handler, so onRetry is never triggered for them.
        View lytNotConnected = view.findViewById(R.id.lytNoInt);
        if (lytNotConnected != null) {
            lytNotConnected.setOnClickListener(this::onRetry);
        }

        return view;
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * This is a no-op by default; subclasses that reload data override it.
     */
    public void onRetry(View view){}

    // Shows a date picker and writes the chosen date into the given view as yyyy-MM-dd
    public void getFlightDate(final TextView text) {
        // Each call reseeds the picker with today's date; Calendar.MONTH is 0-based, the same as
        // DatePickerDialog expects, so mMonth passes through unchanged.
        c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        SimpleDateFormat fromUser = new SimpleDateFormat("yyyy-MM-dd");

                        java.util.Date dates = null;
                        try {
                            dates = fromUser.parse(year + "-" + monthOfYear + "-" + dayOfMonth);

                            fromUser.parse(mYear + "-" + mMonth + "-" + mDay);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");
                        String formatedDate = myFormat.format(dates);

                        try {
                            java.util.Date myDate = new SimpleDateFormat("dd/MM/yyyy").parse(formatedDate);
                            SimpleDateFormat mySqlDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            parsedDate = mySqlDateFormat.format(myDate);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        mYear = year;
                        mMonth = monthOfYear + 1;
                        mDay = dayOfMonth;
                        String mm = "";
                        String dd = "";
                        // The four branches cover every combination and pad month and day below 10
                        // with a leading zero. For example, month 3 and day 7 give "-03-07", and
                        // month 11 and day 5 give "-11-05".
                        if (mMonth < 10 && dayOfMonth < 10) {
                            mm = "0" + mMonth;
                            dd = "0" + mDay;

                            text.setText(mYear + "-" + mm + "-" + dd);

                        } else if (mMonth >= 10 && dayOfMonth >= 10) {

                            mm = String.valueOf(mMonth);
                            dd = String.valueOf(mDay);
                            text.setText(mYear + "-" + mm + "-" + dd);

                        } else if (mMonth >= 10 && dayOfMonth < 10) {
                            mm = String.valueOf(mMonth);
                            dd = "0" + mDay;
                            text.setText(mYear + "-" + mm + "-" + dd);

                        } else if (dayOfMonth >= 10 && mMonth < 10) {
                            mm = "0" + mMonth;
                            dd = String.valueOf(mDay);
                            text.setText(mYear + "-" + mm + "-" + dd);

                        }
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();

    }

}
