/*
 * Holds a byte block as start, inclusive end and total file length, rendered as a Content-Range
 * header value or parsed from a server reply.
 */
package cn.velmeria.upload;

class ContentRange {


	/**
	 * 内容起始位置block起始位置
	 */
	private int start;
	/**
	 * 终点位置
	 */
	private int end;
	/**
	 * 总长度
	 */
	private long length;

	/**
	 *
	 * @param start 文件起始位置
	 * @param end 分块终点位置
	 * @param length 文件大小
	 */
	public ContentRange(int start, int end, long length) {
		this.start = start;
		this.end = end;
		this.length = length;
	}

	/**
	 * Expects the form "start-end/length" with no unit prefix, e.g. "0-65535/200000" gives 0,
	 * 65535 and 200000; a missing separator or non-numeric part throws.
	 */
	public ContentRange(String string) {
		start = Integer.valueOf(string.substring(0, string.indexOf("-")));
		end = Integer.valueOf(string.substring(string.indexOf("-") + 1, string.indexOf("/")));
		length = Integer.valueOf(string.substring(string.indexOf("/") + 1));
	}

	@Override
	public String toString() {
		return "bytes " +
				start +
				"-" + end +
				"/" + length;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	public long getLength() {
		return length;
	}
}
