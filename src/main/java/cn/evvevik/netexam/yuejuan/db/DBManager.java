/*
 * Wraps a writable SQLite database opened through DBHelper and keeps the teacher login records in
 * tb_teacher. A login inserts a row for a new school and teacher code pair, then marks every row
 * offline and writes the login result onto the matching row, so afterwards only that pair's row
 * can hold a nonzero flag. Queries use raw SQL with bound arguments and turn cursor rows into
 * TeacherBean objects, printing failures and reporting them as null. startTransaction and
 * endTransaction are meant to be called as a pair.
 */
package cn.evvevik.netexam.yuejuan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.evvevik.netexam.yuejuan.bean.TeacherBean;
import cn.evvevik.netexam.yuejuan.beanUtil.TeacherBeanUtil;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

	private DBHelper helper;
	public SQLiteDatabase db;

	public DBManager(Context context) {
		helper = new DBHelper(context);
		db = helper.getWritableDatabase();

	}

	public SQLiteDatabase getDb() {
		return db;
	}

	//1老师登录
	public long teacherLogining(TeacherBean teacherBean) {
		long rlt = 0;
		String table = TeacherBean.table;
		String whereClause = " schCode=? and teaCode=?";
		String sql = "select count(1) from " + table + " where " + whereClause;
		String[] where = { teacherBean.getSchCode(), teacherBean.getTeaCode() };
		int rowCnt = this.getRowCnt(sql, where);
		if (rowCnt == 0) {
			ContentValues cv = TeacherBeanUtil
					.getInsertNewTeacherContentValues(teacherBean);
			rlt = db.insert(table, "", cv);
		} else {
			rlt = -2;//teacher is exist
		}

		return rlt;
	}

	/**
	 * Returns the number of rows the final update changed, not the insert id; e.g. a pair with
	 * exactly one row gives 1.
	 */
	public long teacherLogined(TeacherBean teacherBean) {
		long rlt = 0;

		String table = TeacherBean.table;
		String whereClause = " schCode=? and teaCode=?";
		String sql = "select count(1) from " + table + " where " + whereClause;
		String[] where = { teacherBean.getSchCode(), teacherBean.getTeaCode() };
		int rowCnt = this.getRowCnt(sql, where);
		if (rowCnt == 0) {
			ContentValues cv = TeacherBeanUtil
					.getInsertNewTeacherContentValues(teacherBean);
			rlt = db.insert(table, "", cv);
		}

		//update teacher exist
		ContentValues cv = TeacherBeanUtil.getUpdateTeacherFlagContentValues();
		// An empty where clause makes SQLiteDatabase.update touch every row, so all teachers are
		// set offline before this one's flag is written.
		long updated = db.update(table, cv, "", new String[] {});
		cv = TeacherBeanUtil.getUpdateTeacherContentValues(teacherBean);
		whereClause = " schCode=? and teaCode=?";
		// Writes schName, teaName, jsessionid and flag from the bean onto the row matching both
		// codes, reusing the arguments built for the count query.
		rlt = db.update(table, cv, whereClause, where);
		return rlt;
	}

	public void exitAllTeacher() {
		String table = TeacherBean.table;
		{

			ContentValues cv = TeacherBeanUtil
					.getUpdateTeacherFlagContentValues();
			db.update(table, cv, "", new String[] {});
		}
	}

	/**
	 * Returns the first row with the given flag, an empty TeacherBean when none matches, or null
	 * if the query fails, so callers must handle all three; with flag 1 it finds the teacher
	 * marked online.
	 */
	public TeacherBean queryTeacher(int flag) {
		TeacherBean teacherBean = new TeacherBean();

		String fields = TeacherBean.fields;
		String table = TeacherBean.table;
		String sql = "SELECT " + fields + " FROM " + table + " where flag=?";

		String[] where = { String.valueOf(flag) };

		try {
			Cursor c = queryTheCursor(sql, where);
			// Only the first match is used and the query has no ORDER BY, so with several matches
			// SQLite decides which row wins.
			if (c.moveToNext()) {
				teacherBean = new TeacherBean(c);
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
			teacherBean = null;
		}

		return teacherBean;
	}

	/**
	 * Same three outcomes as the flag query, keyed on school and teacher code.
	 */
	public TeacherBean queryTeacher(String schCode, String teaCode) {
		TeacherBean teacherBean = new TeacherBean();

		String fields = TeacherBean.fields;
		String table = TeacherBean.table;
		String sql = "SELECT " + fields + " FROM " + table
				+ " where schCode=? and teaCode=? ";

		String[] where = { schCode, teaCode };

		try {
			Cursor c = queryTheCursor(sql, where);
			if (c.moveToNext()) {
				teacherBean = new TeacherBean(c);
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
			teacherBean = null;
		}

		return teacherBean;
	}

	public List<TeacherBean> queryTeacherList() {
		List<TeacherBean> teacherList = new ArrayList<TeacherBean>();
		TeacherBean teacherBean = null;
		// id,schCode,schName,teaCode,teaName,teaPswd,jsessionid,createDate,flag
		String fields = TeacherBean.fields;
		String table = TeacherBean.table;
		// Sorts by flag ascending, then id descending, so offline teachers come first and newer
		// rows lead within each flag; e.g. flags 0, 0, 1 with ids 2, 5, 7 come out as ids 5, 2, 7.
		String sql = "SELECT " + fields + " FROM " + table
				+ " order by flag,id desc ";
		try {
			Cursor c = queryTheCursor(sql, null);

			while (c.moveToNext()) {
				teacherBean = new TeacherBean(c);
				teacherList.add(teacherBean);
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the result is null rather than an empty list, and rows already read are
			// dropped.
			teacherList = null;
		}
		return teacherList;
	}

	//==========================================================================================================================//
	/**
	 * 
	 * <p/>
	 * Title: getRowCnt
	 * <p/>
	 * <p/>
	 * Description: 获取行数
	 *
	 * @param sql
	 * @param where
	 * @return
	 */
	public int getRowCnt(String sql, String[] where) {
		// Reads the first column of the first row, which suits count queries; an empty result
		// gives 0, and the cursor is closed in finally even when reading throws.
		Cursor cursor = db.rawQuery(sql, where);
		int rowCnt = 0;

		try {
			if (cursor.moveToNext()) {
				rowCnt = cursor.getInt(0);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return rowCnt;

	}

	/**
	 * 
	 * <p/>
	 * Title: queryTheCursor
	 * <p/>
	 * <p/>
	 * Description: 查询
	 *
	 * @param sql
	 * @param where
	 * @return
	 */
	public Cursor queryTheCursor(String sql, String[] where) {
		// The caller owns the returned cursor and must close it.
		return db.rawQuery(sql, where);
	}

	public void startTransaction() {
		db.beginTransaction();
	}

	/**
	 * Marks the transaction successful before ending it, so everything since startTransaction is
	 * committed whenever this is called.
	 */
	public void endTransaction() {
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * After this the db field refers to a closed database and must not be used again.
	 */
	public void closeDB() {
		db.close();
	}

}
