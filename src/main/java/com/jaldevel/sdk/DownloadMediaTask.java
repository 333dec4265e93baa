/*
 * Downloads each media URL into a shared media directory on a background thread, then rewrites the
 * survey string saved in preferences so it refers to the local file instead. Files already present
 * are not fetched again. New ones are written to a .part file and renamed into place once
 * complete. The first error ends the loop. onDownloadFinished, supplied by subclasses, then runs
 * after the task ends whether or not every file arrived, unless the task was cancelled.
 */
package com.jaldevel.sdk;

import android.content.Context;
import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

abstract  class DownloadMediaTask  extends AsyncTask{

    private  ArrayList<String> mediaUrls ;
    private Context context;
    private File mediaDir;


    public DownloadMediaTask(Context mContext , ArrayList<String>listMedia){
        this.context = mContext;
        this.mediaUrls = listMedia;
        // The directory and the survey id used later both come from static SurveyAdView fields, so
        // those must be set before execute.
        this.mediaDir = SurveyAdView.mediaDir;

    }
    abstract void onDownloadFinished();

    @Override
    protected Object doInBackground(Object[] param) {

        InputStream input = null;
        OutputStream output = null;

        for(int i =0 ;i< mediaUrls.size() ; i++) {
            // The last path segment becomes the local file name, e.g. a URL ending in img/a.png is
            // stored as a.png, so URLs with the same last segment share one file.
            String[] urlArray = mediaUrls.get(i).split("/");
            String mediaName = urlArray[urlArray.length - 1];
            String mediaURL = "" + mediaUrls.get(i);

            try {
                File f = new File(mediaDir, mediaName);

                if(f.exists()) {
                    pointSurveyAtLocalCopy(mediaURL, mediaName);
                    continue;
                }


                URL url = new URL(mediaURL);
                // The .part name keeps an unfinished download from passing the exists check on a
                // later run.
                File partial = new File(mediaDir, mediaName + ".part");

                input = FirebasePerfUrlConnection.openStream(url);
                output = new FileOutputStream(partial);

                byte data[] = new byte[4096];
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop if the task was cancelled
                    if (isCancelled()) {
                        input.close();
                        // The finally block still closes the output here, but the .part file stays
                        // on disk.
                        return null;
                    }
                    output.write(data, 0, count);
                }
                output.close();
                if (!partial.renameTo(f))
                    throw new IOException("Could not move downloaded media into place");
                pointSurveyAtLocalCopy(mediaURL, mediaName);

            } catch (Exception e) {
                Logger.logError("DownloadMediaTask : doInBackGround", e);
                // Returning here skips all later URLs, which stay unfetched and unrewritten.
                return null;
            }
            finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                }
                catch (IOException e)
                {
                    Logger.logError("DownloadMediaTask : doInBackGround : 1", e);
                }

            }
        }
        return null;
    }

    private void pointSurveyAtLocalCopy(String mediaURL, String mediaName) {
        // point the stored survey at the local copy of the media file
        String surveyString = AppPreferences.getPreference(context,""+ SurveyAdView.surveyId,"");
        surveyString = surveyString.replace(mediaURL,"file://"+mediaDir +"/"+mediaName);
        AppPreferences.savePreference(context,""+ SurveyAdView.surveyId,surveyString);
    }

    @Override
    protected void onPreExecute() {

    }
    @Override
    protected void onPostExecute(Object o) {
        onDownloadFinished();
    }
}
