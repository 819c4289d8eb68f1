/*
 * A thread-synchronized list of print entries, each pairing a text with a numeric type. Entries
 * are appended one at a time or copied from another queue, read back by index, and cleared; every
 * method locks on the queue instance.
 */
package com.zenvavia.pos.jpos.application;

import java.util.Vector;

public class OutputDataQueue {
	Vector <DataQueue> m_outputDataQueue = new Vector <DataQueue>();
	
	public synchronized int getSize() {
		return m_outputDataQueue.size();
	}
	
	public synchronized void addOutputData(String PrintData, int PrintDataType) {
		
		DataQueue objDataQueue = new DataQueue();
		
		objDataQueue.m_DataType = PrintDataType;
		objDataQueue.m_PrintData = PrintData;
		
		try {
			m_outputDataQueue.addElement(objDataQueue);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}	
	}
	
	public synchronized void addOutputData(OutputDataQueue objOutputData) {
		
		if(objOutputData == null) {
			return;
		}
		// Copies element references, so both queues then share the same DataQueue objects and a
		// field change shows in each.
		m_outputDataQueue.addAll(objOutputData.m_outputDataQueue);
	}
	
	/**
	 * Only the upper bound is checked here; a negative index still fails inside Vector.get with
	 * the same exception type.
	 */
	public synchronized String getOutputData(int index) throws ArrayIndexOutOfBoundsException {
		if(index >= m_outputDataQueue.size()) {
			throw new ArrayIndexOutOfBoundsException();
		}
		return m_outputDataQueue.get(index).m_PrintData;
	}
	
	public synchronized DataQueue get(int index) throws ArrayIndexOutOfBoundsException {
		if(index >= m_outputDataQueue.size()) {
			throw new ArrayIndexOutOfBoundsException();
		}
		return m_outputDataQueue.get(index);
	}
	
	public synchronized boolean isEmpty() {
		return m_outputDataQueue.isEmpty(); 
	}
	
	public synchronized void clear() {
		m_outputDataQueue.clear();
	}
}
