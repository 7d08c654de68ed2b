/*
 * Shows a word or character next to a speaker button and streams its pronunciation audio from a
 * remote server when either one is tapped. setSoundName, setMode and setLang must be called before
 * init, which builds the audio URL from them, inflates the layout and attaches the click
 * listeners; setActivity must be called before the first tap. A tap plays only when nothing is
 * playing and mobile data or Wi-Fi is connected. The MediaPlayer prepares asynchronously, starts
 * in onPrepared and is released on completion or error, which clears isPlaying.
 */
package hk.drarenix.ckc.ckcinputsearch;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class TextViewWithSoundBtn extends LinearLayout implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    private TextView cpWord;
    private ImageButton cpSpeaker;

    private String Mode;    // "character" / "word"
    private String Lang;    // "cant" / "mand"
    private String SoundName; //the text shown, also used for the sound file name
    private String SoundPath; //the full url
    /**
     * Blocks overlapping playback. It is set in the click handlers and cleared when the player is
     * released.
     */
    private Boolean isPlaying;

    private Context context;
    private Activity targetActivity;

    private MediaPlayer mMediaPlayer = null;

    private final String DOMAIN_NAME = "https://ckc.example/ckc2/";
    private final String UH_CAN_PATHNAME = "audio/can/mp3/";
    private final String UH_MAN_PATHNAME = "audio/mand/mp3/";
    private final String UH_AUD_SUFFIX = ".mp3";
    private final String UH_WORD_CAN_PATHNAME = "audio/can/words/";
    private final String UH_WORD_MAN_PATHNAME = "audio/mand/words/";
    private final String UH_WORD_CAN_SUFFIX = ".mp3";
    private final String UH_WORD_MAN_SUFFIX = ".mp3";

    public TextViewWithSoundBtn(Context _context) {
        super(_context);
        context = _context;
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.text_with_sound_button, this);

        // Mode and Lang must be non-null here. Together they pick the folder: Mode "word" with
        // Lang "mand" gives the domain, audio/mand/words/, the trimmed name and .mp3. Any other
        // value leaves SoundPath empty.
        if (this.Mode.equals("character")) { //Character
            if(Lang.equals("cant")){ //Cantonese
                SoundPath = DOMAIN_NAME + UH_CAN_PATHNAME + CheckViableName(SoundName) + UH_AUD_SUFFIX;
            }
            else if(Lang.equals("mand")){ //Mandarin
                SoundPath = DOMAIN_NAME + UH_MAN_PATHNAME + CheckViableName(SoundName) + UH_AUD_SUFFIX;
            }
            else{ //Wrong Input
                SoundPath = "";
            }
        }
        else if (this.Mode.equals("word")) { //Word
            if(Lang.equals("cant")){ //Cantonese
                SoundPath = DOMAIN_NAME + UH_WORD_CAN_PATHNAME + CheckViableName(SoundName) + UH_WORD_CAN_SUFFIX;
            }
            else if(Lang.equals("mand")){ //Mandarin
                SoundPath = DOMAIN_NAME + UH_WORD_MAN_PATHNAME + CheckViableName(SoundName) + UH_WORD_MAN_SUFFIX;
            }
            else{ //Wrong Input
                SoundPath = "";
            }
        }
        else{
            // With an empty path there is no audio to fetch, and a tap ends in the failure toast
            // through PlaySound's catch or onError.
            SoundPath = "";
        }

        System.out.println("SoundPath: " + SoundPath);

        isPlaying = false;

        cpWord = view.findViewById(R.id.cpWord);
        cpSpeaker = view.findViewById(R.id.cpSpeaker);

        // The full SoundName is shown, including any part in brackets that CheckViableName removes
        // from the URL.
        cpWord.setText(SoundName);

        cpWord.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The word and the speaker button share the same handling, so tapping either one
                // plays the same sound.
                if (!isPlaying) {
                    if (isNetworkAvailable()) {
                        // Set before PlaySound, so a second tap during asynchronous preparation is
                        // ignored.
                        isPlaying = true;
                        PlaySound(SoundPath);
                    } else {
                        showToast();
                    }
                }
            }
        });

        cpSpeaker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPlaying) {
                    if (isNetworkAvailable()) {
                        isPlaying = true;
                        PlaySound(SoundPath);
                    } else {
                        showToast();
                    }
                }
            }
        });
    }

    /**
     * A new player is created for each tap. prepareAsync returns at once, and onPrepared starts
     * playback when the stream is ready.
     */
    private void PlaySound(String Path) {
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(Path);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.prepareAsync();

        } catch (Exception e) {
            // releaseMediaPlayer also clears isPlaying, so a failed setup does not block later
            // taps.
            releaseMediaPlayer();
            showToast();
            e.printStackTrace();
        }
    }

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            isPlaying = false;
        }
    }

    /**
     * Cuts the name one character before the first "(": "abc (x)" becomes "abc". The dropped
     * character is removed whatever it is, so "ab(x)" becomes "a".
     */
    private String CheckViableName(String SoundName) {
        String Name;
        if (SoundName.contains("(")) {
            Name = SoundName.substring(0, SoundName.indexOf("(") - 1);
            System.out.println("SoundName: " + Name);
        } else {
            Name = SoundName;
            System.out.println("SoundName: " + Name);
        }
        return Name;
    }

    private void showToast(){
        // targetActivity must be set, because the message text is read from its resources.
        Toast.makeText(context , targetActivity.getResources().getString(R.string.info_playsound_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        System.out.println("onCompletion");
        releaseMediaPlayer();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        System.out.println("onError");
        // Releasing here clears isPlaying, so the user can tap again after a failed stream.
        releaseMediaPlayer();
        showToast();
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        System.out.println("onPrepared");
        // Playback starts only once asynchronous preparation has finished.
        mp.start();
    }

    private Boolean isNetworkAvailable() {
        boolean checking = false;
        // Without an activity no connectivity service is read, and the result stays false.
        if(targetActivity != null) {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) targetActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A device without mobile data (or Wi-Fi) has no entry for that type
            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            //Mobile data
            if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
                //WiFi
                || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
                 checking = true;
            }
        }
        System.out.println("isNetworkAvailable: " + checking);
        return checking;
    }

    public TextView getWord() {
        return this.cpWord;
    }

    public ImageButton getSpeaker() {
        return this.cpSpeaker;
    }

    public void setSoundName(String _SoundName){ SoundName = _SoundName; }

    public String getSoundName(){ return SoundName; }

    public void setMode(String _Mode){ Mode = _Mode; }

    public void setLang(String _Lang){ Lang = _Lang; }

    public String getLang(){ return Lang; }

    public String getMode(){ return Mode; }

    /**
     * Used at tap time for the toast text and the connectivity check; init does not use it.
     */
    public void setActivity(Activity _activity) { targetActivity = _activity; }
}
