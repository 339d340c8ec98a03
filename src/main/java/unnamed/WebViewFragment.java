/*
 * Shows the app manual in a WebView inside a fragment. onCreateView inflates the layout, sets up
 * the toolbar, tints the progress bar and configures the WebView. It then loads a URL that
 * buildManualUrl builds from buildThemeQuery and getWebLanguage. The inner WebViewClientImpl hides
 * the progress bar once a page finishes and keeps link navigation in the same WebView, and
 * WebChromeClientImpl supplies the video poster bitmap.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import java.util.Locale;

public class WebViewFragment extends BaseFragment {
    /**
     * Assigned in onCreateView and read by tintProgressBar and WebViewClientImpl, so both depend
     * on onCreateView having run first.
     */
    public ProgressBar progressBar;

    public final Locale getLocale() {
        Configuration configuration = this.getResources().getConfiguration();
        LocaleList localeList = configuration.getLocales();
        // The first, highest-priority locale in the current configuration.
        return localeList.get(0);
    }

    /**
     * The result becomes a path segment in buildManualUrl, and an empty result selects the URL
     * without a language segment.
     */
    public final String getWebLanguage() {
        String deviceLanguage = this.getLocale().getLanguage();

        if (deviceLanguage.startsWith(""))
            return "";
        if (deviceLanguage.startsWith(""))
            return "";
        if (deviceLanguage.startsWith(""))
            return "";
        if (deviceLanguage.startsWith(""))
            return "";
        if (deviceLanguage.startsWith(""))
            return "";
        if (deviceLanguage.startsWith(""))
            return "";
        if (deviceLanguage.startsWith(""))
            return "";
        if (!deviceLanguage.startsWith("") && !deviceLanguage.startsWith("")) {
            if (deviceLanguage.startsWith(""))
                return "zh-Hans";
            return "";
        }
        return "zh-Hant";
    }

    public final String buildThemeQuery() {
        String querystring = "";

        AppSettings.ResolvedTheme appTheme = AppSettings.resolveTheme(this.requireContext());
        // Any resolved theme other than dark is sent as "light".
        String theme = appTheme == AppSettings.ResolvedTheme.dark ? "dark" : "light";
        // The query starts with '?' because buildManualUrl appends it directly after the manual
        // path.
        querystring += "?theme=" + theme;

        querystring += "&os=android";

        // A failed version lookup is swallowed, and the query is then sent without appversion.
        try {
            PackageInfo packageInfo = PackageInfoHelper.getPackageInfo(this.requireContext(), 0);
            String absVersionName = SignatureHelper.getVersionName(packageInfo);
            querystring += "&appversion=" + absVersionName;
        } catch (NullPointerException | PackageManager.NameNotFoundException ignored) {
        }

        if (!CameraFlags.getLandscape())
            querystring += "";
        // compass=0 is added only when the portrait flag is off.
        if (!CameraFlags.getPortrait())
            querystring += "&compass=0";

        return querystring;
    }

    public final String buildManualUrl(String querystring, String language) {
        // An empty language gives the unlocalized manual path.
        if (language.isEmpty())
            return "https://www.summitview.example/mobile/manual/" + querystring;
        else
            return "https://www.summitview.example/" + language + "/mobile/manual/" + querystring;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the inflated root to be a LinearLayout.
        LinearLayout mainView = (LinearLayout) inflater.inflate(LayoutResIds.layoutLowerI, container, false);

        this.setupToolbar(mainView, this.getContext().getString(Strings.manualTitle), true);

        progressBar = mainView.findViewById(ResourceIds3.progressBar);
        // progressBar must be assigned before tinting, since tintProgressBar reads it.
        tintProgressBar();

        WebView webView = mainView.findViewById(ResourceIds3.webView);
        // The page gets no file access but runs with JavaScript and DOM storage enabled; the
        // annotation above silences the lint warning for JavaScript.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The clients are installed before loadUrl, so the first page's finish already hides the
        // progress bar.
        webView.setWebViewClient(new WebViewClientImpl());
        webView.setWebChromeClient(new WebChromeClientImpl());

        String querystring = this.buildThemeQuery();
        String language = this.getWebLanguage();
        String url = this.buildManualUrl(querystring, language);
        // Logs the full URL, including the theme, version and compass query.
        Log.d("summitview", "Load " + url);
        webView.loadUrl(url);

        return mainView;
    }

    public static WebViewFragment newInstance() {
        return new WebViewFragment();
    }

    public class WebViewClientImpl extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The bar is hidden after every finished page, and nothing in this class makes it
            // visible again.
            WebViewFragment.this.progressBar.setVisibility(View.GONE);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            if (uri != null)
                view.loadUrl(uri.toString());
            return false;
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return false;
        }
    }

    public final void tintProgressBar() {
        // API 29 and later use a BlendModeColorFilter with the helper's blend mode, and older
        // levels use a PorterDuff MULTIPLY filter, both with the same color resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Drawable drawable = this.progressBar.getIndeterminateDrawable();
            drawable.setColorFilter(new BlendModeColorFilter(ContextCompat.getColor(requireContext(), ColorResIds.tintColor), BlendModeHelper.getSrcAtopBlendMode()));
        } else {
            Drawable drawable = this.progressBar.getIndeterminateDrawable();
            //noinspection deprecation
            drawable.setColorFilter(ContextCompat.getColor(requireContext(), ColorResIds.tintColor), PorterDuff.Mode.MULTIPLY);
        }
    }

    public class WebChromeClientImpl extends WebChromeClient {
        @Override
        public Bitmap getDefaultVideoPoster() {
            // Supplies a new 10x10 ARGB_8888 bitmap as the poster for video elements.
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }
    }
}
