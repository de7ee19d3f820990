/*
 * Gives Facebook async request listeners default error handling. Each of the four failure
 * callbacks logs the exception message through NestDebug with a "Facebook:" prefix, prints the
 * stack trace and ignores the state object. No failure is rethrown or passed to any app listener,
 * so a subclass need only implement onComplete.
 */
package com.valdalin.nest.sns.facebook;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;
import com.valdalin.nest.utility.NestDebug;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {
	  public void onFacebookError(FacebookError e, final Object state) {
		  NestDebug.Log("Facebook:" + e.getMessage());
		  e.printStackTrace();  
	  }

	  public void onFileNotFoundException(FileNotFoundException e,
	                                      final Object state) {
		  NestDebug.Log("Facebook:" + e.getMessage());
		  e.printStackTrace();
	  }

	  public void onIOException(IOException e, final Object state) {
		  NestDebug.Log("Facebook:" + e.getMessage());
		  e.printStackTrace();
	  }

	  public void onMalformedURLException(MalformedURLException e,
	                                       final Object state) {
		  NestDebug.Log("Facebook:" + e.getMessage());
		  e.printStackTrace();
	  }
}
