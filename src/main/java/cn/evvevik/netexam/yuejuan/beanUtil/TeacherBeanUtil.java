/*
 * Builds ContentValues for the tb_teacher table from a TeacherBean, each method picking the
 * columns one stage needs: the first insert of a login, the later fill-in of names, session and
 * online flag, clearing every flag, and the school and teacher codes that identify a row.
 */
package cn.evvevik.netexam.yuejuan.beanUtil;

import android.content.ContentValues;

import cn.evvevik.netexam.yuejuan.bean.TeacherBean;

public class TeacherBeanUtil {

	/**
	 * Only the credentials and createDate are written; id comes from the autoincrement key and the
	 * remaining columns stay NULL until the update values are applied.
	 */
	public static ContentValues getInsertNewTeacherContentValues(
			TeacherBean teacherBean) {
		// id,schCode,schName,teaCode,teaName,teaPswd,jsessionid,createDate,flag
		ContentValues cv = new ContentValues();
		cv.put("schCode", teacherBean.getSchCode());
		cv.put("teaCode", teacherBean.getTeaCode());
		cv.put("teaPswd", teacherBean.getTeaPswd());
		cv.put("createDate", teacherBean.getCreateDate());
		return cv;
	}

	public static ContentValues getUpdateTeacherContentValues(
			TeacherBean teacherBean) {
		// id,schCode,schName,teaCode,teaName,teaPswd,jsessionid,createDate,flag
		ContentValues cv = new ContentValues();
		cv.put("schName", teacherBean.getSchName());
		cv.put("teaName", teacherBean.getTeaName());
		cv.put("jsessionid", teacherBean.getJsessionid());
		cv.put("flag", teacherBean.getFlag());
		return cv;
	}

	/**
	 * Takes no bean because it only sets flag 0; DBManager applies it with an empty where clause
	 * to mark every teacher offline.
	 */
	public static ContentValues getUpdateTeacherFlagContentValues() {
		// id,schCode,schName,teaCode,teaName,teaPswd,jsessionid,createDate,flag
		ContentValues cv = new ContentValues();
		cv.put("flag", 0);
		return cv;
	}

	/**
	 * The school code and teacher code together form the key DBManager matches teacher rows on.
	 */
	public static ContentValues getUpdateTeacherWhereContentValues(
			TeacherBean teacherBean) {
		// id,schCode,schName,teaCode,teaName,teaPswd,jsessionid,createDate,flag
		ContentValues cv = new ContentValues();
		cv.put("schCode", teacherBean.getSchCode());
		cv.put("teaCode", teacherBean.getTeaCode());
		return cv;
	}
}
