/*
 * A network line made of an index, a display name and a web address, convertible to and from a
 * comma-separated text form.
 */
package cn.evvevik.netexam.yuejuan.bean;

public class NetworkLine {
	public int index = 0;
	public String lineName = "";
	public String lineWeb = "";

	public NetworkLine() {

	}

	public NetworkLine(int index, String lineName, String lineWeb) {
		this.index = index;
		this.lineName = lineName;
		this.lineWeb = lineWeb;
	}

	/**
	 * Expects at least three comma-separated parts with an integer first, e.g. "2,North,host"
	 * gives index 2; fewer parts or a non-numeric first part throws, and a comma inside the name
	 * shifts the fields.
	 */
	public NetworkLine(String networkInfo) {
		String infos[] = networkInfo.split(",");
		int index = Integer.parseInt(infos[0]);
		String lineName = infos[1];
		String lineWeb = infos[2];

		this.index = index;
		this.lineName = lineName;
		this.lineWeb = lineWeb;
	}

	@Override
	public String toString() {
		// Writes the same order the string constructor parses, so the two round-trip when name and
		// web contain no commas.
		return index + "," + lineName + "," + lineWeb;
	}

}
