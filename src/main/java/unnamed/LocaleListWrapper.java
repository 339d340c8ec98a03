/*
 * Adapts an android.os.LocaleList to the LocaleSet interface: each query forwards to the list, and
 * unwrap returns that same list object. equals compares this list with the other LocaleSet's
 * unwrapped object, and hashCode uses the list's own hash, so the two stay consistent.
 */
package unnamed;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListWrapper implements LocaleSet {
    public final LocaleList localeList;

    /**
     * The argument is cast to LocaleList, so any other type throws ClassCastException here.
     */
    public LocaleListWrapper(Object localeList) {
        this.localeList = (LocaleList) localeList;
    }

    @Override
    public Object unwrap() {
        return localeList;
    }

    @Override
    public Locale get(int index) {
        return localeList.get(index);
    }

    @Override
    public boolean isEmpty() {
        return localeList.isEmpty();
    }

    @Override
    public int size() {
        return localeList.size();
    }

    @Override
    public String toLanguageTags() {
        return localeList.toLanguageTags();
    }

    @Override
    public boolean equals(Object other) {
        LocaleSet localeSet = (LocaleSet) other;
        return localeList.equals(localeSet.unwrap());
    }

    @Override
    public int hashCode() {
        return localeList.hashCode();
    }

    @Override
    public String toString() {
        return localeList.toString();
    }

}
