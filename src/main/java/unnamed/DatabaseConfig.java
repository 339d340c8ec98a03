/*
 * Holds the options for opening a database: context, name, helper factory, journal mode,
 * executors, migration rules, prepackaged-copy sources, converters, logging and error handling.
 * The constructor checks the required arguments and stores everything in final fields, apart from
 * the mutable initialized flag. A changed configuration is a new instance, made either by copy or
 * by copy$default, which takes an argument from the existing instance whenever that argument's
 * mask bit is set. Migration questions are answered by MigrationChecks using this object.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class DatabaseConfig {
    public final SqliteOpenHelper.Factory openHelperFactory;
    public final Context context;
    public final WorkDatabase2.JournalMode journalMode;
    /**
     * Raw list that the constructor does not check, so it can be null, unlike typeConverters and
     * autoMigrationSpecs.
     */
    public final List callbacks;
    public final boolean allowMainThreadQueries;
    public final Executor queryExecutor;
    public final Executor transactionExecutor;
    public final String name;
    /**
     * The only non-final field: the constructor sets it to true and setInitialized can change it
     * afterwards.
     */
    public boolean initialized;
    public final File copyFromFile;
    public final Callable copyFromInputStream;
    public final WorkDatabase2.MigrationContainer migrationContainer;
    public final List typeConverters;
    public final List autoMigrationSpecs;
    public final Set migrationNotRequiredFrom;
    public final String copyFromAssetPath;
    public final boolean requireMigration;
    public final Intent multiInstanceIntent;
    public final boolean allowDestructiveMigrationOnDowngrade;
    public final boolean allowDropping;
    public final Continuation3 errorHandler;
    public final NamedFactory logger;
    /**
     * Derived in the constructor, never passed in: true exactly when multiInstanceIntent is
     * non-null.
     */
    public final boolean hasMultiInstanceIntent;

    public DatabaseConfig(Context context, String name, SqliteOpenHelper.Factory openHelperFactory, WorkDatabase2.JournalMode journalMode, List callbacks, boolean allowMainThreadQueries, WorkDatabase2.MigrationContainer migrationContainer, Executor queryExecutor, Executor transactionExecutor, Intent multiInstanceIntent, boolean requireMigration, boolean allowDestructiveMigrationOnDowngrade, Set migrationNotRequiredFrom, String copyFromAssetPath, File copyFromFile, Callable copyFromInputStream, WorkDatabase2.OpenCallback openCallback, List typeConverters, List autoMigrationSpecs, boolean allowDropping, NamedFactory logger, Continuation3 errorHandler) {
        // Calling getClass on a null argument throws NullPointerException at once. No config is
        // built without a context, journal mode, migration container, both executors, type
        // converters and auto-migration specs. The remaining arguments are stored unchecked.
        context.getClass();
        journalMode.getClass();
        migrationContainer.getClass();
        queryExecutor.getClass();
        transactionExecutor.getClass();
        typeConverters.getClass();
        autoMigrationSpecs.getClass();
        this.context = context;
        this.name = name;
        this.openHelperFactory = openHelperFactory;
        this.journalMode = journalMode;
        this.callbacks = callbacks;
        this.allowMainThreadQueries = allowMainThreadQueries;
        this.migrationContainer = migrationContainer;
        this.queryExecutor = queryExecutor;
        this.transactionExecutor = transactionExecutor;
        this.multiInstanceIntent = multiInstanceIntent;
        this.requireMigration = requireMigration;
        this.allowDestructiveMigrationOnDowngrade = allowDestructiveMigrationOnDowngrade;
        this.migrationNotRequiredFrom = migrationNotRequiredFrom;
        this.copyFromAssetPath = copyFromAssetPath;
        this.copyFromFile = copyFromFile;
        this.copyFromInputStream = copyFromInputStream;
        this.typeConverters = typeConverters;
        this.autoMigrationSpecs = autoMigrationSpecs;
        this.allowDropping = allowDropping;
        this.logger = logger;
        this.errorHandler = errorHandler;
        // For example, a null multiInstanceIntent gives false and any Intent gives true.
        this.hasMultiInstanceIntent = multiInstanceIntent != null;
        // Every new instance starts initialized, including those made by copy.
        this.initialized = true;
    }

    /**
     * Fills in defaults by bit mask. Bit value 1 << n stands for the n-th argument, counting
     * context as 0, and a set bit replaces the passed value with this_copy's field. For example,
     * mask 3 keeps this_copy's context and name and takes every other value as passed, while mask
     * 0 uses all the passed values.
     */
    public static DatabaseConfig copy$default(DatabaseConfig this_copy, Context context, String name, SqliteOpenHelper.Factory openHelperFactory, WorkDatabase2.JournalMode journalMode, List callbacks, boolean allowMainThreadQueries, WorkDatabase2.MigrationContainer migrationContainer, Executor queryExecutor, Executor transactionExecutor, Intent multiInstanceIntent, boolean requireMigration, boolean allowDestructiveMigrationOnDowngrade, Set migrationNotRequiredFrom, String copyFromAssetPath, File copyFromFile, Callable copyFromInputStream, WorkDatabase2.OpenCallback openCallback, List typeConverters, List autoMigrationSpecs, boolean allowDropping, NamedFactory logger, Continuation3 errorHandler, int mask, Object omitted) {
        // A non-null trailing object makes it call Errors.fail and return null instead of copying.
        if (omitted != null) {
            Errors.fail("Super calls with default arguments not supported in this target, function: copy");
            return null;
        }

        if ((mask & 1) != 0) {
            context = this_copy.context;
        }

        if ((mask & 2) != 0) {
            name = this_copy.name;
        }

        if ((mask & 4) != 0) {
            openHelperFactory = this_copy.openHelperFactory;
        }

        if ((mask & 8) != 0) {
            journalMode = this_copy.journalMode;
        }

        if ((mask & 16) != 0) {
            callbacks = this_copy.callbacks;
        }

        if ((mask & 32) != 0) {
            allowMainThreadQueries = this_copy.allowMainThreadQueries;
        }

        if ((mask & 64) != 0) {
            migrationContainer = this_copy.migrationContainer;
        }

        if ((mask & 128) != 0) {
            queryExecutor = this_copy.queryExecutor;
        }

        if ((mask & 256) != 0) {
            transactionExecutor = this_copy.transactionExecutor;
        }

        if ((mask & 512) != 0) {
            multiInstanceIntent = this_copy.multiInstanceIntent;
        }

        if ((mask & 1024) != 0) {
            requireMigration = this_copy.requireMigration;
        }

        if ((mask & 2048) != 0) {
            allowDestructiveMigrationOnDowngrade = this_copy.allowDestructiveMigrationOnDowngrade;
        }

        if ((mask & 4096) != 0) {
            migrationNotRequiredFrom = this_copy.migrationNotRequiredFrom;
        }

        if ((mask & 8192) != 0) {
            copyFromAssetPath = this_copy.copyFromAssetPath;
        }

        if ((mask & 16384) != 0) {
            copyFromFile = this_copy.copyFromFile;
        }

        if ((mask & 32768) != 0) {
            copyFromInputStream = this_copy.copyFromInputStream;
        }

        // No field stores openCallback, so bit 65536 sets it to null rather than reading it from
        // this_copy.
        if ((mask & 65536) != 0) {
            openCallback = null;
        }

        if ((mask & 131072) != 0) {
            typeConverters = this_copy.typeConverters;
        }

        if ((mask & 262144) != 0) {
            autoMigrationSpecs = this_copy.autoMigrationSpecs;
        }

        if ((mask & 524288) != 0) {
            allowDropping = this_copy.allowDropping;
        }

        if ((mask & 1048576) != 0) {
            logger = this_copy.logger;
        }

        if ((mask & 2097152) != 0) {
            errorHandler = this_copy.errorHandler;
        }

        // Delegates to copy, which repeats the required-argument checks.
        return this_copy.copy(context, name, openHelperFactory, journalMode, callbacks, allowMainThreadQueries, migrationContainer, queryExecutor, transactionExecutor, multiInstanceIntent, requireMigration, allowDestructiveMigrationOnDowngrade, migrationNotRequiredFrom, copyFromAssetPath, copyFromFile, copyFromInputStream, openCallback, typeConverters, autoMigrationSpecs, allowDropping, logger, errorHandler);
    }

    /**
     * Builds a new instance rather than changing this one. The getClass calls check the required
     * arguments before the constructor checks them again. The result's initialized flag is true
     * whatever this instance holds.
     */
    public final DatabaseConfig copy(Context context, String name, SqliteOpenHelper.Factory openHelperFactory, WorkDatabase2.JournalMode journalMode, List callbacks, boolean allowMainThreadQueries, WorkDatabase2.MigrationContainer migrationContainer, Executor queryExecutor, Executor transactionExecutor, Intent multiInstanceIntent, boolean requireMigration, boolean allowDestructiveMigrationOnDowngrade, Set migrationNotRequiredFrom, String copyFromAssetPath, File copyFromFile, Callable copyFromInputStream, WorkDatabase2.OpenCallback openCallback, List typeConverters, List autoMigrationSpecs, boolean allowDropping, NamedFactory logger, Continuation3 errorHandler) {
        context.getClass();
        journalMode.getClass();
        migrationContainer.getClass();
        queryExecutor.getClass();
        transactionExecutor.getClass();
        typeConverters.getClass();
        autoMigrationSpecs.getClass();
        return new DatabaseConfig(context, name, openHelperFactory, journalMode, callbacks, allowMainThreadQueries, migrationContainer, queryExecutor, transactionExecutor, multiInstanceIntent, requireMigration, allowDestructiveMigrationOnDowngrade, migrationNotRequiredFrom, copyFromAssetPath, copyFromFile, copyFromInputStream, openCallback, typeConverters, autoMigrationSpecs, allowDropping, logger, errorHandler);
    }

    public final Set getMigrationNotRequiredFrom() {
        return this.migrationNotRequiredFrom;
    }

    public final boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Passes this config and both versions to MigrationChecks and returns its answer unchanged;
     * the decision rules live there.
     */
    public boolean isMigrationRequired(int startVersion, int endVersion) {
        return MigrationChecks.isMigrationRequired(this, startVersion, endVersion);
    }

    /**
     * The only member that changes an existing instance after construction.
     */
    public final void setInitialized(boolean value) {
        this.initialized = value;
    }
}
