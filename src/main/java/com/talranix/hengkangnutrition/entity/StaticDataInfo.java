/*
 * Stores nineteen text values for a nutrition summary, each behind a plain getter and setter. They
 * fall into four groups: advise, five jy-suffixed fields, five zc-prefixed fields, and eight
 * fields (db, tf, zf, tz, dbmx, tfmxl, zfmx, rl). Nothing is parsed or derived between fields, so
 * every value stays exactly as set and is null until then. toString covers only the last group.
 */
package com.talranix.hengkangnutrition.entity;

public class StaticDataInfo {
	/**
	 * Every field starts null, so callers must set whichever values they later read.
	 */
	public StaticDataInfo(){
		
	}
	/**
	 * advise and the five jy-suffixed fields share the rl, tf, zf, db and tz stems with the
	 * zc-prefixed group below.
	 */
	private String advise;
	private String rljy;
	private String tfjy;
	private String zfjy;
	private String dbjy;
	private String tzjy;
	
	/**
	 * The zc-prefixed fields are five independent strings, and nothing links their values to the
	 * other groups.
	 */
	private String zcrl;
	private String zctf;
	private String zczf;
	private String zcdb;
	private String zctz;
	
	/**
	 * Only these eight fields appear in toString.
	 */
	private String db;
	private String tf;
	private String zf;
	private String tz;
	private String dbmx;
	private String tfmxl;
	private String zfmx;
	private String rl;
	public String getAdvise() {
		return advise;
	}
	public void setAdvise(String advise) {
		this.advise = advise;
	}
	public String getRljy() {
		return rljy;
	}
	public void setRljy(String rljy) {
		this.rljy = rljy;
	}
	public String getTfjy() {
		return tfjy;
	}
	public void setTfjy(String tfjy) {
		this.tfjy = tfjy;
	}
	public String getZfjy() {
		return zfjy;
	}
	public void setZfjy(String zfjy) {
		this.zfjy = zfjy;
	}
	public String getDbjy() {
		return dbjy;
	}
	public void setDbjy(String dbjy) {
		this.dbjy = dbjy;
	}
	public String getTzjy() {
		return tzjy;
	}
	public void setTzjy(String tzjy) {
		this.tzjy = tzjy;
	}
	
	public String getZcrl() {
		return zcrl;
	}
	public void setZcrl(String zcrl) {
		this.zcrl = zcrl;
	}
	public String getZctf() {
		return zctf;
	}
	public void setZctf(String zctf) {
		this.zctf = zctf;
	}
	public String getZczf() {
		return zczf;
	}
	public void setZczf(String zczf) {
		this.zczf = zczf;
	}
	public String getZcdb() {
		return zcdb;
	}
	public void setZcdb(String zcdb) {
		this.zcdb = zcdb;
	}
	public String getZctz() {
		return zctz;
	}
	public void setZctz(String zctz) {
		this.zctz = zctz;
	}
	public String getDb() {
		return db;
	}
	public void setDb(String db) {
		this.db = db;
	}
	public String getTf() {
		return tf;
	}
	public void setTf(String tf) {
		this.tf = tf;
	}
	public String getZf() {
		return zf;
	}
	public void setZf(String zf) {
		this.zf = zf;
	}
	public String getTz() {
		return tz;
	}
	public void setTz(String tz) {
		this.tz = tz;
	}
	public String getDbmx() {
		return dbmx;
	}
	public void setDbmx(String dbmx) {
		this.dbmx = dbmx;
	}
	public String getTfmxl() {
		return tfmxl;
	}
	public void setTfmxl(String tfmxl) {
		this.tfmxl = tfmxl;
	}
	public String getZfmx() {
		return zfmx;
	}
	public void setZfmx(String zfmx) {
		this.zfmx = zfmx;
	}
	public String getRl() {
		return rl;
	}
	public void setRl(String rl) {
		this.rl = rl;
	}
	/**
	 * The output omits advise and the jy and zc fields, and it prints the rl field under the label
	 * "rlmx". When searching logs, look for "rlmx" rather than "rl".
	 */
	@Override
	public String toString() {
		return "StaticDataInfo [dbmx=" + dbmx + ", tfmxl=" + tfmxl + ", zfmx="
				+ zfmx + ", rlmx=" + rl + ", db=" + db
				+ ", tf=" + tf + ", zf=" + zf + ", tz=" + tz + "]";
	}

}
