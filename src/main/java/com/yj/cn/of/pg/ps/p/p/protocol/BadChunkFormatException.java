package com.yj.cn.of.pg.ps.p.p.protocol;

public class BadChunkFormatException extends Exception {
	private static final long serialVersionUID = 1L;
	
	String iMessage;
	
	public BadChunkFormatException(String msg) {
		super(msg);
		iMessage = msg;
	}

	public BadChunkFormatException() {
		super();
		iMessage = "";
	}
	
	/**
	 * Returns only the message, without the class name; this is empty for the no-argument
	 * constructor.
	 */
	@Override
	public String toString() {
		return iMessage;
	}

}
