/*
 * Moves the schema from version 23 to 24 by adding a nullable INTEGER column,
 * backoff_on_system_interruptions, to WorkSpec.
 */
package unnamed;

public final class Migration23To24 extends SchemaMigration {
	public Migration23To24() {
		super(23, 24);
	}

	@Override
	public void migrate(Continuation22 connection) {
		connection.getClass();
		MigrationUtil.execute(connection, "ALTER TABLE `WorkSpec` ADD COLUMN `backoff_on_system_interruptions` INTEGER DEFAULT NULL");
	}
}
