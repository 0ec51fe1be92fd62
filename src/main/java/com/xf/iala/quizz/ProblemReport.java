/*
 * Builds the body of a problem report for one quiz question. toString gathers app, device and quiz
 * details along with the question's own encoding, joins them into one bracketed record,
 * Base64-encodes it and puts it into the localized report template.
 */
package com.xf.iala.quizz;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.xf.iala.IalaApplication;
import com.xf.iala.R;
import com.xf.iala.util.CommonUtils;

public class ProblemReport {

    private final QuizQuestion question;
    private final Context context;
    private final String quizName;

    public ProblemReport(Context context, String quizName, QuizQuestion question) {
        this.question = question;
        this.quizName = quizName;
        this.context = context;
    }

    @Override
    public String toString() {
        int apiVersion = Build.VERSION.SDK_INT;
        String app = IalaApplication.TAG;
        int versionCode = IalaApplication.versionCode;
        String versionName = IalaApplication.versionName;
        String fid = IalaApplication.firstInstallDate.toString();
        String buildInfos = CommonUtils.deviceInfo();

        String quiz = quizName;
        String device = Build.DEVICE;
        String questionEncoded = question.encode();

        // Fields are written as key=value pairs separated by ';', as in
        // [app=...;versionCode=...;...;question=...]. The question part is itself Base64, so it
        // holds no ';' of its own.
        String infoStr = "[" +
                "app=" + app +
                ";versionCode=" + versionCode +
                ";versionName=" + versionName +
                ";fid=" + fid +
                ";device=" + device +
                ";android=" + apiVersion +
                ";quiz=" + quiz +
                ";buildInfos=" + buildInfos +
                ";question=" + questionEncoded +
                "]";

        // getBytes() uses the platform default charset, and flag 0 is Base64.DEFAULT, which wraps
        // long output with line breaks. The template receives the encoded record as its single
        // format argument.
        return String.format(context.getString(R.string.reportProblemBody), Base64.encodeToString(infoStr.getBytes(), 0));
    }
}
