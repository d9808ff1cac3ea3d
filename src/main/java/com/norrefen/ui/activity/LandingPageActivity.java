package com.norrefen.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norrefen.R;
import com.norrefen.application.WinkApp;
import com.norrefen.ui.service.UserFlowController;

/**
 * The launcher: a logged-in user goes where UserFlowController says; anyone else sees the landing
 * screen, whose start button opens the phone step.
 */
public class LandingPageActivity extends WinkBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (WinkApp.getInstance().getLoginService().isUserLoggedIn()) {
            startActivity(new UserFlowController(this).getUserFlowIntent());
            finish();
            return;
        }
        setContentView(R.layout.activity_landing_page);
        showActionBarWinkLogo();
        findViewById(R.id.landingPage_startButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LandingPageActivity.this, VerifyMobileActivity.class));
            }
        });
    }
}
