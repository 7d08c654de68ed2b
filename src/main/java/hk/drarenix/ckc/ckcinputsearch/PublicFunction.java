package hk.drarenix.ckc.ckcinputsearch;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.Html;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens: code point forms, HTML text, files, form bodies, the
 * radical list and the app language.
 */
class PublicFunction {
    private static final Pattern ESCAPED_CODE_POINT = Pattern.compile("\\\\u([0-9A-Fa-f]{4,5})");

    /**
     * Index 0 is "", so the radical with number n is entry n. Filled from the server at first run.
     */
    private static ArrayList<String> strRadical = new ArrayList<>();

    /**
     * The code point in hex, at least four upper-case digits: '縱' gives "7E31". This is the form
     * of ckccode.kUnicode, of the posted unicode= value and of the stored bookmarks.
     */
    static String uniord(char c) {
        return String.format(Locale.ROOT, "%04X", (int) c);
    }

    /**
     * Turns each literal backslash-u escape into that character as an HTML entity, for
     * Html.fromHtml or stripHtml to read: "\u7E31 \u7EB5" gives "&#x7E31; &#x7EB5;".
     */
    static String getVariant(String value) {
        Matcher matcher = ESCAPED_CODE_POINT.matcher(value);
        return matcher.replaceAll("&#x$1;");
    }

    static String stripHtml(String html) {
        return Html.fromHtml(html).toString();
    }

    /**
     * The recognised text as search text: line breaks and the spaces OCR puts between characters
     * are dropped.
     */
    static String trimResult(String text) {
        return text.replaceAll("\\s+", "");
    }

    /**
     * The text from the first '{' to the last '}', dropping what stands around it:
     * "ab{"k":1}cd" gives {"k":1}. Text without both braces, such as an ErrorCode[...] reply,
     * gives "", which fails to parse as JSON like any other bad reply.
     */
    static String cutJsonObject(String text) {
        int start = text.indexOf("{");
        int end = text.lastIndexOf("}");
        return start < 0 || end < start ? "" : text.substring(start, end + 1);
    }

    static String hashMapToUrl(HashMap<String, String> params) throws IOException {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append("=")
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    static void setStrRadical(ArrayList<String> radicals) {
        strRadical = radicals;
    }

    /**
     * The radical of that number from the fetched list, or the number itself when the list does
     * not hold it.
     */
    static String RADICAL(String number) {
        try {
            int index = Integer.parseInt(number.trim());
            if (index > 0 && index < strRadical.size()) {
                return strRadical.get(index);
            }
        } catch (NumberFormatException e) {
            // Not a radical number: shown as it came.
        }
        return number;
    }

    static void setLocale(Context context, String languageCode) {
        Locale locale = Locale.forLanguageTag(languageCode);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    static String readFileFromRaw(Context context, int resId) throws IOException {
        try (InputStream inputStream = context.getResources().openRawResource(resId)) {
            return new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static boolean FileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Writes text to dir/name, making the folder when it is missing.
     */
    static void CreateFile(String dir, String name, String text) throws IOException {
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        Files.write(new File(folder, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static String ReadFile(String dir, String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    static boolean DeleteFile(String path) {
        return new File(path).delete();
    }
}
