package com.app.EdugorillaTest1.Helpers;

import android.content.Context;

import com.app.EdugorillaTest1.R;
import com.pixplicity.easyprefs.library.Prefs;

public class CommonMethods {

    /** Apps built for a partner carry the partner's package; Edugorilla's own start with its name. */
    public static boolean isWhiteLabelApp(Context context) {
        return !context.getPackageName().startsWith("com.edugorilla.");
    }

    /** A single-course app is built with its course id in L3_id. */
    public static boolean isSingleApp(Context context) {
        return !context.getString(R.string.L3_id).isEmpty();
    }

    /** The chosen exam, null until one is chosen. */
    public static Integer getExamIDBase(Context context) {
        // Checks contains first because getExamId gives 0 for an exam that was never saved.
        return Prefs.contains("exam_id") ? getExamId(context) : null;
    }

    public static int getExamId(Context context) {
        return Prefs.getInt("exam_id", 0);
    }
}
