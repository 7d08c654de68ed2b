/*
 * Hosts AdvancedSearchFragment and serves it the launching intent's extras. getSearchParams hands
 * over mode and value, and setSearchResultActionBarTitle shows label as the title.
 * IntentWordDetailPage opens WordDetail with the tapped character as selected_word.
 */
package hk.drarenix.ckc.ckcinputsearch;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lists every character found by one advanced search (extras mode, value and label) in
 * AdvancedSearchFragment.
 */
public class AdvancedSearch extends AppCompatActivity {

    /**
     * Read from AppSetting once, when this activity object is created.
     */
    public Boolean DebugMode = AppSetting.getDebugMode();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_search);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        // Left blank until setSearchResultActionBarTitle puts the label there.
        getSupportActionBar().setTitle("");
        // Only on first creation: after recreation the fragment manager restores the existing
        // fragment, and adding another would put a second copy into asContent.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.asContent, new AdvancedSearchFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * {searchMode, searchValue}
     */
    String[] getSearchParams() {
        // A missing extra gives a null entry. For example, a search for code 80 gives {"CKCCode",
        // "80"}.
        return new String[]{getIntent().getStringExtra("mode"), getIntent().getStringExtra("value")};
    }

    void setSearchResultActionBarTitle() {
        getSupportActionBar().setTitle(getIntent().getStringExtra("label"));
    }

    void IntentWordDetailPage(String word) {
        Intent intent = new Intent(this, WordDetail.class);
        intent.putExtra("selected_word", word);
        startActivity(intent);
    }
}
