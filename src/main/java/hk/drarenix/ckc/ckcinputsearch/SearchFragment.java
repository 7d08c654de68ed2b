/*
 * Turns typed text into a list of characters with their CKC codes looked up in a local database,
 * and can also fill the search box from a cropped camera or gallery image sent to a remote
 * recognition service. Every text change reruns SearchAllWord, which rebuilds the parallel word
 * and code lists and installs a new adapter. The image path goes from the camera menu item to a
 * permission request, then through the presenter to the crop launcher. handleCropImageResult then
 * sends a URI to uploadImage, which decodes the image, shows a progress dialog and posts it in the
 * background; setOCRText writes the reply into the search box, which starts a lookup. On first
 * run, version and radical fetches start in the background and a chain of dialogs ends in
 * showVolumeNotice, which clears the first-run flag; the dialogs share the alert field, and
 * CleanAll dismisses them and drops references on destroy.
 */
package hk.drarenix.ckc.ckcinputsearch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import com.cielyang.android.clearableedittext.ClearableEditText;
import com.github.yasevich.endlessrecyclerview.EndlessRecyclerView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment implements SCropImageContractJava.View {

    /**
     * Source image URI handed to the cropper; it stays null until startPickPicture sets it, so a
     * launch through startPickImage uses whatever value is stored.
     */
    private Uri mCropImageUri;
    private View rootView;
    private MainActivity mActivity;
    private SearchResultAdapter adapter = null;
    private DBManager myDB;
    /**
     * Seconds since the epoch, taken when an image is decoded; it forms the upload name
     * "IMG_<seconds>".
     */
    private String timestamp;

    private ClearableEditText txtSearch;

    private EndlessRecyclerView lstResult;
    /**
     * Parallel lists rebuilt by every search: index i of both describes the i-th char of the text,
     * and the item click listener reads both by the same position.
     */
    private ArrayList<String> WordArrayList;
    private ArrayList<String> CodeArrayList;

    /**
     * Shared by every dialog in this fragment; each new dialog overwrites the reference, so
     * CleanAll can dismiss only the latest one.
     */
    private AlertDialog alert = null;
    private AlertDialog progressdialog = null;
    /**
     * Copied from the activity in init, which runs from onCreateView before onStart and the later
     * callbacks unbox it.
     */
    private Boolean DebugMode;
    /**
     * Bound in onViewCreated and unbound in CleanAll.
     */
    private final SCropImageContractJava.Presenter presenter = new SCropImagePresenterJava();
    @NonNull
    private final ActivityResultLauncher<CropImageContractOptions> cropImage;


    /**
     * The launcher is registered in the constructor because AndroidX requires
     * registerForActivityResult to be called before the fragment is created; crop results go
     * straight to the presenter.
     */
    public SearchFragment() {
        CropImageContract cropImageContract = new CropImageContract();
        cropImage = registerForActivityResult(cropImageContract, result -> presenter.onCropImageResult(result));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must exist before init, which looks up every view in it.
        rootView = inflater.inflate(R.layout.fragment_search, container, false);

        // Add menu items without overriding methods in the Activity
        setupMenu();
        init();

        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes before onCreate so the presenter can already call back into this view
        // while it starts.
        presenter.bind(this);
        presenter.onCreate(getActivity(), getContext());
    }


    @Override
    public void onStart() {
        if (DebugMode)
            Log.d(this.getClass().toString(), "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        if (DebugMode)
            Log.d(this.getClass().toString(), "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        if (DebugMode)
            Log.d(this.getClass().toString(), "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        if (DebugMode)
            Log.d(this.getClass().toString(), "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (DebugMode)
            Log.v(this.getClass().toString(), "onDestroy");
        super.onDestroy();

        //Free the resource of the fragment
        CleanAll();
    }

    /**
     * Dismisses any open dialogs and drops references. After it runs, mActivity is null, which
     * setAppVersion checks for replies that arrive late.
     */
    private void CleanAll() {

        // Reset all the data
        if (alert != null) {
            alert.dismiss();
            alert = null;
        }

        if (progressdialog != null) {
            progressdialog.dismiss();
            progressdialog = null;
        }

        mActivity = null;
        rootView = null;
        adapter = null;
        presenter.unbind();

    }


    /**
     * Caches the host activity and its debug flag, checks the database once, wires the search box
     * and result list, and on first run starts the network work and the version check.
     */
    private void init() {

        FragmentActivity fmA = getActivity();
        if (fmA instanceof MainActivity) {
            mActivity = (MainActivity) fmA;
        }
        DebugMode = mActivity.DebugMode;

        initDB(mActivity);

        txtSearch = rootView.findViewById(R.id.txtSearch);
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.equals("")) {
                    // Each change reruns the lookup over the whole current text, not just the
                    // changed part.
                    SearchAllWord(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        lstResult = rootView.findViewById(R.id.lstResult);
        // Vertical list with a divider between rows.
        lstResult.setLayoutManager(new LinearLayoutManager(mActivity));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mActivity,
                DividerItemDecoration.VERTICAL);
        lstResult.addItemDecoration(dividerItemDecoration);


        // Setting the text fires the watcher above, so the sample is looked up exactly as if it
        // had been typed.
        if (DebugMode) {
            // For Debug Test Case
            setSearchText("\u7e31\u6a6b\u8f38\u5165\u6cd5\u60fc");
        }

        // The fetches run only with a network, but CheckVersionUpdate runs either way and always
        // ends in showVolumeNotice, which clears this flag. GetVersionTask replies later on the UI
        // thread, so the check here reads the version stored before this fetch.
        if (AppSetting.isFirstTimeRun()) {
            if (NetworkUtils.isNetworkAvailable(mActivity.getApplication())) {
                // Fetch new version and radical
                GetVersionTask();
                GetRadicalTask();
            }
            // Check version update
            CheckVersionUpdate();
        }
    }

    /**
     * onCreateMenu adds nothing here; only a selected item with id action_camera is handled, and
     * any other item returns false so other handlers may take it.
     */
    private void setupMenu() {
        MenuProvider menuProvider = new MenuProvider() {

            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {


            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.action_camera) {
                    if (DebugMode)
                        Log.d("Button Click", "You Click A Camera Button");

                    onCameraButtonClick();
                    return true;
                }
                return false;
            }

        };

        // Tied to the view lifecycle and active only while RESUMED, so the provider is removed
        // with the view.
        requireActivity().addMenuProvider(menuProvider, this.getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    /**
     * Requests camera permission. A full grant opens the picker; a permanent denial shows a notice
     * and opens the app's permission settings.
     */
    private void onCameraButtonClick() {
        XXPermissions.with(this)
                // Apply permissions
                .permission(PermissionLists.getCameraPermission())
                // Set callback interface
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(@NonNull List<IPermission> permissions, boolean allGranted) {
                        // Picking starts only when every requested permission was granted.
                        if (allGranted)
                            startTakePickImage();
                        else if (DebugMode)
                            Log.v(this.getClass().toString(), "The following permissions are denied：" + XXPermissions.getDeniedPermissions(mActivity.getBaseContext(), permissions));
                    }

                    @Override
                    public void onDenied(@NonNull List<IPermission> permissions, boolean never) {
                        // On a permanent denial, the notice dialog is shown and the settings page
                        // is started right away, without waiting for the dialog's button.
                        if (never) {
                            if (DebugMode)
                                Log.v(this.getClass().toString(), "被永久拒绝授权，请手动授予权限");
                            showForwardToSettings();
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(mActivity, permissions);
                        } else {
                            if (DebugMode)
                                Log.v(this.getClass().toString(), "获取权限失败");
                        }
                    }
                });
    }

    private void startTakePickImage() {
        presenter.startPickImageActivityClicked();
    }

    /**
     * Opens the database once to check it and then closes it; myDB is kept for later lookups. A
     * failure shows a blocking dialog whose only button ends the app.
     */
    private void initDB(Context context) {
        myDB = new DBManager(context);
        if (myDB.initDatabase()) {
            myDB.closeDatabase();
        } else {
            showInitError();
        }
    }

    private void setSearchText(String text) {
        txtSearch.setText(text);
    }

    /**
     * Walks the text one char at a time, so a character outside the Basic Multilingual Plane takes
     * two chars and gives two rows. Each char goes through uniord; an empty result or an empty
     * database match becomes the no-result text. For example, "AB" gives rows "A" and "B", each
     * with its code or the placeholder.
     */
    private void SearchAllWord(String TextString) {

        String Word;
        String Code;
        String ReturnCode;

        int intTextLength;
        intTextLength = TextString.length();
        // The same placeholder text is what the adapter checks to hide the play icon.
        ReturnCode = getResources().getString(R.string.ckccode_no_result_found);

        WordArrayList = new ArrayList<>();
        CodeArrayList = new ArrayList<>();

        try {


            for (int i = 0; i < intTextLength; i++) {

                Word = Character.toString(TextString.charAt(i));
                WordArrayList.add(Word);
                Code = PublicFunction.uniord(TextString.charAt(i));
                if (Code.isEmpty())
                    CodeArrayList.add(ReturnCode);
                else {
                    Code = myDB.GetCkcCode(Code);
                    CodeArrayList.add(!Code.isEmpty() ? Code : ReturnCode);
                }
            }

            // A new adapter replaces the old one on every search; it copies both lists, and the
            // click listener reads the fragment's lists, which were built in the same call, so
            // positions line up.
            adapter = new SearchResultAdapter(mActivity, WordArrayList, CodeArrayList);
            lstResult.setAdapter(adapter);

            adapter.setOnItemClickListener(new SearchResultAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    if (DebugMode)
                        Log.v(this.getClass().toString(), "You Click the item is: " + WordArrayList.get(position) + ", CKC Code: " + CodeArrayList.get(position));
                    // Open the detail page of the selected word
                    mActivity.IntentWordDetailPage(WordArrayList.get(position), CodeArrayList.get(position));
                }
            });

        } catch (Exception e) {
            // Failures are only logged, and only in debug mode; the list is left as it was.
            if (DebugMode)
                Log.e("Exception Message", Objects.requireNonNull(e.getMessage()));
        }
    }


    /**
     * Both version strings are compared number by number, a missing number counting as 0. For
     * example "1.2.10" is below "1.3.0", so the update prompt appears. Each path, including both
     * update buttons, ends in showVolumeNotice.
     */
    private void CheckVersionUpdate() {
        if (NetworkUtils.isNetworkAvailable(mActivity.getApplication())) {

            PackageInfo pinfo = null;
            try {
                pinfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
                String versionName = pinfo.versionName;
                String reportVersion = AppUpdateStatus.getNewAppVersion(mActivity);
                // Version comparison
                if (!reportVersion.isEmpty()) {
                    // Leading non-digits are stripped, then the text is split on runs of
                    // non-digits, e.g. "v1.2-beta3" becomes "1.2-beta3" and then ["1","2","3"].
                    String[] sysParts = versionName.replaceAll("^\\D+", "").split("\\D+");
                    String[] srvParts = reportVersion.replaceAll("^\\D+", "").split("\\D+");
                    int compare = 0;
                    // The loop stops at the first part that differs; "1.2" against "1.2.1"
                    // compares 0 with 1 in the third part, giving -1.
                    for (int i = 0; compare == 0 && i < Math.max(sysParts.length, srvParts.length); i++) {
                        compare = Integer.compare(i < sysParts.length ? Integer.parseInt(sysParts[i]) : 0,
                                i < srvParts.length ? Integer.parseInt(srvParts[i]) : 0);
                    }

                    if (compare < 0) {
                        showGoToUpdate(reportVersion);
                    } else {
                        showVolumeNotice();
                    }
                } else {
                    // An empty stored version skips the comparison.
                    showVolumeNotice();
                }
            } catch (PackageManager.NameNotFoundException e) {
                if (DebugMode)
                    Log.e("Exception Message", Objects.requireNonNull(e.getMessage()));
                // If the package info can't be read, the flow still goes on to the notice.
                showVolumeNotice();
            }
        } else {
            // No network connection
            showVolumeNotice();
        }
    }

    /**
     * The dialog can't be cancelled; its only button calls finishAffinity, which closes this
     * activity and those below it in the task with the same affinity.
     */
    private void showInitError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        builder.setMessage(R.string.msg_error_001)
                .setCancelable(false)
                .setPositiveButton(R.string.msg_error_001_btnYes, (dialog, id) -> mActivity.finishAffinity());

        alert = builder.create();
        alert.show();
    }

    /**
     * "%version%" is replaced in both title and message. The update button calls rateApp before
     * the notice, and the other button goes straight to the notice.
     */
    private void showGoToUpdate(String newAppVersion) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        builder.setTitle(getString(R.string.msg_title_update).replace("%version%", newAppVersion))
                .setMessage(getString(R.string.msg_body_update).replace("%version%", newAppVersion))
                .setCancelable(false)
                .setPositiveButton(R.string.msg_btn_update_yes, (dialog, id) -> {
                    mActivity.rateApp();
                    showVolumeNotice();
                })
                .setNegativeButton(R.string.msg_btn_update_no, (dialog, id) -> showVolumeNotice());
        alert = builder.create();
        alert.show();
    }

    /**
     * Clears the first-run flag on every call. The notice appears only while the
     * "first-time-notice" setting is true, and its button sets it false, so it keeps showing on
     * later first-run paths until acknowledged.
     */
    private void showVolumeNotice() {

        AppSetting.disableFirstTimeRun();

        if (AppContentStatus.getContentSetting(mActivity, "first-time-notice")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

            builder.setTitle(R.string.msg_title_notice)
                    .setMessage(R.string.msg_body_mediavolume)
                    .setCancelable(false)
                    .setPositiveButton(R.string.msg_btn_mediavolume,
                            (dialog, id) -> AppContentStatus.setContentSetting(mActivity, "first-time-notice", false));

            alert = builder.create();
            alert.show();
        }
    }

    /**
     * The button only closes the dialog; the caller opens the settings page right after showing
     * it.
     */
    private void showForwardToSettings() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(R.string.alert_goto_setting)
                .setCancelable(false)
                .setPositiveButton(R.string.alert_goto_setting_ok, (dialog, id) -> {

                });

        alert = builder.create();
        alert.show();
    }

    /**
     * Null, empty or failed (ErrorCode[...]) responses are ignored, as are calls made after CleanAll
     * has cleared mActivity.
     */
    private void setAppVersion(String text) {
        if (text != null && !text.isEmpty() && !text.startsWith("ErrorCode[") && mActivity != null)
            AppUpdateStatus.setNewAppVersion(mActivity, text);
    }

    /**
     * Posts an empty body; the reply is stored through setAppVersion on the UI thread.
     */
    private void GetVersionTask() {
        Async.execute(new Async.Task<String>() {

            @Override
            public String doAsync() {
                // You can be sure this code is called on a background thread
                String response;

                response = Request.post(AppSetting.getAppVersionConnUrl(), "");

                if (DebugMode)
                    Log.d(this.getClass().toString(), "Newest version: " + response);

                return response;
            }

            @Override
            public void doSync(String response) {
                // You can be sure this code is called on the UI thread
                if (DebugMode)
                    Log.d(this.getClass().toString(), "onPostExecute");

                setAppVersion(response);

            }
        });
    }

    /**
     * Posts the form field output=web; an IOException leaves the result null, and a null reply is
     * ignored.
     */
    private void GetRadicalTask() {
        Async.execute(new Async.Task<String>() {

            @Override
            public String doAsync() {
                // You can be sure this code is called on a background thread

                HashMap<String, String> hmAppData;

                String ConnUrl;
                String ConnData;
                String strReturn = null;

                try {
                    ConnUrl = AppSetting.getRadicalConnUrl();

                    hmAppData = new HashMap<>();
                    hmAppData.put("output", "web");

                    ConnData = PublicFunction.hashMapToUrl(hmAppData);

                    strReturn = Request.post(ConnUrl, ConnData);
                    if (DebugMode)
                        System.out.println("Updated Radical: " + strReturn);
                } catch (IOException exception) {
                    if (DebugMode)
                        Log.e(this.getClass().toString(), "ERROR: " + exception);
                }

                return strReturn;
            }

            @Override
            public void doSync(String response) {
                // You can be sure this code is called on the UI thread
                if (DebugMode)
                    Log.d(this.getClass().toString(), "onPostExecute");

                if (response != null)
                    setRadical(response);
            }
        });
    }

    /**
     * Builds a list whose first entry is always an empty string, followed by the value of each key
     * in the JSON object, in the order names() returns them. A parse error still stores the list,
     * with the leading empty entry and any values added before the error.
     */
    private void setRadical(String response) {
        ArrayList<String> arrayReturn = new ArrayList<>();

        JSONObject jsonObject;
        JSONArray jsonName;

        arrayReturn.add("");
        try {
            jsonObject = new JSONObject(PublicFunction.cutJsonObject(response));

            jsonName = jsonObject.names();

            for (int i = 0; i < (jsonName != null ? jsonName.length() : 0); i++) {
                arrayReturn.add(jsonObject.getString(jsonName.getString(i)));
            }

        } catch (JSONException e) {
            if (DebugMode)
                Log.e("Exception Message", Objects.requireNonNull(e.getMessage()));
        }
        PublicFunction.setStrRadical(arrayReturn);
    }

    /**
     * A null URI does nothing. On API 28 and above ImageDecoder decodes the image at full size; on
     * older versions MediaStore decodes it and it is then scaled down, so only that path is
     * resized.
     */
    void uploadImage(Uri uri) {

        Bitmap bitmap;

        if (uri != null) {
            try {
                if (Build.VERSION.SDK_INT >= 28) {
                    ImageDecoder.Source source = ImageDecoder.createSource(mActivity.getContentResolver(), uri);
                    bitmap = ImageDecoder.decodeBitmap(source);
                } else {
                    bitmap = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), uri);
                    bitmap = scaleBitmapDown(bitmap);
                }

                // Taken before the upload so the name marks when this image was sent.
                timestamp = Long.toString(System.currentTimeMillis() / 1000);

                showProgressDialog();

                getResultFromServer(bitmap);
            } catch (IOException e) {
                if (DebugMode)
                    Log.d(this.getClass().toString(), "Image picking failed because " + e.getMessage());
                // Hides the progress dialog if one is showing; the toast tells the user the image
                // could not be read.
                hideProgressDialog();
                Toast.makeText(mActivity, R.string.image_picker_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sets the longer side to maxDimension and keeps the aspect ratio; a square image gets
     * maxDimension on both sides. With maxDimension 1200, a 3000x2000 image becomes 1200x800
     * (1200*2000/3000). Images smaller than maxDimension are enlarged the same way.
     */
    private Bitmap scaleBitmapDown(Bitmap bitmap) {

        int maxDimension = AppSetting.getMaxDimension();
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        int resizedWidth = maxDimension;
        int resizedHeight = maxDimension;

        if (originalHeight > originalWidth) {
            resizedHeight = maxDimension;
            resizedWidth = (int) (resizedHeight * (float) originalWidth / (float) originalHeight);
        } else if (originalWidth > originalHeight) {
            resizedWidth = maxDimension;
            resizedHeight = (int) (resizedWidth * (float) originalHeight / (float) originalWidth);
        }

        return Bitmap.createScaledBitmap(bitmap, resizedWidth, resizedHeight, false);
    }

    /**
     * Without a network, the progress dialog is hidden and a toast is shown; otherwise the upload
     * starts under the name IMG_<timestamp>.
     */
    private void getResultFromServer(Bitmap bitmap_receiver) {
        if (NetworkUtils.isNetworkAvailable(mActivity.getApplication())) {
            GetServerResultTask(bitmap_receiver, ("IMG_" + timestamp));
        } else {
            hideProgressDialog();
            Toast.makeText(mActivity, R.string.connection_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog can't be cancelled, so it stays until hideProgressDialog. Each call overwrites
     * progressdialog, so only the latest dialog can be hidden.
     */
    private void showProgressDialog() {

        View ProgressDialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_progressbar, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.ProgressDialogTheme);
        builder.setView(ProgressDialogView);
        builder.setCancelable(false);

        TextView tv = ProgressDialogView.findViewById(R.id.ProgressDialogMsg);
        tv.setText(R.string.progressdialog_msg);

        progressdialog = builder.create();
        progressdialog.show();
    }

    private void hideProgressDialog() {
        if (progressdialog != null)
            if (progressdialog.isShowing())
                progressdialog.dismiss();
    }

    /**
     * Compresses the bitmap to JPEG at quality 100, encodes it with Base64.DEFAULT (which inserts
     * line breaks), and posts it as the form fields targetImage and targetName. An IOException
     * leaves the reply null.
     */
    private void GetServerResultTask(Bitmap bitmapImage, String FileName) {
        Async.execute(new Async.Task<String>() {

            @Override
            public String doAsync() {
                // You can be sure this code is called on a background thread

                ByteArrayOutputStream byteArrayOutputStream;
                byte[] byteArray;
                String encodedImage;
                HashMap<String, String> hmAppData;

                String ConnUrl;
                String ConnData;
                String strReturn = null;

                try {
                    ConnUrl = AppSetting.getVisionAPIConnUrl();
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    byteArray = byteArrayOutputStream.toByteArray();
                    encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);

                    hmAppData = new HashMap<>();
                    hmAppData.put("targetImage", encodedImage);
                    hmAppData.put("targetName", FileName);

                    ConnData = PublicFunction.hashMapToUrl(hmAppData);

                    strReturn = Request.post(ConnUrl, ConnData);
                    if (DebugMode)
                        Log.d(this.getClass().toString(), "Response: " + strReturn);
                } catch (IOException exception) {
                    if (DebugMode)
                        Log.e(this.getClass().toString(), "ERROR: " + exception);
                }

                return strReturn;
            }

            @Override
            public void doSync(String response) {
                // You can be sure this code is called on the UI thread
                if (DebugMode)
                    Log.d(this.getClass().toString(), "onPostExecute");

                setOCRText(response);

            }
        });
    }

    private void setOCRText(String response) {

        // Replies that arrive after the fragment is detached are dropped here.
        if (getActivity() != null && isAdded()) {

            if (response != null) {
                // This exact marker means the host could not be resolved, so the box is cleared
                // and a connection error is shown.
                if (response.equals("ErrorCode[UnknownHostException]")) {
                    setSearchText("");
                    Toast.makeText(mActivity.getApplication(), R.string.connection_error, Toast.LENGTH_SHORT).show();
                } else {
                    response = PublicFunction.trimResult(response);
                    // Writing the trimmed text into the box fires the watcher, so the recognised
                    // characters are looked up at once.
                    setSearchText(response);
                }
            } else {
                setSearchText("");
            }
            // Reached on every branch while attached, so the progress dialog closes whether the
            // upload worked or not.
            hideProgressDialog();
        }
    }

    /**
     * isGallery is ignored; the cropper's own source choices include both camera and gallery.
     */
    @Override
    public void startPickImage(Boolean isGallery) {
        startCropImageWithUri();
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        if (DebugMode)
            Log.e("Camera Error:", errorMessage);
    }

    /**
     * The presenter passes the cropped image as a URI string; it is parsed and uploaded.
     */
    @Override
    public void handleCropImageResult(String imageUri) {
        uploadImage(Uri.parse(imageUri));
    }

    /**
     * The given URI is stored and becomes the cropper's source for this launch.
     */
    @Override
    public void startPickPicture(Uri mImageUri) {
        mCropImageUri = mImageUri;
        startCropImageWithUri();
    }

    /**
     * Sets 5% padding around the first crop window, fit-centre scaling, rotation on, flipping and
     * auto-zoom off, guidelines shown on touch, and both camera and gallery as sources; the stored
     * mCropImageUri is passed as the source.
     */
    private void startCropImageWithUri() {
        CropImageOptions cropImageOptions = new CropImageOptions();
        cropImageOptions.initialCropWindowPaddingRatio = 0.05f;
        cropImageOptions.scaleType = CropImageView.ScaleType.FIT_CENTER;
        cropImageOptions.activityMenuIconColor = ContextCompat.getColor(mActivity, R.color.colorAccent);
        cropImageOptions.allowRotation = true;
        cropImageOptions.allowFlipping = false;
        cropImageOptions.autoZoomEnabled = false;
        cropImageOptions.guidelines = CropImageView.Guidelines.ON_TOUCH;
        cropImageOptions.imageSourceIncludeCamera = true;
        cropImageOptions.imageSourceIncludeGallery = true;
        CropImageContractOptions contractOptions = new CropImageContractOptions(mCropImageUri, cropImageOptions);
        cropImage.launch(contractOptions);
    }

}
