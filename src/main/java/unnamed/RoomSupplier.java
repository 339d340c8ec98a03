/*
 * Holds an androidx.room.c instance; each call to a returns androidx.room.c.c applied to it.
 */
package unnamed;

public final class RoomSupplier implements mc0 {
    public final androidx.room.c database;

    public RoomSupplier(androidx.room.c database) {
        this.database = database;
    }

    @Override
    public final Object a() {
        return androidx.room.c.c(this.database);
    }
}
