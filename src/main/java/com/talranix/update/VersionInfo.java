/*
 * Holds one item element from the update XML: its title, date, intr text, dev and mindev version
 * strings, and the download url taken from the element's text. GetProjectVersion fills these
 * fields; UpdateManager reads title, dev, mindev and url.
 */
package com.talranix.update;

/**
 * 检查更新数据JavaBean
 */
public class VersionInfo {

	private String title;
	private String dateIntr;
	/**
	 * UpdateManager parses dev and mindev with Float.parseFloat and compares them with the
	 * installed versionCode, so both must be numeric strings.
	 */
	private String dev;
	private String mindev;
	private String url;
	private String intr;
	

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDateIntr() {
		return dateIntr;
	}

	public void setDateIntr(String dateIntr) {
		this.dateIntr = dateIntr;
	}

	public String getDev() {
		return dev;
	}

	public void setDev(String dev) {
		this.dev = dev;
	}

	public String getMindev() {
		return mindev;
	}

	public void setMindev(String mindev) {
		this.mindev = mindev;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	public String getIntr() {
		return intr;
	}

	public void setIntr(String intr) {
		this.intr = intr;
	}

	@Override
	public String toString() {
		return "VersionInfo [title=" + title + ", dateIntr=" + dateIntr + ", dev=" + dev + ", mindev=" + mindev + ", url=" + url + ", intr=" + intr+ "]";
	}
	
	
}
