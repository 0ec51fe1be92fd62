/*
 * Builds and shows the app's modal dialogs on an activity: loading and warning notices, one-time
 * hints, the rating prompt, the terms disclaimer, quiz results, saving a location, choosing a
 * coordinate format and purchase prompts. Most text dialogs go through createTextDialog, which
 * reads a string resource, then createHtmlDialog, which parses it as HTML, then createDialogView,
 * which inflates the layout, fills its dialogText view, linkifies it and sets a default title.
 * Button callbacks write static fields of AppPreferences and then call saveSettings, which is how
 * hint, rating and disclaimer choices persist between launches. The dialog methods inflate views
 * and show at once, so they need a live activity on its UI thread; a few return the AlertDialog so
 * the caller can dismiss it later.
 */
package com.xf.iala.activity.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Collection;

import app.store.model.StoreType;

import com.xf.iala.AppPreferences;
import com.xf.iala.FeatureEnum;
import com.xf.iala.IalaApplication;
import com.xf.iala.PurchaseEnum;
import com.xf.iala.R;
import com.xf.iala.activity.BaseActivity;
import com.xf.iala.activity.BaseActivity2;
import com.xf.iala.activity.LiveViewActivity;
import com.xf.iala.characteristic.SeamarkRecord;
import com.xf.iala.quizz.QuizContext;
import com.xf.iala.quizz.QuizEnum;
import com.xf.iala.quizz.QuizQuestion;
import com.xf.iala.util.CommonUtils;
import com.xf.iala.util.MapItem;
import com.xf.iala.util.security.PolicyEnum;

/**
 * Utility methods about dialogs.
 *
 */
public class AppDialogs {

    /**
     * Shows the loading message with no buttons and returns the dialog, so closing it is left to
     * the caller or the back key; it keeps the default title set by createDialogView.
     */
    public static AlertDialog showLoadingDialog(final BaseActivity2 activity) {
        AlertDialog.Builder builder = createTextDialog(activity, R.string.loadingQuizWorld, R.layout.dialog_generic);
        AlertDialog                 dialog      = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Builds the night luminous range dialog: an HTML caution text, the range graph given by the
     * drawable resource rangeImageId, a second caution text, a custom title and an OK button.
     */
    public static void showLuminousRange(final BaseActivity activity, int rangeImageId) {
        AlertDialog.Builder                 builder     = new AlertDialog.Builder(activity,R.style. sliderDialogStyle);
        LayoutInflater              inflater    = activity.getLayoutInflater();
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_luminous_range,null);
        builder.setView(view);
        {   TextView disclaimerTextView  = view.findViewById(R.id.luminousRangeCaution0TextView);
            String   disclaimerMessage   = activity.getString(R.string.luminousRangeCaution0);
            // Html.fromHtml turns tags in the string resource into styled spans instead of showing
            // them as literal text.
            disclaimerTextView.setText(Html.fromHtml(disclaimerMessage));
        }
        {
            ImageView rangeImageView  = view.findViewById(R.id.graphImageView);
            rangeImageView.setImageResource(rangeImageId);
        }
        {   TextView disclaimerTextView  = view.findViewById(R.id.luminousRangeCaution1TextView);
            String   disclaimerMessage   = activity.getString(R.string.luminousRangeCaution1);
            disclaimerTextView.setText(Html.fromHtml(disclaimerMessage));
        }
        {
            LayoutInflater inflater2 = activity.getLayoutInflater();
            // The title is a separately inflated dialog_title layout passed to setCustomTitle, so
            // its look comes from that layout rather than the theme's default title.
            View titleView = inflater2.inflate(R.layout.dialog_title, null);
            TextView titleTextView = titleView.findViewById(R.id.titleTextView);
            titleTextView.setText(R.string.luminousRangeNight);
            builder.setCustomTitle(titleView);
        }
        builder.setPositiveButton(R.string.ok, (dialog1, which) -> {
            dialog1.dismiss();
        });
        AlertDialog b = builder.create();
        b.show();
    }

    /**
     * Asks the user to rate the app. "Rate now" records the app as rated and opens the store
     * listing; "Remind later" only dismisses, leaving appRated unchanged so callers may show the
     * prompt again. storeName selects the web fallback address.
     */
    public static void showRateApp(final BaseActivity activity, final StoreType storeName) {
        AlertDialog.Builder builder         = createTextDialog(activity, R.string.rateAppText, R.layout.dialog_generic);
        builder.setTitle(R.string.rateAppTitle);
        builder.setPositiveButton(R.string.rateAppNow, (dialog, which) -> {
            // Never asks again.
            AppPreferences.appRated   = true;
            // Saved before the store is opened, so the flag is kept even if opening the store
            // fails below.
            AppPreferences.saveSettings();

            // The market scheme is handled by an installed store app; the package name points it
            // at this app's own listing.
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                // Reached when no installed app handles the market URI; the fallback uses the
                // store address for storeName, and if nothing handles that either, the exception
                // from the second startActivity is not caught here.
                uri = Uri.parse(IalaApplication.getStoreUri(storeName));
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });
        builder.setNegativeButton(R.string.rateAppRemindLater, (dialog, which) -> {
            dialog.dismiss();
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static void showLargeLightSet(final BaseActivity activity) {
        AlertDialog.Builder builder = createTextDialog(activity, R.string.largeLightSet, R.layout.dialog_generic);
        builder.setTitle(R.string.regions);
        // The empty listener is enough because AlertDialog buttons close the dialog after their
        // listener runs.
        builder.setPositiveButton(R.string.dismiss, (dialog, which) -> {
            // Do nothing
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The caller's listener performs the report when the positive button is pressed; the title
     * appends device details in brackets to the report label.
     */
    public static void showReportProblemDialog(final BaseActivity activity, final DialogInterface.OnClickListener listener) {
        final AlertDialog.Builder builder = createTextDialog(activity, R.string.reportProblemDialog, R.layout.dialog_generic);
        final String message = activity.getString(R.string.reportProblem) + " (" + CommonUtils.deviceInfo() + ")";
        builder.setTitle(message);
        builder.setPositiveButton(R.string.reportProblem, listener);
        builder.setNegativeButton(R.string.dismiss, (dialog, which) -> {
            dialog.dismiss();
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Asks for confirmation before wiping quiz progress; the negative button only closes, so
     * nothing is cleared without OK.
     */
    public static void showResetTests(final BaseActivity activity) {
        AlertDialog.Builder builder = createTextDialog(activity, R.string.resetTestsDialog, R.layout.dialog_generic);
        builder.setTitle(R.string.resetTests);
        builder.setNegativeButton(R.string.hintDismissButton, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            // Quiz in progress, best score and history are cleared for every quiz.
            for (QuizEnum quizEnum : QuizEnum.values()) {
                AppPreferences.clearQuizContext(quizEnum);
                AppPreferences.clearQuizScore(quizEnum);
                AppPreferences.clearQuizHistory(quizEnum);
            }
            // Refreshes the activity so the screen is redrawn without the scores and contexts just
            // cleared.
            CommonUtils.refreshActivity(activity);
            dialog.dismiss();
        });
        AlertDialog b = builder.create();
        b.show();
    }

    /**
     * Lets the user name and save the position of the given seamark record. The field starts with
     * the record's name capitalized, and the edited name is capitalized again on OK, so both paths
     * follow the same rule. maxLocationCount and PREMIUM_ONLY are passed to MapItem as given.
     */
    public static void showSaveLocation(final Activity activity, final SeamarkRecord record, final int maxLocationCount) {
        AlertDialog.Builder builder1          = new AlertDialog.Builder(activity, R.style.sliderDialogStyle);
        LayoutInflater  inflater1       = activity.getLayoutInflater();
        View            titleView1      = inflater1.inflate(R.layout.dialog_title, null);
        TextView        titleTextView1  = titleView1.findViewById(R.id.titleTextView);
        titleTextView1.setText(R.string.saveLocation);
        builder1.setCustomTitle(titleView1);
        LayoutInflater  inflater        = activity.getLayoutInflater();
        View            dialogView      = inflater.inflate(R.layout.dialog_location_input,null);
        final EditText  userInput       = dialogView.findViewById(R.id.input);
        userInput.setText(CommonUtils.capitalize(record.name));
        builder1.setView(dialogView);
        builder1.setPositiveButton(android.R.string.ok, (dialog, id) -> {
            // Dismissing first does not lose the input, since the lambda still holds userInput and
            // reads its text afterwards.
            dialog.dismiss();

            // Saves the given location with a capitalized name.
            String name = userInput.getText().toString();
            name = CommonUtils.capitalize(name);
            MapItem mapItem = new MapItem(name, record.latitude, record.longitude, maxLocationCount, PolicyEnum.PREMIUM_ONLY);
            AppPreferences.addLocation(mapItem);
        });

        builder1.setNegativeButton(android.R.string.cancel, (dialog, id) -> {
            // cancel() also fires a cancel listener if one is set; none is set on this dialog.
            dialog.cancel();
        });
        AlertDialog dialog = builder1.create();
        dialog.show();
    }

    public static void showNoRegion(final BaseActivity activity) {
        AlertDialog.Builder builder = createTextDialog(activity, R.string.noRegion, R.layout.dialog_generic);
        builder.setTitle(R.string.regions);
        // As with showLargeLightSet, the empty listener relies on the button closing the dialog by
        // itself.
        builder.setPositiveButton(R.string.dismiss, (dialog, which) -> {
            // Do nothing
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * One-time pinch gesture hint: the dismiss button sets htpsDismissed and saves it, while the
     * remind-later button only closes, leaving the flag for the next check.
     */
    public static void showPinchHint(final Activity activity) {
        AlertDialog.Builder                 builder     = new AlertDialog.Builder(activity, R.style.sliderDialogStyle);
        LayoutInflater              inflater    = activity.getLayoutInflater();
        @SuppressLint("InflateParams") View view        = inflater.inflate(R.layout.dialog_hint_pinch_touch, null);
        builder.setView(view);
        builder.setPositiveButton(R.string.hintDismissButton, (dialog, which) -> {
            // Never asks again.
            AppPreferences.htpsDismissed = true;
            AppPreferences.saveSettings();
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.hintRemindMeLaterButton, (dialog, which) -> {
            dialog.dismiss();
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same hint pattern: dismissing persists seaAtNightDismissed, remind-later just closes.
     */
    public static void showSeaAtNightHint(final Activity activity) {
        AlertDialog.Builder                 builder     = new AlertDialog.Builder(activity, R.style.sliderDialogStyle);
        LayoutInflater              inflater    = activity.getLayoutInflater();
        @SuppressLint("InflateParams") View view        = inflater.inflate(R.layout.dialog_hint_sea_at_night, null);
        builder.setView(view);
        builder.setPositiveButton(R.string.hintDismissButton, (dialog, which) -> {
            // Never asks again.
            AppPreferences.seaAtNightDismissed = true;
            AppPreferences.saveSettings();
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.hintRemindMeLaterButton, (dialog, which) -> {
            dialog.dismiss();
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Builds a dialog identical to showSeaAtNightHint, with the same layout, buttons and flag.
     */
    public static void showSeaAtNightReminder(final Activity activity) {
        AlertDialog.Builder                 builder     = new AlertDialog.Builder(activity, R.style.sliderDialogStyle);
        LayoutInflater              inflater    = activity.getLayoutInflater();
        @SuppressLint("InflateParams") View view        = inflater.inflate(R.layout.dialog_hint_sea_at_night, null);
        builder.setView(view);
        builder.setPositiveButton(R.string.hintDismissButton, (dialog, which) -> {
            // Never asks again.
            AppPreferences.seaAtNightDismissed = true;
            AppPreferences.saveSettings();
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.hintRemindMeLaterButton, (dialog, which) -> {
            dialog.dismiss();
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Scores a finished quiz, records the score and shows it with a choice to keep the quiz for
     * correction or to clear it and start over.
     */
    public static void showQuizResults(final BaseActivity activity, final QuizContext quizContext) {
        final Collection<QuizQuestion>  questions   = quizContext.getQuestions();
        int                             success     = 0;
        // Counts the questions answered correctly; unanswered or wrong ones add nothing.
        for (QuizQuestion question : questions) {
            if (question.hasCorrectAnswer()) {
                success++;
            }
        }
        // Float casts avoid integer division: 7 correct out of 10 gives 0.7 * 100 = 70, and 2 out
        // of 3 gives 66.67, rounded to 67. The divisor is getQuestionCount, not the size of
        // questions. With 0 questions 0f/0f is NaN and Math.round returns 0.
        final int percentScore = Math.round((float) success / (float) quizContext.getQuestionCount() * 100);
        final String message;
        // The format is picked by the number correct so the wording agrees: for 0 and 1 the format
        // takes the question count and percent, for more it also takes the number correct as its
        // first argument.
        switch (success) {
            case 0:
            {
                final String format     = activity.getResources().getString(R.string.quizzNoResultText);
                message = String.format(format, quizContext.getQuestionCount(), percentScore);
            }
            break;

            case 1:
            {
                final String singleResultFormat = activity.getResources().getString(R.string.quizzResultText);
                message = String.format(singleResultFormat, quizContext.getQuestionCount(), percentScore);
            }
            break;

            default:
            {
                final String format = activity.getResources().getString(R.string.quizzResultsText);
                message = String.format(format, success, quizContext.getQuestionCount(), percentScore);
            }
            break;
        }
        // Adds the score to the quiz's history and keeps the best one.
        AppPreferences.addQuizHistory(quizContext.getQuizEnum(), percentScore);
        AppPreferences.saveQuizScore(quizContext.getQuizEnum(), percentScore);
        Spanned disclaimerMessage = Html.fromHtml(message);
        @SuppressLint("InflateParams") AlertDialog.Builder builder7        = new AlertDialog.Builder(activity, R.style.sliderDialogStyle);
        LayoutInflater  inflater2       = activity.getLayoutInflater();
        View            titleView2      = inflater2.inflate(R.layout.dialog_title, null);
        TextView        titleTextView2  = titleView2.findViewById(R.id.titleTextView);
        titleTextView2.setText(R.string.quizzResult);
        builder7.setCustomTitle(titleView2);
        LayoutInflater      inflater1   = activity.getLayoutInflater();
        View                view        = inflater1.inflate(R.layout.dialog_generic,null);
        TextView            dialogTextView = view.findViewById(R.id.dialogText);
        dialogTextView.setText(disclaimerMessage);
        // Linkify.ALL makes web addresses, email addresses and phone numbers in the message
        // clickable.
        Linkify.addLinks(dialogTextView, Linkify.ALL);
        builder7.setView(view);
         // "Yes" only closes and leaves the quiz context intact for reviewing the answers.
         builder7.setPositiveButton(R.string.quizzCorrectionYes, (dialog, which) -> {
            dialog.dismiss();
        });
        builder7.setNegativeButton(R.string.quizzCorrectionNo, (dialog, which) -> {
             // "No" clears the quiz context first, then refreshes the activity so it is redrawn
             // with the cleared context.
             quizContext.clear();
             dialog.dismiss();
             CommonUtils.refreshActivity(activity);
        });
        AlertDialog dialog = builder7.create();
        dialog.show();
    }

    /**
     * Shows the terms disclaimer until the user accepts it; once termsAccepted is set, it returns
     * without building anything.
     */
    public static void showDisclaimer(final Activity activity) {
        if (AppPreferences.termsAccepted) {
            return;
        }

        Spanned         disclaimerMessage   = Html.fromHtml(activity.getResources().getString(R.string.disclaimer));
        AlertDialog.Builder                 builder             = new AlertDialog.Builder(activity, R.style.sliderDialogStyle);
        LayoutInflater                      inflater            = activity.getLayoutInflater();
        @SuppressLint("InflateParams") View view                = inflater.inflate(R.layout.dialog_disclaimer, null);
        TextView                            dialogTextView      = view.findViewById(R.id.disclaimerTextView);
        final CheckBox                      disclaimerCheckBox  = view.findViewById(R.id.acceptCheckBox);
        // After the early return termsAccepted is false here, so the checkbox always starts
        // enabled and unchecked.
        disclaimerCheckBox.setEnabled(! AppPreferences.termsAccepted);
        disclaimerCheckBox.setChecked(AppPreferences.termsAccepted);
        dialogTextView.setText(disclaimerMessage);
        Linkify.addLinks(dialogTextView, Linkify.ALL);
        builder.setView(view);
        builder.setTitle(R.string.disclaimerTitle);
        // Continue closes the dialog either way, but acceptance is stored only when the box is
        // checked, so continuing unchecked lets the disclaimer appear on the next call.
        builder.setPositiveButton(R.string.continueOk, (dialog, which) -> {
            if (disclaimerCheckBox.isChecked()) {
                AppPreferences.termsAccepted = true;
                AppPreferences.saveSettings();
            }
            dialog.dismiss();
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static void showCongratulations(final BaseActivity activity, final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = createTextDialog(activity, R.string.getCongratulateText, R.layout.dialog_generic);
        builder.setTitle(R.string.sea_iala_title);
        // The caller's listener runs on the close button, so the follow-up action after the
        // congratulations is up to the caller.
        builder.setPositiveButton(R.string.closeDialog, listener);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static void showUnableToDisplayLight(final BaseActivity activity, final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = createTextDialog(activity, R.string.unabletoDisplayLight, R.layout.dialog_generic);
        builder.setTitle(R.string.error);
        // The caller's listener decides what happens after the error is acknowledged.
        builder.setPositiveButton(R.string.dismiss, listener);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Offers a purchase or closing: the buy button calls the activity's onPurchaseClicked with a
     * null view, the close button only dismisses.
     */
    public static void showCreditsComeBackTomorrow(final BaseActivity2 activity) {
        AlertDialog.Builder builder = createTextDialog(activity, R.string.creditsComeBackTomorrowText, R.layout.dialog_generic);
        builder.setTitle(R.string.credits);
        builder.setNegativeButton(R.string.buyApp, (dialog, which) -> {
            // Goes to app purchase
            activity.onPurchaseClicked(null);
        });
        builder.setPositiveButton(R.string.closeDialog, (dialog, which) -> {
            dialog.dismiss();
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Warns that the compass is unreliable, using the featureId string resource as the custom
     * title, and returns the dialog so the caller can dismiss it. Closing it leads on to the live
     * view purchase message.
     */
    public static AlertDialog showUnreliableCompass(final LiveViewActivity activity, final int featureId) {
        final AlertDialog.Builder builder = createDialogView(activity, Html.fromHtml(activity.getString(R.string.unreliableCompassText)), R.layout.dialog_unreliable);
        LayoutInflater inflater2 = activity.getLayoutInflater();
        View titleView2 = inflater2.inflate(R.layout.dialog_title, null);
        TextView titleTextView2 = titleView2.findViewById(R.id.titleTextView);
        titleTextView2.setText(featureId);
        builder.setCustomTitle(titleView2);
        builder.setPositiveButton(R.string.closeDialog, (dialog, which) -> {
            dialog.dismiss();
            // Called after dismiss so the purchase message is shown on the activity, anchored to
            // its bottomLayout view.
            CommonUtils.showPurchaseMessageWithView(activity, PurchaseEnum.LIVE_VIEW, FeatureEnum.LIVE_VIEW, activity.findViewById(R.id.bottomLayout));
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Same layout as showCreditsComeBackTomorrow with different text: buy goes to
     * onPurchaseClicked, close only dismisses.
     */
    public static void showCreditsRestricted(final BaseActivity2 activity) {
        AlertDialog.Builder builder = createTextDialog(activity, R.string.creditsRestrictedText, R.layout.dialog_generic);
        builder.setTitle(R.string.credits);
        builder.setNegativeButton(R.string.buyApp, (dialog, which) -> {
            // Goes to app purchase
            activity.onPurchaseClicked(null);
        });
        builder.setPositiveButton(R.string.closeDialog, (dialog, which) -> {
            dialog.dismiss();
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Opens a chooser of apps that can send the feedback message, prefilled with the contact
     * address and a subject made of the feedback label, "/", the app title and the device details
     * in brackets; the body starts empty.
     */
    public static void sendFeedbackEmail(final Activity activity) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/email");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { activity.getString(R.string.emailContact) });
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback)+"/"+activity.getString(R.string.sea_iala_title)+ " (" + CommonUtils.deviceInfo() + ")");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser title is a fixed string, not a resource, so it is not translated.
        activity.startActivity(Intent.createChooser(intent, "Send feedback:"));
    }

    /**
     * Schedules the disclaimer 3000 ms later; termsAccepted is read when the runnable runs, so an
     * acceptance made in the meantime stops it from showing.
     */
    public static void showDisclaimerDelayed(final Activity activity) {
        Runnable showDisclaimer = () -> {
            if (!AppPreferences.termsAccepted) {
                AppDialogs.showDisclaimer(activity);
            }
        };
        // new Handler() uses the calling thread's Looper, so this must be called from a thread
        // that has one, normally the main thread; the runnable keeps a reference to the activity
        // until it runs.
        new Handler().postDelayed(showDisclaimer, 3000);
    }

    /**
     * Shows the flat-device notice with no buttons and returns it so the caller can dismiss it; it
     * keeps the default title from createDialogView.
     */
    public static AlertDialog showDeviceStandingFlat(final BaseActivity activity) {
        AlertDialog dialog = createTextDialog(activity, R.string.deviceStandingFlat, R.layout.dialog_generic).create();
        dialog.show();
        return dialog;
    }

    /**
     * Single-choice list of three coordinate formats; the chosen index is written to
     * AppPreferences.coordinateFormat only when OK is pressed.
     */
    public static void showCoordFormat(final Activity activity) {
        final CharSequence[]    values      = {
                activity.getResources().getString(R.string.coordFormat0),
                activity.getResources().getString(R.string.coordFormat1),
                activity.getResources().getString(R.string.coordFormat2),
        };
        // A mutable buffer holds the selection because the lambdas can only capture effectively
        // final locals. It starts from the current format, so pressing OK without touching a row
        // saves the same value.
        final StringBuffer      selected    = new StringBuffer(String.valueOf(AppPreferences.coordinateFormat));

        AlertDialog.Builder builder2         = new AlertDialog.Builder(activity, R.style.sliderDialogStyle);
        LayoutInflater  inflater2       = activity.getLayoutInflater();
        View            titleView2      = inflater2.inflate(R.layout.dialog_title, null);
        TextView        titleTextView2  = titleView2.findViewById(R.id.titleTextView);
        titleTextView2.setText(R.string.coordFormat);
        builder2.setCustomTitle(titleView2);
        // The list index is the stored format value: row 0 is coordFormat0, row 1 coordFormat1,
        // row 2 coordFormat2; the current value decides which row starts checked.
        builder2.setSingleChoiceItems(values, AppPreferences.coordinateFormat, (dialog, which) -> {
            selected.setLength(0);
            selected.append(which);
        });
        builder2.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            try {
                // The buffer only ever holds String.valueOf of an int or an appended int index, so
                // the parse gets a valid number.
                AppPreferences.coordinateFormat = Integer.parseInt(selected.toString());
                AppPreferences.saveSettings();
            } catch (NumberFormatException e) {
                // Ignored
            }
            dialog.dismiss();
        });
        // A null listener still closes the dialog on cancel, leaving the stored format unchanged.
        builder2.setNegativeButton(android.R.string.cancel, null);
        AlertDialog dialog1 = builder2.create();
        dialog1.show();
    }

    /**
     * Creates a new dialog builder for the given activity with a simple or multiple text message.
     */
    private static AlertDialog.Builder createTextDialog(final BaseActivity activity, final int messageId, final int layoutId) {
        // Resolves the resource into a string; the HTML parsing and view setup happen in
        // createHtmlDialog and createDialogView.
        String message = activity.getString(messageId);
        return createHtmlDialog(activity, message, layoutId);
    }

    /**
     * Creates a new dialog builder for the given activity with styled HTML content.
     */
    private static AlertDialog.Builder createDialogView(final BaseActivity activity, final Spanned message, final int layoutId) {
        // The layout must contain a TextView with id dialogText, otherwise findViewById returns
        // null and setText fails.
        AlertDialog.Builder         builder     = new AlertDialog.Builder(activity, R.style.sliderDialogStyle);
        LayoutInflater      inflater    = activity.getLayoutInflater();
        View                view        = inflater.inflate(layoutId, null);
        TextView            dialogTextView  = view.findViewById(R.id.dialogText);
        dialogTextView.setText(message);
        Linkify.addLinks(dialogTextView, Linkify.ALL);
        builder.setView(view);
        // Default title for every dialog built here; callers that call setTitle or setCustomTitle
        // replace it, the others show it.
        builder.setTitle(R.string.mapRestrictedTitle);
        return builder;
    }

    /**
     * Creates a new dialog builder for the given activity with a HTML text message.
     */
    private static AlertDialog.Builder createHtmlDialog(final BaseActivity activity, final String messageText, final int layoutId) {
        // Parses the HTML into styled spans before handing it to createDialogView, which only
        // accepts an already styled message.
        final Spanned message = Html.fromHtml(messageText);
        return createDialogView(activity, message, layoutId);
    }

    /**
     * Asks whether haptic feedback should be enabled on the content view.
     */
    public static void showHapticEnable(final BaseActivity activity) {
        // Enables haptic feedback on the activity's content root view only when OK is pressed. The
        // flag is not written to AppPreferences, so it lasts only as long as that view; the
        // dismiss button leaves it unchanged.
        AlertDialog.Builder builder = createTextDialog(activity, R.string.hapticEnable, R.layout.dialog_generic);
        builder.setTitle(R.string.credits);
        builder.setNegativeButton(R.string.hintDismissButton, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            activity.findViewById(android.R.id.content).setHapticFeedbackEnabled(true);
            dialog.dismiss();

        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
