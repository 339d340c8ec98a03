/*
 * Bottom-sheet question with a title, an expandable explanation and a column of answer buttons
 * whose choice is recorded through ShareAnswerRecorder. show either opens the sheet or, when the
 * activity cannot take a fragment transaction, records "notnow" straight away. The followUp
 * argument picks the answer set, and expanded, answered and learnMoreOpened survive recreation
 * through saved state. submitAnswer records at most once, even across recreation, so a button
 * click followed by the dismissal it causes yields a single answer.
 */
package unnamed;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class ShareQuestionSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    public ExpandableToggle expandableToggle;
    public boolean followUp;
    public boolean expanded;
    public boolean answered;
    public boolean learnMoreOpened;

    public static void show(MainActivity activity, boolean followUp) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // Committing after state is saved throws, and a finishing or destroyed activity cannot
        // display the sheet, so the answer is recorded as a dismissal with learn-more unopened.
        if (activity.isFinishing() || activity.isDestroyed() || manager.isStateSaved()) {
            ShareAnswerRecorder.record(activity, followUp, "notnow", false, true);
            return;
        }

        ShareQuestionSheet sheet = new ShareQuestionSheet();
        Bundle args = new Bundle();
        // The flag travels in the arguments bundle so it is restored with the fragment after
        // recreation.
        args.putBoolean("followup", followUp);
        sheet.setArguments(args);
        sheet.show(manager, "trainingsharequestion");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Missing arguments mean followUp is false; the other flags come back only when restoring,
        // so a new sheet starts collapsed and unanswered.
        followUp = args != null && args.getBoolean("followup", false);
        if (savedInstanceState != null) {
            expanded = savedInstanceState.getBoolean("expanded", false);
            answered = savedInstanceState.getBoolean("answered", false);
            learnMoreOpened = savedInstanceState.getBoolean("learnmoreopened", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        ViewUtils.prepareRoot(body);

        ScrollView scrollView = new ScrollView(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int sidePadding = dp(20f);
        content.setPadding(sidePadding, dp(8f), sidePadding, dp(16f));
        scrollView.addView(content);
        body.addView(scrollView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(context);
        title.setText(Strings.QUESTION);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        title.setTextColor(themeColor(android.R.attr.textColorPrimary));
        title.setPadding(0, 0, 0, dp(12f));
        ViewCompat.setAccessibilityHeading(title, true);
        content.addView(title);

        // Expanding the toggle at any time marks learn-more as opened; collapsing it again does
        // not clear that flag.
        expandableToggle = new ExpandableToggle(context, Strings.EXPAND_LABEL, expanded);
        expandableToggle.setOnToggleListener(expandedState -> {
            expanded = expandedState;
            if (expandedState) {
                learnMoreOpened = true;
            }
        });
        content.addView(expandableToggle);

        LinearLayout answers = new LinearLayout(context);
        answers.setOrientation(LinearLayout.VERTICAL);
        answers.setPadding(0, dp(12f), 0, 0);
        // Follow-up questions offer always and yes, first-time questions offer yes and never, and
        // notnow is added last in both.
        if (followUp) {
            addOption(answers, Strings.ANSWER_ALWAYS, "always");
            addOption(answers, Strings.ANSWER_YES, "yes");
        } else {
            addOption(answers, Strings.ANSWER_YES, "yes");
            addOption(answers, Strings.ANSWER_NEVER, "never");
        }
        addOption(answers, Strings.ANSWER_NOT_NOW, "notnow");
        content.addView(answers);

        return body;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("expanded", expanded);
        outState.putBoolean("answered", answered);
        outState.putBoolean("learnmoreopened", learnMoreOpened);
    }

    @Override
    public void onStart() {
        super.onStart();
        ViewUtils.setupSheet(getDialog());
        // getDialog can be null, in which case no width cap is applied.
        View bottomSheet = getDialog() == null ? null : getDialog().findViewById(Ids.BOTTOM_SHEET);
        if (bottomSheet != null) {
            // Caps the sheet at 560dp wide.
            BottomSheetBehavior.from(bottomSheet).setMaxWidth(dp(560f));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (expandableToggle != null) {
            // The toggle relays itself out for the new configuration before the sheet setup is
            // reapplied.
            expandableToggle.updateLayout(newConfig);
        }
        ViewUtils.setupSheet(getDialog());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Activity activity = getActivity();
        // A dismissal caused by recreation during a configuration change is not an answer; the
        // recreated sheet keeps its restored state.
        if (activity != null && activity.isChangingConfigurations()) {
            return;
        }
        // If an option was already clicked, answered is true and this notnow is ignored.
        submitAnswer("notnow", true);
    }

    public final void addOption(LinearLayout container, int textRes, String result) {
        Context context = requireContext();
        TextView option = new TextView(context);
        option.setText(textRes);
        option.setGravity(Gravity.CENTER);
        option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        option.setTextColor(ContextCompat.getColor(context, ColorIds.TEXT));
        option.setMinHeight(dp(48f));
        option.setPadding(dp(12f), dp(8f), dp(12f), dp(8f));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(12f));
        background.setColor(Color.argb(34, 136, 136, 136));
        option.setBackground(new RippleDrawable(ColorStateList.valueOf(Color.argb(51, 136, 136, 136)), background, null));
        option.setOnClickListener(v -> answerAndDismiss(result));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(8f);
        container.addView(option, params);
    }

    private void answerAndDismiss(String result) {
        // Recording before dismiss matters: dismissal triggers onDismiss, which would otherwise
        // record notnow first.
        submitAnswer(result, false);
        dismiss();
    }

    public final void submitAnswer(String result, boolean fromDismiss) {
        if (answered) {
            return;
        }
        // Set before recording so any later call, including the one from onDismiss, returns early.
        answered = true;
        FragmentActivity host = getActivity();
        // Hosts other than MainActivity record nothing, though answered is still set.
        if (host instanceof MainActivity) {
            ShareAnswerRecorder.record((MainActivity) host, followUp, result, learnMoreOpened, fromDismiss);
        }
    }

    private int dp(float value) {
        return ViewUtils.dpToPx(requireContext(), value);
    }

    private int themeColor(int attr) {
        TypedValue value = new TypedValue();
        requireContext().getTheme().resolveAttribute(attr, value, true);
        // An attribute pointing at a color resource is resolved through it; otherwise the
        // attribute holds the color value directly in data.
        if (value.resourceId != 0) {
            return ContextCompat.getColor(requireContext(), value.resourceId);
        }
        return value.data;
    }
}
