/*
 * Hosts a survey page in a WebView that other code creates and places in the static webView field
 * before this activity starts; onCreate reads that field at once. The page's JavaScript is driven
 * through loadUrl calls (startSurvey, addImageOnQuestion, uploadCompleted, setKeyboardHeight,
 * endSurvey). The page reaches back through the bridge object, which initWebView exposes as
 * "Android". Static fields such as context, responseArray and extraParam are shared by the static
 * upload methods, so onCreate must have run before those methods are used. Images picked from the
 * gallery or taken with the camera are scaled, saved to SurveyAdView.mediaDir and sent to the
 * page. Survey results are encrypted with the AppPreferences key, posted to ApiUrls.apiUrl and
 * reported through SurveyAdView.listener. onDestroy tears down both WebViews and clears the static
 * references.
 */
package com.jaldevel.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JaldevelWebActivity extends Activity {
    public static WebView webView;
    public static WebAppInterface bridge;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the two must
     * stay distinct.
     */
    private int galleryRequestCode = 1;
    private int cameraRequestCode = 2;
    /**
     * Holds the camera output URI between launchCamera and onActivityResult, because the camera
     * result intent is not read for it.
     */
    private Uri mImageUri;
    public Bitmap image;
    /**
     * Bare name without extension, set by choseOption; saveImageAndNotify appends ".png" to it
     * after saving.
     */
    String fileName;
    static String extraParam = "";
    /**
     * Each successfully notified image adds one entry here and one in imageFiles, so the two lists
     * stay index-aligned.
     */
    ArrayList<String> uploadedFileNames = new ArrayList<>();
    ArrayList<File> imageFiles = new ArrayList<>();
    /**
     * Recreated in each onCreate; prepareResponseJSON appends one object per upload result.
     */
    static JSONArray responseArray;
    static Activity activity;
    static Context context;
    public static int surveyMode;

    /**
     * Permissions are requested one at a time: camera with code 100, then storage with code 123.
     * Each grant calls back into this method, so the next check runs and the camera launches only
     * after both are granted.
     */
    private void requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                Toast.makeText(context, "Permission to use Camera", Toast.LENGTH_SHORT).show();
            }
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(context, "Permission to use External storage", Toast.LENGTH_SHORT).show();
            }
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        } else {
            launchCamera();
        }
    }

    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // createImageFile returns null when the picture folder can't be made, and then no camera
        // is launched.
        File imageFile = createImageFile();
        if (imageFile == null) {
            return;
        }
        // From Android 7 on another app may be handed only a content URI, with leave to write it.
        mImageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".jaldevel.fileprovider", imageFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // If no app can handle image capture, nothing happens and the user gets no message.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            startActivityForResult(intent, cameraRequestCode);
        }
    }

    /**
     * type is compared ignoring case; any value other than "Camera" or "Gallery" only records
     * fileName.
     */
    public  void choseOption(String type,String fileName)
    {
        this.fileName=fileName;
        if (type.equalsIgnoreCase("Camera")) {
            requestCameraPermission();
        } else if (type.equalsIgnoreCase("Gallery")) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Toast.makeText(context, "Permission to use External storage", Toast.LENGTH_SHORT).show();
                }
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 122);
            } else {
                launchGallery();
            }
        }

    }

    private void launchGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, galleryRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Camera (100) and gallery storage (122) require exactly one result, while camera-flow
        // storage (123) accepts any non-empty result. A grant on 100 or 123 re-enters
        // requestCameraPermission to continue the chain.
        if (requestCode == 100) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(context, "Permission granted now you can use Camera", Toast.LENGTH_LONG).show();
                requestCameraPermission();
            } else {
                Toast.makeText(context, "Oops you just denied the permission", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 123) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(context, "Permission granted now you can read the storage", Toast.LENGTH_LONG).show();
                requestCameraPermission();
            } else {
                Toast.makeText(context, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 122) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(context, "Permission granted now you can read the storage", Toast.LENGTH_LONG).show();
                launchGallery();
            } else {
                Toast.makeText(context, "Oops you just denied the permission", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns true only when responseId is "0". extraParam is updated on both paths, but if either
     * field is missing the JSONException leaves extraParam at its previous value and the result is
     * false.
     */
    private static boolean parseResponse(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            String responseId = jsonObject.getString("responseId");
            if (responseId.equals("0")) {
                extraParam = jsonObject.getString("extraParam");
                return true;
            } else {
                extraParam = jsonObject.getString("extraParam");
                return false;
            }
        } catch (JSONException e) {
            Logger.logException("JaldevelWebActivity : checkResponse",e);
            return false;
        }
    }

    private File createImageFile() {
        // Pictures go in a subfolder named after the app's app_name string, inside the app's
        // external pictures directory.
        File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), getResources().getString(R.string.app_name));
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = "IMG_"+ timeStamp + ".png";
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + fileName);
        return mediaFile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Gallery results bring the picked URI in the intent. Camera results use mImageUri,
            // saved before launch, since the image was written to that URI.
            if (requestCode == galleryRequestCode && data != null && data.getData() != null) {
                mImageUri = data.getData();
                //scaleDown image and save it to local
                image = getScaledImage(mImageUri, context);
                saveImageAndNotify();
            } else if (requestCode == cameraRequestCode) {
                //scaleDown captured image, then save it and notify to web
                image = getScaledImage(mImageUri, context);
                saveImageAndNotify();
            }
        } else {
            // Any non-OK result shows this toast, whatever the request code.
            Toast.makeText(context, "Cancel Pick image", Toast.LENGTH_LONG).show();
        }
    }

    public byte[] getBytesFromBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // JPEG at quality 70; this is what the data URL in saveImageAndNotify labels as
            // image/jpeg.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
            return stream.toByteArray();
        }
        return null;
    }

    public Bitmap getScaledImage(Uri imageUri, Context context) {
        // The pixel budget: width times height of the result should be about 900,000.
        final double maxPixel = 900*1000;
        try {
            InputStream input = context.getContentResolver().openInputStream(imageUri);
            Bitmap bitmap = null;
            BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
            onlyBoundsOptions.inJustDecodeBounds = true;
            // The first pass reads only the dimensions, which consumes the stream, so a second
            // stream is opened below for the real decode.
            BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
            if (input != null)
                input.close();
            int fileWidth = onlyBoundsOptions.outWidth;
            int fileHeight = onlyBoundsOptions.outHeight;
            int sampleSize = 1;
            // Finds the smallest whole sampleSize s with width*height/s² ≤ 900,000. For a
            // 3000x4000 image (12,000,000 px): s=2 gives 3,000,000, s=3 gives about 1,333,333, and
            // s=4 gives 750,000, so the loop stops at 4. An image already within budget keeps s=1.
            while (true) {
                double resultPixel = (fileHeight * fileWidth * (1 / Math.pow(sampleSize, 2)));
                if (resultPixel <= maxPixel) {
                    break;
                }
                sampleSize = sampleSize + 1;
            }
            input = context.getContentResolver().openInputStream(imageUri);
            if (sampleSize > 1) {
                // Decoding at s-1 keeps the intermediate bitmap above the budget, since s was the
                // first factor to meet it. The exact resize below then always shrinks rather than
                // enlarges.
                int actualSampleSize = sampleSize - 1;
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = actualSampleSize;
                Bitmap resultBmp = BitmapFactory.decodeStream(input, null, opts);
                int bitmapHeight = resultBmp.getHeight();
                int bitmapwidth = resultBmp.getWidth();
                double scale = 0;
                double wantedPxl = maxPixel;
                double bitmapRatio = (bitmapwidth / (double) bitmapHeight);
                // The target height keeps the aspect ratio at the budget: height = sqrt(900,000 /
                // ratio) and width = height × ratio. With ratio 0.75 this gives height ≈ 1095 and
                // width ≈ 821, about 899,000 px.
                double wantedHeight = Math.sqrt(wantedPxl / (bitmapRatio));
                scale = wantedHeight / bitmapHeight;
                int imageWidth = (int) ((scale * bitmapwidth));
                bitmap = Bitmap.createScaledBitmap(resultBmp, imageWidth, (int) (wantedHeight), true);
                resultBmp.recycle();
            } else {
                bitmap = BitmapFactory.decodeStream(input);
            }
            if (input != null)
                input.close();
            return bitmap;
        } catch (IOException e) {
            Logger.logException("JaldevelWebActivity : getScaledImage",e);
            return null;
        }
    }

    private void saveImageAndNotify() {//save file
        if (image == null) {
            return;
        }
        // fileName must have been set by choseOption for this pick; it is written as
        // <fileName>.png in SurveyAdView.mediaDir.
        File file = new File(SurveyAdView.mediaDir, fileName+".png");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Logger.logException("JaldevelWebActivity : saveFile 1",e);
            return;
        } catch (IOException e) {
            Logger.logException("JaldevelWebActivity : saveFile 2",e);
        }
        // The extension is appended to the field itself, so the page, uploadedFileNames and the
        // file on disk all use the same name.
        fileName = fileName + ".png";
        String encodedBitmap= "data:image/jpeg;base64,"+ Base64.encodeToString(getBytesFromBitmap(image),Base64.NO_WRAP);
        // The page receives the scaled image inline as a base64 JPEG data URL, plus the saved file
        // name.
        webView.loadUrl("javascript:addImageOnQuestion('" + encodedBitmap +"','"+fileName+"')");
        uploadedFileNames.add(fileName);
        imageFiles.add(file);

    }
    /**
     * fileUrl is JSON array text of media URLs. Nothing happens when there is no connection. If
     * parsing fails, the listener gets jaldevelSurveyFetchFailed, but the download still runs with
     * whatever entries were read before the error.
     */
    public static void download(final String fileUrl) {
        final ArrayList<String> mediaFiles = new ArrayList<>();
        // Uses the static context, which onCreate sets.
        ConnectivityChecker connectivityChecker = new ConnectivityChecker(context);
        if(!connectivityChecker.isConnected()){
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(fileUrl);
            for (int i = 0; i < jsonArray.length(); i++) {
                mediaFiles.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            Logger.logException("JaldevelWebActivity : download",e);
            if (SurveyAdView.listener != null) {
                SurveyAdView.listener.jaldevelSurveyFetchFailed(e.toString(),SurveyAdView.extraParam);
            }
        }
        DownloadMediaTask downloadMediaTask = new DownloadMediaTask(context, mediaFiles) {
            @Override
            final void onDownloadFinished() {
                // For a stored survey (surveyId not 0), the HTML saved under the survey id in the
                // general preferences is loaded into SurveyAdView.webView once the media is local.
                if (SurveyAdView.surveyId != 0) {
                    SurveyAdView.webView.loadDataWithBaseURL("", AppPreferences.getPreference(JaldevelWebActivity.context, SurveyAdView.surveyId+"" , ""), "text/html", "utf-8", "");
                }
            }
        };
        downloadMediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void fetchFailedUpload() {
        SharedPreferences prefs = JaldevelWebActivity.context.getSharedPreferences("com.survey.one.library.shared.preference", Context.MODE_PRIVATE);
        Calendar calendar = Calendar.getInstance();
        // The last fetch timestamp is stored as a string of milliseconds; "0" is used when it is
        // missing.
        String timeDiff = Logger.getTimeDifference(Long.parseLong(prefs.getString("last_fetch_request_timestamp", "0")), Long.parseLong(calendar.getTimeInMillis() + ""));
        HashMap<String, String> data = new HashMap<>();
        data.put("purpose", "upload-survey-fetch-failed");
        data.put("app_id", prefs.getString("app_id", ""));
        data.put("publisher_key", prefs.getString("publisher_key", ""));
        data.put("fetch_time_duration", timeDiff);
        String input = Logger.mapToString(data);
        // getEncryptionKey may start a key refresh and return the key stored now, or "NOT_SET"
        // when none exists.
        String encyptedInput = AesEncryption.encrypt(input, AppPreferences.getEncryptionKey(JaldevelWebActivity.context, "543", "NOT_SET"),"WebActivity:3");
        HttpPostTask httpPostTask = new HttpPostTask() {
            @Override
            public void onResult(String output) {
            }
        };
        // The plain fields are already serialized into encyptedInput, so the map is cleared and
        // reused to send only the encrypted "q" parameter. The server reply is ignored.
        data.clear();
        data.put("q", encyptedInput);
        httpPostTask.params = data;
        httpPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ApiUrls.apiUrl);

    }

    /**
     * Same report as fetchFailedUpload, differing only in the purpose value and the label passed
     * to encrypt.
     */
    public static void fetchSuccessUpload() {
        SharedPreferences prefs = JaldevelWebActivity.context.getSharedPreferences("com.survey.one.library.shared.preference", Context.MODE_PRIVATE);
        Calendar calendar = Calendar.getInstance();
        String timeDiff = Logger.getTimeDifference(Long.parseLong(prefs.getString("last_fetch_request_timestamp", "0")), Long.parseLong(calendar.getTimeInMillis() + ""));
        HashMap<String, String> data = new HashMap<>();
        data.put("purpose", "upload-survey-fetch-success");
        data.put("app_id", prefs.getString("app_id", ""));
        data.put("publisher_key", prefs.getString("publisher_key", ""));
        data.put("fetch_time_duration", timeDiff);
        String input = Logger.mapToString(data);
        String encyptedInput = AesEncryption.encrypt(input, AppPreferences.getEncryptionKey(JaldevelWebActivity.context, "543", "NOT_SET"),"WebActivity:2");
        HttpPostTask httpPostTask = new HttpPostTask() {
            @Override
            public void onResult(String output) {
            }
        };
        data.clear();
        data.put("q", encyptedInput);
        httpPostTask.params = data;
        httpPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ApiUrls.apiUrl);

    }

    /**
     * The status branches give these meanings: 1 is a completed survey, 0 is a disqualified user
     * and 2 is a closed survey. jsonBody is encrypted and posted as "q", and the listener
     * callbacks depend on both status and the server reply.
     */
    public static void gotoPostResponse(final int status, String jsonBody, final String isRewardEnabled, final int rewardAmount, final String rewardCurrency, final String responseCode) {
        if(SurveyAdView.surveyId!=0){
            SurveyAdView.firstLoad=true;
        }
        // For status 1 the listener hears of the submission before the upload starts, using
        // SurveyAdView.extraParam. The later callbacks use the extraParam taken from the server
        // reply.
        if(status==1 && SurveyAdView.listener!=null){
            SurveyAdView.listener.jaldevelSurveySubmittedForUpload(rewardAmount,rewardCurrency,responseCode,Boolean.parseBoolean(isRewardEnabled),SurveyAdView.extraParam);
        }
        final String encyptedInput = AesEncryption.encrypt(jsonBody, AppPreferences.getEncryptionKey(context, "543", "NOT_SET"), "WebActivity:1");
        HashMap<String, String> data = new HashMap<>();
        HttpPostTask httpPostTask = new HttpPostTask() {
            @Override
            public void onResult(String output) {
                if (webView != null) {
                    // JSONObject.quote turns the raw reply into a quoted, escaped string literal,
                    // so it can be embedded in the JavaScript call.
                    webView.loadUrl("javascript:uploadCompleted(" + JSONObject.quote(output) + ")");
                }
                // Without a listener the method stops here, so no entry is added to responseArray
                // for this upload.
                if (SurveyAdView.listener == null) {
                    return;
                }
                int uploadStatus=0;
                // jaldevelUploadFailed fires for any status when the reply is not a success.
                // jaldevelUploadComplete fires only for a successful status 1.
                if (parseResponse(output)) {
                    if (status == 1) {
                        SurveyAdView.listener.jaldevelUploadComplete(rewardAmount, rewardCurrency, responseCode,Boolean.parseBoolean(isRewardEnabled), extraParam);
                    }
                    uploadStatus=1;
                } else {
                    SurveyAdView.listener.jaldevelUploadFailed(extraParam);
                }
                if (status == 0) {
                    SurveyAdView.listener.jaldevelUserDisqualified(rewardAmount, rewardCurrency, responseCode,Boolean.parseBoolean(isRewardEnabled),extraParam);
                }
                else if(status==2){
                    SurveyAdView.listener.jaldevelSurveyClosed(extraParam);
                }
                prepareResponseJSON(rewardAmount,rewardCurrency,Boolean.parseBoolean(isRewardEnabled),extraParam,status,responseCode,uploadStatus);
                // In survey mode 1, every upload result passes the whole responseArray collected
                // since onCreate to jaldevelClosed.
                if(surveyMode==1){
                    if (SurveyAdView.listener != null) {
                        SurveyAdView.listener.jaldevelClosed(responseArray.toString());
                    }
                }
            }
        };
        data.put("q", encyptedInput);
        httpPostTask.params = data;
        httpPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ApiUrls.apiUrl);
    }
    /**
     * webView and bridge must both be set before this is called; the bridge is exposed to page
     * scripts as "Android".
     */
    public static void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.addJavascriptInterface(bridge, "Android");
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        // Only page-driven surveys (surveyId 0) get this client. Stored surveys are loaded from
        // local HTML without it.
        if (SurveyAdView.surveyId == 0) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    try {
                        URI uri = null;
                        uri = new URI(url);
                        String host = uri.getHost();
                        // Requests whose host equals ApiUrls.assetUrl leave the bridge in place.
                        // Any other host, or a URL that can't be parsed, removes it.
                        if (ApiUrls.assetUrl.equals(host)) {
                            return super.shouldInterceptRequest(view, url);
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    webView.removeJavascriptInterface("Android");
                                }
                            });
                            return null;
                        }
                    } catch (URISyntaxException e) {
                        Logger.logException("JaldevelWebActivity : initWebView",e);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                webView.removeJavascriptInterface("Android");
                            }
                        });
                        return null;
                    }
                }
            });
        }
    }
    /**
     * Needs responseArray to exist, which onCreate guarantees. Any exception, including a null
     * array, is only logged, and no entry is added.
     */
    public static void prepareResponseJSON(int rewardAmount,String rewardCurrency,boolean isRewardEnabled,String extraParam,
                                           int responseStatus,String responseCode,int isUploaded){
        try {
            JSONObject responseObj = new JSONObject();
            responseObj.put("reward", rewardAmount);
            responseObj.put("rewardCurrency", rewardCurrency);
            responseObj.put("isRewardEnabledOnThisSurvey",isRewardEnabled);
            responseObj.put("extraParam", extraParam);
            responseObj.put("responseStatus", responseStatus);
            responseObj.put("responseCode", responseCode);
            responseObj.put("isUploaded", isUploaded);
            responseArray.put(responseObj);
        } catch (Exception e) {
            Logger.logException("JaldevelWebActivity : prepareResponseJSON",e);
        }
    }

    @Override
    public void onBackPressed() {
        Logger.log("webactivity back pressed");
        try{
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    webView.loadUrl("javascript:endSurvey()");

                }
            });
        }catch (Exception e){
            Logger.logException("JaldevelWebActivity : onBackPressed",e);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A view can have only one parent, so the shared WebView is detached from any earlier
        // container before it becomes this activity's content.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        setContentView(webView);
        activity = this;
        // Results from a previous run of the activity are discarded here.
        responseArray = new JSONArray();
        context = this;
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    private int previousHeight;
                    private final Rect visibleFrame = new Rect();

                    @Override
                    public void onGlobalLayout() {
                        // The visible frame shrinks when the soft keyboard opens. A drop of more
                        // than 150 px counts as the keyboard appearing, and a rise of more than
                        // 150 px counts as it closing.
                        decorView.getWindowVisibleDisplayFrame(visibleFrame);
                        int height = visibleFrame.height();
                        try{
                            // The first layout only records the height, since there is nothing to
                            // compare it with yet.
                            if (previousHeight != 0) {
                                if (height < previousHeight - 150) {
                                    int heightDifference = 150;
                                    try{
                                        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                                        // The drop is sent to the page in density-independent
                                        // units: going from 1920 to 1100 px at density 2.625 gives
                                        // 820 / 2.625 ≈ 312.
                                        heightDifference = (int) ((previousHeight - height) / displayMetrics.density);
                                    }catch (Exception e){
                                        Logger.logException("JaldevelWebActivity : initKeyBoardListener : 0",e);
                                    }
                                    webView.loadUrl("javascript:setKeyboardHeight('" + heightDifference + "')");

                                } else if (height > previousHeight + 150) {
                                    webView.loadUrl("javascript:removeKeyboardHeight()");
                                }
                            }
                        }catch (Exception e){
                            Logger.logException("JaldevelWebActivity : initKeyBoardListener : 1",e);
                        }

                        // Updated on every layout, so smaller changes still move the baseline.
                        previousHeight = height;
                    }
                });


        try {
            if (SurveyAdView.surveyId == 0) {
                webView.loadUrl("javascript:startSurvey()");
            } else {
                String mFileHost = "file://" + SurveyAdView.mediaDir + "/";
                webView.loadUrl("javascript:startSurvey('" + mFileHost + "')");
            }
            if(SurveyAdView.listener!=null){
                SurveyAdView.listener.jaldevelSurveyDisplayed(SurveyAdView.extraParam);
            }
        } catch (Exception e) {
            Logger.logException("JaldevelWebActivity : onCreate",e);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks the survey as no longer running or ready, so another one can be prepared.
        SurveyAdView.surveyInProgress=false;
        SurveyAdView.setSurveyReadyStatus("Default","false");
        SurveyAdView.destroy();
        if (webView != null) {
            final ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            // The static reference is cleared, so the next survey has to supply a new WebView
            // before this activity is started again.
            webView = null;
        }
        if (SurveyAdView.webView != null) {
            final ViewGroup parent = (ViewGroup) SurveyAdView.webView.getParent();
            if (parent != null) {
                parent.removeView(SurveyAdView.webView);
            }
            SurveyAdView.webView.destroy();
            SurveyAdView.webView = null;
        }
        if (bridge != null) {
            bridge = null;
        }
        WebAppInterface.release();
        activity = null;
    }
}
