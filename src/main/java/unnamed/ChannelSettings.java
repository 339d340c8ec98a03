/*
 * Holds the app's distribution channel in one static field shared across the process; getChannel
 * returns null until setChannel is called, and the settings file name is a fixed constant.
 */
package unnamed;

public abstract class ChannelSettings {

    public enum DistributionChannel {
        GooglePlay("googleplay"),
        Beta("beta"),
        Trial("trial"),
        AppGallery("appgallery"),
        Unknown("unknown");

        /**
         * Lowercase identifier for each channel, e.g. GooglePlay maps to "googleplay".
         */
        public final String value;

        DistributionChannel(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public static DistributionChannel channel;

    public static ChannelSettings.DistributionChannel getChannel() {
        return channel;
    }

    public static void setChannel(ChannelSettings.DistributionChannel channel) {
        ChannelSettings.channel = channel;
    }

    public static String getSettingsFileName() {
        return "earth.settings";
    }
}
