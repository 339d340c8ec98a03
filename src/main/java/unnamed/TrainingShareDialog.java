/*
 * Bottom-sheet dialog built entirely in code. onCreateView lays out a scrolling column with a
 * header, a section title, a toggle and an empty options container, and onStart fills that
 * container through refreshModeOptions. The options come from the host activity's JniMain, which
 * is reached through JniMainProvider: a radio group for the off, ask and always modes, followed by
 * a delete row and a copyable path row when the JniMain state string is non-empty. The static on…
 * methods take the dialog as a parameter and hold the click behavior. On dismissal, a result is
 * posted to the parent fragment manager.
 */
package unnamed;

import androidx.core.content.ContextCompat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import org.fennerex.base.jni.JniMain;

public class TrainingShareDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
   /**
    * Null until onCreateView runs, which refreshModeOptions checks before use; it is emptied and
    * rebuilt on each refresh.
    */
   public LinearLayout sharingOptionsContainer;
   /**
    * Created in onCreateView before addHeader appends to it, so addHeader must not run earlier.
    */
   public LinearLayout contentLayout;

   /**
    * Builds a row holding a 48dp close icon and a title that fills the remaining width, and
    * appends it to contentLayout.
    */
   public final void addHeader(Context context) {
      LinearLayout headerRow = new LinearLayout(context);
      headerRow.setOrientation(LinearLayout.HORIZONTAL);
      // 16 is Gravity.CENTER_VERTICAL.
      headerRow.setGravity(16);
      ImageView closeIcon = new ImageView(context);
      closeIcon.setImageResource(DrawableIds.icClose);
      closeIcon.setImageTintList(ColorStateList.valueOf(this.resolveColorAttr(android.R.attr.textColorPrimary)));
      closeIcon.setContentDescription(this.getString(Strings.close));
      closeIcon.setScaleType(ImageView.ScaleType.CENTER);
      this.applyRippleBackground(closeIcon);
      closeIcon.setOnClickListener(new CloseClickListener(this));
      ViewGroup.MarginLayoutParams closeParams = new LinearLayout.LayoutParams(this.dpToPx(48.0F), this.dpToPx(48.0F));
      // The negative 12dp start margin pulls the 48dp touch area into the content's 16dp start
      // padding.
      closeParams.setMarginStart(-this.dpToPx(12.0F));
      headerRow.addView(closeIcon, closeParams);
      TextView title = new TextView(context);
      title.setText(Strings.dialogTitle);
      // Unit 2 is TypedValue.COMPLEX_UNIT_SP.
      title.setTextSize(2, 20.0F);
      title.setTextColor(this.resolveColorAttr(android.R.attr.textColorPrimary));
      // Width 0 with weight 1 gives the title all the width left after the icon; -2 is
      // WRAP_CONTENT height.
      headerRow.addView(title, new LinearLayout.LayoutParams(0, -2, 1.0F));
      this.contentLayout.addView(headerRow);
   }

   /**
    * Appends a clickable text row to the options container, colored with the destructive color
    * when isDelete is true and the regular color otherwise.
    */
   private void addOptionRow(int labelResId, boolean isDelete, View.OnClickListener onClick) {
      TextView row = new TextView(this.getContext());
      row.setText(labelResId);
      row.setGravity(16);
      row.setTextColor(ContextCompat.getColor(this.requireContext(), isDelete ? ColorIds.destructive : ColorIds.regular));
      row.setPadding(0, this.dpToPx(12.0F), 0, this.dpToPx(12.0F));
      this.applyRippleBackground(row);
      row.setOnClickListener(onClick);
      this.sharingOptionsContainer.addView(row);
   }

   /**
    * Appends a vertical row with the data-path label above the path in small monospace text; the
    * click is handled by CopyPathClickListener, which gets the context and path.
    */
   public final void addPathRow(String path) {
      Context context = this.requireContext();
      LinearLayout pathRow = new LinearLayout(context);
      pathRow.setOrientation(LinearLayout.VERTICAL);
      pathRow.setPadding(0, this.dpToPx(8.0F), 0, this.dpToPx(8.0F));
      TextView pathLabel = new TextView(context);
      pathLabel.setText(Strings.dataPath);
      pathLabel.setTextColor(this.resolveColorAttr(android.R.attr.textColorPrimary));
      pathRow.addView(pathLabel);
      TextView pathValue = new TextView(context);
      pathValue.setText(path);
      pathValue.setTypeface(Typeface.MONOSPACE);
      pathValue.setTextSize(2, 12.0F);
      pathValue.setTextColor(this.resolveColorAttr(android.R.attr.textColorSecondary));
      pathRow.addView(pathValue);
      this.applyRippleBackground(pathRow);
      pathRow.setOnClickListener(new CopyPathClickListener(this, context, path));
      this.sharingOptionsContainer.addView(pathRow);
   }

   /**
    * Resolves the theme's selectableItemBackground to a resource id, so the view shows the theme's
    * pressed-state feedback.
    */
   public final void applyRippleBackground(View view) {
      TypedValue outValue = new TypedValue();
      this.requireContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
      view.setBackgroundResource(outValue.resourceId);
   }

   public final int dpToPx(float dp) {
      return ViewUtils.dpToPx(this.requireContext(), dp);
   }

   /**
    * Returns null when the fragment has no activity or the activity does not implement
    * JniMainProvider, so every caller must check for null.
    */
   private JniMain getJniMain() {
      FragmentActivity host = this.getActivity();
      return host instanceof JniMainProvider ? ((JniMainProvider) host).getNativeMain() : null;
   }

   /**
    * Anything other than "off" or "always", including null, falls back to the ask label.
    */
   public static int modeLabelRes(String mode) {
      return "off".equals(mode) ? Strings.modeOff : ("always".equals(mode) ? Strings.modeAlways : Strings.modeAsk);
   }

   /**
    * Does nothing unless the context, the container and JniMain all exist and the app reports it
    * is initialized, so calls made before onCreateView or while detached are harmless.
    */
   private void refreshModeOptions() {
      Context context = this.getContext();
      JniMain jni = this.getJniMain();
      if (context != null && this.sharingOptionsContainer != null && jni != null && jni.isAppInitialized()) {
         // Clearing first keeps repeated calls, from onStart and from onModeClicked, from stacking
         // duplicate rows.
         this.sharingOptionsContainer.removeAllViews();
         String[] modes = new String[]{"off", "ask", "always"};
         String current = jni.getTrainingShareMode();
         RadioGroup radioGroup = new RadioGroup(context);
         radioGroup.setPadding(0, this.dpToPx(8.0F), 0, this.dpToPx(8.0F));
         int i = 0;

         for (int count = modes.length; i < count; ++i) {
            RadioButton radio = new RadioButton(context);
            // RadioGroup tracks the single checked button by view id, so each radio gets a fresh
            // generated id.
            radio.setId(View.generateViewId());
            radio.setText(modeLabelRes(modes[i]));
            radio.setTextColor(this.resolveColorAttr(android.R.attr.textColorPrimary));
            radio.setMinHeight(this.dpToPx(44.0F));
            // If JniMain reports a mode outside the three, no button starts checked.
            radio.setChecked(modes[i].equals(current));
            String mode = modes[i];
            radio.setOnClickListener(new ModeClickListener(this, mode, jni));
            radioGroup.addView(radio);
         }

         this.sharingOptionsContainer.addView(radioGroup);
         String metaPath = jni.getTrainingShareState();
         // With an empty string, only the radio group is shown. Otherwise the delete row is added
         // first, then a row showing the string as the path.
         if (!metaPath.isEmpty()) {
            this.addOptionRow(Strings.deleteData, true, new DeleteClickListener(this));
            this.addPathRow(metaPath);
         }

      }
   }

   /**
    * A nonzero resourceId means the attribute points to a color resource, which ContextCompat
    * resolves; zero means the attribute held a literal color in data.
    */
   private int resolveColorAttr(int attrResId) {
      TypedValue outValue = new TypedValue();
      this.requireContext().getTheme().resolveAttribute(attrResId, outValue, true);
      return outValue.resourceId != 0 ? ContextCompat.getColor(this.requireContext(), outValue.resourceId) : outValue.data;
   }

   /**
    * Asks JniMain to delete and shows the follow-up message only when that returns true; with no
    * JniMain nothing happens.
    */
   public static void onDeleteConfirmed(TrainingShareDialog dialog, DialogInterface dialogInterface, int which) {
      JniMain jni = dialog.getJniMain();
      if (jni != null && jni.deleteTrainingSharePhotos()) {
         new androidx.appcompat.app.AlertDialog.Builder(dialog.requireContext(), ThemeIds.themeResId).setMessage(Strings.dataDeleted).setPositiveButton(Strings.ok, null).show();
      }
   }

   /**
    * Deletion itself waits for the confirmation dialog.
    */
   public static void onDeleteClicked(TrainingShareDialog dialog, View view) {
      dialog.showInfoDialog();
   }

   public static void onCloseClicked(TrainingShareDialog dialog, View view) {
      dialog.dismiss();
   }

   /**
    * Copies the path as plain text under the data-path label; it returns silently if there is no
    * clipboard service.
    */
   public static void onPathClicked(TrainingShareDialog dialog, Context context, String path, View view) {
      ClipboardManager clipboard = (ClipboardManager) context.getSystemService("clipboard");
      if (clipboard == null) {
         return;
      }
      clipboard.setPrimaryClip(ClipData.newPlainText(dialog.getString(Strings.dataPath), path));
      // Duration 0 is Toast.LENGTH_SHORT.
      Toast.makeText(context, Strings.copiedToClipboard, 0).show();
   }

   /**
    * Writes the mode to JniMain and SharingSettings only when it differs from JniMain's current
    * mode. The options are rebuilt either way, so the checked radio always matches JniMain's
    * value.
    */
   public static void onModeClicked(TrainingShareDialog dialog, String mode, JniMain jni, View view) {
      if (!mode.equals(jni.getTrainingShareMode())) {
         jni.applyTrainingShareMode(mode);
         SharingSettings.setMode(mode);
      }
      dialog.refreshModeOptions();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Context context = this.requireContext();
      LinearLayout root = new LinearLayout(context);
      root.setOrientation(LinearLayout.VERTICAL);
      ViewUtils.prepareRoot(root);
      ScrollView scrollView = new ScrollView(context);
      this.contentLayout = new LinearLayout(context);
      this.contentLayout.setOrientation(LinearLayout.VERTICAL);
      int sidePadding = this.dpToPx(16.0F);
      this.contentLayout.setPadding(sidePadding, this.dpToPx(4.0F), sidePadding, sidePadding);
      scrollView.addView(this.contentLayout);
      // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height.
      root.addView(scrollView, new LinearLayout.LayoutParams(-1, -2));
      this.addHeader(context);
      TextView sharingSectionTitle = new TextView(context);
      sharingSectionTitle.setText(Strings.sharingSectionTitle);
      sharingSectionTitle.setAllCaps(true);
      sharingSectionTitle.setTextSize(2, 13.0F);
      sharingSectionTitle.setTypeface(Typeface.DEFAULT_BOLD);
      sharingSectionTitle.setTextColor(this.resolveColorAttr(android.R.attr.textColorSecondary));
      sharingSectionTitle.setPadding(0, this.dpToPx(20.0F), 0, this.dpToPx(6.0F));
      this.contentLayout.addView(sharingSectionTitle);
      ExpandableToggle sharingToggle = new ExpandableToggle(context, Strings.sharingToggle, false);
      this.contentLayout.addView(sharingToggle);
      // The container starts empty. refreshModeOptions fills it from onStart once the JNI can be read.
      this.sharingOptionsContainer = new LinearLayout(context);
      this.sharingOptionsContainer.setOrientation(LinearLayout.VERTICAL);
      this.contentLayout.addView(this.sharingOptionsContainer);
      return root;
   }

   @Override
   public void onStart() {
      super.onStart();
      ViewUtils.setupSheet(this.getDialog());
      // Runs on every onStart call, so the rows reflect the current JNI state.
      this.refreshModeOptions();
   }

   @Override
   public void onDismiss(DialogInterface dialog) {
      super.onDismiss(dialog);
      // The closed result, with an empty Bundle, is posted only while the sheet is still added.
      if (this.isAdded()) {
         // getParentFragmentManager throws when the fragment is not attached, which the isAdded
         // check avoids; listeners registered under this key on that manager receive the empty
         // Bundle.
         this.getParentFragmentManager().setFragmentResult("trainingsharedialog_closed", new Bundle());
      }

   }

   /**
    * Cancel closes without action. The positive button, labelled with the delete text, is handled
    * by DeleteConfirmListener.
    */
   public final void showInfoDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.requireContext(), ThemeIds.themeResId);
        builder.setMessage(Strings.deleteDataConfirmation).setNegativeButton(Strings.cancel, null).setPositiveButton(Strings.deleteData, new DeleteConfirmListener(this));
        builder.show();
    }
}
