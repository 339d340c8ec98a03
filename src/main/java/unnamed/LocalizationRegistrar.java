/*
 * Pushes localized UI text into native code. Each statement reads one string resource through the
 * given Context and passes it to JniMain.localizationRegister under a key spelled like the
 * resource field. The calls run once, top to bottom, with no return value and no state kept in
 * Java. Text is resolved for the Context's configuration in effect during the call. Through this
 * class, another locale's text reaches native code only if registerAll runs again.
 */
package unnamed;

import android.content.Context;

import org.fennerex.base.jni.JniMain;

/**
 * Has no fields and one static method, so every use goes through registerAll with a
 * caller-supplied Context.
 */
public abstract class LocalizationRegistrar {
    /**
     * A null context throws NullPointerException at the first getString. If a resource id is
     * missing, getString throws Resources.NotFoundException; this stops the pass with every
     * earlier key already registered and none after it. The native calls run on the caller's
     * thread.
     */
    public static void registerAll(Context context) {
        // Keys are plain literals, so a typo in one still compiles, while the compiler checks the
        // Strings field beside it. Keep each key matching its field name when editing.
        JniMain.localizationRegister("viewpoint", context.getString(Strings.viewpoint));
        // The connectivity keys differ only by suffix. Each still needs its own call, because
        // localizationRegister takes one key and one string per call.
        JniMain.localizationRegister("no_internet_connection", context.getString(Strings.no_internet_connection));
        JniMain.localizationRegister("no_internet_connection_noterrain", context.getString(Strings.no_internet_connection_noterrain));
        JniMain.localizationRegister("download_failed_noterrain", context.getString(Strings.download_failed_noterrain));
        JniMain.localizationRegister("retrieving_location_data", context.getString(Strings.retrieving_location_data));
        JniMain.localizationRegister("motionsensors_activated", context.getString(Strings.motionsensors_activated));
        JniMain.localizationRegister("motionsensors_deactivated", context.getString(Strings.motionsensors_deactivated));
        // Sixteen download_ keys follow, covering both the plain and the download_activity_
        // variants.
        JniMain.localizationRegister("download_installdata", context.getString(Strings.download_installdata));
        JniMain.localizationRegister("download_data", context.getString(Strings.download_data));
        JniMain.localizationRegister("download_data_preparation", context.getString(Strings.download_data_preparation));
        JniMain.localizationRegister("download_freeing_storage", context.getString(Strings.download_freeing_storage));
        // getString(int) applies no format arguments, so any placeholders download_data_arg holds
        // reach native code as the raw pattern.
        JniMain.localizationRegister("download_data_arg", context.getString(Strings.download_data_arg));
        JniMain.localizationRegister("download_askcancel", context.getString(Strings.download_askcancel));
        JniMain.localizationRegister("download_datacancel", context.getString(Strings.download_datacancel));
        JniMain.localizationRegister("download_activity_title", context.getString(Strings.download_activity_title));
        JniMain.localizationRegister("download_activity_datauptodate", context.getString(Strings.download_activity_datauptodate));
        JniMain.localizationRegister("download_activity_downloadnewdata_question", context.getString(Strings.download_activity_downloadnewdata_question));
        JniMain.localizationRegister("download_activity_downloadmoredata_question", context.getString(Strings.download_activity_downloadmoredata_question));
        JniMain.localizationRegister("download_activity_download_files_question", context.getString(Strings.download_activity_download_files_question));
        JniMain.localizationRegister("download_activity_downloading_failed", context.getString(Strings.download_activity_downloading_failed));
        JniMain.localizationRegister("download_activity_downloading_failed_freedisk", context.getString(Strings.download_activity_downloading_failed_freedisk));
        JniMain.localizationRegister("download_updatetotilessucceededtitle", context.getString(Strings.download_updatetotilessucceededtitle));
        JniMain.localizationRegister("download_updatetotilessucceeded", context.getString(Strings.download_updatetotilessucceeded));
        // elevation_above_ground, camera_mode and export_photo finish the first group. Like all
        // the others, their text is fetched at call time, not cached.
        JniMain.localizationRegister("elevation_above_ground", context.getString(Strings.elevation_above_ground));
        JniMain.localizationRegister("camera_mode", context.getString(Strings.camera_mode));
        JniMain.localizationRegister("export_photo", context.getString(Strings.export_photo));

        // Seventeen intro and hint keys, all prefixed app_. The compass ones come in title and
        // text pairs.
        JniMain.localizationRegister("app_intro_title", context.getString(Strings.app_intro_title));
        JniMain.localizationRegister("app_intro_text", context.getString(Strings.app_intro_text));
        JniMain.localizationRegister("app_hints_photo_taken", context.getString(Strings.app_hints_photo_taken));
        JniMain.localizationRegister("app_hints_drag_here_overlay", context.getString(Strings.app_hints_drag_here_overlay));
        JniMain.localizationRegister("app_hints_press_move_to_adjust", context.getString(Strings.app_hints_press_move_to_adjust));
        JniMain.localizationRegister("app_hints_photo_import_noheading", context.getString(Strings.app_hints_photo_import_noheading));
        JniMain.localizationRegister("app_hints_compass_activate_title", context.getString(Strings.app_hints_compass_activate_title));
        JniMain.localizationRegister("app_hints_compass_activate_text", context.getString(Strings.app_hints_compass_activate_text));
        JniMain.localizationRegister("app_hints_compass_deactivate_title", context.getString(Strings.app_hints_compass_deactivate_title));
        JniMain.localizationRegister("app_hints_compass_deactivate_text", context.getString(Strings.app_hints_compass_deactivate_text));
        JniMain.localizationRegister("app_hints_no_compass_title", context.getString(Strings.app_hints_no_compass_title));
        JniMain.localizationRegister("app_hints_no_compass_text", context.getString(Strings.app_hints_no_compass_text));
        JniMain.localizationRegister("app_hints_cameraadjustment_title", context.getString(Strings.app_hints_cameraadjustment_title));
        JniMain.localizationRegister("app_hints_dragmovezoom_here", context.getString(Strings.app_hints_dragmovezoom_here));
        JniMain.localizationRegister("app_hints_phonecover_text", context.getString(Strings.app_hints_phonecover_text));
        JniMain.localizationRegister("app_hints_orientationlock", context.getString(Strings.app_hints_orientationlock));
        JniMain.localizationRegister("app_hints_snapshot_title", context.getString(Strings.app_hints_snapshot_title));

        // The calibration keys also come as a title and text pair.
        JniMain.localizationRegister("compass_calibration_title", context.getString(Strings.compass_calibration_title));
        JniMain.localizationRegister("compass_calibration_text", context.getString(Strings.compass_calibration_text));

        // Seven generic words, each key a single word.
        JniMain.localizationRegister("ok", context.getString(Strings.ok));
        JniMain.localizationRegister("cancel", context.getString(Strings.cancel));
        JniMain.localizationRegister("close", context.getString(Strings.close));
        JniMain.localizationRegister("yes", context.getString(Strings.yes));
        JniMain.localizationRegister("no", context.getString(Strings.no));
        JniMain.localizationRegister("back", context.getString(Strings.back));
        JniMain.localizationRegister("next", context.getString(Strings.next));

        // Four more single-word keys, registered the same way as the rest.
        JniMain.localizationRegister("finished", context.getString(Strings.finished));
        JniMain.localizationRegister("later", context.getString(Strings.later));
        JniMain.localizationRegister("error", context.getString(Strings.error));
        JniMain.localizationRegister("warning", context.getString(Strings.warning));

        // please_wait stands alone. Any key left out of this method is never sent to native code
        // by it.
        JniMain.localizationRegister("please_wait", context.getString(Strings.please_wait));

        // mark and name are registered as separate single keys, apart from the longer mark_ keys
        // in the filter group.
        JniMain.localizationRegister("mark", context.getString(Strings.mark));
        JniMain.localizationRegister("name", context.getString(Strings.name));

        // Five astro_ keys, each a plain label string.
        JniMain.localizationRegister("astro_date", context.getString(Strings.astro_date));
        JniMain.localizationRegister("astro_time", context.getString(Strings.astro_time));
        JniMain.localizationRegister("astro_now", context.getString(Strings.astro_now));
        JniMain.localizationRegister("astro_sun", context.getString(Strings.astro_sun));
        JniMain.localizationRegister("astro_moon", context.getString(Strings.astro_moon));

        // coordinates plus three image_ keys.
        JniMain.localizationRegister("coordinates", context.getString(Strings.coordinates));
        JniMain.localizationRegister("image_information", context.getString(Strings.image_information));
        JniMain.localizationRegister("image_size", context.getString(Strings.image_size));
        JniMain.localizationRegister("image_capture_time", context.getString(Strings.image_capture_time));

        // online_references and its _failed variant are registered as two independent keys.
        JniMain.localizationRegister("online_references", context.getString(Strings.online_references));
        JniMain.localizationRegister("online_references_failed", context.getString(Strings.online_references_failed));

        // Five keys written as single run-together words, each identical to its Strings field
        // name.
        JniMain.localizationRegister("visibilityrange", context.getString(Strings.visibilityrange));
        JniMain.localizationRegister("minimalelevation", context.getString(Strings.minimalelevation));
        JniMain.localizationRegister("compasscorrection", context.getString(Strings.compasscorrection));
        JniMain.localizationRegister("camerafov", context.getString(Strings.camerafov));
        JniMain.localizationRegister("holdstill", context.getString(Strings.holdstill));

        // Editor and export keys: photo_editor, export_photo, export_options and seven
        // export_option_ keys.
        JniMain.localizationRegister("photo_editor", context.getString(Strings.photo_editor));
        JniMain.localizationRegister("export_photo", context.getString(Strings.export_photo));
        JniMain.localizationRegister("export_options", context.getString(Strings.export_options));
        JniMain.localizationRegister("export_option_labels", context.getString(Strings.export_option_labels));
        JniMain.localizationRegister("export_option_contours", context.getString(Strings.export_option_contours));
        JniMain.localizationRegister("export_option_silhouettes", context.getString(Strings.export_option_silhouettes));
        JniMain.localizationRegister("export_option_photo", context.getString(Strings.export_option_photo));
        JniMain.localizationRegister("export_option_viewpoint", context.getString(Strings.export_option_viewpoint));
        JniMain.localizationRegister("export_option_format", context.getString(Strings.export_option_format));
        JniMain.localizationRegister("export_option_imageformat", context.getString(Strings.export_option_imageformat));

        // Three filter keys, then four mark_group_ keys.
        JniMain.localizationRegister("mark_filter", context.getString(Strings.mark_filter));
        JniMain.localizationRegister("mark_filterby", context.getString(Strings.mark_filterby));
        JniMain.localizationRegister("mark_nofilter", context.getString(Strings.mark_nofilter));
        JniMain.localizationRegister("mark_group_favorite", context.getString(Strings.mark_group_favorite));
        JniMain.localizationRegister("mark_group_star", context.getString(Strings.mark_group_star));
        JniMain.localizationRegister("mark_group_bookmark", context.getString(Strings.mark_group_bookmark));
        JniMain.localizationRegister("mark_group_home", context.getString(Strings.mark_group_home));

        // save and share are two separate registrations. Nothing here groups keys; the blank lines
        // only separate them visually.
        JniMain.localizationRegister("save", context.getString(Strings.save));
        JniMain.localizationRegister("share", context.getString(Strings.share));

        // copied_clipboard and saved_in_gallery go through the same getString-then-register step
        // as every other key.
        JniMain.localizationRegister("copied_clipboard", context.getString(Strings.copied_clipboard));
        JniMain.localizationRegister("saved_in_gallery", context.getString(Strings.saved_in_gallery));

        JniMain.localizationRegister("mylocation", context.getString(Strings.mylocation));

        // fly and reset are the last single-word keys before the month tables.
        JniMain.localizationRegister("fly", context.getString(Strings.fly));
        JniMain.localizationRegister("reset", context.getString(Strings.reset));

        // Twelve full month keys with suffixes 0 to 11. A key built from an index in that range
        // matches one of them, e.g. "month_" + 4 gives month_4. An index of 12 has no entry here.
        JniMain.localizationRegister("month_0", context.getString(Strings.month_0));
        JniMain.localizationRegister("month_1", context.getString(Strings.month_1));
        JniMain.localizationRegister("month_2", context.getString(Strings.month_2));
        JniMain.localizationRegister("month_3", context.getString(Strings.month_3));
        JniMain.localizationRegister("month_4", context.getString(Strings.month_4));
        JniMain.localizationRegister("month_5", context.getString(Strings.month_5));
        JniMain.localizationRegister("month_6", context.getString(Strings.month_6));
        JniMain.localizationRegister("month_7", context.getString(Strings.month_7));
        JniMain.localizationRegister("month_8", context.getString(Strings.month_8));
        JniMain.localizationRegister("month_9", context.getString(Strings.month_9));
        JniMain.localizationRegister("month_10", context.getString(Strings.month_10));
        JniMain.localizationRegister("month_11", context.getString(Strings.month_11));

        // Same suffixes 0 to 11 under the month_shrt_ prefix, so one index, e.g. 4, yields both
        // month_4 and month_shrt_4.
        JniMain.localizationRegister("month_shrt_0", context.getString(Strings.month_shrt_0));
        JniMain.localizationRegister("month_shrt_1", context.getString(Strings.month_shrt_1));
        JniMain.localizationRegister("month_shrt_2", context.getString(Strings.month_shrt_2));
        JniMain.localizationRegister("month_shrt_3", context.getString(Strings.month_shrt_3));
        JniMain.localizationRegister("month_shrt_4", context.getString(Strings.month_shrt_4));
        JniMain.localizationRegister("month_shrt_5", context.getString(Strings.month_shrt_5));
        JniMain.localizationRegister("month_shrt_6", context.getString(Strings.month_shrt_6));
        JniMain.localizationRegister("month_shrt_7", context.getString(Strings.month_shrt_7));
        JniMain.localizationRegister("month_shrt_8", context.getString(Strings.month_shrt_8));
        JniMain.localizationRegister("month_shrt_9", context.getString(Strings.month_shrt_9));
        JniMain.localizationRegister("month_shrt_10", context.getString(Strings.month_shrt_10));
        // Reaching the end without an exception means every key above has been registered.
        JniMain.localizationRegister("month_shrt_11", context.getString(Strings.month_shrt_11));
    }
}
