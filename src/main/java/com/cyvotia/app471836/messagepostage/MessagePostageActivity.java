/*
 * Lets the user write a message, optionally attach a picture from the camera or the gallery, and
 * post both to the url given in the launching intent. The url and the attached Uri survive
 * recreation through the saved state. Dialogs are opened by id: the attachment chooser starts a
 * picture request whose result sets the attachment, and the submission button shows a progress
 * dialog and runs MessagePostageAsyncTask. The task posts multipart data in the background and
 * reports through an IOperationCallback, whose outcome code selects the text of the outcome
 * dialog.
 */
package com.cyvotia.app471836.messagepostage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvotia.app471836.IOperationCallback;
import com.cyvotia.app471836.R;
import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.UiExtra;
import com.cyvotia.app471836.activity.BaseActivity;
import com.cyvotia.app471836.systems.LogSystem;
import com.cyvotia.app471836.util.ConnectionUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.security.InvalidParameterException;

import javax.net.ssl.SSLException;

import org.apache.http.Consts;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;

public class MessagePostageActivity extends BaseActivity
{
  private static final int PROGRESS_DIALOG_ID = 0;

  private static final int OUTCOME_DIALOG_ID = 1;

  /**
   * Kept apart from the task's error codes 1 to 5, so convertToNotification can tell success from
   * every failure with one switch on outcome.
   */
  private static final int SUCCESS_OUTCOME = 0;

  private static final int ATTACHMENT_DIALOG_ID = 3;

  /**
   * Dialog ids and activity request codes are separate key spaces, so this may share the value 1
   * with OUTCOME_DIALOG_ID.
   */
  private static final int CAMERA_PICTURE_REQUEST_CODE = 1;

  private static final int GALLERY_PICTURE_REQUEST_CODE = 2;

  /**
   * A fixed name in the cache directory, so each camera picture overwrites the one kept before it.
   */
  private static final String CAMERA_PICTURE_FILE_NAME = "message_postage_camera_picture.jpg";

  private EditText textEditor;
  private ImageView attachmentIndicator;
  private Button submissionButton;

  /**
   * Read once in onCreate from the app config; when true, each submission gives its task a client
   * from ConnectionUtils in place of the task's own default client.
   */
  private boolean allowUntrustedSslCertificates;
  private String url;
  /**
   * Null when nothing is attached; changed only through setAttachment, which keeps the indicator's
   * visibility in step with it.
   */
  private Uri attachment;

  /**
   * Holds SUCCESS_OUTCOME or an error code of MessagePostageAsyncTask; onCreateDialog reads it
   * when it builds the outcome dialog, so it must be set before that dialog is shown.
   */
  private int outcome;

  @Override
  protected void onCreate(final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Read the URL that the message is posted to
    Uri restoredAttachment = null;
    // A fresh start takes the url from the intent and throws when the extra is absent; a
    // recreation takes the url and any attachment from the state written by onSaveInstanceState.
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
      restoredAttachment = savedInstanceState.getParcelable("attachment");
    }
    // Both paths end here, so a blank url such as "  " stops creation with
    // InvalidParameterException in either case.
    if (this.url == null || this.url.trim().length() == 0)
    {
      throw new InvalidParameterException();
    }

    this.allowUntrustedSslCertificates = SystemManager
        .getInstance()
        .getConfigSystem()
        .getAppConfig()
        .getAllowUntrustedSslCertificates();

    setContentView(R.layout.message_postage_activity);

    this.textEditor = (EditText) findViewById(R.id.message_postage_activity_text_editor);
    final Button attachmentButton = (Button) findViewById(R.id.message_postage_activity_attachment_button);
    this.attachmentIndicator = (ImageView) findViewById(R.id.message_postage_activity_attachment_indicator);
    this.submissionButton = (Button) findViewById(R.id.message_postage_activity_submission_button);

    // Must follow the findViewById calls, since setAttachment changes the indicator's visibility;
    // a null attachment hides it.
    setAttachment(restoredAttachment);

    // To have the submission button enabled only when the text holds more
    // than blanks
    this.textEditor.addTextChangedListener(new TextWatcher()
    {
      @Override
      public void afterTextChanged(final Editable s)
      {
        final String text = MessagePostageActivity.this.textEditor.getText().toString();
        // For example "  " trims to length 0 and disables the button, while " hi " enables it.
        MessagePostageActivity.this.submissionButton.setEnabled(text.trim().length() != 0);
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
    });

    attachmentButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(final View v)
      {
        // showDialog builds the chooser once through onCreateDialog and reuses it on later clicks,
        // as it is never removed.
        showDialog(ATTACHMENT_DIALOG_ID);
      }
    });

    this.submissionButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(final View v)
      {
        final IOperationCallback callback = new IOperationCallback()
        {
          @Override
          public void onOperationSucceeded()
          {
            // Clearing the text disables the button again through the TextWatcher, and clearing
            // the attachment hides the indicator, so the next message starts empty.
            MessagePostageActivity.this.textEditor.setText("");
            MessagePostageActivity.this.setAttachment(null);
            MessagePostageActivity.this.removeDialog(PROGRESS_DIALOG_ID);
            MessagePostageActivity.this.outcome = SUCCESS_OUTCOME;
            MessagePostageActivity.this.showDialog(OUTCOME_DIALOG_ID);
          }

          @Override
          public void onOperationFailed(final int errorCode)
          {
            // Set before showDialog, because the outcome dialog takes its text from this field
            // when it is built.
            MessagePostageActivity.this.outcome = errorCode;
            MessagePostageActivity.this.removeDialog(PROGRESS_DIALOG_ID);
            MessagePostageActivity.this.showDialog(OUTCOME_DIALOG_ID);
          }
        };

        // The progress dialog cannot be cancelled, so it stays up until one of the callback
        // methods removes it.
        showDialog(PROGRESS_DIALOG_ID);

        final String text = MessagePostageActivity.this.textEditor.getText().toString();
        // The task takes the url, text and attachment as they stand at the click; later edits do
        // not change a posting already running.
        final MessagePostageAsyncTask task = new MessagePostageAsyncTask(MessagePostageActivity.this.url, text,
            MessagePostageActivity.this.attachment, getContentResolver(), callback);
        if (MessagePostageActivity.this.allowUntrustedSslCertificates)
        {
          // Called before execute, so the background work uses this client in place of the
          // DefaultHttpClient made in the task's constructor.
          task.setClient(ConnectionUtils.createHttpClientThatAcceptsAnySslCertificate());
        }
        task.execute();
      }
    });
  }

  @Override
  protected void onSaveInstanceState(final Bundle outState)
  {
    super.onSaveInstanceState(outState);

    outState.putString(UiExtra.URL, this.url);
    // A Uri is Parcelable; a null attachment is saved as well and restores as no attachment.
    outState.putParcelable("attachment", this.attachment);
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);

    // A cancelled pick or a result without data leaves the current attachment as it is.
    if (resultCode != RESULT_OK || data == null)
    {
      return;
    }

    switch (requestCode)
    {
      case CAMERA_PICTURE_REQUEST_CODE:
        // Without EXTRA_OUTPUT the camera returns a small Bitmap, kept as a
        // file so that it is read back through a Uri as a gallery picture is
        final Bitmap picture = (Bitmap) data.getParcelableExtra("data");
        if (picture != null)
        {
          // A failure to write the file is only logged; the attachment then stays as it was.
          try
          {
            setAttachment(keepAsFile(picture));
          }
          catch (final IOException e)
          {
            LogSystem.getLogger().debug(
                String.format("an IOException occurred while keeping the camera picture: %s", e.getMessage()));
          }
        }
        break;

      case GALLERY_PICTURE_REQUEST_CODE:
        // The content Uri is kept, not the picture bytes; the task reads it through the
        // ContentResolver when posting, and it replaces any camera picture attached before.
        if (data.getData() != null)
        {
          setAttachment(data.getData());
        }
        break;

      default:
        break;
    }
  }

  @Override
  protected Dialog onCreateDialog(final int id)
  {
    Dialog dlg;

    switch (id)
    {
      case PROGRESS_DIALOG_ID:
        final ProgressDialog progressDlg = new ProgressDialog(this);
        progressDlg.setMessage(getString(R.string.message_postage_activity_progress_dialog_notification));
        progressDlg.setCancelable(false);
        progressDlg.setIndeterminate(true);
        dlg = progressDlg;
        break;

      case OUTCOME_DIALOG_ID:
        final AlertDialog.Builder outcomeDlgBuilder = new AlertDialog.Builder(this);
        outcomeDlgBuilder
            .setCancelable(false)
            .setMessage(convertToNotification(this.outcome))
            .setNeutralButton(getString(R.string.outcome_dialog_single_button_caption),
                new DialogInterface.OnClickListener()
                {
                  @Override
                  public void onClick(final DialogInterface dialog, final int id)
                  {
                    // Removed rather than dismissed, so that the next outcome
                    // builds the dialog with its own notification
                    MessagePostageActivity.this.removeDialog(OUTCOME_DIALOG_ID);
                  }
                });
        dlg = outcomeDlgBuilder.create();
        break;

      case ATTACHMENT_DIALOG_ID:
        // The order matters: onClick treats index 0 as the camera and any other index as the
        // gallery.
        final String[] itemNames = new String[] {
            getString(R.string.message_postage_activity_attachment_dialog_camera_item_name),
            getString(R.string.message_postage_activity_attachment_dialog_gallery_item_name) };
        final AlertDialog.Builder attachmentDlgBuilder = new AlertDialog.Builder(this);
        attachmentDlgBuilder
            .setTitle(getString(R.string.message_postage_activity_attachment_dialog_title))
            .setItems(itemNames, new DialogInterface.OnClickListener()
            {
              @Override
              public void onClick(final DialogInterface dialog, final int which)
              {
                if (which == 0)
                {
                  // Answered in onActivityResult under CAMERA_PICTURE_REQUEST_CODE.
                  final Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                  MessagePostageActivity.this.startActivityForResult(i, CAMERA_PICTURE_REQUEST_CODE);
                }
                else
                {
                  final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                  i.setType("image/*");
                  MessagePostageActivity.this.startActivityForResult(i, GALLERY_PICTURE_REQUEST_CODE);
                }
              }
            });
        dlg = attachmentDlgBuilder.create();
        break;

      default:
        // Only the three ids above build a dialog.
        dlg = null;
        break;
    }

    return dlg;
  }

  private void setAttachment(final Uri attachment)
  {
    this.attachment = attachment;
    this.attachmentIndicator.setVisibility(attachment == null ? View.GONE : View.VISIBLE);
  }

  private Uri keepAsFile(final Bitmap picture) throws IOException
  {
    final File file = new File(getCacheDir(), CAMERA_PICTURE_FILE_NAME);
    final OutputStream outStream = new FileOutputStream(file);
    try
    {
      // Quality 100 is the top of compress's 0 to 100 range; the stream is closed in finally even
      // when compress throws.
      picture.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
    }
    finally
    {
      outStream.close();
    }
    // A file Uri, which ContentResolver.openInputStream reads in the task just as it reads a
    // gallery content Uri.
    return Uri.fromFile(file);
  }

  private String convertToNotification(final int outcome)
  {
    String notification;

    // For example outcome 3 maps to the secure connection notification, while GENERAL_ERROR_CODE,
    // which is 5, has no case and falls to the general notification, as does any other value.
    switch (outcome)
    {
      case SUCCESS_OUTCOME:
        notification = getString(R.string.message_postage_activity_success_notification);
        break;

      case MessagePostageAsyncTask.ATTACHMENT_PICTURE_ABSENCE_ERROR_CODE:
        notification = getString(R.string.message_postage_activity_attachment_picture_absense_error_notification);
        break;

      case MessagePostageAsyncTask.SERVER_ERROR_CODE:
        notification = getString(R.string.message_postage_activity_server_error_notification);
        break;

      case MessagePostageAsyncTask.SECURE_CONNECTION_ERROR_CODE:
        notification = getString(R.string.message_postage_activity_secure_connection_error_notification);
        break;

      case MessagePostageAsyncTask.NETWORK_ERROR_CODE:
        notification = getString(R.string.message_postage_activity_network_error_notification);
        break;

      default:
        notification = getString(R.string.message_postage_activity_general_error_notification);
        break;
    }

    return notification;
  }

  /**
   * Posts the message text, and the attached picture when there is one, as
   * multipart form data.
   */
  public static class MessagePostageAsyncTask extends AsyncTask<Void, Void, Boolean>
  {
    /**
     * Passed to onOperationFailed; each code is set by exactly one branch of doInBackground.
     */
    public static final int ATTACHMENT_PICTURE_ABSENCE_ERROR_CODE = 1;
    public static final int SERVER_ERROR_CODE = 2;
    public static final int SECURE_CONNECTION_ERROR_CODE = 3;
    public static final int NETWORK_ERROR_CODE = 4;
    public static final int GENERAL_ERROR_CODE = 5;

    /**
     * Not final, so setClient can replace it before execute.
     */
    private HttpClient client;
    private final String url;
    private final String text;
    private final Uri attachment;
    private final ContentResolver contentResolver;
    private final IOperationCallback callback;

    /**
     * Written in doInBackground only on failure and read in onPostExecute only when the result is
     * false, so its initial 0 is never reported.
     */
    private int errorCode;

    public MessagePostageAsyncTask(final String url, final String text, final Uri attachment,
        final ContentResolver contentResolver, final IOperationCallback callback)
    {
      // Created here so a task has a client even when setClient is never called.
      this.client = new DefaultHttpClient();

      if (url == null || url.trim().length() == 0)
      {
        throw new InvalidParameterException();
      }
      this.url = url;

      // Text of blanks only is rejected with InvalidParameterException, the same rule the
      // TextWatcher uses to enable the submission button.
      if (text == null || text.trim().length() == 0)
      {
        throw new InvalidParameterException();
      }
      this.text = text;

      this.attachment = attachment;
      this.contentResolver = contentResolver;
      this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(final Void... arg0)
    {
      Boolean didPostageSucceed;

      try
      {
        final MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
        // The text goes in a part named "message", declared as UTF-8 plain text so that non-ASCII
        // characters keep their bytes.
        entityBuilder.addTextBody("message", this.text, ContentType.create("text/plain", Consts.UTF_8));

        if (this.attachment != null)
        {
          final byte[] picture;
          try
          {
            // The whole picture is read into memory before the request is built.
            picture = readAttachment();
          }
          catch (final IOException | SecurityException e)
          {
            // An unreadable attachment ends the task before any request is made, so the message is
            // not sent without its picture.
            this.errorCode = ATTACHMENT_PICTURE_ABSENCE_ERROR_CODE;
            LogSystem.getLogger().debug(
                String.format("the attached picture could not be read (Uri=%s): %s", this.attachment,
                    e.getMessage()));
            return false;
          }

          // For the kept camera picture this is message_postage_camera_picture.jpg; it becomes the
          // part's file name and may be null.
          final String fileName = this.attachment.getLastPathSegment();
          String mimeType = this.contentResolver.getType(this.attachment);
          // When the resolver gives no type, as can happen for a file Uri, the type is guessed
          // from the name's extension, so ".jpg" gives image/jpeg; with neither, the part goes out
          // as application/octet-stream.
          if (mimeType == null && fileName != null)
          {
            mimeType = URLConnection.guessContentTypeFromName(fileName);
          }
          final ContentType contentType = mimeType == null ? ContentType.DEFAULT_BINARY : ContentType.create(mimeType);
          entityBuilder.addBinaryBody("attachment", picture, contentType, fileName);
        }

        final HttpPost post = new HttpPost(this.url);
        post.setEntity(entityBuilder.build());

        LogSystem.getLogger().debug(
            String.format("started posting message through HTTP POST (URL=%s, Attachment=%s)", this.url,
                this.attachment));

        final HttpResponse response = this.client.execute(post);

        final int statusCode = response.getStatusLine().getStatusCode();
        // Only the status code decides success; the response body is not read.
        if (ConnectionUtils.verifyRawResponseSuccess(statusCode))
        {
          didPostageSucceed = true;
          LogSystem.getLogger().debug(
              String.format("message was successfully delivered (StatusCode=%s)", statusCode));
        }
        else
        {
          didPostageSucceed = false;
          this.errorCode = SERVER_ERROR_CODE;
          LogSystem.getLogger().debug(
              String.format(
                  "message postage failed because of a non-success HTTP status code received from the server (StatusCode=%s)",
                  statusCode));
        }
      }
      catch (final IOException e)
      {
        didPostageSucceed = false;

        // SSLException extends IOException, so this branch splits secure connection failures from
        // other network failures.
        if (e instanceof SSLException)
        {
          this.errorCode = SECURE_CONNECTION_ERROR_CODE;
          LogSystem.getLogger().debug(
              String.format("an SSLException occurred while posting message: %s", e.getMessage()));
        }
        else
        {
          this.errorCode = NETWORK_ERROR_CODE;
          LogSystem.getLogger().debug(
              String.format("an IOException occurred while posting message: %s", e.getMessage()));
        }
      }
      catch (final Exception e)
      {
        // Any other exception, such as a runtime one while building the request, ends as
        // GENERAL_ERROR_CODE.
        didPostageSucceed = false;
        this.errorCode = GENERAL_ERROR_CODE;
        LogSystem.getLogger().debug(
            String.format("an Exception occurred while posting message: %s", e.getMessage()));
      }

      return didPostageSucceed;
    }

    @Override
    protected void onPostExecute(final Boolean didPostageSucceed)
    {
      // Without a callback the outcome is dropped.
      if (this.callback != null)
      {
        // didPostageSucceed is never null, since every return in doInBackground yields a boolean
        // value.
        if (didPostageSucceed.booleanValue())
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
     * Takes effect only when called before execute, because doInBackground reads the field when it
     * runs.
     */
    public void setClient(final HttpClient client)
    {
      this.client = client;
    }

    private byte[] readAttachment() throws IOException
    {
      final InputStream inStream = this.contentResolver.openInputStream(this.attachment);
      try
      {
        final ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        int read;
        // Copies in chunks of up to 4096 bytes until read returns -1 at the end of the stream, so
        // a 10000-byte picture takes at least three reads.
        while ((read = inStream.read(buffer)) != -1)
        {
          outStream.write(buffer, 0, read);
        }
        return outStream.toByteArray();
      }
      finally
      {
        // Closed in finally, so a failed read still releases the stream.
        inStream.close();
      }
    }
  }
}
