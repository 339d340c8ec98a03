package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.fennerex.base.jni.JniSettings;

public class AboutFragment extends ToolbarFragment {
   public static AboutFragment newInstance() {
      return new AboutFragment();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      MainActivity act = (MainActivity)this.getActivity();
      LinearLayout rootLayout = (LinearLayout)inflater.inflate(LayoutResIds.layoutLowerH, container, false);
      this.setupToolbar(rootLayout, this.getActivity().getString(Strings.aboutTitle), true);
      // HelpAdapter and ListItem are inner classes, so each one is created through a new
      // HelpMenuItems outer instance.
      HelpMenuItems.HelpAdapter adapter = (new HelpMenuItems()).new HelpAdapter(this.getActivity());
      adapter.addHeader(this.getString(Strings.infoHeader));
      adapter.addItem((new HelpMenuItems()).new ListItem(this.getString(Strings.infoText)));
      adapter.addHeader(this.getString(Strings.feedbackHeader));
      adapter.addItem((new HelpMenuItems()).new ListItem("", "info@app.example", DrawableIds.feedbackIcon, HelpMenuItems.ItemType.feedback));
      // The review entry is added only when CameraFlags.reviewEnabled() returns true, so the item
      // count changes with that flag.
      if (CameraFlags.reviewEnabled() == true) {
         adapter.addItem((new HelpMenuItems()).new ListItem("", this.getString(Strings.reviewText), DrawableIds.reviewIcon, HelpMenuItems.ItemType.review));
      }
      adapter.addHeader(this.getString(Strings.moreHeader));
      adapter.addItem((new HelpMenuItems()).new ListItem((String)null, this.getString(Strings.moreItemText), DrawableIds.moreIcon));
      adapter.addHeader(this.getString(Strings.aboutTitle));

      adapter.addItem((new HelpMenuItems()).new ListItem(this.getString(Strings.creditsTitle), "Jane Doe\n" + this.getString(Strings.creditsText)));
      adapter.addItem((new HelpMenuItems()).new ListItem("Web", "www.app.example/mobile", HelpMenuItems.ItemType.link));
      adapter.addItem((new HelpMenuItems()).new ListItem(this.getString(Strings.resourcesTitle), "www.app.example/about/resources/", HelpMenuItems.ItemType.link));

      Date d = new Date();
      Calendar calendar = new GregorianCalendar();
      calendar.setTime(d);
      int year = calendar.get(Calendar.YEAR);

      // If getVersionInfo fails it returns an empty string, and the line then ends in two blank
      // lines.
      adapter.addItem((new HelpMenuItems()).new ListItem("Copyright", "Example Company, " + year + "\n\n" + this.getVersionInfo()));
      adapter.addHeader("Debug");
      adapter.addItem((new HelpMenuItems()).new ListItem("", "", HelpMenuItems.ItemType.debug));
      // The Debug header and entry above are always shown, and only the sections below depend on
      // JniSettings.debug().
      if(JniSettings.debug() == true) {
         adapter.addHeader("Local Storage");
         adapter.addItem((new HelpMenuItems()).new ListItem("", "Delete local marks database", HelpMenuItems.ItemType.deletemarkdb));
         adapter.addHeader("Bug Test");
         adapter.addItem((new HelpMenuItems()).new ListItem("", "Provoke Crash", HelpMenuItems.ItemType.provokecrash));
         adapter.addHeader("Memory");
         adapter.addItem((new HelpMenuItems()).new ListItem("", "Provoke Low Memory", HelpMenuItems.ItemType.provokelowmemory));
      }

      // The inflated layout must contain this list id, or the cast and setAdapter call fail.
      ListView menuList = (ListView)rootLayout.findViewById(ResourceIds3.list);
      menuList.setAdapter(adapter);
      return rootLayout;
   }

   /**
    * Returns version text in which a stored license version of 3 adds "license: valid (3)", and a
    * missing key or 0 adds "license: invalid".
    */
   public final String getVersionInfo() {
      try {
         PackageInfo info = PackageInfoHelper.getPackageInfo(this.requireContext(), 0);
         String s = String.format(Locale.US, "Version: %s %s (%d) %s, gles%d", ChannelSettings.getChannel().getValue(), info.versionName, SignatureHelper.getVersionCode(info), info.packageName, ConfigLoader.getVersion(this.requireContext()));
         MainActivity act = (MainActivity)this.getActivity();
         SharedPreferences sharedPref = act.getPreferences(Context.MODE_PRIVATE);
         int lv = sharedPref.getInt("licenseversion", 0);
         if(lv > 0) s += "\nlicense: valid (" + lv + ")";
         else s += "\nlicense: invalid";

         // An empty renderer description adds nothing, so no blank gap appears before the display
         // line.
         final String config = act.getRenderHelper().getDescription();
         if(config.isEmpty() == false)
            s += "\n\n" + config;

         Point displaySize = DisplayUtil.getDisplaySize(this.getActivity());
         s += "\nDisplay: " + displaySize.x + "x" + displaySize.y + "\n";
         return s;

      } catch(NullPointerException e) {
         e.printStackTrace();
      } catch(PackageManager.NameNotFoundException e) {
         e.printStackTrace();
      }

      return "";
   }
}
