/*
 * Wraps one FitButton whose press starts a follow-up action on a WordDetail screen. The setters
 * only store text, mode and parameter. init inflates the layout into this view and copies the text
 * onto the button, so setText must come before init, while the mode and parameter are read only
 * when the button is pressed. The mode picks a search by CKC code, a search by a stored ZhuYin
 * value, or one of two stroke views, each a call on the WordDetail activity.
 */
package hk.drarenix.ckc.ckcinputsearch;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.github.nikartm.button.FitButton;

public class FunctionalButton extends LinearLayout {
    private final Context context;
    private String ButtonText;
    private String FunctionMode;
    private String Param;
    private WordDetail mActivity;
    private SharedPreferences sharedPref;

    /**
     * Leaves mActivity null, so the four handled modes need the two-argument constructor.
     */
    public FunctionalButton(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public FunctionalButton(@NonNull Context context, WordDetail mActivity) {
        super(context);
        this.context = context;
        this.mActivity = mActivity;
    }

    public void init(){
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as parent attaches the layout as its child.
        View fbROOT = layoutInflater.inflate(R.layout.functional_button, this);

        FitButton fbWord = fbROOT.findViewById(R.id.fbWord);
        fbWord.setText(ButtonText);
        fbWord.setOnClickListener(v -> {
            String sCKCCode;
            switch (FunctionMode) {
                case "CKCCode":
                    System.out.println("kCKC Click: " + ButtonText);
                    sCKCCode = ButtonText;
                    // The button text is used as both the search value and the label.
                    mActivity.IntentAdvancedSearchPage("CKCCode", sCKCCode, ButtonText);
                    break;
                case "ZhuYin":
                    sharedPref = mActivity.getSharedPreferences("ZhuYin", Context.MODE_PRIVATE);
                    // Looks up Param in the "ZhuYin" preferences: a missing key gives an empty
                    // search value, and Param itself is passed as the label.
                    sCKCCode = sharedPref.getString(Param, "");

                    System.out.println("ZhuYin Click: " + Param + ", value: " + sCKCCode);
                    mActivity.IntentAdvancedSearchPage("ZhuYin", sCKCCode, Param);
                    break;
                case "GIF":
                    System.out.println("StrokesLink Click");
                    mActivity.showStroke(Param);
                    break;
                case "Practice":
                    System.out.println("CkcStrokesLink Click");
                    mActivity.showCkcstrokes(Param);
                    break;
                // Any other mode only prints a message.
                default:
                    System.out.println("Nil Click");
                    break;
            }
        });

    }

    public void setText(String ButtonText){
        this.ButtonText = ButtonText;
    }

    public void setMode(String FunctionMode){
        this.FunctionMode = FunctionMode;
    }

    public void setParam(String Param){
        this.Param = Param;
    }

}
