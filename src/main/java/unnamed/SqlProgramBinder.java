/*
 * Adapts an SQLiteProgram to the SqlBinder interface, forwarding each bind and close call with the
 * same index and value.
 */
package unnamed;

import android.database.sqlite.SQLiteProgram;

public class SqlProgramBinder implements SqlBinder {

	public final SQLiteProgram program;

	public SqlProgramBinder(SQLiteProgram program) {
		// getClass dereferences the argument, so a null program fails here with
		// NullPointerException rather than at first use.
		program.getClass();
		this.program = program;
	}

	@Override
	public void bindString(int index, String value) {
		value.getClass();
		program.bindString(index, value);
	}

	@Override
	public void bindBlob(int index, byte[] value) {
		value.getClass();
		program.bindBlob(index, value);
	}

	@Override
	public void bindLong(int index, long value) {
		program.bindLong(index, value);
	}

	@Override
	public void bindDouble(int index, double value) {
		program.bindDouble(index, value);
	}

	@Override
	public void bindNull(int index) {
		program.bindNull(index);
	}

	@Override
	public void close() {
		program.close();
	}
}
