/*
 * Opens a URL outside the app by handing an ACTION_VIEW intent to the activity given at
 * construction, so an installed app that handles the URI's scheme shows it.
 */
package com.norrefen.infrastructure.services;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.norrefen.application.WinkApp;
import com.norrefen.domain.service.LoginService;

public class BrowserService {

   private LoginService mLoginService = WinkApp.getInstance().getLoginService();

   private Activity mActivity;

   public BrowserService(Activity pActivity) {
      mActivity = pActivity;
   }

   public void openBrowser(String URL) {
      Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
      mActivity.startActivity(browserIntent);
   }
}
