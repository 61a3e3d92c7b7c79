/*
 * Entry screen of the library. It reads the caller's credentials and clientTransactionId from the
 * launching intent. A missing or wrongly sized id is sent back as an error result. Otherwise it
 * sets up a tabbed ViewPager whose pages get those credentials through SimpleFragmentPagerAdapter.
 * Colours sent by the caller are written into static Utils fields before initView runs, so the tab
 * styling here and any later reader of those fields see them.
 */
package com.pelbevik.aepslib;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.pelbevik.aepslib.adaptors.SimpleFragmentPagerAdapter;
import com.pelbevik.aepslib.utils.Utils;
import com.google.android.material.tabs.TabLayout;

public class AepsActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabs;

    private String agent_id;
    private String developer_id;
    private String password;
    private String clientTransactionId;
    private String user_id;
    private String checkAepsName = "";
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps);

        Intent intent = getIntent();
        if (intent!= null){
            // A rejection is reported as RESULT_OK with statusCode 1 and a message, so the caller
            // must check statusCode rather than the result code. The return stops onCreate before
            // initView touches the layout.
            if(intent.getStringExtra("clientTransactionId")==null){
                Intent returnIntent = new Intent();
                returnIntent.putExtra("statusCode", 1);
                returnIntent.putExtra("message", "clientTransactionId Not Recieved,Please add>");
                setResult(RESULT_OK,returnIntent);
                finish();
                return;
            }else {
                agent_id = intent.getStringExtra("agent_id");
                developer_id = intent.getStringExtra("developer_id");
                password = intent.getStringExtra("password");
                clientTransactionId = intent.getStringExtra("clientTransactionId");
                // The length bounds are inclusive: a 6- or 20-character id passes, while 5 or 21
                // characters takes the error branch below.
                if(clientTransactionId.length()>=6 && clientTransactionId.length()<=20) {
                    // Each colour keeps the current static value when its extra is absent. The
                    // values are later passed to getResources().getColor, so callers must send
                    // colour resource ids, not ARGB values.
                    Utils.PRIMARY_COLOR = intent.getIntExtra("primary_color",Utils.PRIMARY_COLOR);
                    Utils.ACCENT_COLOR = intent.getIntExtra("accent_color",Utils.ACCENT_COLOR);
                    Utils.PRIMARY_DARK_COLOR = intent.getIntExtra("primary_dark_color",Utils.PRIMARY_DARK_COLOR);
                }else{
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("statusCode", 1);
                    returnIntent.putExtra("message", "clientTransactionId Should more then 6 and Less then 20 Characters");
                    setResult(RESULT_OK,returnIntent);
                    finish();
                    return;
                }
            }
        }


        // The tabs are coloured with the caller's colours stored above.
        initView();
        SimpleFragmentPagerAdapter adapter = new SimpleFragmentPagerAdapter(this, getSupportFragmentManager(),password,agent_id,developer_id,clientTransactionId);
        viewPager.setAdapter(adapter);
        // The tabs are created from the adapter attached on the line above.
        tabs.setupWithViewPager(viewPager);
    }

    private void initView() {
        tabs = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        tabs.setTabMode(TabLayout.MODE_FIXED);
        setTabsColor();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setTabsColor() {
        tabs.setSelectedTabIndicatorColor(getResources().getColor(Utils.ACCENT_COLOR));
        // setTabTextColors takes the normal colour first, so unselected tabs get black text and
        // the selected tab white.
        tabs.setTabTextColors(getResources().getColor(R.color.colorBlack), getResources().getColor(R.color.colorWhite));
        tabs.setBackgroundColor(getResources().getColor(Utils.PRIMARY_COLOR));
    }

}
