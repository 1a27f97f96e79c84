/*
 * Represents one row of the tb_teacher table, with the table name and column list kept as
 * constants for the query code. Rows are read through the Cursor constructor, while a new login is
 * built from school code, teacher code and password with its creation time stamped at once; the
 * other fields are filled in through setters.
 */
package cn.evvevik.netexam.yuejuan.bean;

import android.database.Cursor;

import cn.evvevik.netexam.yuejuan.util.StringUtil;

public class TeacherBean {
	public static final String table = "tb_teacher";
	/**
	 * This column list is the SELECT list DBManager uses; the Cursor constructor looks columns up
	 * by name, so their order does not matter to it.
	 */
	public static final String fields = "id,schCode,schName,teaCode,teaName,teaPswd,jsessionid,createDate,flag";// flag 1在线 0离线

	//id,schCode,schName,teaCode,teaName,teaPswd,jsessionid,createDate,flag
	private int id = 0;
	private String schCode = "";
	private String schName = "";
	private String teaCode = "";
	private String teaName = "";
	private String teaPswd = "";
	private String jsessionid = "";
	private String createDate = "";
	private int flag = 0;

	public TeacherBean() {

	}

	/**
	 * The cursor must already sit on a row. If any read throws, the exception is printed and the
	 * later fields keep their defaults, so a partly filled bean can come back.
	 */
	public TeacherBean(Cursor c) {
		try {
			id = c.getInt(c.getColumnIndex("id"));
			schCode = c.getString(c.getColumnIndex("schCode"));
			schName = c.getString(c.getColumnIndex("schName"));
			teaCode = c.getString(c.getColumnIndex("teaCode"));
			teaName = c.getString(c.getColumnIndex("teaName"));
			teaPswd = c.getString(c.getColumnIndex("teaPswd"));
			jsessionid = c.getString(c.getColumnIndex("jsessionid"));
			createDate = c.getString(c.getColumnIndex("createDate"));
			flag = c.getInt(c.getColumnIndex("flag"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Leaves id, school name, teacher name, session id and flag at their defaults and stamps
	 * createDate with StringUtil.getNow.
	 */
	public TeacherBean(String schCode, String teaCode, String teaPswd) {
		this.setSchCode(schCode);
		this.setTeaCode(teaCode);
		this.setTeaPswd(teaPswd);
		this.setCreateDate();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSchCode() {
		return schCode;
	}

	public void setSchCode(String schCode) {
		this.schCode = schCode;
	}

	public String getSchName() {
		return schName;
	}

	public void setSchName(String schName) {
		this.schName = schName;
	}

	public String getTeaCode() {
		return teaCode;
	}

	public void setTeaCode(String teaCode) {
		this.teaCode = teaCode;
	}

	public String getTeaName() {
		return teaName;
	}

	public void setTeaName(String teaName) {
		this.teaName = teaName;
	}

	public String getTeaPswd() {
		return teaPswd;
	}

	public void setTeaPswd(String teaPswd) {
		this.teaPswd = teaPswd;
	}

	public String getJsessionid() {
		return jsessionid;
	}

	public void setJsessionid(String jsessionid) {
		this.jsessionid = jsessionid;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	/**
	 * Stamps the current time in whatever format StringUtil.getNow produces.
	 */
	public void setCreateDate() {
		this.createDate = StringUtil.getNow();
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

}
