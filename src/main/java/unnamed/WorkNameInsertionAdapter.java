/*
 * Binds name to the first placeholder and work_spec_id to the second; INSERT OR IGNORE silently
 * skips a row that breaks a uniqueness constraint.
 */
package unnamed;

public final class WorkNameInsertionAdapter extends InsertionAdapter {
	@Override
	public String createQuery() {
		return "INSERT OR IGNORE INTO `WorkName` (`name`,`work_spec_id`) VALUES (?,?)";
	}

	@Override
	public void bind(DbStatement statement, Object value) {
		this.bindWorkName(statement, (WorkName) value);
	}

	public void bindWorkName(DbStatement statement, WorkName workName) {
		statement.getClass();
		workName.getClass();
		statement.bindString(1, workName.getName());
		statement.bindString(2, workName.getWorkSpecId());
	}
}
