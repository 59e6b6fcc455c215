/*
 * Sends the credentials as a URL-encoded form POST with fields "username" and "password" on a
 * background thread. It reads the boolean "authenticated" from the JSON response body and reports
 * to the callback on the UI thread. Every failing path sets errorCode before returning false, and
 * onPostExecute hands that code to onOperationFailed. The HTTP client defaults to
 * DefaultHttpClient and can be replaced through setClient before execute.
 */
package com.cyvotia.app471836.login;

import android.os.AsyncTask;

import com.cyvotia.app471836.IOperationCallback;
import com.cyvotia.app471836.systems.LogSystem;
import com.cyvotia.app471836.util.ConnectionUtils;
import com.cyvotia.app471836.util.JSONUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class LoginAsyncTask extends AsyncTask<Void, Void, Boolean>
{
  /**
   * Codes passed to onOperationFailed and mapped to messages by
   * LoginActivity.convertToNotification.
   */
  public static final int INVALID_CREDENTIALS_ERROR_CODE = 1;
  public static final int SERVER_ERROR_CODE = 2;
  public static final int SECURE_CONNECTION_ERROR_CODE = 3;
  public static final int NETWORK_ERROR_CODE = 4;

  private HttpClient client;
  private final String url;
  private final String username;
  private final String password;
  private final IOperationCallback callback;

  /**
   * Written in doInBackground and read in onPostExecute, which AsyncTask runs only after
   * doInBackground has returned.
   */
  private int errorCode;

  public LoginAsyncTask(final String url, final String username, final String password, final IOperationCallback callback)
  {
    // The default client is assigned before validation, so it exists even if setClient is never
    // called.
    this.client = new DefaultHttpClient();

    // Each argument must be non-null and contain a non-whitespace character; for example "  "
    // throws InvalidParameterException.
    if (url == null || url.trim().length() == 0)
    {
      throw new InvalidParameterException();
    }
    this.url = url;

    if (username == null || username.trim().length() == 0)
    {
      throw new InvalidParameterException();
    }
    this.username = username;

    if (password == null || password.trim().length() == 0)
    {
      throw new InvalidParameterException();
    }
    this.password = password;

    // The callback may be null, in which case the outcome is simply dropped in onPostExecute.
    this.callback = callback;
  }

  @Override
  protected Boolean doInBackground(final Void... arg0)
  {
    Boolean didLoginSucceed;

    try
    {
      final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
      nameValuePairs.add(new BasicNameValuePair("username", this.username));
      nameValuePairs.add(new BasicNameValuePair("password", this.password));

      final HttpPost post = new HttpPost(this.url);
      // The UnsupportedEncodingException this constructor declares is an IOException, so it lands
      // in the outer IOException handler as a network error.
      final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
      post.setEntity(entity);

      LogSystem.getLogger().debug(String.format("started submitting login credentials through HTTP POST (URL=%s)",
          this.url));

      final HttpResponse response = this.client.execute(post);

      final int statusCode = response.getStatusLine().getStatusCode();
      // Only responses that ConnectionUtils accepts by status code have their body parsed; every
      // other status maps to SERVER_ERROR_CODE without reading the body.
      if (ConnectionUtils.verifyRawResponseSuccess(statusCode))
      {
        LogSystem.getLogger().debug(String.format("login credentials were successfully delivered (StatusCode=%s)",
            statusCode));

        try
        {
          final InputStream inStream = response.getEntity().getContent();
          // A body of {"authenticated":false} gives INVALID_CREDENTIALS_ERROR_CODE; failures in
          // reading or parsing the body fall into the catches below.
          final boolean didAuthenticationSucceed = JSONUtils.read(inStream).getBoolean("authenticated");
          if (didAuthenticationSucceed)
          {
            didLoginSucceed = true;
            LogSystem.getLogger().debug("login succeeded");
          }
          else
          {
            didLoginSucceed = false;
            this.errorCode = INVALID_CREDENTIALS_ERROR_CODE;
            LogSystem.getLogger().debug("login failed due to invalid credentials");
          }
        }
        catch (final IOException ignore)
        {
          didLoginSucceed = false;
          this.errorCode = SERVER_ERROR_CODE;
          LogSystem.getLogger()
              .debug(
                  "login failed because the server response content could not be represented as a stream of data");
        }
        catch (final Exception ignore)
        {
          didLoginSucceed = false;
          this.errorCode = SERVER_ERROR_CODE;
          LogSystem.getLogger().debug("login failed because the server response is not in the correct JSON format");
        }
      }
      else
      {
        didLoginSucceed = false;
        this.errorCode = SERVER_ERROR_CODE;
        LogSystem
            .getLogger()
            .debug(
                String
                    .format(
                        "login failed because of a non-success HTTP status code received from the server (StatusCode=%s)",
                        statusCode));
      }
    }
    catch (final ClientProtocolException e)
    {
      didLoginSucceed = false;
      this.errorCode = NETWORK_ERROR_CODE;
      LogSystem.getLogger().debug(
          String.format("a ClientProtocolException occurred while sending login credentials: %s", e.getMessage()));
    }
    catch (final IOException e)
    {
      didLoginSucceed = false;

      // An SSLException, such as a failed handshake, is reported separately as
      // SECURE_CONNECTION_ERROR_CODE; any other I/O failure counts as a network error.
      if (e instanceof SSLException)
      {
        this.errorCode = SECURE_CONNECTION_ERROR_CODE;
        LogSystem.getLogger().debug(
            String.format("an SSLException occurred while sending login credentials: %s", e.getMessage()));
      }
      else
      {
        this.errorCode = NETWORK_ERROR_CODE;
        LogSystem.getLogger().debug(
            String.format("an IOException occurred while sending login credentials: %s", e.getMessage()));
      }
    }

    // Every branch above assigns didLoginSucceed, so a non-null value is always returned and the
    // unboxing in onPostExecute is safe from null.
    return didLoginSucceed;
  }

  @Override
  protected void onPostExecute(final Boolean didLoginSucceed)
  {
    if (this.callback != null)
    {
      if (didLoginSucceed.booleanValue())
      {
        this.callback.onOperationSucceeded();
      }
      else
      {
        this.callback.onOperationFailed(this.errorCode);
      }
    }
  }

  /**
   * Must be called before execute, since doInBackground reads this field when it sends the
   * request.
   */
  public void setClient(final HttpClient client)
  {
    this.client = client;
  }
}
