/*
 * Looks up one character by posting its code to a URL on a worker thread and hands the reply text
 * to a WordDetail screen. onPreExecute shows a loading dialog that cannot be cancelled.
 * doInBackground uses params[0] as the URL and the first character of params[1] as the form value.
 * onPostExecute closes the dialog and calls the activity's success or failure layout. The reply
 * body passes from the worker thread to the UI thread through the result field, and the returned
 * code decides which layout is shown.
 */
package hk.drarenix.ckc.ckcinputsearch;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.conn.ConnectTimeoutException;

public class HttpURLConnectionTask extends AsyncTask<String, Void, Integer> {

    private WordDetail mActivity;

    private String result;

    private ProgressDialog progress_dialog;

    /**
     * Milliseconds a read may block once connected; passed to setReadTimeout.
     */
    private final int READ_TIMEOUT = 10000;

    /**
     * Milliseconds allowed to open the connection; passed to setConnectTimeout.
     */
    private final int CONNECTION_TIMEOUT = 20000;

///////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////
// 202 = Success
// 408 = SocketTimeoutException
// 409 = ConnectTimeoutException
// 430 = IOException
// 431 = Exception
///////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////

    private final String ENCODE = "UTF-8"; //format

    HttpURLConnectionTask(WordDetail _activity){
        // This field holds the activity until onPostExecute clears it.
        mActivity = _activity;
    }

    @Override
    protected void onPreExecute() {

        // The dialog is built from the activity, so execute must be called on the UI thread while
        // the activity is still alive.
        progress_dialog = new ProgressDialog(mActivity);
        progress_dialog.setMessage(mActivity.getResources().getString(R.string.info_dialogloading));
        progress_dialog.setCancelable(false);
        progress_dialog.show();

        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        HttpURLConnection ucon = null;
        int responsecode;

        // Reset at the start of each run, so a failed run leaves an empty string instead of an
        // earlier reply.
        result = "";

        try{
            URL url = new URL(params[0]); //API

            // Only the first character of params[1] is sent. An empty string or a missing argument
            // throws here and ends as 431 through the last catch.
            String queryUnicodeString = PublicFunction.uniord(params[1].charAt(0));

            ucon = (HttpURLConnection) url.openConnection();
            ucon.setRequestMethod("POST");
            ucon.setReadTimeout(READ_TIMEOUT);
            ucon.setConnectTimeout(CONNECTION_TIMEOUT);
            ucon.setDoInput(true);
            ucon.setDoOutput(true);
            ucon.setUseCaches(false);

            // The body is a single URL-encoded form field, for example unicode= followed by the
            // encoded value.
            String postString = "unicode=" + URLEncoder.encode(queryUnicodeString, ENCODE);

            /////////////
            OutputStream outputStream = ucon.getOutputStream();
            // Writing through getOutputStream sends the request, and getResponseCode below waits
            // for the reply.
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, ENCODE));
            bufferedWriter.write(postString);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();
            /////////////

            /////////////
            responsecode = ucon.getResponseCode();
            // Only 202 counts as success. A 200 or any other status is returned as it is, result
            // stays empty, and onPostExecute shows the failure layout.
            if(responsecode == HttpURLConnection.HTTP_ACCEPTED) {
                InputStream in = ucon.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Read Server Response
                while((line = reader.readLine()) != null)
                {
                    // Append server response in string
                    sb.append(line);
                }
                in.close();
                reader.close();
                result = sb.toString();
            }

        }
        //////////
        catch(SocketTimeoutException ste){
            // Both timeout handlers come before the IOException handler because both timeout types
            // are IOException subclasses, and Java rejects a subclass catch placed after its
            // superclass.
            responsecode = 408;
            ste.printStackTrace();
        }
        //////////
        catch(ConnectTimeoutException cte){
            responsecode = 409;
            cte.printStackTrace();
        }
        //////////
        catch(IOException ie){
            // Other I/O failures end here, including a malformed URL in params[0], an unknown host
            // or a refused connection.
            responsecode = 430;
            ie.printStackTrace();
        }
        //////////
        catch(Exception e){
            responsecode = 431;
            e.printStackTrace();
        }
        // Closes the socket and any stream left open by a failure above
        finally{
            if(ucon != null){
                ucon.disconnect();
            }
        }
        // Either the HTTP status or one of the error codes listed above is passed to
        // onPostExecute.
        return responsecode;
    }

    @Override
    protected void onPostExecute(Integer resultCode) {
        //Close ProgressDialog
        if(progress_dialog != null && progress_dialog.isShowing()){
            progress_dialog.dismiss();
            // Cleared so that the dialog is not dismissed a second time.
            progress_dialog = null;
        }

        ///////////////////////////////////////////////////////////////////////////////////////////

        if(resultCode == HttpURLConnection.HTTP_ACCEPTED){
            if(mActivity!=null){
                // setDataResult runs before setInfoLayout, so the activity has the reply text
                // before its layout changes.
                mActivity.setDataResult(result);
                mActivity.setInfoLayout();
            }
        }
        else{
            if(mActivity!=null){
                mActivity.setFailConnectionLayout();
            }
        }
        // Dropping the reference means the finished task no longer holds on to the activity.
        mActivity = null;
        super.onPostExecute(resultCode);
    }
}
