/*
 * Builds one vocabulary row by inflating R.layout.vocabulary into itself. It fills the word and
 * meaning, then adds a sound button for each reading, Cantonese first and Mandarin second.
 * setActivity must come before init because each sound button is given targetActivity while it is
 * built.
 */
package hk.drarenix.ckc.ckcinputsearch;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

/**
 * One row of the vocabulary card: the word, its Cantonese and Mandarin readings with their sound
 * buttons, and its meaning. Call setActivity before init.
 */
public class Vocabulary extends LinearLayout {
    /**
     * Still null if init runs before setActivity, and each button then receives null.
     */
    private Activity targetActivity;

    public Vocabulary(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setActivity(Activity activity) {
        targetActivity = activity;
    }

    public void init(String word, String cantonese, String mandarin, String meaning) {
        // Passing this as root attaches the layout's views to this row, so a second init call
        // would add a second copy.
        LayoutInflater.from(getContext()).inflate(R.layout.vocabulary, this);
        ((TextView) findViewById(R.id.txtVocabWord)).setText(word);
        FlexboxLayout flReadings = findViewById(R.id.flVocabReadings);
        flReadings.addView(readingButton(cantonese, "cant"));
        flReadings.addView(readingButton(mandarin, "mand"));
        ((TextView) findViewById(R.id.txtVocabMeaning)).setText(meaning);
    }

    /**
     * Each button is set up with its reading as the sound name, the mode "word" and the language
     * code. Its own init runs only after all the setters.
     */
    private TextViewWithSoundBtn readingButton(String reading, String lang) {
        TextViewWithSoundBtn reading_btn = new TextViewWithSoundBtn(getContext());
        reading_btn.setSoundName(reading);
        reading_btn.setMode("word");
        reading_btn.setLang(lang);
        reading_btn.setActivity(targetActivity);
        reading_btn.init();
        return reading_btn;
    }
}
