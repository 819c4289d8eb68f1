/*
 * Holds one print entry: its numeric type and its text.
 */
package com.zenvavia.pos.jpos.application;

public class DataQueue {
	public int m_DataType;
	public String m_PrintData;
}
