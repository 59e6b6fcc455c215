/*
 * Collects a username and password for the URL passed in the starting Intent and posts them with
 * LoginAsyncTask. On success it opens MainActivity and finishes. On failure it shows an error
 * dialog. The URL survives recreation through the saved-instance bundle. The submit button is
 * enabled only while both fields hold non-blank text. The errorCode field carries the failure code
 * from the task callback into onCreateDialog, because managed dialogs are built from an id alone.
 */
package com.cyvotia.app471836.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app471836.IOperationCallback;
import com.cyvotia.app471836.R;
import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.UiExtra;
import com.cyvotia.app471836.activity.BaseActivity;
import com.cyvotia.app471836.activity.MainActivity;
import com.cyvotia.app471836.util.ConnectionUtils;

import java.security.InvalidParameterException;

public class LoginActivity extends BaseActivity
{
  /**
   * Ids passed to showDialog and removeDialog and switched on in onCreateDialog.
   */
  private static final int PROGRESS_DIALOG_ID = 0;

  private static final int FAILURE_OUTCOME_DIALOG_ID = 1;

  private EditText usernameField;
  private EditText passwordField;
  private Button submissionButton;

  /**
   * Read once from the app config in onCreate; when true, the task gets a client from
   * ConnectionUtils instead of its default one.
   */
  private boolean allowUntrustedSslCertificates;
  private String url;

  /**
   * Written by the failure callback before the failure dialog is shown, and read when that dialog
   * is built; 0 until the first failure.
   */
  private int errorCode;

  @Override
  protected void onCreate(final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Read the URL that this Activity is used to get credentials for
    if (savedInstanceState == null)
    {
      final Intent receivedIntent = getIntent();
      if (!receivedIntent.hasExtra(UiExtra.URL))
      {
        throw new InvalidParameterException();
      }
      this.url = receivedIntent.getStringExtra(UiExtra.URL);
    }
    else
    {
      this.url = savedInstanceState.getString(UiExtra.URL);
    }
    // Both paths reject a missing or blank URL, for example "  ", which trims to length 0.
    if (this.url == null || this.url.trim().length() == 0)
    {
      throw new InvalidParameterException();
    }

    this.allowUntrustedSslCertificates = SystemManager
        .getInstance()
        .getConfigSystem()
        .getAppConfig()
        .getAllowUntrustedSslCertificates();

    setContentView(R.layout.login_activity);

    this.usernameField = (EditText) findViewById(R.id.login_activity_username_field);
    this.passwordField = (EditText) findViewById(R.id.login_activity_password_field);
    this.submissionButton = (Button) findViewById(R.id.login_activity_submission_button);

    // To have the submission button enabled only when at least one char is
    // entered for each field
    final TextWatcher editTextInputMonitor = new TextWatcher()
    {
      @Override
      public void afterTextChanged(final Editable s)
      {
        final String username = LoginActivity.this.usernameField.getText().toString();
        final String password = LoginActivity.this.passwordField.getText().toString();
        // Whitespace-only input such as "   " counts as empty. This is the same trim test
        // LoginAsyncTask's constructor applies, so a click never passes it values the constructor
        // would reject.
        if (username == null || username.trim().length() == 0 || password == null || password.trim().length() == 0)
        {
          LoginActivity.this.submissionButton.setEnabled(false);
        }
        else
        {
          LoginActivity.this.submissionButton.setEnabled(true);
        }
      }

      @Override
      public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
      {
        // Intentionally left empty
      }

      @Override
      public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
      {
        // Intentionally left empty
      }
    };
    this.usernameField.addTextChangedListener(editTextInputMonitor);
    this.passwordField.addTextChangedListener(editTextInputMonitor);

    this.submissionButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(final View v)
      {
        // Invoked from the task's onPostExecute, so both branches run on the UI thread and may
        // touch views and dialogs.
        final IOperationCallback callback = new IOperationCallback()
        {
          @Override
          public void onOperationSucceeded()
          {
            final Intent i = new Intent(LoginActivity.this, MainActivity.class);
            // The no-animation flag together with overridePendingTransition(0, 0) switches screens
            // without a transition; finish drops the login screen from the back stack.
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            LoginActivity.this.startActivity(i);
            LoginActivity.this.finish();
            LoginActivity.this.overridePendingTransition(0, 0);
          }

          @Override
          public void onOperationFailed(final int errorCode)
          {
            // Only an invalid-credentials failure clears the password; after server or network
            // errors the user can retry with the same input.
            if (errorCode == LoginAsyncTask.INVALID_CREDENTIALS_ERROR_CODE)
            {
              LoginActivity.this.passwordField.setText("");
            }
            // The code must be stored before showDialog, since onCreateDialog reads it to build
            // the message.
            LoginActivity.this.errorCode = errorCode;
            // The non-cancelable progress dialog stays up until it is removed here.
            LoginActivity.this.removeDialog(PROGRESS_DIALOG_ID);
            LoginActivity.this.showDialog(FAILURE_OUTCOME_DIALOG_ID);
          }
        };

        // The non-cancelable progress dialog blocks further clicks until the task reports back.
        showDialog(PROGRESS_DIALOG_ID);

        final String username = LoginActivity.this.usernameField.getText().toString();
        final String password = LoginActivity.this.passwordField.getText().toString();
        final LoginAsyncTask task = new LoginAsyncTask(LoginActivity.this.url, username, password, callback);
        // The replacement client has to be set before execute, because doInBackground uses
        // whatever client the task holds at that moment.
        if (LoginActivity.this.allowUntrustedSslCertificates)
        {
          task.setClient(ConnectionUtils.createHttpClientThatAcceptsAnySslCertificate());
        }
        // execute runs doInBackground on a background thread and delivers its result to
        // onPostExecute on the UI thread.
        task.execute();
      }
    });
  }

  @Override
  protected void onSaveInstanceState(final Bundle outState)
  {
    super.onSaveInstanceState(outState);

    // Pairs with the savedInstanceState branch in onCreate, which throws if this value were
    // missing.
    outState.putString(UiExtra.URL, this.url);
  }

  @Override
  protected Dialog onCreateDialog(final int id)
  {
    Dialog dlg;

    switch (id)
    {
      case PROGRESS_DIALOG_ID:
        final ProgressDialog progressDlg = new ProgressDialog(this);
        progressDlg.setMessage(getString(R.string.login_activity_progress_dialog_notification));
        progressDlg.setCancelable(false);
        progressDlg.setIndeterminate(true);
        dlg = progressDlg;
        break;

      case FAILURE_OUTCOME_DIALOG_ID:
        final AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
        dlgBuilder
            .setCancelable(false)
            .setMessage(convertToNotification(this.errorCode))
            .setNeutralButton(getString(R.string.outcome_dialog_single_button_caption),
                new DialogInterface.OnClickListener()
                {
                  @Override
                  public void onClick(final DialogInterface dialog, final int id)
                  {
                    // removeDialog rather than dismiss: a managed dialog is cached after its first
                    // creation, so removing it makes the next failure rebuild it with the current
                    // errorCode instead of showing the old message.
                    LoginActivity.this.removeDialog(FAILURE_OUTCOME_DIALOG_ID);
                  }
                });
        dlg = dlgBuilder.create();
        break;

      // Unknown ids yield null, so no dialog is shown.
      default:
        dlg = null;
        break;
    }

    return dlg;
  }

  private String convertToNotification(final int errorCode)
  {
    String notification;

    // Codes come from LoginAsyncTask. Any other value, including the initial 0, gets the general
    // message.
    switch (errorCode)
    {
      case LoginAsyncTask.INVALID_CREDENTIALS_ERROR_CODE:
        notification = getString(R.string.login_activity_invalid_credentials_error_notification);
        break;

      case LoginAsyncTask.SERVER_ERROR_CODE:
        notification = getString(R.string.login_activity_server_error_notification);
        break;

      case LoginAsyncTask.SECURE_CONNECTION_ERROR_CODE:
        notification = getString(R.string.login_activity_secure_connection_error_notification);
        break;

      case LoginAsyncTask.NETWORK_ERROR_CODE:
        notification = getString(R.string.login_activity_network_error_notification);
        break;

      default:
        notification = getString(R.string.login_activity_general_error_notification);
        break;
    }

    return notification;
  }
}
