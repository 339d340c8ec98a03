/*
 * Connects a menu to a BottomNavView and saves and restores its selection and badges. The view
 * must be set with setNavView before c, e, h or j run, because they use navView without a null
 * check. j packs the selected item id and the badge drawables into a SavedState, and e unpacks one
 * back into the view. SavedState writes and reads the same two values in the same order.
 */
package unnamed;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public class BottomNavPresenter implements androidx.appcompat.view.menu.i {
    public BottomNavView navView;
    public int itemId;
    /**
     * When true, h returns at once and leaves the menu as it is.
     */
    public boolean menuLocked = false;

    @Override
    public void a(androidx.appcompat.view.menu.e menu, boolean b) {
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    @Override
    public void c(Context context, androidx.appcompat.view.menu.e menu) {
        navView.initialize(menu);
    }

    public void setNavView(BottomNavView navView) {
        this.navView = navView;
    }

    @Override
    public void e(Parcelable parcelable) {
        // Any other Parcelable, or null, is ignored and the view is left unchanged.
        if (parcelable instanceof SavedState) {
            SavedState state = (SavedState) parcelable;
            // The selection is restored before the badges, which are rebuilt with the view's own
            // context.
            navView.setSelectedItemId(state.selectedItemId);
            // 저장된 배지 상태 복원
            SparseArray badgeState = BadgeStateHelper.createSparseArray(navView.getContext(), state.badgeStates);
            navView.restoreBadgeStates(badgeState);
        }
    }

    @Override
    public boolean f(androidx.appcompat.view.menu.l subMenu) {
        return false;
    }

    public void setMenuLocked(boolean locked) {
        this.menuLocked = locked;
    }

    /**
     * Returns the id set by setItemId, or 0 if it was never set.
     */
    @Override
    public int getId() {
        return itemId;
    }

    /**
     * 메뉴 뷰 업데이트 처리
     * */
    @Override
    public void h(boolean cleared) {
        if (menuLocked) {
            return;
        }
        if (cleared) {
            navView.showMenu();
        } else {
            navView.hideMenu();
        }
    }

    @Override
    public boolean i() {
        return false;
    }

    @Override
    public Parcelable j() {
        SavedState savedState = new SavedState();
        savedState.selectedItemId = navView.getSelectedItemId();
        savedState.badgeStates = BadgeStateHelper.toBadgeStates(navView.getBadgeDrawables());
        return savedState;
    }

    @Override
    public boolean k(androidx.appcompat.view.menu.e menu, androidx.appcompat.view.menu.g menuItem) {
        return false;
    }

    @Override
    public boolean l(androidx.appcompat.view.menu.e menu, androidx.appcompat.view.menu.g menuItem) {
        return false;
    }

    public static class SavedState implements Parcelable {
        public int selectedItemId;
        public BadgeStates badgeStates;

        public SavedState() {
        }

        /**
         * Must read the fields in the order writeToParcel writes them: the int first, then the
         * badge Parcelable.
         */
        public SavedState(Parcel in) {
            selectedItemId = in.readInt();
            // The class loader of this SavedState's class is used to instantiate the nested badge
            // state.
            badgeStates = in.readParcelable(getClass().getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the selected item and badge states to the given Parcel.
         *
         * @param out   The Parcel to which the state should be written.
         * @param flags The flags to use when writing to the Parcel.
         */
        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(selectedItemId);
            out.writeParcelable(badgeStates, 0);
        }

        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }
                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
