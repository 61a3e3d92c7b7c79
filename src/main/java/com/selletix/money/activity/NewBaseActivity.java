/*
 * Gives each screen that extends it the stored user's id, token and name, read from the local
 * database in onCreate, along with a full-screen wait dialog built there. Subclasses must call
 * super.onCreate before using these fields. When no profile is stored, the three strings stay
 * null.
 */
package com.selletix.money.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.selletix.money.helpers.DBHandler;
import com.selletix.money.models.ProfileModel;
import com.selletix.money.utils.MyDialog;

/**
 * Base of every screen: the stored user (when someone has logged in) and a ready wait dialog.
 */
public class NewBaseActivity extends AppCompatActivity {

    public String userId, userToken, userName;
    public Dialog fullDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProfileModel profile = new DBHandler(this).getAllData();
        if (profile != null) {
            userId = profile.getUserId();
            userToken = profile.getToken();
            userName = profile.getUserName();
        }
        fullDialog = MyDialog.getFullWaitDialog(this);
    }

    /**
     * The toolbar's up arrow goes back.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // android.R.id.home is the id the action bar gives its up button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
