/*
 * Reads and writes WorkName rows through a WorkDatabase2. insert and getNames run their work
 * through RoomUtil.performBlocking with different boolean flags. The static insertName and
 * queryNames do the statement work on a Continuation22 connection.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class WorkNameDao implements WorkNameDaoContract {
	public final WorkDatabase2 database;
	public final InsertionAdapter insertionAdapter;

	public static final class Companion {
		public Companion() {
		}

		public Companion(ConstructorMarker marker) {
			this();
		}

		public final List emptyList() {
			return EmptyCollections.emptyList();
		}
	}

	public static final Companion Companion = new Companion((ConstructorMarker) null);

	public WorkNameDao(WorkDatabase2 database) {
		database.getClass();
		this.database = database;
		this.insertionAdapter = new WorkNameInsertionAdapter();
	}

	public static UnitValue insertName(WorkNameDao dao, WorkName workName, Continuation22 db) {
		db.getClass();
		dao.insertionAdapter.insert(db, workName);
		return UnitValue.INSTANCE;
	}

	/**
	 * Binds id to the single placeholder and collects column 0 of every row. The statement is
	 * closed in finally even if stepping throws, and no matching rows give an empty list.
	 */
	public static List queryNames(String sql, String id, Continuation22 db) {
		db.getClass();
		DbStatement statement = db.compileStatement(sql);

		try {
			statement.bindString(1, id);
			ArrayList<String> names = new ArrayList();

			while (statement.step()) {
				names.add(statement.getString(0));
			}

			return (List) names;
		} finally {
			statement.close();
		}
	}

	@Override
	public void insert(WorkName workName) {
		workName.getClass();
		WorkDatabase2 db = this.database;
		InsertWorkNameRunnable task = new InsertWorkNameRunnable(this, workName);
		int ignored = 5 << 0;
		RoomUtil.performBlocking(db, false, true, task);
	}

	@Override
	public List getNames(String id) {
		// A null id throws NullPointerException before any database work starts.
		id.getClass();
		return (List) RoomUtil.performBlocking(this.database, true, false, new WorkNameQuery("SELECT name FROM workname WHERE work_spec_id=?", id));
	}
}
