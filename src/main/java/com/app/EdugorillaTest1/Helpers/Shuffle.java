package com.app.EdugorillaTest1.Helpers;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.app.EdugorillaTest1.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class Shuffle {

    /** The API domain's letters in an order seeded by the domain itself, so every run gives the same salt. */
    public String getDomainSalt(Context context) {
        String domain = Uri.parse(context.getString(R.string.BASE_URL)).getHost();
        // split("") gives one string per character; Arrays.asList wraps the array, which shuffle
        // can reorder in place.
        List<String> letters = Arrays.asList(domain.split(""));
        Collections.shuffle(letters, new Random(domain.hashCode()));
        return TextUtils.join("", letters);
    }
}
