/*
 * Shows the details of one selected word. It takes the word and its code from the launching intent
 * or from saved state, and looks the code up in the local database when only the word is given. It
 * then starts an HttpURLConnectionTask against connURL. setInfoLayout and setFailConnectionLayout
 * swap Fragment_Info or FailConnectFragment into aiContent, and setDataResult stores a result
 * string for others to read. Bookmark methods key on the word's PublicFunction.uniord form, and
 * stroke pages open in a Chrome custom tab.
 */
package hk.drarenix.ckc.ckcinputsearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Picasso;

import hk.drarenix.ckc.ckcinputsearch.ChromeCustomTabs.ChromeCustomTabs;

//Word Detail Activity
public class WordDetail extends AppCompatActivity {

    private HttpURLConnectionTask conn;
    private static final String connURL = "https://ckc.example/apps/connect.php"; // the url to run the connection
    private static String imgURL = "https://ckc.example/ckc2/image/"; //source url for image

    private String SELECTED_CODE;
    private String SELECTED_WORD;
    private FragmentManager manager = null;

    /**
     * Set and read only through setDataResult and getDataResult; null until something stores a
     * result.
     */
    private String DATARESULT;

    public Context context;

    /**
     * Copied from AppSetting once, when this activity object is created.
     */
    public Boolean DebugMode = AppSetting.getDebugMode();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced__info);
        context = this;
        init(savedInstanceState);
    }

    @Override
    protected void onStart() {
        if (DebugMode) Log.v(getClass().toString(), "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        if (DebugMode) Log.v(getClass().toString(), "onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (DebugMode) Log.v(getClass().toString(), "onPause");
        super.onPause();

    }

    @Override
    protected void onStop() {
        if (DebugMode) Log.v(getClass().toString(), "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        CleanAll();
        if (DebugMode) Log.v(getClass().toString(), "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both keys are written even when null, so recreation restores the current selection,
        // including a variant chosen through switchVariant.
        outState.putString("SELECTED_WORD", SELECTED_WORD);
        outState.putString("SELECTED_CODE", SELECTED_CODE);
        super.onSaveInstanceState(outState);

    }

    private void CleanAll() {
        context = null;
        // conn is set by startConnectionTask during init; cancel(true) reaches only the most
        // recently started task.
        conn.cancel(true);
    }

    private void init(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setTitle("");

        final Bundle b = getIntent().getExtras();
        if (b != null) {
            SELECTED_WORD = b.getString("selected_word");
            SELECTED_CODE = b.getString("selected_code");
        }
        // Applied after the intent extras, so saved values replace them on recreation.
        if (savedInstanceState != null) {
            SELECTED_WORD = savedInstanceState.getString("SELECTED_WORD");
            SELECTED_CODE = savedInstanceState.getString("SELECTED_CODE");
            if (DebugMode)
                System.out.println("savedInstanceState SELECTED_WORD: " + SELECTED_WORD);
            if (DebugMode)
                System.out.println("savedInstanceState SELECTED_CODE: " + SELECTED_CODE);

        }
        // MainActivity.IntentWordDetailPage passes only the word, so its code comes from the database.
        if (SELECTED_CODE == null && SELECTED_WORD != null) {
            SELECTED_CODE = GetCkcCodeFromDB(SELECTED_WORD);
        }

        startConnectionTask();
    }

    /**
     * Bookmarks keep the word in its PublicFunction.uniord form; only the word is checked, not the
     * code.
     */
    public boolean getIsSavedStatus() {
        return Bookmarks.checkItemExists(this, bookmarkWord());
    }

    public boolean DeleteBookmark(){
        return Bookmarks.removeBookmark(this, bookmarkWord());
    }

    /**
     * Saved at once; "exist" when the word is saved already.
     */
    public String AddBookmark(){
        if (getIsSavedStatus()) {
            return "exist";
        }
        Bookmarks.addToBookmarks(this, bookmarkWord(), SELECTED_CODE);
        return "added";
    }

    private String bookmarkWord() {
        // Only the first character counts, so SELECTED_WORD must be non-null and non-empty or
        // charAt throws.
        return PublicFunction.uniord(SELECTED_WORD.charAt(0));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void startConnectionTask() {
        conn = new HttpURLConnectionTask(this);
        // Each call replaces conn with a new task; the URL and the selected word are its two
        // parameters.
        conn.execute(connURL, SELECTED_WORD);
    }

    public void setFailConnectionLayout() {
        manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        Fragment newFragment = new FailConnectFragment();
        // replace removes whatever fragment is in aiContent, so the info and fail layouts are not
        // shown together; the class name serves as the tag.
        ft.replace(R.id.aiContent, newFragment, newFragment.getClass().getName());
        ft.commit();
    }

    public void Reconnect() {
        startConnectionTask();
    }

    /**
     * The fail page asks for "startConnect" to load the details again.
     */
    public void showPage(String page) {
        // Any other page name is ignored; a null page throws.
        if (page.equals("startConnect")) {
            Reconnect();
        }
    }

    public void IntentAdvancedSearchPage(String mode, String value, String label) {
        // Passes mode, value and label as same-named extras to a new AdvancedSearch screen.
        Intent intent = new Intent(this, AdvancedSearch.class);
        intent.putExtra("mode", mode);
        intent.putExtra("value", value);
        intent.putExtra("label", label);
        startActivity(intent);
    }

    public void setInfoLayout() {
        manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        Fragment newFragment = new Fragment_Info();
        ft.replace(R.id.aiContent, newFragment, newFragment.getClass().getName());
        ft.commit();
    }

    public void setDataResult(String value) {
        DATARESULT = value;
    }

    public String getDataResult() {
        return DATARESULT;
    }

    public String getSelectedWord() {
        return SELECTED_WORD;
    }

    public String getSelectedCode() {
        return SELECTED_CODE;
    }

    /**
     * The word is set first because the code lookup uses it.
     */
    public void switchVariant(String value){
        SELECTED_WORD = value;
        SELECTED_CODE = GetCkcCodeFromDB(SELECTED_WORD);
        startConnectionTask();
    }

    private String GetCkcCodeFromDB(String word) {
        // Like the bookmark methods, the lookup keys only on the first character's uniord form, so
        // a longer word is looked up by its first character alone.
        return new DBManager(this).GetCkcCode(PublicFunction.uniord(word.charAt(0)));
    }

    public void showStroke(String value){
        // The code is appended as an sCode query parameter, so the configured link must already
        // contain a query for the leading & to fit.
        String strokesURL = getResources().getString(R.string.info_strokeslink_url)+"&sCode="+value;
        if (DebugMode) System.out.println("Call url: "+strokesURL);
        openCustomTab(strokesURL);
    }

    public void showCkcstrokes(String value){
        String ckcStrokesURL = getResources().getString(R.string.info_ckcstrokeslink_url)+"&sCode="+value;
        if (DebugMode) System.out.println("Call url: "+ckcStrokesURL);
        openCustomTab(ckcStrokesURL);
    }

    private void openCustomTab(String url){
        // A new ChromeCustomTabs object is made per link; init is called last, after the activity
        // and URL are set.
        ChromeCustomTabs customTabs = new ChromeCustomTabs();
        customTabs.setActivity(this);
        customTabs.setUrl(url);
        customTabs.init();
    }

    public void setRadicalImage(ImageView imgRadical, String imageName)
    {
        // Width 0 lets Picasso keep the aspect ratio while scaling to the info_imgRadical_Height
        // height; the image name is appended to imgURL.
        Picasso.get().load(imgURL+imageName).resize(0, (int)getResources().getDimension(R.dimen.info_imgRadical_Height)).into(imgRadical);
    }
}
