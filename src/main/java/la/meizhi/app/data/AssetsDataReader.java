package la.meizhi.app.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.MZAppBase;

/**
 * Data the app ships in its assets: the local agreement page, the default program tags and the
 * report reasons (one entry a line).
 */
public class AssetsDataReader {

    private static final String TAG = "AssetsDataReader";

    /**
     * The whole text of an asset file, or "" when it cannot be read.
     */
    public static String getLocalWeb(String fileName) {
        StringBuilder sb = new StringBuilder();
        for (String line : read(fileName, false)) {
            sb.append(line).append('\n');
        }
        return sb.toString();
    }

    /**
     * @param type 1 for the system tags, 2 for the user tags
     */
    public static String[] getProgramTags(int type) {
        List<String> tags = read("program_tags_" + type + ".txt", true);
        return tags.toArray(new String[tags.size()]);
    }

    public static List<String> getReportReason() {
        return read("report_reason.txt", true);
    }

    private static List<String> read(String fileName, boolean skipBlank) {
        List<String> lines = new ArrayList<String>();
        InputStream in = null;
        try {
            in = MZAppBase.getApp().getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (!skipBlank || line.trim().length() > 0) {
                    lines.add(skipBlank ? line.trim() : line);
                }
            }
        } catch (IOException e) {
            android.util.Log.e(TAG, "read " + fileName + " failed", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
        return lines;
    }
}
