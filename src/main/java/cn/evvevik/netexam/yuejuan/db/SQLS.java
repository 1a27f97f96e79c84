/*
 * Holds the SQL schema for the local tables tb_config and tb_teacher, each as its own CREATE TABLE
 * IF NOT EXISTS statement, plus one string holding both statements and a drop statement for
 * tb_teacher. The tb_teacher columns match the names listed in TeacherBean.fields.
 */
package cn.evvevik.netexam.yuejuan.db;

public class SQLS {

	public static final String createTable = "CREATE TABLE IF NOT EXISTS tb_config(id integer primary key autoincrement,type varchar,content varchar,describe varchar,flag integer);CREATE TABLE IF NOT EXISTS tb_teacher(id integer primary key autoincrement,schCode varchar,schName varchar,teaCode varchar,teaName varchar,teaPswd varchar,jsessionid varchar,createDate varchar,flag integer);";

	public final static String createConfigTable = "CREATE TABLE IF NOT EXISTS tb_config(id integer primary key autoincrement,type varchar,content varchar,describe varchar,flag integer);";

	public final static String createTeacherTable = "CREATE TABLE IF NOT EXISTS tb_teacher(id integer primary key autoincrement,schCode varchar,schName varchar,teaCode varchar,teaName varchar,teaPswd varchar,jsessionid varchar,createDate varchar,flag integer);";

	/**
	 * Drops only tb_teacher and leaves tb_config in place.
	 */
	public final static String dropTable = "drop table if exists tb_teacher; ";
}
